/*
 * Binds the terms_layout resource to typed fields: a ScrollView root and a WebView inside it. Both
 * inflate overloads end in bind, which finds the WebView by id or throws a NullPointerException
 * naming the missing id, so every instance holds non-null views.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class TermsLayoutBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Same object as rootView: bind casts the root once and passes it for both parameters.
   */
  @NonNull
  public final ScrollView termsScrollView;

  @NonNull
  public final WebView waiverTermsWebView;

  private TermsLayoutBinding(@NonNull ScrollView rootView, @NonNull ScrollView termsScrollView,
      @NonNull WebView waiverTermsWebView) {
    this.rootView = rootView;
    this.termsScrollView = termsScrollView;
    this.waiverTermsWebView = waiverTermsWebView;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static TermsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TermsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, so the parent only supplies layout params; attaching by hand below
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.terms_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TermsLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    ScrollView termsScrollView = (ScrollView) rootView;

    int id;
    missingId: {
      id = R.id.waiver_terms_web_view;
      WebView waiverTermsWebView = ViewBindings.findChildViewById(rootView, id);
      if (waiverTermsWebView == null) {
        break missingId;
      }

      return new TermsLayoutBinding((ScrollView) rootView, termsScrollView, waiverTermsWebView);
    }
    // Turns the id saved before the break into a readable name of the form
    // package:id/waiver_terms_web_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

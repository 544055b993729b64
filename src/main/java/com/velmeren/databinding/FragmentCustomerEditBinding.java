/*
 * Binds the fragment_customer_edit layout, whose root is a ScrollView, to typed fields for a Form
 * and a content LinearLayout. The inflate methods lead into bind, which finds both children by id
 * and throws with the missing id's name if either is absent.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.Form;

public final class FragmentCustomerEditBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Form form;

  @NonNull
  public final LinearLayout mainContentLayout;

  /**
   * The same object as the root, exposed under a public name, so both refer to one ScrollView.
   */
  @NonNull
  public final ScrollView scrollView;

  private FragmentCustomerEditBinding(@NonNull ScrollView rootView, @NonNull Form form,
      @NonNull LinearLayout mainContentLayout, @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.form = form;
    this.mainContentLayout = mainContentLayout;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCustomerEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCustomerEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind receives the layout's own root. It is added to parent
    // afterwards only when asked, and parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_customer_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCustomerEditBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.form;
      Form form = ViewBindings.findChildViewById(rootView, id);
      if (form == null) {
        break missingId;
      }

      id = R.id.mainContentLayout;
      LinearLayout mainContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainContentLayout == null) {
        break missingId;
      }

      // The scroll view is the root itself, so it is taken by cast instead of a child lookup. A
      // root that is not a ScrollView fails here with a ClassCastException.
      ScrollView scrollView = (ScrollView) rootView;

      return new FragmentCustomerEditBinding((ScrollView) rootView, form, mainContentLayout,
          scrollView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the sign-up help layout. inflate builds the view tree and hands its root to bind, which
 * looks up the button, the help text and the glyph view by id. bind then wraps them with the root
 * in final fields. The one-argument inflate passes no parent, so its result is detached. bind
 * throws rather than return a partial binding when any of the three views is absent.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;

public final class FragmentSignUpHelpBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatButton gotItButton;

  @NonNull
  public final TextView helpTextView;

  @NonNull
  public final MaterialGlyphView textView3;

  private FragmentSignUpHelpBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatButton gotItButton, @NonNull TextView helpTextView,
      @NonNull MaterialGlyphView textView3) {
    this.rootView = rootView;
    this.gotItButton = gotItButton;
    this.helpTextView = helpTextView;
    this.textView3 = textView3;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSignUpHelpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSignUpHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout params; attach stays false here and
    // addView does it below, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_sign_up_help, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSignUpHelpBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.gotItButton;
      AppCompatButton gotItButton = ViewBindings.findChildViewById(rootView, id);
      if (gotItButton == null) {
        break missingId;
      }

      id = R.id.helpTextView;
      TextView helpTextView = ViewBindings.findChildViewById(rootView, id);
      if (helpTextView == null) {
        break missingId;
      }

      id = R.id.textView3;
      MaterialGlyphView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      // The cast expects the layout's root to be a RelativeLayout; any other root type makes bind
      // throw ClassCastException.
      return new FragmentSignUpHelpBinding((RelativeLayout) rootView, gotItButton, helpTextView,
          textView3);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

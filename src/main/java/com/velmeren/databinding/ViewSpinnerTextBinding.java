/*
 * Inflates or wraps the view_spinner_text layout, whose root is itself a TextView that the binding
 * exposes both as the root and as text1.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.velmeren.R;

public final class ViewSpinnerTextBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView text1;

  private ViewSpinnerTextBinding(@NonNull TextView rootView, @NonNull TextView text1) {
    this.rootView = rootView;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSpinnerTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSpinnerTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false for attachToRoot returns the TextView root itself; attaching is left to addView below,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.view_spinner_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSpinnerTextBinding bind(@NonNull View rootView) {
    // Casting null succeeds in Java, so this check is what stops a null rootView from producing a
    // binding with null fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child lookup: text1 is the root, so both fields refer to the same TextView, and a root of
    // any other type throws ClassCastException here.
    TextView text1 = (TextView) rootView;

    return new ViewSpinnerTextBinding((TextView) rootView, text1);
  }
}

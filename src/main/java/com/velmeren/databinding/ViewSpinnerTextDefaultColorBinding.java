/*
 * Inflates or wraps the view_spinner_text_default_color layout, whose only view is a TextView root
 * exposed both through getRoot and as text1.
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

public final class ViewSpinnerTextDefaultColorBinding implements ViewBinding {
  /**
   * Refers to the same TextView object as text1 once bind has run.
   */
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView text1;

  private ViewSpinnerTextDefaultColorBinding(@NonNull TextView rootView, @NonNull TextView text1) {
    this.rootView = rootView;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSpinnerTextDefaultColorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSpinnerTextDefaultColorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the TextView root, not parent, is returned; a supplied parent gives
    // only layout params and is attached to only on request.
    View root = inflater.inflate(R.layout.view_spinner_text_default_color, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSpinnerTextDefaultColorBinding bind(@NonNull View rootView) {
    // Without this, casting a null rootView would succeed and leave both fields null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // text1 is the root itself, not a descendant; a root that is not a TextView throws
    // ClassCastException on this cast.
    TextView text1 = (TextView) rootView;

    return new ViewSpinnerTextDefaultColorBinding((TextView) rootView, text1);
  }
}

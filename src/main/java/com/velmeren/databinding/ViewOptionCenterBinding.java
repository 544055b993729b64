/*
 * Binds the option center layout, whose root is itself the only view, a single TextView. The
 * inflate methods inflate R.layout.view_option_center and pass it to bind, which wraps the root
 * without any child lookup.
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

public final class ViewOptionCenterBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  /**
   * Holds the same object as rootView, so getRoot() and text1 refer to one TextView.
   */
  @NonNull
  public final TextView text1;

  private ViewOptionCenterBinding(@NonNull TextView rootView, @NonNull TextView text1) {
    this.rootView = rootView;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewOptionCenterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewOptionCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_option_center, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewOptionCenterBinding bind(@NonNull View rootView) {
    // There are no child lookups to fail, so a null root is the only missing-view case and is
    // reported by this explicit check.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any root that is not a TextView throws a ClassCastException here.
    TextView text1 = (TextView) rootView;

    return new ViewOptionCenterBinding((TextView) rootView, text1);
  }
}

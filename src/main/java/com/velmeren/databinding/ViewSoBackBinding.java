/*
 * Inflates or wraps the view_so_back layout, whose LinearLayout root is the only view bound, so
 * the binding offers nothing beyond getRoot.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.velmeren.R;

public final class ViewSoBackBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ViewSoBackBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSoBackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSoBackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflated root is returned rather than parent; addView attaches
    // it only on request and then needs a non-null parent.
    View root = inflater.inflate(R.layout.view_so_back, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSoBackBinding bind(@NonNull View rootView) {
    // A cast of null succeeds in Java, so without this check a null rootView would give a binding
    // whose root is null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ViewSoBackBinding((LinearLayout) rootView);
  }
}

/*
 * Inflates or wraps the view_tab_section layout, whose TextView root is the whole layout and is
 * exposed both as the root and as text1.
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

public final class ViewTabSectionBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView text1;

  private ViewTabSectionBinding(@NonNull TextView rootView, @NonNull TextView text1) {
    this.rootView = rootView;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTabSectionBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the TextView gets no layout params from a container and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewTabSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the TextView root itself; attaching is done below only when
    // attachToParent is true and then needs a non-null parent.
    View root = inflater.inflate(R.layout.view_tab_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTabSectionBinding bind(@NonNull View rootView) {
    // A null rootView would otherwise pass both casts, since casting null succeeds in Java.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No lookup is done: text1 and the root are the same object, and a non-TextView root throws
    // ClassCastException.
    TextView text1 = (TextView) rootView;

    return new ViewTabSectionBinding((TextView) rootView, text1);
  }
}

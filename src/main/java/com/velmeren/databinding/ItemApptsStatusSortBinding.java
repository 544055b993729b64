/*
 * Binds a layout whose root is a single TextView, exposing that view both as the root and as
 * text1. There are no children to look up, so bind only checks for null and casts.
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

public final class ItemApptsStatusSortBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  /**
   * Same object as the root; no ID lookup is involved.
   */
  @NonNull
  public final TextView text1;

  private ItemApptsStatusSortBinding(@NonNull TextView rootView, @NonNull TextView text1) {
    this.rootView = rootView;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemApptsStatusSortBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemApptsStatusSortBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_appts_status_sort, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemApptsStatusSortBinding bind(@NonNull View rootView) {
    // Unlike the lookup-based bindings, a null root is rejected explicitly, with a
    // NullPointerException whose message is just the parameter name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    TextView _text1 = (TextView) rootView;

    return new ItemApptsStatusSortBinding((TextView) rootView, _text1);
  }
}

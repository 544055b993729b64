/*
 * Wraps the item_text_autocomplete layout, whose root TextView doubles as the autocompleteText
 * field. inflate inflates it and optionally attaches it, and bind wraps any given view after a
 * null check.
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

public final class ItemTextAutocompleteBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView autocompleteText;

  private ItemTextAutocompleteBinding(@NonNull TextView rootView,
      @NonNull TextView autocompleteText) {
    this.rootView = rootView;
    this.autocompleteText = autocompleteText;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTextAutocompleteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTextAutocompleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed false and attaching is done separately below, so the returned root is
    // the inflated TextView itself rather than parent.
    View root = inflater.inflate(R.layout.item_text_autocomplete, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTextAutocompleteBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Same object that getRoot returns. No child search happens, so only the view's type matters,
    // and a view that is not a TextView fails this cast.
    TextView autocompleteText = (TextView) rootView;

    return new ItemTextAutocompleteBinding((TextView) rootView, autocompleteText);
  }
}

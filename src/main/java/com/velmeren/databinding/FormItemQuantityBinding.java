/*
 * Binds a quantity row: a LinearLayout root with a title text and a split hint text. The inflate
 * overloads inflate the layout and then bind it. bind looks up the two ids in order and throws,
 * naming the first missing one, or returns the binding.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class FormItemQuantityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Looked up before titleTextView, so it is the id reported when both are absent.
   */
  @NonNull
  public final TextView splitHintTextView;

  @NonNull
  public final TextView titleTextView;

  private FormItemQuantityBinding(@NonNull LinearLayout rootView,
      @NonNull TextView splitHintTextView, @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.splitHintTextView = splitHintTextView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormItemQuantityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is used for layout params only; attaching happens afterwards and needs parent to be
   * non-null.
   */
  @NonNull
  public static FormItemQuantityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.form_item_quantity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormItemQuantityBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // On break, id holds the id whose lookup just returned null, ready for the message below.
    missingId: {
      id = R.id.splitHintTextView;
      TextView splitHintTextView = ViewBindings.findChildViewById(rootView, id);
      if (splitHintTextView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // Both children exist at this point; the root must still be a LinearLayout or the cast
      // throws.
      return new FormItemQuantityBinding((LinearLayout) rootView, splitHintTextView, titleTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

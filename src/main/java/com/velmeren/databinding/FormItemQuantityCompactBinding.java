/*
 * Binds a compact quantity row: a LinearLayout root holding a split hint text and a title text.
 * Both inflate methods end in bind, which resolves the two ids in order and throws naming the
 * first missing id, or else builds the binding.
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

public final class FormItemQuantityCompactBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Required; bind fails if the subtree lacks this id.
   */
  @NonNull
  public final TextView splitHintTextView;

  @NonNull
  public final TextView titleTextView;

  private FormItemQuantityCompactBinding(@NonNull LinearLayout rootView,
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
  public static FormItemQuantityCompactBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation never attaches by itself; when attachToParent is true, the root is added to parent
   * afterwards, so parent must be non-null then.
   */
  @NonNull
  public static FormItemQuantityCompactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.form_item_quantity_compact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormItemQuantityCompactBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // splitHintTextView is checked first, so a layout missing both views reports
    // splitHintTextView.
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

      // Reached only after both lookups succeed; a root of another type throws ClassCastException
      // here.
      return new FormItemQuantityCompactBinding((LinearLayout) rootView, splitHintTextView,
          titleTextView);
    }
    // Converts the failing id to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

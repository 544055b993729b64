/*
 * Binds the item_of_order_checkbox layout, whose root is a RelativeLayout, to typed references for
 * its name, value and total text views, the quantity controls row and its two MaterialGlyphButton
 * controls. inflate builds the tree and hands it to bind. bind creates an instance only after all
 * required children are found, and otherwise throws a NullPointerException naming the first
 * missing id.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;

public final class ItemOfOrderCheckboxBinding implements ViewBinding {
  /**
   * Layout root returned by getRoot(). bind casts the passed view to RelativeLayout after all
   * lookups succeed.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialGlyphButton minusButton;

  @NonNull
  public final TextView nameTextView;

  @NonNull
  public final MaterialGlyphButton plusButton;

  @NonNull
  public final LinearLayout quantityControlsLayout;

  @NonNull
  public final TextView totalTextView;

  @NonNull
  public final TextView valueTextView;

  private ItemOfOrderCheckboxBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialGlyphButton minusButton, @NonNull TextView nameTextView,
      @NonNull MaterialGlyphButton plusButton, @NonNull LinearLayout quantityControlsLayout,
      @NonNull TextView totalTextView, @NonNull TextView valueTextView) {
    this.rootView = rootView;
    this.minusButton = minusButton;
    this.nameTextView = nameTextView;
    this.plusButton = plusButton;
    this.quantityControlsLayout = quantityControlsLayout;
    this.totalTextView = totalTextView;
    this.valueTextView = valueTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOfOrderCheckboxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOfOrderCheckboxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here; parent only informs layout params. The explicit addView below
    // attaches when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_of_order_checkbox, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks minusButton, name_text_view, plusButton, quantity_controls_layout, totalTextView and
   * valueTextView in that order. The first null breaks out with id still set to it, so a layout
   * lacking both plusButton and valueTextView reports only plusButton.
   */
  @NonNull
  public static ItemOfOrderCheckboxBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.minusButton;
      MaterialGlyphButton minusButton = ViewBindings.findChildViewById(rootView, id);
      if (minusButton == null) {
        break missingId;
      }

      id = R.id.name_text_view;
      TextView nameTextView = ViewBindings.findChildViewById(rootView, id);
      if (nameTextView == null) {
        break missingId;
      }

      id = R.id.plusButton;
      MaterialGlyphButton plusButton = ViewBindings.findChildViewById(rootView, id);
      if (plusButton == null) {
        break missingId;
      }

      id = R.id.quantity_controls_layout;
      LinearLayout quantityControlsLayout = ViewBindings.findChildViewById(rootView, id);
      if (quantityControlsLayout == null) {
        break missingId;
      }

      id = R.id.totalTextView;
      TextView totalTextView = ViewBindings.findChildViewById(rootView, id);
      if (totalTextView == null) {
        break missingId;
      }

      id = R.id.valueTextView;
      TextView valueTextView = ViewBindings.findChildViewById(rootView, id);
      if (valueTextView == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout fails this cast with ClassCastException instead of the
      // missing-view message.
      return new ItemOfOrderCheckboxBinding((RelativeLayout) rootView, minusButton, nameTextView,
          plusButton, quantityControlsLayout, totalTextView, valueTextView);
    }
    // Turns the failing numeric id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Connects the discount form item layout to five views: a glyph accessory, a title text, a
 * discount text, a NumberInputFormItem and a SegmentedControlFormItem. inflate places the layout's
 * views directly inside the caller's parent and binds that parent, so the parent is the root and
 * no separate root view exists. bind looks up each view in a fixed order. The first missing one
 * stops the search and is named in a NullPointerException; when all are present, the views are
 * packed into a new binding around the unchanged root.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;
import com.velmeren.UI.Shared.Forms.NumberInputFormItem;
import com.velmeren.UI.Shared.Forms.SegmentedControlFormItem;

public final class FormItemDisountBinding implements ViewBinding {
  /**
   * Holds the parent given to inflate, or the view given to bind; it is never cast to a narrower
   * type.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final MaterialGlyphView accessoryView;

  @NonNull
  public final TextView discountTextViewFormItem;

  @NonNull
  public final NumberInputFormItem numberFormItem;

  @NonNull
  public final SegmentedControlFormItem segmentedControlFormItem;

  @NonNull
  public final TextView titleTextView;

  private FormItemDisountBinding(@NonNull View rootView,
      @NonNull MaterialGlyphView accessoryView, @NonNull TextView discountTextViewFormItem,
      @NonNull NumberInputFormItem numberFormItem,
      @NonNull SegmentedControlFormItem segmentedControlFormItem,
      @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.accessoryView = accessoryView;
    this.discountTextViewFormItem = discountTextViewFormItem;
    this.numberFormItem = numberFormItem;
    this.segmentedControlFormItem = segmentedControlFormItem;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FormItemDisountBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The annotation alone does not stop null at runtime, and a null parent would leave nothing to
    // inflate into or bind.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root, this inflate overload attaches the views to parent immediately, so
    // bind(parent) can find them on the next line.
    inflater.inflate(R.layout.form_item_disount, parent);
    return bind(parent);
  }

  @NonNull
  public static FormItemDisountBinding bind(@NonNull View rootView) {
    // When a view is missing, id holds the ID that was not found.
    int id;
    // Search order is accessoryView, discount text, number item, segmented control, title; for
    // example, if only the title is absent, the four earlier lookups succeed and id ends at
    // R.id.titleTextView.
    missingId: {
      id = R.id.accessoryView;
      MaterialGlyphView accessoryView = ViewBindings.findChildViewById(rootView, id);
      if (accessoryView == null) {
        break missingId;
      }

      id = R.id.discount_text_view_form_item;
      TextView discountTextViewFormItem = ViewBindings.findChildViewById(rootView, id);
      if (discountTextViewFormItem == null) {
        break missingId;
      }

      id = R.id.number_form_item;
      NumberInputFormItem numberFormItem = ViewBindings.findChildViewById(rootView, id);
      if (numberFormItem == null) {
        break missingId;
      }

      id = R.id.segmented_control_form_item;
      // The lookup is generic, so the result is used directly as a SegmentedControlFormItem; a
      // view with this ID must be of that type.
      SegmentedControlFormItem segmentedControlFormItem = ViewBindings.findChildViewById(rootView, id);
      if (segmentedControlFormItem == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // Reached only when all five lookups returned non-null views, which satisfies every @NonNull
      // field.
      return new FormItemDisountBinding(rootView, accessoryView, discountTextViewFormItem,
          numberFormItem, segmentedControlFormItem, titleTextView);
    }
    // Uses the resource name rather than the raw integer so the message identifies the view by its
    // layout ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the views of the item_customer_display_order_item layout: product name,
 * quantity, total, extended description and a progress label. Inflating goes through bind, which
 * finds each text view under the root and throws on the first absent one. The row container is not
 * looked up; it is the root itself.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class ItemCustomerDisplayOrderItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView astroProgramProgressTextView;

  @NonNull
  public final TextView extendedDescriptionTextView;

  /**
   * The same object as the root returned by getRoot, not a separate child view.
   */
  @NonNull
  public final RelativeLayout itemLayout;

  @NonNull
  public final TextView productNameTextView;

  @NonNull
  public final TextView quantityTextView;

  @NonNull
  public final TextView totalTextView;

  private ItemCustomerDisplayOrderItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView astroProgramProgressTextView,
      @NonNull TextView extendedDescriptionTextView, @NonNull RelativeLayout itemLayout,
      @NonNull TextView productNameTextView, @NonNull TextView quantityTextView,
      @NonNull TextView totalTextView) {
    this.rootView = rootView;
    this.astroProgramProgressTextView = astroProgramProgressTextView;
    this.extendedDescriptionTextView = extendedDescriptionTextView;
    this.itemLayout = itemLayout;
    this.productNameTextView = productNameTextView;
    this.quantityTextView = quantityTextView;
    this.totalTextView = totalTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCustomerDisplayOrderItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCustomerDisplayOrderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes the inflater return the row root rather than the parent; attaching is done
    // manually, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_customer_display_order_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCustomerDisplayOrderItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup first stores its ID in id, so a break out of this block leaves the missing
    // view's ID for the error message.
    missingId: {
      id = R.id.astroProgramProgressTextView;
      TextView astroProgramProgressTextView = ViewBindings.findChildViewById(rootView, id);
      if (astroProgramProgressTextView == null) {
        break missingId;
      }

      id = R.id.extendedDescriptionTextView;
      TextView extendedDescriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (extendedDescriptionTextView == null) {
        break missingId;
      }

      // The root itself serves as the item container, so this step has no lookup and cannot break.
      // Its cast runs before the last three lookups, so a root that is not a RelativeLayout throws
      // ClassCastException before any missing-view error for those views.
      RelativeLayout itemLayout = (RelativeLayout) rootView;

      id = R.id.productNameTextView;
      TextView productNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (productNameTextView == null) {
        break missingId;
      }

      id = R.id.quantityTextView;
      TextView quantityTextView = ViewBindings.findChildViewById(rootView, id);
      if (quantityTextView == null) {
        break missingId;
      }

      id = R.id.totalTextView;
      TextView totalTextView = ViewBindings.findChildViewById(rootView, id);
      if (totalTextView == null) {
        break missingId;
      }

      // The root is passed twice: once as rootView and once as itemLayout.
      return new ItemCustomerDisplayOrderItemBinding((RelativeLayout) rootView,
          astroProgramProgressTextView, extendedDescriptionTextView, itemLayout, productNameTextView,
          quantityTextView, totalTextView);
    }
    // For example, if quantityTextView is absent, id holds R.id.quantityTextView and the message
    // ends with that name; views after it are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

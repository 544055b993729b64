/*
 * Binds the item_of_refund_order layout, whose root is a RelativeLayout. inflate creates the tree,
 * and bind finds nine required child views, one of them a MaterialCheckBox, failing with
 * NullPointerException at the first one absent. The root is stored twice: the private rootView_
 * backs getRoot, and the public rootView field exposes the same view to callers. Every field is
 * final and set once in the private constructor, so a holder never changes after bind returns.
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
import com.velmeren.UI.Shared.Controls.MaterialCheckBox;

public final class ItemOfRefundOrderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView_;

  @NonNull
  public final TextView canceledItemIdicatorTextView;

  @NonNull
  public final MaterialCheckBox checkBox;

  @NonNull
  public final TextView extendedDescriptionTextView;

  @NonNull
  public final TextView multiplyTextView;

  @NonNull
  public final TextView offerAvailableTextView;

  @NonNull
  public final TextView priceTextView;

  @NonNull
  public final TextView productNameTextView;

  @NonNull
  public final TextView quantityTextView;

  /**
   * This field holds the same RelativeLayout as getRoot, obtained by casting the root rather than
   * by an id lookup.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView totalTextView;

  private ItemOfRefundOrderBinding(@NonNull RelativeLayout rootView_,
      @NonNull TextView canceledItemIdicatorTextView, @NonNull MaterialCheckBox checkBox,
      @NonNull TextView extendedDescriptionTextView, @NonNull TextView multiplyTextView,
      @NonNull TextView offerAvailableTextView, @NonNull TextView priceTextView,
      @NonNull TextView productNameTextView, @NonNull TextView quantityTextView,
      @NonNull RelativeLayout rootView, @NonNull TextView totalTextView) {
    this.rootView_ = rootView_;
    this.canceledItemIdicatorTextView = canceledItemIdicatorTextView;
    this.checkBox = checkBox;
    this.extendedDescriptionTextView = extendedDescriptionTextView;
    this.multiplyTextView = multiplyTextView;
    this.offerAvailableTextView = offerAvailableTextView;
    this.priceTextView = priceTextView;
    this.productNameTextView = productNameTextView;
    this.quantityTextView = quantityTextView;
    this.rootView = rootView;
    this.totalTextView = totalTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView_;
  }

  @NonNull
  public static ItemOfRefundOrderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOfRefundOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; the root is attached afterwards by hand when
    // attachToParent is true, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.item_of_refund_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOfRefundOrderBinding bind(@NonNull View rootView) {
    // id is updated before every lookup, so a break leaves it naming the first missing view. For
    // example, with both check_box and priceTextView absent, check_box is the one reported.
    int id;
    missingId: {
      id = R.id.canceledItemIdicatorTextView;
      TextView canceledItemIdicatorTextView = ViewBindings.findChildViewById(rootView, id);
      if (canceledItemIdicatorTextView == null) {
        break missingId;
      }

      id = R.id.check_box;
      // The resource id check_box backs the field checkBox. The generic lookup casts to
      // MaterialCheckBox, so a view of another class with this id throws ClassCastException.
      MaterialCheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.extendedDescriptionTextView;
      TextView extendedDescriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (extendedDescriptionTextView == null) {
        break missingId;
      }

      id = R.id.multiplyTextView;
      TextView multiplyTextView = ViewBindings.findChildViewById(rootView, id);
      if (multiplyTextView == null) {
        break missingId;
      }

      id = R.id.offerAvailableTextView;
      TextView offerAvailableTextView = ViewBindings.findChildViewById(rootView, id);
      if (offerAvailableTextView == null) {
        break missingId;
      }

      id = R.id.priceTextView;
      TextView priceTextView = ViewBindings.findChildViewById(rootView, id);
      if (priceTextView == null) {
        break missingId;
      }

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

      // The cast runs before the totalTextView lookup. A root that is not a RelativeLayout
      // therefore throws ClassCastException here, even when totalTextView is also missing.
      RelativeLayout rootView_ = (RelativeLayout) rootView;

      id = R.id.totalTextView;
      TextView totalTextView = ViewBindings.findChildViewById(rootView, id);
      if (totalTextView == null) {
        break missingId;
      }

      // The first argument fills the private rootView_ and the local rootView_ fills the public
      // rootView field. Both are the same root view, so either order yields identical fields.
      return new ItemOfRefundOrderBinding((RelativeLayout) rootView, canceledItemIdicatorTextView,
          checkBox, extendedDescriptionTextView, multiplyTextView, offerAvailableTextView,
          priceTextView, productNameTextView, quantityTextView, rootView_, totalTextView);
    }
    // The resource name of the last assigned id becomes the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the item_of_order_compact layout, rooted in a LinearLayout, to typed references for its
 * text views, divider and item container. inflate builds the tree from
 * R.layout.item_of_order_compact and passes it to bind. bind finds each required child by id and
 * builds an instance only when all are present, otherwise throwing a NullPointerException naming
 * the first missing id. The root itself is not looked up by id: it is the passed view, cast and
 * stored in both the private rootView_ field and the public rootView field.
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

public final class ItemOfOrderCompactBinding implements ViewBinding {
  /**
   * Same object as the public rootView field, since bind passes the one passed-in view, cast to
   * LinearLayout, for both; getRoot() returns it.
   */
  @NonNull
  private final LinearLayout rootView_;

  @NonNull
  public final TextView canceledItemIdicatorTextView;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView extendedDescriptionTextView;

  @NonNull
  public final RelativeLayout itemContainer;

  @NonNull
  public final TextView modifierRequiredTextView;

  @NonNull
  public final TextView multiplyTextView;

  @NonNull
  public final TextView priceTextView;

  @NonNull
  public final TextView productNameTextView;

  @NonNull
  public final TextView quantityTextView;

  /**
   * Refers to the layout root, not to a child, and is identical to what getRoot() returns.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView stockQuantityAlertTextView;

  @NonNull
  public final TextView totalTextView;

  @NonNull
  public final TextView waiverTextView;

  /**
   * Private, so only bind creates instances. The first and eleventh parameters receive the same
   * view. Since most parameters are TextViews, a reordering would compile but misplace views.
   */
  private ItemOfOrderCompactBinding(@NonNull LinearLayout rootView_,
      @NonNull TextView canceledItemIdicatorTextView, @NonNull View divider,
      @NonNull TextView extendedDescriptionTextView, @NonNull RelativeLayout itemContainer,
      @NonNull TextView modifierRequiredTextView, @NonNull TextView multiplyTextView,
      @NonNull TextView priceTextView, @NonNull TextView productNameTextView,
      @NonNull TextView quantityTextView, @NonNull LinearLayout rootView,
      @NonNull TextView stockQuantityAlertTextView, @NonNull TextView totalTextView,
      @NonNull TextView waiverTextView) {
    this.rootView_ = rootView_;
    this.canceledItemIdicatorTextView = canceledItemIdicatorTextView;
    this.divider = divider;
    this.extendedDescriptionTextView = extendedDescriptionTextView;
    this.itemContainer = itemContainer;
    this.modifierRequiredTextView = modifierRequiredTextView;
    this.multiplyTextView = multiplyTextView;
    this.priceTextView = priceTextView;
    this.productNameTextView = productNameTextView;
    this.quantityTextView = quantityTextView;
    this.rootView = rootView;
    this.stockQuantityAlertTextView = stockQuantityAlertTextView;
    this.totalTextView = totalTextView;
    this.waiverTextView = waiverTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView_;
  }

  @NonNull
  public static ItemOfOrderCompactBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOfOrderCompactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false in the inflate call; a non-null parent still shapes the layout
    // params. The explicit addView attaches only on request and then needs parent to be non-null.
    View root = inflater.inflate(R.layout.item_of_order_compact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each required id in turn. The first null breaks out of the labeled block with id
   * still set, so only that id is reported. Example: with divider absent,
   * canceledItemIdicatorTextView is found, divider returns null, and the message names divider
   * without the later ids being checked.
   */
  @NonNull
  public static ItemOfOrderCompactBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.canceledItemIdicatorTextView;
      TextView canceledItemIdicatorTextView = ViewBindings.findChildViewById(rootView, id);
      if (canceledItemIdicatorTextView == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.extendedDescriptionTextView;
      TextView extendedDescriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (extendedDescriptionTextView == null) {
        break missingId;
      }

      id = R.id.item_container;
      RelativeLayout itemContainer = ViewBindings.findChildViewById(rootView, id);
      if (itemContainer == null) {
        break missingId;
      }

      id = R.id.modifierRequiredTextView;
      TextView modifierRequiredTextView = ViewBindings.findChildViewById(rootView, id);
      if (modifierRequiredTextView == null) {
        break missingId;
      }

      id = R.id.multiplyTextView;
      TextView multiplyTextView = ViewBindings.findChildViewById(rootView, id);
      if (multiplyTextView == null) {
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

      // The cast happens midway through the lookups. Once the first nine views are found, a root
      // that is not a LinearLayout throws ClassCastException here, before the remaining three ids
      // are checked.
      LinearLayout root = (LinearLayout) rootView;

      id = R.id.stockQuantityAlertTextView;
      TextView stockQuantityAlertTextView = ViewBindings.findChildViewById(rootView, id);
      if (stockQuantityAlertTextView == null) {
        break missingId;
      }

      id = R.id.totalTextView;
      TextView totalTextView = ViewBindings.findChildViewById(rootView, id);
      if (totalTextView == null) {
        break missingId;
      }

      id = R.id.waiverTextView;
      TextView waiverTextView = ViewBindings.findChildViewById(rootView, id);
      if (waiverTextView == null) {
        break missingId;
      }

      // root and the cast rootView are the same object, passed both as the outer root and as the
      // rootView field.
      return new ItemOfOrderCompactBinding((LinearLayout) rootView, canceledItemIdicatorTextView,
          divider, extendedDescriptionTextView, itemContainer, modifierRequiredTextView,
          multiplyTextView, priceTextView, productNameTextView, quantityTextView, root,
          stockQuantityAlertTextView, totalTextView, waiverTextView);
    }
    // Resolves the failing id to a name such as "com.velmeren:id/divider" for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

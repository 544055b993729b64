/*
 * Binds the item_of_order_compact_selectable layout, rooted in a FrameLayout, to typed references
 * for its text views and a MaterialGlyphView selection indicator. inflate builds the tree from
 * R.layout.item_of_order_compact_selectable and passes it to bind. bind builds an instance only
 * when every required child id is found, otherwise throwing a NullPointerException that names the
 * first missing one. The root is never searched by id; the passed view is cast and stored as both
 * rootView_ and rootView.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;

public final class ItemOfOrderCompactSelectableBinding implements ViewBinding {
  /**
   * Same object as the public rootView field; getRoot() returns it.
   */
  @NonNull
  private final FrameLayout rootView_;

  @NonNull
  public final TextView canceledItemIdicatorTextView;

  @NonNull
  public final TextView extendedDescriptionTextView;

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
   * Points at the layout root itself, so changes made through this field act on the view getRoot()
   * returns.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final MaterialGlyphView selectIndicator;

  @NonNull
  public final TextView stockQuantityAlertTextView;

  @NonNull
  public final TextView totalTextView;

  @NonNull
  public final TextView waiverTextView;

  /**
   * Private, so only bind creates instances, and the first and ninth parameters get the same view.
   * Most parameters are TextViews, so reordering them here or in bind would compile yet wire views
   * to the wrong fields.
   */
  private ItemOfOrderCompactSelectableBinding(@NonNull FrameLayout rootView_,
      @NonNull TextView canceledItemIdicatorTextView, @NonNull TextView extendedDescriptionTextView,
      @NonNull TextView modifierRequiredTextView, @NonNull TextView multiplyTextView,
      @NonNull TextView priceTextView, @NonNull TextView productNameTextView,
      @NonNull TextView quantityTextView, @NonNull FrameLayout rootView,
      @NonNull MaterialGlyphView selectIndicator, @NonNull TextView stockQuantityAlertTextView,
      @NonNull TextView totalTextView, @NonNull TextView waiverTextView) {
    this.rootView_ = rootView_;
    this.canceledItemIdicatorTextView = canceledItemIdicatorTextView;
    this.extendedDescriptionTextView = extendedDescriptionTextView;
    this.modifierRequiredTextView = modifierRequiredTextView;
    this.multiplyTextView = multiplyTextView;
    this.priceTextView = priceTextView;
    this.productNameTextView = productNameTextView;
    this.quantityTextView = quantityTextView;
    this.rootView = rootView;
    this.selectIndicator = selectIndicator;
    this.stockQuantityAlertTextView = stockQuantityAlertTextView;
    this.totalTextView = totalTextView;
    this.waiverTextView = waiverTextView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView_;
  }

  @NonNull
  public static ItemOfOrderCompactSelectableBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOfOrderCompactSelectableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false in the inflate call even when attaching is requested. addView below then
    // attaches, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.item_of_order_compact_selectable, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up ids one at a time, and the first null exits the labeled block with id still set to
   * it. Example: with select_indicator absent but the seven text views before it found, the root
   * cast runs, select_indicator returns null, and only select_indicator is reported.
   */
  @NonNull
  public static ItemOfOrderCompactSelectableBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.canceledItemIdicatorTextView;
      TextView canceledItemIdicatorTextView = ViewBindings.findChildViewById(rootView, id);
      if (canceledItemIdicatorTextView == null) {
        break missingId;
      }

      id = R.id.extendedDescriptionTextView;
      TextView extendedDescriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (extendedDescriptionTextView == null) {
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

      // The cast runs after the first seven lookups succeed. A root that is not a FrameLayout
      // throws ClassCastException here, before select_indicator and the three ids after it are
      // checked.
      FrameLayout root = (FrameLayout) rootView;

      id = R.id.select_indicator;
      MaterialGlyphView selectIndicator = ViewBindings.findChildViewById(rootView, id);
      if (selectIndicator == null) {
        break missingId;
      }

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

      // The passed view is cast twice, but both casts give the same object, stored as rootView_
      // and rootView.
      return new ItemOfOrderCompactSelectableBinding((FrameLayout) rootView,
          canceledItemIdicatorTextView, extendedDescriptionTextView, modifierRequiredTextView,
          multiplyTextView, priceTextView, productNameTextView, quantityTextView, root,
          selectIndicator, stockQuantityAlertTextView, totalTextView, waiverTextView);
    }
    // Resolves the failing id to a name such as "com.velmeren:id/select_indicator" for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    // Fails with a NullPointerException whose message is the fixed prefix plus the resource name
    // resolved above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

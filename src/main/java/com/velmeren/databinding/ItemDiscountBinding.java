/*
 * Keeps typed references to the eleven children of the item_discount layout under a FrameLayout
 * root. These are the name, amount, cost, exp date and quantity text views, a color view, a
 * discount container, a buttons container, and the minus, plus and item level discount
 * MaterialGlyphView controls. The inflate overloads end in bind, which resolves all eleven ids in
 * turn and only then builds the binding through the private constructor, so the fields are never
 * null and never reassigned.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;

public final class ItemDiscountBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout buttonsContainer;

  @NonNull
  public final TextView discountAmountTextView;

  @NonNull
  public final View discountColorView;

  @NonNull
  public final LinearLayout discountContainerView;

  @NonNull
  public final TextView discountCostTextView;

  @NonNull
  public final TextView discountExpDateTextView;

  @NonNull
  public final TextView discountNameTextView;

  @NonNull
  public final MaterialGlyphView itemLevelDiscountIcon;

  @NonNull
  public final MaterialGlyphView minusButton;

  @NonNull
  public final MaterialGlyphView plusButton;

  @NonNull
  public final TextView quantityTextView;

  /**
   * The constructor is private, so only bind creates instances. Several arguments share the
   * TextView and MaterialGlyphView types, so their order must match the call in bind, or views end
   * up behind the wrong fields, for example minusButton and plusButton swapped.
   */
  private ItemDiscountBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout buttonsContainer, @NonNull TextView discountAmountTextView,
      @NonNull View discountColorView, @NonNull LinearLayout discountContainerView,
      @NonNull TextView discountCostTextView, @NonNull TextView discountExpDateTextView,
      @NonNull TextView discountNameTextView, @NonNull MaterialGlyphView itemLevelDiscountIcon,
      @NonNull MaterialGlyphView minusButton, @NonNull MaterialGlyphView plusButton,
      @NonNull TextView quantityTextView) {
    this.rootView = rootView;
    this.buttonsContainer = buttonsContainer;
    this.discountAmountTextView = discountAmountTextView;
    this.discountColorView = discountColorView;
    this.discountContainerView = discountContainerView;
    this.discountCostTextView = discountCostTextView;
    this.discountExpDateTextView = discountExpDateTextView;
    this.discountNameTextView = discountNameTextView;
    this.itemLevelDiscountIcon = itemLevelDiscountIcon;
    this.minusButton = minusButton;
    this.plusButton = plusButton;
    this.quantityTextView = quantityTextView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDiscountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDiscountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only, and false keeps the return value as the item root
    // that bind expects. Attaching happens afterwards and needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_discount, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDiscountBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so a break leaves id at the first missing view. If
    // minusButton is missing, for example, plusButton and quantityTextView are never looked up and
    // the message names minusButton. The ids mix spellings such as discount_color_view and
    // discountAmountTextView, so the name in the message follows whatever spelling the layout
    // uses.
    missingId: {
      id = R.id.buttons_container;
      LinearLayout buttonsContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonsContainer == null) {
        break missingId;
      }

      id = R.id.discountAmountTextView;
      TextView discountAmountTextView = ViewBindings.findChildViewById(rootView, id);
      if (discountAmountTextView == null) {
        break missingId;
      }

      id = R.id.discount_color_view;
      View discountColorView = ViewBindings.findChildViewById(rootView, id);
      if (discountColorView == null) {
        break missingId;
      }

      id = R.id.discount_container_view;
      LinearLayout discountContainerView = ViewBindings.findChildViewById(rootView, id);
      if (discountContainerView == null) {
        break missingId;
      }

      id = R.id.discountCostTextView;
      TextView discountCostTextView = ViewBindings.findChildViewById(rootView, id);
      if (discountCostTextView == null) {
        break missingId;
      }

      id = R.id.discountExpDateTextView;
      TextView discountExpDateTextView = ViewBindings.findChildViewById(rootView, id);
      if (discountExpDateTextView == null) {
        break missingId;
      }

      id = R.id.discountNameTextView;
      TextView discountNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (discountNameTextView == null) {
        break missingId;
      }

      id = R.id.itemLevelDiscountIcon;
      MaterialGlyphView itemLevelDiscountIcon = ViewBindings.findChildViewById(rootView, id);
      if (itemLevelDiscountIcon == null) {
        break missingId;
      }

      id = R.id.minusButton;
      MaterialGlyphView minusButton = ViewBindings.findChildViewById(rootView, id);
      if (minusButton == null) {
        break missingId;
      }

      id = R.id.plusButton;
      MaterialGlyphView plusButton = ViewBindings.findChildViewById(rootView, id);
      if (plusButton == null) {
        break missingId;
      }

      id = R.id.quantityTextView;
      TextView quantityTextView = ViewBindings.findChildViewById(rootView, id);
      if (quantityTextView == null) {
        break missingId;
      }

      // The cast requires a FrameLayout root; any other root type throws ClassCastException, even
      // after all eleven lookups succeed.
      return new ItemDiscountBinding((FrameLayout) rootView, buttonsContainer,
          discountAmountTextView, discountColorView, discountContainerView, discountCostTextView,
          discountExpDateTextView, discountNameTextView, itemLevelDiscountIcon, minusButton,
          plusButton, quantityTextView);
    }
    // getResourceName turns the failing id into its full resource name for the message, and the
    // error is thrown as an unchecked NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

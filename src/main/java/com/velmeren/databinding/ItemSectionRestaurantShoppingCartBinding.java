/*
 * Binds the item_section_restaurant_shopping_cart layout, a RelativeLayout whose ten children
 * include app-specific glyph controls, a progress bar, two LinearLayouts and several TextViews.
 * inflate creates the view tree and passes its root to bind. bind finds each id in field order and
 * returns a binding holding all ten views. If any lookup fails, bind throws at once, naming that
 * id, and later ids are not searched. Callers reach the views through the public final fields, and
 * reach the RelativeLayout through getRoot.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;

public final class ItemSectionRestaurantShoppingCartBinding implements ViewBinding {
  /**
   * The root is a RelativeLayout here, unlike the LinearLayout roots of similar row bindings, and
   * getRoot is typed to match.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialGlyphView accessoryView;

  @NonNull
  public final MaterialGlyphButton clearCustomerButton;

  /**
   * This field is typed LinearLayout, so a caller that sets a click listener on it sets it on that
   * layout.
   */
  @NonNull
  public final LinearLayout customerButton;

  @NonNull
  public final TextView customerTextView;

  @NonNull
  public final ProgressBar packagesProgressBar;

  @NonNull
  public final TextView posAlertTextView;

  @NonNull
  public final LinearLayout posAlertsLayout;

  @NonNull
  public final TextView rewardsTextView;

  @NonNull
  public final TextView splitBillView;

  @NonNull
  public final TextView threeDotsTextView;

  private ItemSectionRestaurantShoppingCartBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialGlyphView accessoryView, @NonNull MaterialGlyphButton clearCustomerButton,
      @NonNull LinearLayout customerButton, @NonNull TextView customerTextView,
      @NonNull ProgressBar packagesProgressBar, @NonNull TextView posAlertTextView,
      @NonNull LinearLayout posAlertsLayout, @NonNull TextView rewardsTextView,
      @NonNull TextView splitBillView, @NonNull TextView threeDotsTextView) {
    this.rootView = rootView;
    this.accessoryView = accessoryView;
    this.clearCustomerButton = clearCustomerButton;
    this.customerButton = customerButton;
    this.customerTextView = customerTextView;
    this.packagesProgressBar = packagesProgressBar;
    this.posAlertTextView = posAlertTextView;
    this.posAlertsLayout = posAlertsLayout;
    this.rewardsTextView = rewardsTextView;
    this.splitBillView = splitBillView;
    this.threeDotsTextView = threeDotsTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSectionRestaurantShoppingCartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSectionRestaurantShoppingCartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout parameters. Attaching is done by addView below, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_section_restaurant_shopping_cart, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSectionRestaurantShoppingCartBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A break from any of the ten lookups leaves id set to the view that was not found. For
    // example, if clearCustomerButton is missing, the search stops there and the message names
    // clearCustomerButton, not any id after it.
    missingId: {
      id = R.id.accessoryView;
      MaterialGlyphView accessoryView = ViewBindings.findChildViewById(rootView, id);
      if (accessoryView == null) {
        break missingId;
      }

      id = R.id.clearCustomerButton;
      // findChildViewById is generic, and its result is cast to the declared type of the variable.
      // A view with the right id but another class therefore throws ClassCastException here rather
      // than returning null.
      MaterialGlyphButton clearCustomerButton = ViewBindings.findChildViewById(rootView, id);
      if (clearCustomerButton == null) {
        break missingId;
      }

      id = R.id.customerButton;
      LinearLayout customerButton = ViewBindings.findChildViewById(rootView, id);
      if (customerButton == null) {
        break missingId;
      }

      id = R.id.customerTextView;
      TextView customerTextView = ViewBindings.findChildViewById(rootView, id);
      if (customerTextView == null) {
        break missingId;
      }

      id = R.id.packagesProgressBar;
      ProgressBar packagesProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (packagesProgressBar == null) {
        break missingId;
      }

      id = R.id.posAlertTextView;
      TextView posAlertTextView = ViewBindings.findChildViewById(rootView, id);
      if (posAlertTextView == null) {
        break missingId;
      }

      // Some ids in this layout are snake_case while the fields are camelCase; the R.id constant
      // is what the search uses.
      id = R.id.pos_alerts_layout;
      LinearLayout posAlertsLayout = ViewBindings.findChildViewById(rootView, id);
      if (posAlertsLayout == null) {
        break missingId;
      }

      id = R.id.rewardsTextView;
      TextView rewardsTextView = ViewBindings.findChildViewById(rootView, id);
      if (rewardsTextView == null) {
        break missingId;
      }

      id = R.id.split_bill_view;
      TextView splitBillView = ViewBindings.findChildViewById(rootView, id);
      if (splitBillView == null) {
        break missingId;
      }

      id = R.id.threeDotsTextView;
      TextView threeDotsTextView = ViewBindings.findChildViewById(rootView, id);
      if (threeDotsTextView == null) {
        break missingId;
      }

      // The cast requires the layout root to be a RelativeLayout.
      return new ItemSectionRestaurantShoppingCartBinding((RelativeLayout) rootView, accessoryView,
          clearCustomerButton, customerButton, customerTextView, packagesProgressBar,
          posAlertTextView, posAlertsLayout, rewardsTextView, splitBillView, threeDotsTextView);
    }
    // getResourceName converts the last id tried into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

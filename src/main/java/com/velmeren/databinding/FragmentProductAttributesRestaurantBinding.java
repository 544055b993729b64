/*
 * Gives typed access to every view of the restaurant product-attributes layout, so callers reach
 * its form items, switches, price fields and buttons without repeated id lookups. Both inflate
 * overloads inflate R.layout.fragment_product_attributes_restaurant, optionally add it to a
 * parent, and pass the root to bind. bind finds twenty-five child views by id in a fixed order and
 * hands them, with the root, to the private constructor, which stores them in final fields. If a
 * lookup fails, bind throws instead of returning, so any binding that exists holds a non-null
 * reference in every field.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.ICButton;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.UI.Shared.Forms.Specific.DiscountFormItem;
import com.velmeren.UI.Shared.Forms.Specific.PriceFormItem;
import com.velmeren.UI.Shared.Forms.Specific.ProductModifier.ExpandableMenuProductModifiersFormItem;
import com.velmeren.UI.Shared.Forms.Specific.QuantityFormItem;
import com.velmeren.UI.Shared.Forms.Specific.RelatedProductsItem;
import com.velmeren.UI.Shared.Forms.SwitchFormItem;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;
import com.velmeren.UI.Shared.Forms.TextViewFormItem;

/**
 * Instances only hold references: every field is final and set once by the private constructor, so
 * inflate and bind are the only ways to get one.
 */
public final class FragmentProductAttributesRestaurantBinding implements ViewBinding {
  /**
   * Private and typed as LinearLayout because bind casts the root to that class; callers reach it
   * through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SwitchFormItem applyAutoDiscountsItem;

  @NonNull
  public final RelativeLayout bottomBar;

  @NonNull
  public final OptionFormItem customerItem;

  @NonNull
  public final ICButton deleteButton;

  @NonNull
  public final ICButton discountButton;

  @NonNull
  public final DiscountFormItem discountItem;

  @NonNull
  public final ICButton duplicateButton;

  @NonNull
  public final Form form;

  @NonNull
  public final ScrollView formContainer;

  @NonNull
  public final TextInputFormItem notesFormItem;

  @NonNull
  public final TextView ntepCertTextView;

  @NonNull
  public final ExpandableMenuProductModifiersFormItem productModifiersItem;

  /**
   * productPrice and productPriceCash share the PriceFormItem type but come from the separate ids
   * product_price and product_price_cash, so swapping them by mistake would still compile.
   */
  @NonNull
  public final PriceFormItem productPrice;

  @NonNull
  public final PriceFormItem productPriceCash;

  @NonNull
  public final QuantityFormItem productQuantity;

  @NonNull
  public final TextView relatedProductsDescriptionItem;

  @NonNull
  public final RelatedProductsItem relatedProductsItem;

  @NonNull
  public final OptionFormItem salespersonItem;

  @NonNull
  public final SwitchFormItem salespersonSwitchItem;

  @NonNull
  public final SwitchFormItem sendToKitchenItem;

  @NonNull
  public final SwitchFormItem taxableItem;

  /**
   * Typed only as View, so whatever widget carries R.id.view in the layout passes the lookup in
   * bind.
   */
  @NonNull
  public final View view;

  @NonNull
  public final TextViewFormItem waiverFormItem;

  @NonNull
  public final ICButton viewRecipeButton;

  @NonNull
  public final ICButton voidButton;

  private FragmentProductAttributesRestaurantBinding(@NonNull LinearLayout rootView,
      @NonNull SwitchFormItem applyAutoDiscountsItem, @NonNull RelativeLayout bottomBar,
      @NonNull OptionFormItem customerItem, @NonNull ICButton deleteButton,
      @NonNull ICButton discountButton, @NonNull DiscountFormItem discountItem,
      @NonNull ICButton duplicateButton, @NonNull Form form, @NonNull ScrollView formContainer,
      @NonNull TextInputFormItem notesFormItem, @NonNull TextView ntepCertTextView,
      @NonNull ExpandableMenuProductModifiersFormItem productModifiersItem,
      @NonNull PriceFormItem productPrice, @NonNull PriceFormItem productPriceCash,
      @NonNull QuantityFormItem productQuantity, @NonNull TextView relatedProductsDescriptionItem,
      @NonNull RelatedProductsItem relatedProductsItem, @NonNull OptionFormItem salespersonItem,
      @NonNull SwitchFormItem salespersonSwitchItem, @NonNull SwitchFormItem sendToKitchenItem,
      @NonNull SwitchFormItem taxableItem, @NonNull View view,
      @NonNull TextViewFormItem waiverFormItem, @NonNull ICButton viewRecipeButton,
      @NonNull ICButton voidButton) {
    this.rootView = rootView;
    this.applyAutoDiscountsItem = applyAutoDiscountsItem;
    this.bottomBar = bottomBar;
    this.customerItem = customerItem;
    this.deleteButton = deleteButton;
    this.discountButton = discountButton;
    this.discountItem = discountItem;
    this.duplicateButton = duplicateButton;
    this.form = form;
    this.formContainer = formContainer;
    this.notesFormItem = notesFormItem;
    this.ntepCertTextView = ntepCertTextView;
    this.productModifiersItem = productModifiersItem;
    this.productPrice = productPrice;
    this.productPriceCash = productPriceCash;
    this.productQuantity = productQuantity;
    this.relatedProductsDescriptionItem = relatedProductsDescriptionItem;
    this.relatedProductsItem = relatedProductsItem;
    this.salespersonItem = salespersonItem;
    this.salespersonSwitchItem = salespersonSwitchItem;
    this.sendToKitchenItem = sendToKitchenItem;
    this.taxableItem = taxableItem;
    this.view = view;
    this.waiverFormItem = waiverFormItem;
    this.viewRecipeButton = viewRecipeButton;
    this.voidButton = voidButton;
  }

  /**
   * Returns the same LinearLayout that bind received, which for both inflate overloads is the view
   * just inflated from the layout.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root element's layout parameters have no parent to be resolved
   * against and the returned root is attached nowhere.
   */
  @NonNull
  public static FragmentProductAttributesRestaurantBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent must be non-null whenever attachToParent is true, because parent.addView
   * is then called on it; with attachToParent false, parent may be null.
   */
  @NonNull
  public static FragmentProductAttributesRestaurantBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag is always false, so the inflater uses parent only to build layout parameters
    // and returns the inflated root itself rather than the parent, which is the view bind needs.
    View root = inflater.inflate(R.layout.fragment_product_attributes_restaurant, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Both overloads end here, so a freshly inflated view goes through the same required-view
    // checks as one inflated elsewhere.
    return bind(root);
  }

  /**
   * Accepts an already inflated view; each lookup searches only the descendants of rootView, so a
   * rootView that is not a ViewGroup fails on the first id.
   */
  @NonNull
  public static FragmentProductAttributesRestaurantBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // The labeled block lets any failed lookup jump straight to the error path with id still
    // holding the id it was looking for; the block can only be left by a break or by the return at
    // its end.
    missingId: {
      // Lookups run in this fixed order and stop at the first miss, so when several views are
      // absent only the earliest one in this sequence is reported.
      id = R.id.apply_auto_discounts_item;
      SwitchFormItem applyAutoDiscountsItem = ViewBindings.findChildViewById(rootView, id);
      if (applyAutoDiscountsItem == null) {
        break missingId;
      }

      id = R.id.bottom_bar;
      RelativeLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.customer_item;
      OptionFormItem customerItem = ViewBindings.findChildViewById(rootView, id);
      if (customerItem == null) {
        break missingId;
      }

      id = R.id.delete_button;
      ICButton deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.discount_button;
      ICButton discountButton = ViewBindings.findChildViewById(rootView, id);
      if (discountButton == null) {
        break missingId;
      }

      id = R.id.discount_item;
      DiscountFormItem discountItem = ViewBindings.findChildViewById(rootView, id);
      if (discountItem == null) {
        break missingId;
      }

      id = R.id.duplicate_button;
      ICButton duplicateButton = ViewBindings.findChildViewById(rootView, id);
      if (duplicateButton == null) {
        break missingId;
      }

      id = R.id.form;
      Form form = ViewBindings.findChildViewById(rootView, id);
      if (form == null) {
        break missingId;
      }

      id = R.id.form_container;
      ScrollView formContainer = ViewBindings.findChildViewById(rootView, id);
      if (formContainer == null) {
        break missingId;
      }

      id = R.id.notes_form_item;
      TextInputFormItem notesFormItem = ViewBindings.findChildViewById(rootView, id);
      if (notesFormItem == null) {
        break missingId;
      }

      id = R.id.ntepCertTextView;
      TextView ntepCertTextView = ViewBindings.findChildViewById(rootView, id);
      if (ntepCertTextView == null) {
        break missingId;
      }

      id = R.id.product_modifiers_item;
      ExpandableMenuProductModifiersFormItem productModifiersItem = ViewBindings.findChildViewById(rootView, id);
      if (productModifiersItem == null) {
        break missingId;
      }

      id = R.id.product_price;
      PriceFormItem productPrice = ViewBindings.findChildViewById(rootView, id);
      if (productPrice == null) {
        break missingId;
      }

      id = R.id.product_price_cash;
      PriceFormItem productPriceCash = ViewBindings.findChildViewById(rootView, id);
      if (productPriceCash == null) {
        break missingId;
      }

      id = R.id.product_quantity;
      QuantityFormItem productQuantity = ViewBindings.findChildViewById(rootView, id);
      if (productQuantity == null) {
        break missingId;
      }

      id = R.id.related_products_description_item;
      TextView relatedProductsDescriptionItem = ViewBindings.findChildViewById(rootView, id);
      if (relatedProductsDescriptionItem == null) {
        break missingId;
      }

      id = R.id.related_products_item;
      RelatedProductsItem relatedProductsItem = ViewBindings.findChildViewById(rootView, id);
      if (relatedProductsItem == null) {
        break missingId;
      }

      id = R.id.salesperson_item;
      OptionFormItem salespersonItem = ViewBindings.findChildViewById(rootView, id);
      if (salespersonItem == null) {
        break missingId;
      }

      id = R.id.salesperson_switch_item;
      SwitchFormItem salespersonSwitchItem = ViewBindings.findChildViewById(rootView, id);
      if (salespersonSwitchItem == null) {
        break missingId;
      }

      id = R.id.send_to_kitchen_item;
      SwitchFormItem sendToKitchenItem = ViewBindings.findChildViewById(rootView, id);
      if (sendToKitchenItem == null) {
        break missingId;
      }

      id = R.id.taxable_item;
      SwitchFormItem taxableItem = ViewBindings.findChildViewById(rootView, id);
      if (taxableItem == null) {
        break missingId;
      }

      id = R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      // view_recipe_button and void_button are looked up before waiver_form_item, although the
      // constructor takes waiverFormItem first; this order only decides which id is named when
      // more than one is missing.
      id = R.id.view_recipe_button;
      ICButton viewRecipeButton = ViewBindings.findChildViewById(rootView, id);
      if (viewRecipeButton == null) {
        break missingId;
      }

      id = R.id.void_button;
      ICButton voidButton = ViewBindings.findChildViewById(rootView, id);
      if (voidButton == null) {
        break missingId;
      }

      id = R.id.waiver_form_item;
      TextViewFormItem waiverFormItem = ViewBindings.findChildViewById(rootView, id);
      if (waiverFormItem == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a LinearLayout; any other root type
      // raises ClassCastException here even after all child views were found.
      return new FragmentProductAttributesRestaurantBinding((LinearLayout) rootView,
          applyAutoDiscountsItem, bottomBar, customerItem, deleteButton, discountButton,
          discountItem, duplicateButton, form, formContainer, notesFormItem, ntepCertTextView,
          productModifiersItem, productPrice, productPriceCash, productQuantity,
          relatedProductsDescriptionItem, relatedProductsItem, salespersonItem,
          salespersonSwitchItem, sendToKitchenItem, taxableItem, view, waiverFormItem,
          viewRecipeButton, voidButton);
    }
    // getResourceName turns the numeric id into a package:type/entry name, so a missing
    // customer_item yields a message ending in :id/customer_item rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces as NullPointerException carrying that name, never as a null return.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

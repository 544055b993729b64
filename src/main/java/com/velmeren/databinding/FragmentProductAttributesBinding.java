/*
 * Binds the views of the fragment_product_attributes layout to typed fields, so callers reach them
 * without doing their own lookups. A caller either inflates the layout through one of the inflate
 * methods or passes an already inflated root to bind. Both paths end in bind, which looks up each
 * child by its R.id and stops at the first required one that is absent, throwing with that view's
 * resource name. Otherwise bind hands every found view to the private constructor. The resulting
 * object holds only final references, exposes the layout's root through getRoot and keeps no other
 * state.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.ICButton;
import com.velmeren.UI.Shared.Forms.DateFormItem;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.NumberInputFormItem;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.UI.Shared.Forms.SegmentedControlFormItem;
import com.velmeren.UI.Shared.Forms.Specific.DiscountFormItem;
import com.velmeren.UI.Shared.Forms.Specific.PriceFormItem;
import com.velmeren.UI.Shared.Forms.Specific.ProductModifier.ExpandableProductAttributesFormItem;
import com.velmeren.UI.Shared.Forms.Specific.QuantityFormItem;
import com.velmeren.UI.Shared.Forms.SwitchFormItem;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;
import com.velmeren.UI.Shared.Forms.TextViewFormItem;

public final class FragmentProductAttributesBinding implements ViewBinding {
  /**
   * Root of the inflated layout; bind casts the given root to RelativeLayout, so a layout whose
   * top view is another class can never produce an instance.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each public field holds the child view that bind found under the matching R.id; every one
   * except numpadContainer was checked non-null before the constructor ran.
   */
  @NonNull
  public final SwitchFormItem applyAutoDiscountsItem;

  @NonNull
  public final DateFormItem bestByDateItem;

  @NonNull
  public final RelativeLayout bottomBar;

  @NonNull
  public final ICButton deleteButton;

  @NonNull
  public final ICButton discountButton;

  @NonNull
  public final DiscountFormItem discountItem;

  @NonNull
  public final ICButton editAppointmentButton;

  @NonNull
  public final Form form;

  @NonNull
  public final ScrollView formContainer;

  @NonNull
  public final TextInputFormItem giftCardCode;

  @NonNull
  public final TextInputFormItem giftCardEmail;

  @NonNull
  public final TextView giftCardExistLabel;

  @NonNull
  public final TextInputFormItem giftCardName;

  @NonNull
  public final OptionFormItem healthyRiskItem;

  @NonNull
  public final TextInputFormItem lotCodeItem;

  @NonNull
  public final OptionFormItem membershipCustomer;

  @NonNull
  public final TextInputFormItem membershipFrequencyType;

  @NonNull
  public final TextInputFormItem membershipId;

  @NonNull
  public final TextView membershipIdExistLabel;

  @NonNull
  public final ProgressBar membershipProgressBar;

  @NonNull
  public final ExpandableProductAttributesFormItem newProductModifiersItem;

  @NonNull
  public final TextInputFormItem notesFormItem;

  /**
   * The only field that may be null: bind looks it up without a check, so a layout variant without
   * R.id.numpadContainer still binds, and callers must test it before use.
   */
  @Nullable
  public final FrameLayout numpadContainer;

  @NonNull
  public final TextViewFormItem priceBeforeTaxFormItem;

  @NonNull
  public final TextInputFormItem productName;

  @NonNull
  public final PriceFormItem productPrice;

  @NonNull
  public final PriceFormItem productPriceCash;

  @NonNull
  public final NumberInputFormItem productQoh;

  /**
   * productQuantity and redemptionQuantity share the QuantityFormItem type but come from two
   * separate ids, and bind checks each on its own, so both must exist in the layout.
   */
  @NonNull
  public final QuantityFormItem productQuantity;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final QuantityFormItem redemptionQuantity;

  @NonNull
  public final OptionFormItem returnDispositionItem;

  @NonNull
  public final OptionFormItem returnReasonItem;

  @NonNull
  public final SegmentedControlFormItem returnTypeItem;

  @NonNull
  public final OptionFormItem salespersonItem;

  @NonNull
  public final SwitchFormItem salespersonSwitchItem;

  @NonNull
  public final AppCompatButton searchInOtherLocationsButton;

  @NonNull
  public final TextInputFormItem serialNumberFormItem;

  @NonNull
  public final OptionFormItem shippingOptionItem;

  @NonNull
  public final TextViewFormItem skuFormItem;

  @NonNull
  public final OptionFormItem subscriptionPlanItem;

  @NonNull
  public final OptionFormItem subscriptionShippingOptionItem;

  @NonNull
  public final OptionFormItem taxCategory;

  @NonNull
  public final TextViewFormItem taxFormItem;

  @NonNull
  public final SwitchFormItem taxSwitchItem;

  /**
   * Declared as plain View, so whatever view class sits under R.id.view satisfies the lookup; only
   * its absence makes bind fail.
   */
  @NonNull
  public final View view;

  @NonNull
  public final TextViewFormItem waiverFormItem;

  /**
   * Private so that bind is the only caller; it takes the views in field order and performs no
   * checks of its own, relying on bind for the non-null guarantees.
   */
  private FragmentProductAttributesBinding(@NonNull RelativeLayout rootView,
      @NonNull SwitchFormItem applyAutoDiscountsItem, @NonNull DateFormItem bestByDateItem,
      @NonNull RelativeLayout bottomBar, @NonNull ICButton deleteButton,
      @NonNull ICButton discountButton, @NonNull DiscountFormItem discountItem,
      @NonNull ICButton editAppointmentButton, @NonNull Form form, @NonNull ScrollView formContainer,
      @NonNull TextInputFormItem giftCardCode, @NonNull TextInputFormItem giftCardEmail,
      @NonNull TextView giftCardExistLabel, @NonNull TextInputFormItem giftCardName,
      @NonNull OptionFormItem healthyRiskItem, @NonNull TextInputFormItem lotCodeItem,
      @NonNull OptionFormItem membershipCustomer,
      @NonNull TextInputFormItem membershipFrequencyType, @NonNull TextInputFormItem membershipId,
      @NonNull TextView membershipIdExistLabel, @NonNull ProgressBar membershipProgressBar,
      @NonNull ExpandableProductAttributesFormItem newProductModifiersItem,
      @NonNull TextInputFormItem notesFormItem, @Nullable FrameLayout numpadContainer,
      @NonNull TextViewFormItem priceBeforeTaxFormItem, @NonNull TextInputFormItem productName,
      @NonNull PriceFormItem productPrice, @NonNull PriceFormItem productPriceCash,
      @NonNull NumberInputFormItem productQoh, @NonNull QuantityFormItem productQuantity,
      @NonNull ProgressBar progressBar, @NonNull QuantityFormItem redemptionQuantity,
      @NonNull OptionFormItem returnDispositionItem, @NonNull OptionFormItem returnReasonItem,
      @NonNull SegmentedControlFormItem returnTypeItem, @NonNull OptionFormItem salespersonItem,
      @NonNull SwitchFormItem salespersonSwitchItem,
      @NonNull AppCompatButton searchInOtherLocationsButton,
      @NonNull TextInputFormItem serialNumberFormItem, @NonNull OptionFormItem shippingOptionItem,
      @NonNull TextViewFormItem skuFormItem, @NonNull OptionFormItem subscriptionPlanItem,
      @NonNull OptionFormItem subscriptionShippingOptionItem, @NonNull OptionFormItem taxCategory,
      @NonNull TextViewFormItem taxFormItem, @NonNull SwitchFormItem taxSwitchItem,
      @NonNull View view, @NonNull TextViewFormItem waiverFormItem) {
    this.rootView = rootView;
    this.applyAutoDiscountsItem = applyAutoDiscountsItem;
    this.bestByDateItem = bestByDateItem;
    this.bottomBar = bottomBar;
    this.deleteButton = deleteButton;
    this.discountButton = discountButton;
    this.discountItem = discountItem;
    this.editAppointmentButton = editAppointmentButton;
    this.form = form;
    this.formContainer = formContainer;
    this.giftCardCode = giftCardCode;
    this.giftCardEmail = giftCardEmail;
    this.giftCardExistLabel = giftCardExistLabel;
    this.giftCardName = giftCardName;
    this.healthyRiskItem = healthyRiskItem;
    this.lotCodeItem = lotCodeItem;
    this.membershipCustomer = membershipCustomer;
    this.membershipFrequencyType = membershipFrequencyType;
    this.membershipId = membershipId;
    this.membershipIdExistLabel = membershipIdExistLabel;
    this.membershipProgressBar = membershipProgressBar;
    this.newProductModifiersItem = newProductModifiersItem;
    this.notesFormItem = notesFormItem;
    this.numpadContainer = numpadContainer;
    this.priceBeforeTaxFormItem = priceBeforeTaxFormItem;
    this.productName = productName;
    this.productPrice = productPrice;
    this.productPriceCash = productPriceCash;
    this.productQoh = productQoh;
    this.productQuantity = productQuantity;
    this.progressBar = progressBar;
    this.redemptionQuantity = redemptionQuantity;
    this.returnDispositionItem = returnDispositionItem;
    this.returnReasonItem = returnReasonItem;
    this.returnTypeItem = returnTypeItem;
    this.salespersonItem = salespersonItem;
    this.salespersonSwitchItem = salespersonSwitchItem;
    this.searchInOtherLocationsButton = searchInOtherLocationsButton;
    this.serialNumberFormItem = serialNumberFormItem;
    this.shippingOptionItem = shippingOptionItem;
    this.skuFormItem = skuFormItem;
    this.subscriptionPlanItem = subscriptionPlanItem;
    this.subscriptionShippingOptionItem = subscriptionShippingOptionItem;
    this.taxCategory = taxCategory;
    this.taxFormItem = taxFormItem;
    this.taxSwitchItem = taxSwitchItem;
    this.view = view;
    this.waiverFormItem = waiverFormItem;
  }

  /**
   * Satisfies ViewBinding; the return type is narrowed to RelativeLayout because bind only accepts
   * roots it can cast to that class.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProductAttributesBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attachment, so this path never reaches
    // parent.addView.
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because parent.addView is then called on
   * it directly.
   */
  @NonNull
  public static FragmentProductAttributesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false rather than attachToParent: with true, LayoutInflater would return the parent
    // instead of the inflated layout, and bind needs the layout's own root. The parent is still
    // given so the root's layout params are built for it.
    View root = inflater.inflate(R.layout.fragment_product_attributes, parent, false);
    if (attachToParent) {
      // Adding the view by hand gives the same end state as attaching during inflation, while root
      // keeps pointing at the inflated view.
      parent.addView(root);
    }
    // Both inflate paths end here, so a layout lacking a required id throws right after inflation,
    // before the caller ever sees a binding.
    return bind(root);
  }

  /**
   * Accepts a root inflated elsewhere, as long as it is a RelativeLayout whose descendants carry
   * every required id; otherwise it throws instead of returning a partial binding.
   */
  @NonNull
  public static FragmentProductAttributesBinding bind(@NonNull View rootView) {
    // Required child views are looked up in turn; the first missing one is reported.
    int id;
    // Labeled block: any failed check leaves it with break, which skips the constructor call and
    // falls through to the throw below while id still holds the id that failed.
    missingId: {
      // id is set before each lookup, not after, so that after a break it names exactly the view
      // that was absent.
      id = R.id.apply_auto_discounts_item;
      // findChildViewById is generic; the cast to SwitchFormItem happens at this assignment, so a
      // view of another class under this id throws ClassCastException here rather than reaching
      // the null check.
      SwitchFormItem applyAutoDiscountsItem = ViewBindings.findChildViewById(rootView, id);
      // A null result means no view under rootView carries this id; the search runs through the
      // root's children and their subtrees, not the root itself.
      if (applyAutoDiscountsItem == null) {
        break missingId;
      }

      id = R.id.best_by_date_item;
      DateFormItem bestByDateItem = ViewBindings.findChildViewById(rootView, id);
      if (bestByDateItem == null) {
        break missingId;
      }

      // Example: if apply_auto_discounts_item and best_by_date_item are found but bottom_bar is
      // not, this check breaks with id equal to R.id.bottom_bar, the exception message names that
      // view, and none of the later views are looked up.
      id = R.id.bottom_bar;
      RelativeLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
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

      id = R.id.edit_appointment_button;
      ICButton editAppointmentButton = ViewBindings.findChildViewById(rootView, id);
      if (editAppointmentButton == null) {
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

      id = R.id.gift_card_code;
      TextInputFormItem giftCardCode = ViewBindings.findChildViewById(rootView, id);
      if (giftCardCode == null) {
        break missingId;
      }

      id = R.id.gift_card_email;
      TextInputFormItem giftCardEmail = ViewBindings.findChildViewById(rootView, id);
      if (giftCardEmail == null) {
        break missingId;
      }

      id = R.id.gift_card_exist_label;
      TextView giftCardExistLabel = ViewBindings.findChildViewById(rootView, id);
      if (giftCardExistLabel == null) {
        break missingId;
      }

      id = R.id.gift_card_name;
      TextInputFormItem giftCardName = ViewBindings.findChildViewById(rootView, id);
      if (giftCardName == null) {
        break missingId;
      }

      id = R.id.healthyRisk_item;
      OptionFormItem healthyRiskItem = ViewBindings.findChildViewById(rootView, id);
      if (healthyRiskItem == null) {
        break missingId;
      }

      id = R.id.lot_code_item;
      TextInputFormItem lotCodeItem = ViewBindings.findChildViewById(rootView, id);
      if (lotCodeItem == null) {
        break missingId;
      }

      id = R.id.membership_customer;
      OptionFormItem membershipCustomer = ViewBindings.findChildViewById(rootView, id);
      if (membershipCustomer == null) {
        break missingId;
      }

      id = R.id.membership_frequency_type;
      TextInputFormItem membershipFrequencyType = ViewBindings.findChildViewById(rootView, id);
      if (membershipFrequencyType == null) {
        break missingId;
      }

      id = R.id.membership_id;
      TextInputFormItem membershipId = ViewBindings.findChildViewById(rootView, id);
      if (membershipId == null) {
        break missingId;
      }

      id = R.id.membership_id_exist_label;
      TextView membershipIdExistLabel = ViewBindings.findChildViewById(rootView, id);
      if (membershipIdExistLabel == null) {
        break missingId;
      }

      id = R.id.membership_progress_bar;
      ProgressBar membershipProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (membershipProgressBar == null) {
        break missingId;
      }

      id = R.id.new_product_modifiers_item;
      ExpandableProductAttributesFormItem newProductModifiersItem = ViewBindings.findChildViewById(rootView, id);
      if (newProductModifiersItem == null) {
        break missingId;
      }

      id = R.id.notes_form_item;
      TextInputFormItem notesFormItem = ViewBindings.findChildViewById(rootView, id);
      if (notesFormItem == null) {
        break missingId;
      }

      // Optional: not present in every layout variant.
      FrameLayout numpadContainer = ViewBindings.findChildViewById(rootView, R.id.numpadContainer);

      // The numpad lookup above leaves id untouched and this line overwrites it anyway, so the
      // optional view can never be the one named in an error.
      id = R.id.price_before_tax_form_item;
      TextViewFormItem priceBeforeTaxFormItem = ViewBindings.findChildViewById(rootView, id);
      if (priceBeforeTaxFormItem == null) {
        break missingId;
      }

      id = R.id.product_name;
      TextInputFormItem productName = ViewBindings.findChildViewById(rootView, id);
      if (productName == null) {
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

      id = R.id.product_qoh;
      NumberInputFormItem productQoh = ViewBindings.findChildViewById(rootView, id);
      if (productQoh == null) {
        break missingId;
      }

      id = R.id.product_quantity;
      QuantityFormItem productQuantity = ViewBindings.findChildViewById(rootView, id);
      if (productQuantity == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.redemption_quantity;
      QuantityFormItem redemptionQuantity = ViewBindings.findChildViewById(rootView, id);
      if (redemptionQuantity == null) {
        break missingId;
      }

      id = R.id.return_disposition_item;
      OptionFormItem returnDispositionItem = ViewBindings.findChildViewById(rootView, id);
      if (returnDispositionItem == null) {
        break missingId;
      }

      id = R.id.return_reason_item;
      OptionFormItem returnReasonItem = ViewBindings.findChildViewById(rootView, id);
      if (returnReasonItem == null) {
        break missingId;
      }

      id = R.id.return_type_item;
      SegmentedControlFormItem returnTypeItem = ViewBindings.findChildViewById(rootView, id);
      if (returnTypeItem == null) {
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

      id = R.id.search_in_other_locations_button;
      AppCompatButton searchInOtherLocationsButton = ViewBindings.findChildViewById(rootView, id);
      if (searchInOtherLocationsButton == null) {
        break missingId;
      }

      id = R.id.serial_number_form_item;
      TextInputFormItem serialNumberFormItem = ViewBindings.findChildViewById(rootView, id);
      if (serialNumberFormItem == null) {
        break missingId;
      }

      id = R.id.shipping_option_item;
      OptionFormItem shippingOptionItem = ViewBindings.findChildViewById(rootView, id);
      if (shippingOptionItem == null) {
        break missingId;
      }

      id = R.id.sku_form_item;
      TextViewFormItem skuFormItem = ViewBindings.findChildViewById(rootView, id);
      if (skuFormItem == null) {
        break missingId;
      }

      id = R.id.subscription_plan_item;
      OptionFormItem subscriptionPlanItem = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionPlanItem == null) {
        break missingId;
      }

      id = R.id.subscription_shipping_option_item;
      OptionFormItem subscriptionShippingOptionItem = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionShippingOptionItem == null) {
        break missingId;
      }

      id = R.id.tax_category;
      OptionFormItem taxCategory = ViewBindings.findChildViewById(rootView, id);
      if (taxCategory == null) {
        break missingId;
      }

      id = R.id.tax_form_item;
      TextViewFormItem taxFormItem = ViewBindings.findChildViewById(rootView, id);
      if (taxFormItem == null) {
        break missingId;
      }

      id = R.id.tax_switch_item;
      SwitchFormItem taxSwitchItem = ViewBindings.findChildViewById(rootView, id);
      if (taxSwitchItem == null) {
        break missingId;
      }

      // Checked like the others even though its field is plain View: any class passes, but a
      // missing view still fails the bind.
      id = R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      // Last required check; reaching the return below means every required lookup succeeded.
      id = R.id.waiver_form_item;
      TextViewFormItem waiverFormItem = ViewBindings.findChildViewById(rootView, id);
      if (waiverFormItem == null) {
        break missingId;
      }

      // The cast of rootView to RelativeLayout runs only after all lookups passed and throws
      // ClassCastException if the layout's top view is another class. Arguments follow the
      // constructor's parameter order, which matches the field order, so a swap between two views
      // of the same type would compile silently.
      return new FragmentProductAttributesBinding((RelativeLayout) rootView, applyAutoDiscountsItem,
          bestByDateItem, bottomBar, deleteButton, discountButton, discountItem,
          editAppointmentButton, form, formContainer, giftCardCode, giftCardEmail,
          giftCardExistLabel, giftCardName, healthyRiskItem, lotCodeItem, membershipCustomer,
          membershipFrequencyType, membershipId, membershipIdExistLabel, membershipProgressBar,
          newProductModifiersItem, notesFormItem, numpadContainer, priceBeforeTaxFormItem,
          productName, productPrice, productPriceCash, productQoh, productQuantity, progressBar,
          redemptionQuantity, returnDispositionItem, returnReasonItem, returnTypeItem,
          salespersonItem, salespersonSwitchItem, searchInOtherLocationsButton, serialNumberFormItem,
          shippingOptionItem, skuFormItem, subscriptionPlanItem, subscriptionShippingOptionItem,
          taxCategory, taxFormItem, taxSwitchItem, view, waiverFormItem);
    }
    // Reached only through a break; getResourceName turns the numeric id into its full
    // package:type/entry name, so the message names the view instead of printing a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix followed by that name, for example the full name of
    // bottom_bar in the case traced above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds typed references to the views of the fragment_general_settings_features layout, so a
 * caller reaches each settings control through a final field instead of searching by id each time.
 * A caller gets an instance from inflate, which inflates the layout and hands its root to bind, or
 * calls bind directly on a view already inflated from that layout. bind resolves every field's
 * view under the root in one pass and calls the private constructor only once all of them are
 * found, so a binding either has every reference or is never created. The fields are final and
 * have no setters, so the references stay fixed for the life of the binding. getRoot returns the
 * ScrollView at the top of the layout, which scrollContainer also holds.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.NumberInputFormItem;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.UI.Shared.Forms.SeekBarFormItem;
import com.velmeren.UI.Shared.Forms.Specific.StepperNumberInputFromItem;
import com.velmeren.UI.Shared.Forms.SwitchFormItem;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;
import com.velmeren.UI.Shared.Forms.TextViewFormItem;

public final class FragmentGeneralSettingsFeaturesBinding implements ViewBinding {
  /**
   * Root of the layout, returned by getRoot. bind casts the view it is given to ScrollView, so the
   * layout's top element must be a ScrollView or bind fails with a ClassCastException.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Each public field from here on, except scrollContainer, holds the view found under the root by
   * the id that spells the field name in snake_case, such as alwaysDisplayDisabledItems from
   * R.id.always_display_disabled_items. bind fills every one before the constructor runs, so none
   * of them is null once a binding exists.
   */
  @NonNull
  public final SwitchFormItem alwaysDisplayDisabledItems;

  @NonNull
  public final SwitchFormItem applyLoyalty;

  @NonNull
  public final SwitchFormItem autoCashRoundingFormItem;

  @NonNull
  public final SwitchFormItem autoCloseModifiers;

  @NonNull
  public final SwitchFormItem autoPrintReceipt;

  @NonNull
  public final SwitchFormItem autoSaveItemChangesItem;

  @NonNull
  public final SwitchFormItem autoSendTextReceipt;

  @NonNull
  public final SwitchFormItem autoUdpateRewardsFormItem;

  @NonNull
  public final OptionFormItem backOfficeOpenType;

  @NonNull
  public final SwitchFormItem cashRoundingFormItem;

  @NonNull
  public final SwitchFormItem cashRoundingUpFormItem;

  @NonNull
  public final OptionFormItem cdpNameItem;

  @NonNull
  public final TextViewFormItem customizeTipsLayout;

  @NonNull
  public final NumberInputFormItem dailyOrderStartCount;

  @NonNull
  public final OptionFormItem defaultChargeButtonActionItem;

  @NonNull
  public final OptionFormItem defaultKitchenReceiptHeaderItem;

  @NonNull
  public final OptionFormItem defaultModule;

  @NonNull
  public final OptionFormItem defaultOrderStatusFilterOptionItem;

  @NonNull
  public final OptionFormItem defaultOrderType;

  @NonNull
  public final OptionFormItem defaultRegisterPage;

  @NonNull
  public final TextInputFormItem deviceNameItem;

  @NonNull
  public final OptionFormItem displayBalanceItem;

  @NonNull
  public final SwitchFormItem enableCheckPrintFormItem;

  @NonNull
  public final SwitchFormItem enableConversationalOrderingItem;

  @NonNull
  public final SwitchFormItem enableOrderReferencePromptFormItem;

  @NonNull
  public final SwitchFormItem enablePrintQueue;

  @NonNull
  public final SwitchFormItem enableSelfOrderingFormItem;

  @NonNull
  public final OptionFormItem enableStockQuantityAlert;

  @NonNull
  public final SwitchFormItem fingerprintScanItem;

  @NonNull
  public final Form form;

  @NonNull
  public final SwitchFormItem frequentFeederProgressItem;

  /**
   * A plain TextView rather than a form item. bind still requires it, so removing this heading
   * from the layout makes bind throw just as it does for a missing control.
   */
  @NonNull
  public final TextView kitchenSectionTitle;

  @NonNull
  public final OptionFormItem modifiersLayoutOptions;

  @NonNull
  public final SwitchFormItem orderReferencePromptDigitsOnlyFormItem;

  @NonNull
  public final TextInputFormItem priceEmbeddedBarcodePattern;

  @NonNull
  public final OptionFormItem productIdentifierItem;

  @NonNull
  public final SeekBarFormItem registerLayoutItem;

  @NonNull
  public final SwitchFormItem requireSimpleDiscountReason;

  /**
   * Same object as rootView. bind does not look this up by id but casts the root, so code may use
   * either field to reach the root or to scroll it.
   */
  @NonNull
  public final ScrollView scrollContainer;

  @NonNull
  public final SwitchFormItem selfOrderingCartModeItem;

  @NonNull
  public final SwitchFormItem selfOrderingCategoryModeItem;

  @NonNull
  public final SwitchFormItem selfOrderingEnableDigitalGiftCardItem;

  @NonNull
  public final SwitchFormItem selfOrderingEnablePhysicalGiftCardItem;

  @NonNull
  public final OptionFormItem selfOrderingLayoutOptions;

  @NonNull
  public final StepperNumberInputFromItem selfOrderingMenuColumns;

  @NonNull
  public final SwitchFormItem selfOrderingModifierSectionsItem;

  @NonNull
  public final TextInputFormItem selfOrderingOrderReferencePromptTextItem;

  @NonNull
  public final OptionFormItem selfOrderingPopupOptions;

  /**
   * Like kitchenSectionTitle, a required heading TextView that bind treats the same as any form
   * item.
   */
  @NonNull
  public final TextView selfOrderingTitleSection;

  @NonNull
  public final SwitchFormItem sendOnhold;

  @NonNull
  public final SwitchFormItem sendSignUpLink;

  @NonNull
  public final SwitchFormItem sendSyncErrorsItem;

  @NonNull
  public final SwitchFormItem sendVoid;

  @NonNull
  public final SwitchFormItem showClockFormItem;

  @NonNull
  public final SwitchFormItem showMessagesModule;

  @NonNull
  public final SwitchFormItem showModifierImagesItem;

  @NonNull
  public final SwitchFormItem skipReceiptScreen;

  @NonNull
  public final NumberInputFormItem skipReceiptScreenTimeout;

  @NonNull
  public final StepperNumberInputFromItem smartShelvesGridColumns;

  @NonNull
  public final OptionFormItem smartShelvesItemSizeOptions;

  @NonNull
  public final NumberInputFormItem stockQuantityAlertThreshold;

  @NonNull
  public final OptionFormItem timeToSendOrderToKitchen;

  @NonNull
  public final OptionFormItem timezoneItem;

  @NonNull
  public final SwitchFormItem unicodeMessageAllowed;

  /**
   * Only bind calls this constructor, after checking that every argument is non-null. It only
   * stores references, so the arguments must arrive in exactly this parameter order. Many
   * parameters share a type, SwitchFormItem above all, so two swapped arguments still compile and
   * would put the wrong view behind a field.
   */
  private FragmentGeneralSettingsFeaturesBinding(@NonNull ScrollView rootView,
      @NonNull SwitchFormItem alwaysDisplayDisabledItems, @NonNull SwitchFormItem applyLoyalty,
      @NonNull SwitchFormItem autoCashRoundingFormItem, @NonNull SwitchFormItem autoCloseModifiers,
      @NonNull SwitchFormItem autoPrintReceipt, @NonNull SwitchFormItem autoSaveItemChangesItem,
      @NonNull SwitchFormItem autoSendTextReceipt,
      @NonNull SwitchFormItem autoUdpateRewardsFormItem,
      @NonNull OptionFormItem backOfficeOpenType, @NonNull SwitchFormItem cashRoundingFormItem,
      @NonNull SwitchFormItem cashRoundingUpFormItem, @NonNull OptionFormItem cdpNameItem,
      @NonNull TextViewFormItem customizeTipsLayout,
      @NonNull NumberInputFormItem dailyOrderStartCount,
      @NonNull OptionFormItem defaultChargeButtonActionItem,
      @NonNull OptionFormItem defaultKitchenReceiptHeaderItem,
      @NonNull OptionFormItem defaultModule,
      @NonNull OptionFormItem defaultOrderStatusFilterOptionItem,
      @NonNull OptionFormItem defaultOrderType, @NonNull OptionFormItem defaultRegisterPage,
      @NonNull TextInputFormItem deviceNameItem, @NonNull OptionFormItem displayBalanceItem,
      @NonNull SwitchFormItem enableCheckPrintFormItem,
      @NonNull SwitchFormItem enableConversationalOrderingItem,
      @NonNull SwitchFormItem enableOrderReferencePromptFormItem,
      @NonNull SwitchFormItem enablePrintQueue,
      @NonNull SwitchFormItem enableSelfOrderingFormItem,
      @NonNull OptionFormItem enableStockQuantityAlert,
      @NonNull SwitchFormItem fingerprintScanItem, @NonNull Form form,
      @NonNull SwitchFormItem frequentFeederProgressItem, @NonNull TextView kitchenSectionTitle,
      @NonNull OptionFormItem modifiersLayoutOptions,
      @NonNull SwitchFormItem orderReferencePromptDigitsOnlyFormItem,
      @NonNull TextInputFormItem priceEmbeddedBarcodePattern,
      @NonNull OptionFormItem productIdentifierItem,
      @NonNull SeekBarFormItem registerLayoutItem,
      @NonNull SwitchFormItem requireSimpleDiscountReason, @NonNull ScrollView scrollContainer,
      @NonNull SwitchFormItem selfOrderingCartModeItem,
      @NonNull SwitchFormItem selfOrderingCategoryModeItem,
      @NonNull SwitchFormItem selfOrderingEnableDigitalGiftCardItem,
      @NonNull SwitchFormItem selfOrderingEnablePhysicalGiftCardItem,
      @NonNull OptionFormItem selfOrderingLayoutOptions,
      @NonNull StepperNumberInputFromItem selfOrderingMenuColumns,
      @NonNull SwitchFormItem selfOrderingModifierSectionsItem,
      @NonNull TextInputFormItem selfOrderingOrderReferencePromptTextItem,
      @NonNull OptionFormItem selfOrderingPopupOptions,
      @NonNull TextView selfOrderingTitleSection, @NonNull SwitchFormItem sendOnhold,
      @NonNull SwitchFormItem sendSignUpLink, @NonNull SwitchFormItem sendSyncErrorsItem,
      @NonNull SwitchFormItem sendVoid, @NonNull SwitchFormItem showClockFormItem,
      @NonNull SwitchFormItem showMessagesModule, @NonNull SwitchFormItem showModifierImagesItem,
      @NonNull SwitchFormItem skipReceiptScreen,
      @NonNull NumberInputFormItem skipReceiptScreenTimeout,
      @NonNull StepperNumberInputFromItem smartShelvesGridColumns,
      @NonNull OptionFormItem smartShelvesItemSizeOptions,
      @NonNull NumberInputFormItem stockQuantityAlertThreshold,
      @NonNull OptionFormItem timeToSendOrderToKitchen, @NonNull OptionFormItem timezoneItem,
      @NonNull SwitchFormItem unicodeMessageAllowed) {
    // Each assignment copies one argument into the field of the same name. The fields are final,
    // so this is the only place they are ever set.
    this.rootView = rootView;
    this.alwaysDisplayDisabledItems = alwaysDisplayDisabledItems;
    this.applyLoyalty = applyLoyalty;
    this.autoCashRoundingFormItem = autoCashRoundingFormItem;
    this.autoCloseModifiers = autoCloseModifiers;
    this.autoPrintReceipt = autoPrintReceipt;
    this.autoSaveItemChangesItem = autoSaveItemChangesItem;
    this.autoSendTextReceipt = autoSendTextReceipt;
    this.autoUdpateRewardsFormItem = autoUdpateRewardsFormItem;
    this.backOfficeOpenType = backOfficeOpenType;
    this.cashRoundingFormItem = cashRoundingFormItem;
    this.cashRoundingUpFormItem = cashRoundingUpFormItem;
    this.cdpNameItem = cdpNameItem;
    this.customizeTipsLayout = customizeTipsLayout;
    this.dailyOrderStartCount = dailyOrderStartCount;
    this.defaultChargeButtonActionItem = defaultChargeButtonActionItem;
    this.defaultKitchenReceiptHeaderItem = defaultKitchenReceiptHeaderItem;
    this.defaultModule = defaultModule;
    this.defaultOrderStatusFilterOptionItem = defaultOrderStatusFilterOptionItem;
    this.defaultOrderType = defaultOrderType;
    this.defaultRegisterPage = defaultRegisterPage;
    this.deviceNameItem = deviceNameItem;
    this.displayBalanceItem = displayBalanceItem;
    this.enableCheckPrintFormItem = enableCheckPrintFormItem;
    this.enableConversationalOrderingItem = enableConversationalOrderingItem;
    this.enableOrderReferencePromptFormItem = enableOrderReferencePromptFormItem;
    this.enablePrintQueue = enablePrintQueue;
    this.enableSelfOrderingFormItem = enableSelfOrderingFormItem;
    this.enableStockQuantityAlert = enableStockQuantityAlert;
    this.fingerprintScanItem = fingerprintScanItem;
    this.form = form;
    this.frequentFeederProgressItem = frequentFeederProgressItem;
    this.kitchenSectionTitle = kitchenSectionTitle;
    this.modifiersLayoutOptions = modifiersLayoutOptions;
    this.orderReferencePromptDigitsOnlyFormItem = orderReferencePromptDigitsOnlyFormItem;
    this.priceEmbeddedBarcodePattern = priceEmbeddedBarcodePattern;
    this.productIdentifierItem = productIdentifierItem;
    this.registerLayoutItem = registerLayoutItem;
    this.requireSimpleDiscountReason = requireSimpleDiscountReason;
    // Receives the same ScrollView that bind passes as rootView, so the two fields always refer to
    // one view.
    this.scrollContainer = scrollContainer;
    this.selfOrderingCartModeItem = selfOrderingCartModeItem;
    this.selfOrderingCategoryModeItem = selfOrderingCategoryModeItem;
    this.selfOrderingEnableDigitalGiftCardItem = selfOrderingEnableDigitalGiftCardItem;
    this.selfOrderingEnablePhysicalGiftCardItem = selfOrderingEnablePhysicalGiftCardItem;
    this.selfOrderingLayoutOptions = selfOrderingLayoutOptions;
    this.selfOrderingMenuColumns = selfOrderingMenuColumns;
    this.selfOrderingModifierSectionsItem = selfOrderingModifierSectionsItem;
    this.selfOrderingOrderReferencePromptTextItem = selfOrderingOrderReferencePromptTextItem;
    this.selfOrderingPopupOptions = selfOrderingPopupOptions;
    this.selfOrderingTitleSection = selfOrderingTitleSection;
    this.sendOnhold = sendOnhold;
    this.sendSignUpLink = sendSignUpLink;
    this.sendSyncErrorsItem = sendSyncErrorsItem;
    this.sendVoid = sendVoid;
    this.showClockFormItem = showClockFormItem;
    this.showMessagesModule = showMessagesModule;
    this.showModifierImagesItem = showModifierImagesItem;
    this.skipReceiptScreen = skipReceiptScreen;
    this.skipReceiptScreenTimeout = skipReceiptScreenTimeout;
    this.smartShelvesGridColumns = smartShelvesGridColumns;
    this.smartShelvesItemSizeOptions = smartShelvesItemSizeOptions;
    this.stockQuantityAlertThreshold = stockQuantityAlertThreshold;
    this.timeToSendOrderToKitchen = timeToSendOrderToKitchen;
    this.timezoneItem = timezoneItem;
    this.unicodeMessageAllowed = unicodeMessageAllowed;
  }

  /**
   * Meets the ViewBinding contract. The covariant return type narrows View to ScrollView, so
   * callers need no cast to use the root as a ScrollView.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching. With a null parent, LayoutInflater does not
   * build layout params from the root's layout_ attributes, so whoever later adds the root to a
   * container must supply them.
   */
  @NonNull
  public static FragmentGeneralSettingsFeaturesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout, adds the root to parent when asked, then binds. When attachToParent is
   * true, parent must be non-null, because addView is called on it directly.
   */
  @NonNull
  public static FragmentGeneralSettingsFeaturesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed here even when attaching, and addView is called afterwards. With true,
    // LayoutInflater would return parent instead of the layout's root, and bind could not cast
    // that to the expected ScrollView. A non-null parent is still passed so the inflater can build
    // the root's layout params from it.
    View root = inflater.inflate(R.layout.fragment_general_settings_features, parent, false);
    if (attachToParent) {
      // addView runs before bind. If bind then throws because a view is missing, the root has
      // already been added to parent and stays there.
      parent.addView(root);
    }
    // Same path as a caller who inflates the layout elsewhere and binds it by hand.
    return bind(root);
  }

  /**
   * Looks up each field's view under rootView in alphabetical order of field name and builds the
   * binding only when all of them are found. Precondition: rootView is the root of this layout, or
   * any ScrollView that has views of the right classes under all these ids. The method never
   * returns null; it either returns a full binding or throws.
   */
  @NonNull
  public static FragmentGeneralSettingsFeaturesBinding bind(@NonNull View rootView) {
    // Declared outside the labelled block so that, after a break, it still holds the id whose
    // lookup failed. The code after the block reads it to build the message.
    int id;
    // Each failed check breaks out of this labelled block, which skips the constructor call and
    // falls through to the throw. The only normal way out is the return at the block's end.
    missingId: {
      id = R.id.always_display_disabled_items;
      // findChildViewById returns the matching view or null. Its generic result is cast to the
      // declared local type, so a view of another class under this id throws a ClassCastException
      // here instead of being reported as a missing id.
      SwitchFormItem alwaysDisplayDisabledItems = ViewBindings.findChildViewById(rootView, id);
      if (alwaysDisplayDisabledItems == null) {
        // The first null ends the scan, and later ids are never checked. For example, if both
        // default_module and timezone_item were absent, only default_module would be reported,
        // because its lookup comes first.
        break missingId;
      }

      id = R.id.apply_loyalty;
      SwitchFormItem applyLoyalty = ViewBindings.findChildViewById(rootView, id);
      if (applyLoyalty == null) {
        break missingId;
      }

      id = R.id.auto_cash_rounding_form_item;
      SwitchFormItem autoCashRoundingFormItem = ViewBindings.findChildViewById(rootView, id);
      if (autoCashRoundingFormItem == null) {
        break missingId;
      }

      id = R.id.auto_close_modifiers;
      SwitchFormItem autoCloseModifiers = ViewBindings.findChildViewById(rootView, id);
      if (autoCloseModifiers == null) {
        break missingId;
      }

      id = R.id.auto_print_receipt;
      SwitchFormItem autoPrintReceipt = ViewBindings.findChildViewById(rootView, id);
      if (autoPrintReceipt == null) {
        break missingId;
      }

      id = R.id.auto_save_item_changes_item;
      SwitchFormItem autoSaveItemChangesItem = ViewBindings.findChildViewById(rootView, id);
      if (autoSaveItemChangesItem == null) {
        break missingId;
      }

      id = R.id.auto_send_text_receipt;
      SwitchFormItem autoSendTextReceipt = ViewBindings.findChildViewById(rootView, id);
      if (autoSendTextReceipt == null) {
        break missingId;
      }

      // The id constant must keep the same spelling as the layout entry it names. Each id here is
      // matched only by its constant, never by a displayed label.
      id = R.id.auto_udpate_rewards_form_item;
      SwitchFormItem autoUdpateRewardsFormItem = ViewBindings.findChildViewById(rootView, id);
      if (autoUdpateRewardsFormItem == null) {
        break missingId;
      }

      id = R.id.back_office_open_type;
      OptionFormItem backOfficeOpenType = ViewBindings.findChildViewById(rootView, id);
      if (backOfficeOpenType == null) {
        break missingId;
      }

      id = R.id.cash_rounding_form_item;
      SwitchFormItem cashRoundingFormItem = ViewBindings.findChildViewById(rootView, id);
      if (cashRoundingFormItem == null) {
        break missingId;
      }

      id = R.id.cash_rounding_up_form_item;
      SwitchFormItem cashRoundingUpFormItem = ViewBindings.findChildViewById(rootView, id);
      if (cashRoundingUpFormItem == null) {
        break missingId;
      }

      id = R.id.cdp_name_item;
      OptionFormItem cdpNameItem = ViewBindings.findChildViewById(rootView, id);
      if (cdpNameItem == null) {
        break missingId;
      }

      id = R.id.customize_tips_layout;
      TextViewFormItem customizeTipsLayout = ViewBindings.findChildViewById(rootView, id);
      if (customizeTipsLayout == null) {
        break missingId;
      }

      id = R.id.daily_order_start_count;
      NumberInputFormItem dailyOrderStartCount = ViewBindings.findChildViewById(rootView, id);
      if (dailyOrderStartCount == null) {
        break missingId;
      }

      id = R.id.default_charge_button_action_item;
      OptionFormItem defaultChargeButtonActionItem = ViewBindings.findChildViewById(rootView, id);
      if (defaultChargeButtonActionItem == null) {
        break missingId;
      }

      id = R.id.default_kitchen_receipt_header_item;
      OptionFormItem defaultKitchenReceiptHeaderItem = ViewBindings.findChildViewById(rootView, id);
      if (defaultKitchenReceiptHeaderItem == null) {
        break missingId;
      }

      id = R.id.default_module;
      OptionFormItem defaultModule = ViewBindings.findChildViewById(rootView, id);
      if (defaultModule == null) {
        break missingId;
      }

      id = R.id.default_order_status_filter_option_item;
      OptionFormItem defaultOrderStatusFilterOptionItem = ViewBindings.findChildViewById(rootView, id);
      if (defaultOrderStatusFilterOptionItem == null) {
        break missingId;
      }

      id = R.id.default_order_type;
      OptionFormItem defaultOrderType = ViewBindings.findChildViewById(rootView, id);
      if (defaultOrderType == null) {
        break missingId;
      }

      id = R.id.default_register_page;
      OptionFormItem defaultRegisterPage = ViewBindings.findChildViewById(rootView, id);
      if (defaultRegisterPage == null) {
        break missingId;
      }

      id = R.id.device_name_item;
      TextInputFormItem deviceNameItem = ViewBindings.findChildViewById(rootView, id);
      if (deviceNameItem == null) {
        break missingId;
      }

      id = R.id.display_balance_item;
      OptionFormItem displayBalanceItem = ViewBindings.findChildViewById(rootView, id);
      if (displayBalanceItem == null) {
        break missingId;
      }

      id = R.id.enable_check_print_form_item;
      SwitchFormItem enableCheckPrintFormItem = ViewBindings.findChildViewById(rootView, id);
      if (enableCheckPrintFormItem == null) {
        break missingId;
      }

      id = R.id.enable_conversational_ordering_item;
      SwitchFormItem enableConversationalOrderingItem = ViewBindings.findChildViewById(rootView, id);
      if (enableConversationalOrderingItem == null) {
        break missingId;
      }

      id = R.id.enable_order_reference_prompt_form_item;
      SwitchFormItem enableOrderReferencePromptFormItem = ViewBindings.findChildViewById(rootView, id);
      if (enableOrderReferencePromptFormItem == null) {
        break missingId;
      }

      id = R.id.enable_print_queue;
      SwitchFormItem enablePrintQueue = ViewBindings.findChildViewById(rootView, id);
      if (enablePrintQueue == null) {
        break missingId;
      }

      id = R.id.enable_self_ordering_form_item;
      SwitchFormItem enableSelfOrderingFormItem = ViewBindings.findChildViewById(rootView, id);
      if (enableSelfOrderingFormItem == null) {
        break missingId;
      }

      id = R.id.enable_stock_quantity_alert;
      OptionFormItem enableStockQuantityAlert = ViewBindings.findChildViewById(rootView, id);
      if (enableStockQuantityAlert == null) {
        break missingId;
      }

      id = R.id.fingerprint_scan_item;
      SwitchFormItem fingerprintScanItem = ViewBindings.findChildViewById(rootView, id);
      if (fingerprintScanItem == null) {
        break missingId;
      }

      // The Form is checked in the same sequence as the items, by its own id. Every lookup starts
      // from rootView and not from form, so finding the items says nothing about whether they sit
      // inside the Form.
      id = R.id.form;
      Form form = ViewBindings.findChildViewById(rootView, id);
      if (form == null) {
        break missingId;
      }

      id = R.id.frequent_feeder_progress_item;
      SwitchFormItem frequentFeederProgressItem = ViewBindings.findChildViewById(rootView, id);
      if (frequentFeederProgressItem == null) {
        break missingId;
      }

      // Text views are required just like controls. Hiding a heading with visibility keeps it
      // findable, but deleting it from the layout makes bind fail here.
      id = R.id.kitchen_section_title;
      TextView kitchenSectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (kitchenSectionTitle == null) {
        break missingId;
      }

      id = R.id.modifiers_layout_options;
      OptionFormItem modifiersLayoutOptions = ViewBindings.findChildViewById(rootView, id);
      if (modifiersLayoutOptions == null) {
        break missingId;
      }

      id = R.id.order_reference_prompt_digits_only_form_item;
      SwitchFormItem orderReferencePromptDigitsOnlyFormItem = ViewBindings.findChildViewById(rootView, id);
      if (orderReferencePromptDigitsOnlyFormItem == null) {
        break missingId;
      }

      id = R.id.price_embedded_barcode_pattern;
      TextInputFormItem priceEmbeddedBarcodePattern = ViewBindings.findChildViewById(rootView, id);
      if (priceEmbeddedBarcodePattern == null) {
        break missingId;
      }

      id = R.id.product_identifier_item;
      OptionFormItem productIdentifierItem = ViewBindings.findChildViewById(rootView, id);
      if (productIdentifierItem == null) {
        break missingId;
      }

      id = R.id.register_layout_item;
      SeekBarFormItem registerLayoutItem = ViewBindings.findChildViewById(rootView, id);
      if (registerLayoutItem == null) {
        break missingId;
      }

      id = R.id.require_simple_discount_reason;
      SwitchFormItem requireSimpleDiscountReason = ViewBindings.findChildViewById(rootView, id);
      if (requireSimpleDiscountReason == null) {
        break missingId;
      }

      // Cast, not looked up, so there is no null check. If rootView is not a ScrollView, this
      // throws a ClassCastException after every lookup above has already succeeded.
      ScrollView scrollContainer = (ScrollView) rootView;

      id = R.id.self_ordering_cart_mode_item;
      SwitchFormItem selfOrderingCartModeItem = ViewBindings.findChildViewById(rootView, id);
      if (selfOrderingCartModeItem == null) {
        break missingId;
      }

      id = R.id.self_ordering_category_mode_item;
      SwitchFormItem selfOrderingCategoryModeItem = ViewBindings.findChildViewById(rootView, id);
      if (selfOrderingCategoryModeItem == null) {
        break missingId;
      }

      id = R.id.self_ordering_enable_digital_gift_card_item;
      SwitchFormItem selfOrderingEnableDigitalGiftCardItem = ViewBindings.findChildViewById(rootView, id);
      if (selfOrderingEnableDigitalGiftCardItem == null) {
        break missingId;
      }

      id = R.id.self_ordering_enable_physical_gift_card_item;
      SwitchFormItem selfOrderingEnablePhysicalGiftCardItem = ViewBindings.findChildViewById(rootView, id);
      if (selfOrderingEnablePhysicalGiftCardItem == null) {
        break missingId;
      }

      id = R.id.self_ordering_layout_options;
      OptionFormItem selfOrderingLayoutOptions = ViewBindings.findChildViewById(rootView, id);
      if (selfOrderingLayoutOptions == null) {
        break missingId;
      }

      // The declared type is StepperNumberInputFromItem from the Specific forms package. The
      // layout element under self_ordering_menu_columns must be that class or a subclass of it for
      // the cast to pass.
      id = R.id.self_ordering_menu_columns;
      StepperNumberInputFromItem selfOrderingMenuColumns = ViewBindings.findChildViewById(rootView, id);
      if (selfOrderingMenuColumns == null) {
        break missingId;
      }

      id = R.id.self_ordering_modifier_sections_item;
      SwitchFormItem selfOrderingModifierSectionsItem = ViewBindings.findChildViewById(rootView, id);
      if (selfOrderingModifierSectionsItem == null) {
        break missingId;
      }

      id = R.id.self_ordering_order_reference_prompt_text_item;
      TextInputFormItem selfOrderingOrderReferencePromptTextItem = ViewBindings.findChildViewById(rootView, id);
      if (selfOrderingOrderReferencePromptTextItem == null) {
        break missingId;
      }

      id = R.id.self_ordering_popup_options;
      OptionFormItem selfOrderingPopupOptions = ViewBindings.findChildViewById(rootView, id);
      if (selfOrderingPopupOptions == null) {
        break missingId;
      }

      id = R.id.self_ordering_title_section;
      TextView selfOrderingTitleSection = ViewBindings.findChildViewById(rootView, id);
      if (selfOrderingTitleSection == null) {
        break missingId;
      }

      id = R.id.send_onhold;
      SwitchFormItem sendOnhold = ViewBindings.findChildViewById(rootView, id);
      if (sendOnhold == null) {
        break missingId;
      }

      id = R.id.send_sign_up_link;
      SwitchFormItem sendSignUpLink = ViewBindings.findChildViewById(rootView, id);
      if (sendSignUpLink == null) {
        break missingId;
      }

      id = R.id.send_sync_errors_item;
      SwitchFormItem sendSyncErrorsItem = ViewBindings.findChildViewById(rootView, id);
      if (sendSyncErrorsItem == null) {
        break missingId;
      }

      id = R.id.send_void;
      SwitchFormItem sendVoid = ViewBindings.findChildViewById(rootView, id);
      if (sendVoid == null) {
        break missingId;
      }

      id = R.id.show_clock_form_item;
      SwitchFormItem showClockFormItem = ViewBindings.findChildViewById(rootView, id);
      if (showClockFormItem == null) {
        break missingId;
      }

      id = R.id.show_messages_module;
      SwitchFormItem showMessagesModule = ViewBindings.findChildViewById(rootView, id);
      if (showMessagesModule == null) {
        break missingId;
      }

      id = R.id.show_modifier_images_item;
      SwitchFormItem showModifierImagesItem = ViewBindings.findChildViewById(rootView, id);
      if (showModifierImagesItem == null) {
        break missingId;
      }

      id = R.id.skip_receipt_screen;
      SwitchFormItem skipReceiptScreen = ViewBindings.findChildViewById(rootView, id);
      if (skipReceiptScreen == null) {
        break missingId;
      }

      id = R.id.skip_receipt_screen_timeout;
      NumberInputFormItem skipReceiptScreenTimeout = ViewBindings.findChildViewById(rootView, id);
      if (skipReceiptScreenTimeout == null) {
        break missingId;
      }

      // Same stepper type as selfOrderingMenuColumns, with the same rule on the layout element's
      // class.
      id = R.id.smart_shelves_grid_columns;
      StepperNumberInputFromItem smartShelvesGridColumns = ViewBindings.findChildViewById(rootView, id);
      if (smartShelvesGridColumns == null) {
        break missingId;
      }

      id = R.id.smart_shelves_item_size_options;
      OptionFormItem smartShelvesItemSizeOptions = ViewBindings.findChildViewById(rootView, id);
      if (smartShelvesItemSizeOptions == null) {
        break missingId;
      }

      id = R.id.stock_quantity_alert_threshold;
      NumberInputFormItem stockQuantityAlertThreshold = ViewBindings.findChildViewById(rootView, id);
      if (stockQuantityAlertThreshold == null) {
        break missingId;
      }

      id = R.id.time_to_send_order_to_kitchen;
      OptionFormItem timeToSendOrderToKitchen = ViewBindings.findChildViewById(rootView, id);
      if (timeToSendOrderToKitchen == null) {
        break missingId;
      }

      id = R.id.timezone_item;
      OptionFormItem timezoneItem = ViewBindings.findChildViewById(rootView, id);
      if (timezoneItem == null) {
        break missingId;
      }

      // Last lookup. Reaching the return below means every check in this block passed.
      id = R.id.unicode_message_allowed;
      SwitchFormItem unicodeMessageAllowed = ViewBindings.findChildViewById(rootView, id);
      if (unicodeMessageAllowed == null) {
        break missingId;
      }

      // The cast repeats the one made for scrollContainer, so the binding's rootView and
      // scrollContainer are one object. The arguments follow the constructor's parameter order,
      // which is the same alphabetical order as the lookups.
      return new FragmentGeneralSettingsFeaturesBinding((ScrollView) rootView,
          alwaysDisplayDisabledItems, applyLoyalty, autoCashRoundingFormItem, autoCloseModifiers,
          autoPrintReceipt, autoSaveItemChangesItem, autoSendTextReceipt, autoUdpateRewardsFormItem,
          backOfficeOpenType, cashRoundingFormItem, cashRoundingUpFormItem, cdpNameItem,
          customizeTipsLayout, dailyOrderStartCount, defaultChargeButtonActionItem,
          defaultKitchenReceiptHeaderItem, defaultModule, defaultOrderStatusFilterOptionItem,
          defaultOrderType, defaultRegisterPage, deviceNameItem, displayBalanceItem,
          enableCheckPrintFormItem, enableConversationalOrderingItem,
          enableOrderReferencePromptFormItem, enablePrintQueue, enableSelfOrderingFormItem,
          enableStockQuantityAlert, fingerprintScanItem, form, frequentFeederProgressItem,
          kitchenSectionTitle, modifiersLayoutOptions, orderReferencePromptDigitsOnlyFormItem,
          priceEmbeddedBarcodePattern, productIdentifierItem, registerLayoutItem,
          requireSimpleDiscountReason, scrollContainer, selfOrderingCartModeItem,
          selfOrderingCategoryModeItem, selfOrderingEnableDigitalGiftCardItem,
          selfOrderingEnablePhysicalGiftCardItem, selfOrderingLayoutOptions,
          selfOrderingMenuColumns, selfOrderingModifierSectionsItem,
          selfOrderingOrderReferencePromptTextItem, selfOrderingPopupOptions,
          selfOrderingTitleSection, sendOnhold, sendSignUpLink, sendSyncErrorsItem, sendVoid,
          showClockFormItem, showMessagesModule, showModifierImagesItem, skipReceiptScreen,
          skipReceiptScreenTimeout, smartShelvesGridColumns, smartShelvesItemSizeOptions,
          stockQuantityAlertThreshold, timeToSendOrderToKitchen, timezoneItem,
          unicodeMessageAllowed);
    }
    // This turns the failing id into its full resource name for the message, in the form
    // package:id/entry, such as com.velmeren:id/apply_loyalty. getResourceName throws
    // Resources.NotFoundException for an id the resources do not know. Every id here comes from
    // R.id.
    String missingId = rootView.getResources().getResourceName(id);
    // concat builds the message. For example, a layout lacking timezone_item yields "Missing
    // required view with ID: com.velmeren:id/timezone_item". Throwing instead of returning null
    // means callers never receive a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Builds and runs the general-features settings screen, where each switch, option list, number
 * field and text field mirrors one stored preference from the company record, device Settings or a
 * helper class. onCreateView binds and configures the items. invalidateView loads current values
 * into them and decides visibility from business type, permissions, device and app configuration.
 * It detaches the form listener while doing so, so loading does not write anything back.
 * onFormItemValueChanged persists whichever item changed, then saves the company and broadcasts a
 * DBCompany data change. Observed broadcasts run invalidateView again so the screen tracks outside
 * changes.
 */
package com.velmeren.UI.Modules.Settings.Detail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.TooltipCompat;

import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCurrency;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBAccessPermissionRules;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBLoyaltyProgram;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.DB.Models.DBOrderType;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.DB.Models.DBTaxCategory;
import com.velmeren.DB.Models.DBTipSettings;
import com.velmeren.DB.Models.Menu.DBMenuModifier;
import com.velmeren.DB.Models.Restaurant.DBSentToKitchen;
import com.velmeren.Devices.Printer.PrinterTaskManager;
import com.velmeren.Devices.Printer.ReceiptBuilder;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.Helpers.IntentActionsGroup;
import com.velmeren.Helpers.Intents.IntentBuilder;
import com.velmeren.Helpers.Settings;
import com.velmeren.Helpers.ThreadsHelper;
import com.velmeren.R;
import com.velmeren.Syncronization.Managers.AstroRewardsSyncManager;
import com.velmeren.Syncronization.Managers.SyncErrorManager;
import com.velmeren.Syncronization.Specific.Sumup.SumUpManager;
import com.velmeren.UI.Modules.Register.Subpages.Inventory.SmartShelves;
import com.velmeren.UI.Modules.Register.Subpages.RegisterSubPageFragment;
import com.velmeren.UI.Modules.SelfOrdering.Menu.SelfOrderingItemDetailsPopup;
import com.velmeren.UI.Modules.TimeClock.Fingerpint.FingerprintManager;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.Numpad.NumpadFragment;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.FormItem;
import com.velmeren.UI.Shared.Forms.NumberInputFormItem;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.UI.Shared.Forms.SeekBarFormItem;
import com.velmeren.UI.Shared.Forms.Specific.StepperNumberInputFromItem;
import com.velmeren.UI.Shared.Forms.SwitchFormItem;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.TimeZoneInfo;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

/**
 * Settings sub-page whose fields are all looked up from the inflated layout in onCreateView. Every
 * later method assumes those lookups succeeded, so a layout id change here breaks invalidateView
 * and the change handler.
 */
public class FeaturesGeneralFragment extends SettingsSubPageFragment {

    private SwitchFormItem mSendToKitchenOnHoldItem;

    private OptionFormItem mDefaultModuleItem;

    private SwitchFormItem mDisplayFrequentFeederProgressItem;
    private TextInputFormItem mDeviceNameItem;
    private SwitchFormItem mEnableCheckPrintFormItem;
    private SwitchFormItem mEnableOrderReferencePromptFormItem;
    private SwitchFormItem mOrderReferencePromptDigitsOnlyFormItem;
    private SwitchFormItem mCashRoundingFormItem;
    private SwitchFormItem mCashRoundingToNearestFormItem;
    private SwitchFormItem mAutoCashRoundingFormItem;
    private SwitchFormItem mEnableSelfOrderingFormItem;
    private SwitchFormItem mEnableConversationalOrderingItem;

    private OptionFormItem mModifiersLayoutItem;
    private SwitchFormItem mAutoCloseModifiersItem;

    private OptionFormItem mDefaultOrderTypeItem;
    private OptionFormItem mTimeToSendOrderToKitchenItem;
    private OptionFormItem mDefaultKitchenHeaderItem;
    private OptionFormItem mDefaultChargeButtonActionItem;
    private TextView mKitchenSectionTitle;
    private SwitchFormItem mShowClockItem;
    private SwitchFormItem mShowModifierImagesItem;
    private OptionFormItem mTimeZoneItem;
    private SwitchFormItem mAutoUpdateRewardsFormItem;
    private SwitchFormItem mSentToKitchenVoidItem;
    private SwitchFormItem mEnablePrintQueueItem;
    private SwitchFormItem mRequireSimpleDiscountReason;
    private SwitchFormItem mAlwaysDisplayDisabledItems;
    private SwitchFormItem mShowMessagesModule;
    private SwitchFormItem mSkipReceiptScreenItem;
    /**
     * Stores the skip-receipt timeout. It is shown only when the register app configuration is
     * active and the skip-receipt switch is on.
     */
    private NumberInputFormItem mSkipReceiptScreenTimeoutItem;
    private SwitchFormItem mAutoPrintReceiptItem;
    private SwitchFormItem mAutoSendTextReceiptItem;

    /**
     * Row that opens the tip levels page. It is visible only while tips are enabled and is
     * disabled when the screen is read-only.
     */
    private View mCustomizeTipsLayout;

    private OptionFormItem mDefaultRegisterPageFormItem;
    private OptionFormItem mBackOfficeOpenTypeFormItem;
    private NumberInputFormItem mDailyOrderStartCount;
    private OptionFormItem mDefaultOrderStatusFilterItem;
    private OptionFormItem mEnableStockQuantityAlertItem;
    private NumberInputFormItem mStockQuantityAlertThresholdItem;
    private OptionFormItem mProductIdentifierItem;
    private OptionFormItem mSmartShelvesItemSizeItem;
    /**
     * Stepper for the smart-shelves column count, limited to 0–16. A stored 0 is displayed as the
     * automatic text instead of a number.
     */
    private StepperNumberInputFromItem mSmartShelvesGridColumnsItem;
    private StepperNumberInputFromItem mSelfOrderingMenuColumnsItem;
    private OptionFormItem mSelfOrderingLayoutItem;
    private OptionFormItem mSelfOrderingPopupItem;
    private SwitchFormItem mSelfOrderingCategoryModeItem;
    private SwitchFormItem mSelfOrderingCartModeItem;
    private SwitchFormItem mSelfOrderingModifierSectionsItem;
    private SwitchFormItem mSelfOrderingEnableDigitalGiftCardItem;
    private SwitchFormItem mSelfOrderingEnablePhysicalGiftCardItem;
    private TextInputFormItem mSelfOrderingOrderReferencePromptTextItem;
    private SwitchFormItem mSendSyncErrorsItem;
    private View mSelfOrderingTitleView;

    private SeekBarFormItem mRegisterLayoutItem;
    private SwitchFormItem mEnableFingerprintScanItem;
    private TextInputFormItem mPriceEmbeddedBarcodePatternItem;
    private SwitchFormItem mJoinLoyaltyProgramFormItem;
    private SwitchFormItem mApplyLoyaltyProgramFormItem;
    private SwitchFormItem mAutoSaveItemChangesItem;
    private SwitchFormItem mUnicodeMessageItem;
    private OptionFormItem mCpdNameTypeItem;
    private OptionFormItem mDisplayBalanceItem;

    /**
     * Registers or unregisters mInvalidateViewReceiver, following the observe flag. Permission
     * changes, company, order type and tax category data changes, and a company switch all alter
     * option lists, values or visibility, so each one triggers a full invalidateView.
     */
    @Override
    protected void observeBroadcasts(boolean observe) {
        super.observeBroadcasts(observe);

        // Starts from the permission-change action group and appends three data-change event names
        // plus the company switch event.
        IntentActionsGroup actions = new IntentActionsGroup();
        actions.addActions(IntentActionsGroup.USER_ACCESS_PERMISSION_CHANGE_GROUP);
        actions.addActions(
                SyncableEntity.getDataDidChangeEventName(DBCompany.class),
                SyncableEntity.getDataDidChangeEventName(DBOrderType.class),
                SyncableEntity.getDataDidChangeEventName(DBTaxCategory.class),
                "COMPANY_DID_SWITCH_EVENT"
        );

        BroadcastManager.observeBroadcasts(observe, mInvalidateViewReceiver, actions.toArray());
    }

    /**
     * Per-instance caches filled on a background thread the first time updateOptionItemModels
     * runs. Later calls reuse them instead of loading again.
     */
    private List<DBOrder.OrderStatus> sDefaultOrderStatuses;
    private List<TimeZoneInfo> sTimeZoneInfos;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching it to the container; the fragment machinery
        // attaches the returned view.
        View view = inflater.inflate(R.layout.fragment_general_settings_features, container, false);

        mDeviceNameItem = (TextInputFormItem) view.findViewById(R.id.device_name_item);
        mCustomizeTipsLayout = view.findViewById(R.id.customize_tips_layout);

        mDefaultRegisterPageFormItem = (OptionFormItem) view.findViewById(R.id.default_register_page);
        mBackOfficeOpenTypeFormItem = (OptionFormItem) view.findViewById(R.id.back_office_open_type);
        mEnableCheckPrintFormItem = (SwitchFormItem) view.findViewById(R.id.enable_check_print_form_item);
        mEnablePrintQueueItem = (SwitchFormItem) view.findViewById(R.id.enable_print_queue);
        mRequireSimpleDiscountReason = (SwitchFormItem) view.findViewById(R.id.require_simple_discount_reason);
        mShowMessagesModule = (SwitchFormItem) view.findViewById(R.id.show_messages_module);
        mAlwaysDisplayDisabledItems = (SwitchFormItem) view.findViewById(R.id.always_display_disabled_items);
        mShowModifierImagesItem = (SwitchFormItem) view.findViewById(R.id.show_modifier_images_item);
        mDailyOrderStartCount = (NumberInputFormItem) view.findViewById(R.id.daily_order_start_count);
        mCpdNameTypeItem = (OptionFormItem) view.findViewById(R.id.cdp_name_item);

        mEnableStockQuantityAlertItem = (OptionFormItem) view.findViewById(R.id.enable_stock_quantity_alert);
        mStockQuantityAlertThresholdItem = (NumberInputFormItem) view.findViewById(R.id.stock_quantity_alert_threshold);

        mEnableOrderReferencePromptFormItem = (SwitchFormItem) view.findViewById(R.id.enable_order_reference_prompt_form_item);
        mOrderReferencePromptDigitsOnlyFormItem = (SwitchFormItem) view.findViewById(R.id.order_reference_prompt_digits_only_form_item);
        mEnableConversationalOrderingItem = (SwitchFormItem) view.findViewById(R.id.enable_conversational_ordering_item);
        mCashRoundingFormItem = (SwitchFormItem) view.findViewById(R.id.cash_rounding_form_item);
        mCashRoundingToNearestFormItem = (SwitchFormItem) view.findViewById(R.id.cash_rounding_up_form_item);
        mAutoCashRoundingFormItem = (SwitchFormItem) view.findViewById(R.id.auto_cash_rounding_form_item);

        mDefaultOrderTypeItem = (OptionFormItem) view.findViewById(R.id.default_order_type);
        mDefaultModuleItem = (OptionFormItem) view.findViewById(R.id.default_module);
        mDefaultChargeButtonActionItem = (OptionFormItem) view.findViewById(R.id.default_charge_button_action_item);
        mDefaultKitchenHeaderItem = (OptionFormItem ) view.findViewById(R.id.default_kitchen_receipt_header_item);
        mTimeToSendOrderToKitchenItem = (OptionFormItem) view.findViewById(R.id.time_to_send_order_to_kitchen);
        mDefaultOrderStatusFilterItem = (OptionFormItem) view.findViewById(R.id.default_order_status_filter_option_item);
        mEnableSelfOrderingFormItem = (SwitchFormItem) view.findViewById(R.id.enable_self_ordering_form_item);
        mAutoUpdateRewardsFormItem = (SwitchFormItem) view.findViewById(R.id.auto_udpate_rewards_form_item);
        mShowClockItem = (SwitchFormItem) view.findViewById(R.id.show_clock_form_item);
        mSendToKitchenOnHoldItem = (SwitchFormItem) view.findViewById(R.id.send_onhold);
        mTimeZoneItem = (OptionFormItem) view.findViewById(R.id.timezone_item);
        mProductIdentifierItem = (OptionFormItem) view.findViewById(R.id.product_identifier_item);

        mAutoPrintReceiptItem = (SwitchFormItem) view.findViewById(R.id.auto_print_receipt);
        mAutoSendTextReceiptItem = (SwitchFormItem) view.findViewById(R.id.auto_send_text_receipt);
        mSkipReceiptScreenItem = (SwitchFormItem) view.findViewById(R.id.skip_receipt_screen);
        mSkipReceiptScreenTimeoutItem = (NumberInputFormItem) view.findViewById(R.id.skip_receipt_screen_timeout);

        mModifiersLayoutItem = (OptionFormItem) view.findViewById(R.id.modifiers_layout_options);
        mAutoCloseModifiersItem = (SwitchFormItem) view.findViewById(R.id.auto_close_modifiers);

        mSentToKitchenVoidItem = (SwitchFormItem) view.findViewById(R.id.send_void);
        mSmartShelvesItemSizeItem = (OptionFormItem) view.findViewById(R.id.smart_shelves_item_size_options);
        mSmartShelvesGridColumnsItem = (StepperNumberInputFromItem) view.findViewById(R.id.smart_shelves_grid_columns);

        mSelfOrderingMenuColumnsItem = (StepperNumberInputFromItem) view.findViewById(R.id.self_ordering_menu_columns);
        mSelfOrderingTitleView = view.findViewById(R.id.self_ordering_title_section);
        mSelfOrderingLayoutItem = (OptionFormItem) view.findViewById(R.id.self_ordering_layout_options);
        mSelfOrderingPopupItem = (OptionFormItem) view.findViewById(R.id.self_ordering_popup_options);
        mSelfOrderingCategoryModeItem = (SwitchFormItem) view.findViewById(R.id.self_ordering_category_mode_item);
        mSelfOrderingCartModeItem = (SwitchFormItem) view.findViewById(R.id.self_ordering_cart_mode_item);
        mSelfOrderingModifierSectionsItem = (SwitchFormItem) view.findViewById(R.id.self_ordering_modifier_sections_item);
        mSelfOrderingEnableDigitalGiftCardItem = (SwitchFormItem) view.findViewById(R.id.self_ordering_enable_digital_gift_card_item);
        mSelfOrderingEnablePhysicalGiftCardItem = (SwitchFormItem) view.findViewById(R.id.self_ordering_enable_physical_gift_card_item);
        mSelfOrderingOrderReferencePromptTextItem = (TextInputFormItem) view.findViewById(R.id.self_ordering_order_reference_prompt_text_item);
        mDisplayFrequentFeederProgressItem = view.findViewById(R.id.frequent_feeder_progress_item);
        mSendSyncErrorsItem = view.findViewById(R.id.send_sync_errors_item);

        mPriceEmbeddedBarcodePatternItem = (TextInputFormItem) view.findViewById(R.id.price_embedded_barcode_pattern);

        mEnableFingerprintScanItem = view.findViewById(R.id.fingerprint_scan_item);

        mKitchenSectionTitle = view.findViewById(R.id.kitchen_section_title);

        mJoinLoyaltyProgramFormItem = view.findViewById(R.id.send_sign_up_link);
        mApplyLoyaltyProgramFormItem = view.findViewById(R.id.apply_loyalty);

        mAutoSaveItemChangesItem = view.findViewById(R.id.auto_save_item_changes_item);

        mUnicodeMessageItem = view.findViewById(R.id.unicode_message_allowed);
        mDisplayBalanceItem = view.findViewById(R.id.display_balance_item);

        // Tooltips are set once here, since their text does not depend on the stored settings.
        mApplyLoyaltyProgramFormItem.setTooltipText(LocalizationManager.getString(R.string.loyalty_apply_before_payment_tooltip));

        mSendSyncErrorsItem.setTooltipText(LocalizationManager.getString(R.string.sync_error_reports_tooltip));

        TooltipCompat.setTooltipText(mProductIdentifierItem, LocalizationManager.getString(R.string.product_identifier_tooltip));

        mRegisterLayoutItem = (SeekBarFormItem) view.findViewById(R.id.register_layout_item);
        // The register layout seek bar runs from 0 to 100, with left and right limits set at 35
        // and 65.
        mRegisterLayoutItem.setMaxValue(100);
        mRegisterLayoutItem.setLeftLimit(35);
        mRegisterLayoutItem.setRightLimit(65);

        // Column steppers use plus/minus only, with no numpad. Smart shelves allow 0 (automatic)
        // up to 16, and self-ordering menus allow 1 to 10.
        mSmartShelvesGridColumnsItem.setMinValue(0);
        mSmartShelvesGridColumnsItem.setMaxValue(16);
        mSmartShelvesGridColumnsItem.setShouldShowNumpad(false);

        mSelfOrderingMenuColumnsItem.setMinValue(1);
        mSelfOrderingMenuColumnsItem.setMaxValue(10);
        mSelfOrderingMenuColumnsItem.setShouldShowNumpad(false);

        // The timeout field's numpad is hosted by this fragment's child fragment manager. The
        // daily order count and stock threshold fields use getFragmentManager instead.
        mSkipReceiptScreenTimeoutItem.setFragmentManager(getChildFragmentManager());
        mSkipReceiptScreenTimeoutItem.setNumpadStyle(NumpadFragment.Style.QUANTITY);

        // The loyalty switch title depends on whether a current loyalty program exists. The same
        // check supplies the switch's stored default in invalidateView.
        int joinLoyaltyTitleId = DBLoyaltyProgram.currentProgram() != null ?
                R.string.join_loyalty_program : R.string.send_sign_up_link;

        mJoinLoyaltyProgramFormItem.setTitle(LocalizationManager.getString(joinLoyaltyTitleId));

        mAutoUpdateRewardsFormItem.setTooltipText(LocalizationManager.getString(R.string.auto_update_customer_rewards_tooltip));

        mEnableCheckPrintFormItem.setTooltipText(LocalizationManager.getString(R.string.features_split_check_tooltip));
        mEnableOrderReferencePromptFormItem.setTooltipText(LocalizationManager.getString(R.string.ask_for_order_reference_tooltip));
        mEnableConversationalOrderingItem.setTooltipText(LocalizationManager.getString(R.string.allow_saving_items_without_modifiers_tooltip));
        mAutoPrintReceiptItem.setTooltipText(LocalizationManager.getString(R.string.auto_print_receipts_tooltip));
        mAutoSendTextReceiptItem.setTooltipText(LocalizationManager.getString(R.string.auto_send_text_receipts_tooltip));
        mSkipReceiptScreenItem.setTooltipText(LocalizationManager.getString(R.string.skip_receipt_screen_tooltip));
        mAutoCloseModifiersItem.setTooltipText(LocalizationManager.getString(R.string.auto_close_modifiers_tooltip));
        mAutoSaveItemChangesItem.setTooltipText(LocalizationManager.getString(R.string.auto_save_item_changes_tooltip));

        // These number fields need a fragment manager to show their input numpad.
        mDailyOrderStartCount.setFragmentManager(getFragmentManager());
        mStockQuantityAlertThresholdItem.setFragmentManager(getFragmentManager());

        // Opens the tip levels editor through showSettingsSubPageFragment, which adds Cancel and
        // Done buttons.
        mCustomizeTipsLayout.setOnClickListener(v -> showSettingsSubPageFragment(new TipSettingsFragment(), R.string.tip_levels));

        // Filters run in array order, each one receiving the previous one's output. Characters
        // outside the allowed set are removed first, then length is capped at 13, then letters are
        // upper-cased. For example, pasting "2x0p" keeps only "20p", which is stored as "20P".
        InputFilter[] filters = new InputFilter[] {
            mPriceEmbeddedBarcodePatternInputFilter,
            new InputFilter.LengthFilter(13),
            new InputFilter.AllCaps()
        };
        mPriceEmbeddedBarcodePatternItem.getEditText().setFilters(filters);

        // Saves the device name on every text change, not only when the form reports a value
        // change. An empty field is ignored, so clearing the text leaves the previously stored
        // name in place.
        mDeviceNameItem.setOnTextChangedListener(deviceName -> {
            if(TextUtils.isEmpty(deviceName)) {
                return;
            }

            ICDevice.setUserDefinedName(deviceName);
        });

        return view;
    }

    /**
     * Fills the option lists of every option item. Enum and helper lists are set synchronously.
     * Time zones and order statuses are loaded off the main thread and applied later, so callers
     * must not expect those two items to be populated when this method returns.
     */
    private void updateOptionItemModels() {
        mDefaultOrderTypeItem.setOptionsModels(DBOrderType.getAvailableOrderTypes());
        mDefaultModuleItem.setOptionsModels(ListHelper.map(com.velmeren.Configuration.Module.getVisibleModulesList(), module -> module.type));
        mDefaultChargeButtonActionItem.setOptionsModels(new ArrayList<>(Arrays.asList(DBCompany.ChargeButtonAction.values())));
        mDefaultKitchenHeaderItem.setOptionsModels(new ArrayList<>(Arrays.asList(ReceiptBuilder.KitchenReceiptHeaderType.values())));
        mModifiersLayoutItem.setOptionsModels(new ArrayList<>(Arrays.asList(DBMenuModifier.LayoutMode.values())));
        mSelfOrderingLayoutItem.setOptionsModels(ICDevice.ScreenLayout.getAll());
        mSelfOrderingPopupItem.setOptionsModels(SelfOrderingItemDetailsPopup.PopupType.Companion.getAll());
        mSmartShelvesItemSizeItem.setOptionsModels(SmartShelves.GridItemSize.getAllAvailable());
        mDefaultRegisterPageFormItem.setOptionsModels(RegisterSubPageFragment.SubPage.getAllAvailable());
        mEnableStockQuantityAlertItem.setOptionsModels(DBOrderItem.StockQuantityAlertMode.getAll());
        mBackOfficeOpenTypeFormItem.setOptionsModels(com.velmeren.Configuration.Module.OpenMethod.getAll());
        mTimeToSendOrderToKitchenItem.setOptionsModels(new ArrayList<>(Arrays.asList(DBSentToKitchen.TimeToSendAction.values())));
        mCpdNameTypeItem.setOptionsModels(DBCompany.CdpNameType.getAll());
        mProductIdentifierItem.setOptionsModels(DBProductService.ReceiptIdentifierType.getAll());
        mDisplayBalanceItem.setOptionsModels(DBCustomer.BonusType.getAvailableForDisplay());

        // Loading runs on a background thread; the results are applied back on the UI thread.
        ThreadsHelper.runOnBackground(() -> {

            // Loaded only when still null, so repeated invalidations reuse the first result for
            // the life of this fragment instance.
            if(sDefaultOrderStatuses == null) {
                sDefaultOrderStatuses = DBOrder.OrderStatus.getForCompany();
            }

            if(sTimeZoneInfos == null) {
                sTimeZoneInfos = LocalizationManager.getTimeZoneInfosCache();
            }

            // If the fragment is no longer resumed once loading finishes, nothing is posted to the
            // UI and the cached lists wait for the next call.
            if (!isResumed()) {
                return;
            }

            ThreadsHelper.runOnUiThread(() -> {
                Form form = getForm();
                if (form == null) {
                    return;
                }
                // The listener is detached while values are reapplied, so the setValue calls below
                // are not handled by onFormItemValueChanged and saved as user edits.
                form.setListener(null);

                mTimeZoneItem.setOptionsModels(sTimeZoneInfos);
                // The time zone list is made read-only when ICDevice reports that specific
                // terminal type. It always shows the current device time zone.
                mTimeZoneItem.setReadOnly(ICDevice.isAdyenPosTerminal());
                mTimeZoneItem.setValue(LocalizationManager.getCurrentTimeZoneInfo(), true, true, false);

                // Replacing the options may clear the selection, so the value already set by
                // invalidateView is captured first and restored afterwards.
                Object currentValue = mDefaultOrderStatusFilterItem.getValue();
                mDefaultOrderStatusFilterItem.setOptionsModels(sDefaultOrderStatuses);
                mDefaultOrderStatusFilterItem.setValue(currentValue);

                form.setListener(this);
            });
        });
    }

    /**
     * The first population of the form happens once the view exists and the base class has
     * finished its setup.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        invalidateView();
    }

    /**
     * Pushes a settings sub-page onto the enclosing navigation stack, with Cancel and Done buttons
     * in its navigation bar. It does nothing when this fragment is not inside a
     * NavigationFragment.
     */
    public void showSettingsSubPageFragment(final SettingsSubPageFragment fragment, int titleId) {
        final NavigationFragment navigationFragment = getNavigationFragment();
        if(navigationFragment == null) {
            return;
        }

        // The navigation bar is shown for the sub-page. invalidateView hides it again when this
        // screen is refreshed.
        navigationFragment.setNavigationBarHiddenAnimated(false, false);

        Button doneButton = new Button(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_navigationdonebutton_style);
        Button cancelButton = new Button(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_cancelbutton_style);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigationFragment.popFragmentAnimated(false);
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Done leaves the sub-page only when the sub-page's onSave returns true. A false
                // result keeps the user on it.
                if(fragment.onSave()) {
                    navigationFragment.popFragmentAnimated(false);
                }
            }
        });

        fragment.getNavigationItem().setTitle(titleId);
        fragment.getNavigationItem().setLeftButton(cancelButton);
        fragment.getNavigationItem().setRightButton(doneButton);

        // Pushed without animation, matching the non-animated pops in the button handlers.
        navigationFragment.pushFragmentAnimated(fragment, false);
    }

    @Override
    protected int getReadOnlyMessageId() {
        return R.string.features_readonly;
    }

    /**
     * Re-reads every stored setting into the form and recomputes visibility. It does nothing when
     * there is no current company or no form, so items keep their previous state in that case.
     */
    @Override
    protected void invalidateView() {
        super.invalidateView();

        DBCompany company = DBCompany.currentCompany();
        Form form = getForm();

        if(company != null && form != null) {
            // Values below are set with the listener detached, so loading them does not trigger a
            // save. The listener is restored at the end of this block.
            form.setListener(null);

            NavigationFragment navigationFragment = getNavigationFragment();
            if(navigationFragment != null) {
                // Hides the navigation bar that showSettingsSubPageFragment made visible for a
                // sub-page.
                navigationFragment.setNavigationBarHiddenAnimated(true, false);
            }

            mCustomizeTipsLayout.setEnabled(!isReadOnly());
            mCustomizeTipsLayout.setVisibility(DBTipSettings.currentTipSettings().tipsEnabled ? View.VISIBLE : View.GONE);
            mDeviceNameItem.setValue(ICDevice.getUserDefinedName());

            // Business type drives most of the visibility rules below: food, legacy food,
            // restaurant, quick-service and full-service each gate different items.
            DBCompany.BusinessType bt = company.getBusinessType();
            boolean foodBusiness = bt.isFoodBusiness();
            boolean legacyFoodBusiness = bt.isLegacyFoodBusiness();
            boolean isRestaurant = bt.isRestaurant();
            boolean isQSR = company.getBusinessType() == DBCompany.BusinessType.QuickServiceRestaurant;
            boolean isFullServiceRestaurant = company.getBusinessType() == DBCompany.BusinessType.FullServiceRestaurant;
            // canSeeStockQuantity comes from permission 1121 and gates both stock-quantity alert items.
            // invalidateStockQuantityView re-checks the same permission.
            boolean canSeeStockQuantity = DBEmployee.hasPermissionForCurrentUser(DBAccessPermissionRules.ALLOW_TO_SEE_STOCK_QUANTITY);

            // SumUp configuration hides the loyalty join switch and the back-office open type,
            // shows the CDP name type only together with cdpEnabled, and retitles the
            // conversational ordering switch.
            boolean sumUpConfig = SumUpManager.isSumUpConfiguration();

            // Called before the setValue calls so option items already have their lists. Only the
            // time zone and order status lists arrive later.
            updateOptionItemModels();

            RegisterSubPageFragment.SubPage defaultPage = RegisterSubPageFragment.SubPage.getAvailableHomePage();
            mDefaultRegisterPageFormItem.setValue(defaultPage);

            // The back-office open type is loaded only when that module exists. Otherwise the item
            // keeps its previous value and is hidden further down.
            com.velmeren.Configuration.Module backOfficeModule =
                    com.velmeren.Configuration.Module.getModuleByType(
                            com.velmeren.Configuration.Module.Type.BACK_OFFICE);
            if (backOfficeModule != null) {
                mBackOfficeOpenTypeFormItem.setValue(backOfficeModule.getOpenMethod());
            }

            // Read once and reused, both for the switch value and to hide the two dependent
            // rounding switches.
            boolean cashRoundingEnabled = DBCompany.isCashRoundingEnabled();

            mEnableCheckPrintFormItem.setValue(company.isCheckPrintEnabled());
            mDailyOrderStartCount.setValue(company.getDailyOrderStartCount());
            mEnableOrderReferencePromptFormItem.setValue(company.isOrderReferencePromptEnabled());
            mOrderReferencePromptDigitsOnlyFormItem.setValue(company.isOrderReferencePromptDigitsOnly());
            mEnableConversationalOrderingItem.setValue(DBCompany.allowSaveItemsWithoutModifiers());
            mCashRoundingFormItem.setValue(cashRoundingEnabled);
            mCashRoundingToNearestFormItem.setValue(DBCompany.isCashRoundingToNearest());
            mAutoCashRoundingFormItem.setValue(DBCompany.isAutoCashRoundingEnabled());
            mDefaultOrderTypeItem.setValue(DBOrderType.getDefaultOrderType());
            mDefaultChargeButtonActionItem.setValue(company.getDefaultChargeButtonAction());
            mDefaultKitchenHeaderItem.setValue(ReceiptBuilder.getDefaultKitchenReceiptHeaderType());
            mDefaultOrderStatusFilterItem.setValue(DBOrder.OrderStatus.getDefault());
            mModifiersLayoutItem.setValue(DBMenuModifier.getLayoutMode());
            mDefaultModuleItem.setValue(company.getDefaultModuleType());
            mEnableSelfOrderingFormItem.setValue(company.isSelfOrderingEnabled());
            mEnableFingerprintScanItem.setValue(FingerprintManager.isFingerprintScanEnabled());

            mRegisterLayoutItem.setValue(company.getRegisterLayoutSetting());
            mCpdNameTypeItem.setValue(DBCompany.CdpNameType.getCurrentType());

            // When the currency requires cash rounding, the main rounding switch is made
            // non-editable.
            mCashRoundingFormItem.setInEditableState(!DBCurrency.isCashRoundingRequired());
            mCashRoundingToNearestFormItem.setTooltipText(LocalizationManager.getString(R.string.cash_rounding_up_tooltip));
            mAutoCashRoundingFormItem.setTooltipText(LocalizationManager.getString(R.string.auto_cash_rounding_tooltip));

            mShowClockItem.setValue(com.velmeren.Helpers.Settings.getBool("showClock"));
            // Both kitchen switches default to true for restaurants and to false otherwise, until
            // a value has been stored.
            mSendToKitchenOnHoldItem.setValue(com.velmeren.Helpers.Settings.getBool("sendOnHold", isRestaurant));
            mSentToKitchenVoidItem.setValue(com.velmeren.Helpers.Settings.getBool("sendVoid", isRestaurant));
            mAutoUpdateRewardsFormItem.setValue(com.velmeren.Helpers.Settings.getBool("AUTO_UPDATE_REWARDS"));
            mEnablePrintQueueItem.setValue(PrinterTaskManager.isEnabled());
            mRequireSimpleDiscountReason.setValue(com.velmeren.Helpers.Settings.getBool("REQUIRE_SIMPLE_DISCOUNT_REASON"));
            mShowMessagesModule.setValue(com.velmeren.Configuration.Module.isMessageModuleAvailable());
            mAlwaysDisplayDisabledItems.setValue(com.velmeren.Helpers.Settings.isAlwaysDisplayDisabledItems());
            mShowModifierImagesItem.setValue(com.velmeren.Helpers.Settings.isModifierImagesEnabled());
            mJoinLoyaltyProgramFormItem.setValue(com.velmeren.Helpers.Settings.getBool("JOIN_LOYALTY_PROGRAM",
                    DBLoyaltyProgram.currentProgram() != null));
            mApplyLoyaltyProgramFormItem.setValue(com.velmeren.Helpers.Settings.getBool("APPLY_LOYALTY_PROGRAM_BEFORE_PAYMENT", false));

            mEnableStockQuantityAlertItem.setValue(DBOrderItem.StockQuantityAlertMode.getMode());
            mStockQuantityAlertThresholdItem.setValue(DBOrderItem.StockQuantityAlertMode.getThreshold());
            mProductIdentifierItem.setValue(DBProductService.ReceiptIdentifierType.getType());
            mTimeToSendOrderToKitchenItem.setValue(DBSentToKitchen.getTimeToSendAction());

            // Item size is stored as an id; Medium's id is the default when nothing has been
            // saved.
            mSmartShelvesItemSizeItem.setValue(SmartShelves.GridItemSize.fromId(com.velmeren.Helpers.Settings.getInt("APP_INVENTORY_ITEM_SIZE", SmartShelves.GridItemSize.Medium.getId())));
            mSmartShelvesGridColumnsItem.setValue(com.velmeren.Helpers.Settings.getInt("APP_QSR_MENU_NUMBER_OF_COLUMNS", 0));

            // Zero columns means the grid picks the column count automatically
            if (mSmartShelvesGridColumnsItem.getValue().intValue() == 0) {
                mSmartShelvesGridColumnsItem.getValueTextView().setText(R.string.smart_shelves_items_grid_columns_auto);
            }

            // When no column count is stored, the default column count for the current orientation
            // is used.
            mSelfOrderingMenuColumnsItem.setValue(com.velmeren.Helpers.Settings.getInt("SELF_ORDERING_MENU_COLUMNS", ICDevice.ScreenLayout.getDefaultColumnCountForOrientation()));
            mSelfOrderingLayoutItem.setValue(ICDevice.ScreenLayout.getForSelfOrdering());
            mSelfOrderingPopupItem.setValue(SelfOrderingItemDetailsPopup.PopupType.Companion.getSelected());

            mSelfOrderingCategoryModeItem.setValue(com.velmeren.Helpers.Settings.isSelfOrderingCategoryCompactModeEnabled());
            mSelfOrderingCartModeItem.setValue(com.velmeren.Helpers.Settings.isSelfOrderingCartCompactModeEnabled());

            mSelfOrderingModifierSectionsItem.setValue(com.velmeren.Helpers.Settings.isSelfOrderingModifierSectionsModeEnabled());
            mSelfOrderingEnableDigitalGiftCardItem.setValue(DBCompany.isSelfOrderingDigitalGiftCardAllowed());
            mSelfOrderingEnablePhysicalGiftCardItem.setValue(DBCompany.isSelfOrderingPhysicalGiftCardAllowed());
            mSelfOrderingOrderReferencePromptTextItem.setValue(company.getOrderReferencePromptText());
            mDisplayFrequentFeederProgressItem.setValue(AstroRewardsSyncManager.showFrequentFeederProgress());
            mSendSyncErrorsItem.setValue(SyncErrorManager.isSyncErrorReportsEnabled());

            mAutoPrintReceiptItem.setValue(com.velmeren.Helpers.Settings.getBool("autoPrintReceipt"));
            mAutoSendTextReceiptItem.setValue(com.velmeren.Helpers.Settings.getBool("autoSendTextReceipt"));
            mAutoCloseModifiersItem.setValue(com.velmeren.Helpers.Settings.getBool("AUTO_CLOSE_MODIFIERS"));
            mSkipReceiptScreenItem.setValue(com.velmeren.Helpers.Settings.getBool("SKIP_RECEIPT_SCREEN"));
            mSkipReceiptScreenTimeoutItem.setValue(com.velmeren.Helpers.Settings.getInt("SKIP_RECEIPT_SCREEN_TIMEOUT"));
            mPriceEmbeddedBarcodePatternItem.setValue(com.velmeren.Helpers.Settings.getString("PRICE_EMBEDDED_BARCODE_PATTERN"));
            mAutoSaveItemChangesItem.setValue(com.velmeren.Helpers.Settings.getBool("AUTO_SAVE_ITEM_CHANGES"));
            mUnicodeMessageItem.setValue(com.velmeren.Helpers.Settings.getBool("UNICODE_MESSAGE_FORMAT"));

            // Non-food businesses see the kitchen section retitled as expeditor settings, and the
            // send-timing item retitled as expeditor receipt printing.
            mKitchenSectionTitle.setText(foodBusiness ? R.string.kitchen_settings : R.string.expeditor_settings);
            mTimeToSendOrderToKitchenItem.setTitle(foodBusiness ? R.string.send_order_to_kitchen_upon : R.string.print_expeditor_receipt_upon);

            if (sumUpConfig) {
                mEnableConversationalOrderingItem.setTitle(LocalizationManager.getString(R.string.allow_saving_items_without_modifiers));
            }

            //Visibility
            mEnableSelfOrderingFormItem.setHidden(!Settings.isAppConfig("selfCheckout") || !company.enableSelfCheckout);
            // Order type, kitchen header, void sending, auto-close modifiers, disabled items and
            // conversational ordering are shown only for restaurants.
            mDefaultOrderTypeItem.setHidden(!isRestaurant);
            mDefaultChargeButtonActionItem.setHidden(!isQSR);
            mDefaultKitchenHeaderItem.setHidden(!isRestaurant);
            // The send-on-hold switch is shown for quick-service restaurants or legacy food
            // businesses, and hidden for everyone else.
            mSendToKitchenOnHoldItem.setHidden(!isQSR && !legacyFoodBusiness);
            mSentToKitchenVoidItem.setHidden(!isRestaurant);
            // The send-timing option is hidden only for full-service restaurants.
            mTimeToSendOrderToKitchenItem.setHidden(isFullServiceRestaurant);
            mModifiersLayoutItem.setHidden(!isRestaurant || !ICDevice.isTablet());
            mAutoCloseModifiersItem.setHidden(!isRestaurant);
            mAlwaysDisplayDisabledItems.setHidden(!isRestaurant);
            mEnableConversationalOrderingItem.setHidden(!isRestaurant);
            mSkipReceiptScreenItem.setHidden(!com.velmeren.Helpers.Settings.isRegisterAppConfig());
            // The timeout field needs the register configuration and a stored skip-receipt value
            // of true. The skip-receipt change handler later toggles it directly.
            mSkipReceiptScreenTimeoutItem.setHidden(!com.velmeren.Helpers.Settings.isRegisterAppConfig() || !com.velmeren.Helpers.Settings.getBool("SKIP_RECEIPT_SCREEN"));
            mAutoUpdateRewardsFormItem.setHidden(!DBLoyaltyProgram.isSynergy());
            mCpdNameTypeItem.setHidden(!company.cdpEnabled || !sumUpConfig);
            // The messages module switch is always hidden, although its value is still loaded and
            // saved.
            mShowMessagesModule.setHidden(true);
            mEnableStockQuantityAlertItem.setHidden(!canSeeStockQuantity);
            mStockQuantityAlertThresholdItem.setHidden(!canSeeStockQuantity);
            mJoinLoyaltyProgramFormItem.setHidden(sumUpConfig);
            mCashRoundingToNearestFormItem.setHidden(!cashRoundingEnabled);
            mAutoCashRoundingFormItem.setHidden(!cashRoundingEnabled);
            mOrderReferencePromptDigitsOnlyFormItem.setHidden(!company.isOrderReferencePromptEnabled());
            // The default register page option is hidden for food businesses.
            mDefaultRegisterPageFormItem.setHidden(foodBusiness);

            DBLoyaltyProgram loyaltyProgram = DBLoyaltyProgram.currentProgram();
            // The apply-before-payment switch is shown only when the current program redeems as a
            // discount. No program means the switch stays hidden.
            boolean isLoyaltyDiscountEnabled = loyaltyProgram != null && loyaltyProgram.getRedemptionType() == DBLoyaltyProgram.RedemptionType.Discount;
            mApplyLoyaltyProgramFormItem.setHidden(!isLoyaltyDiscountEnabled);

            boolean hasBackOfficePermission = DBEmployee.hasPermissionForCurrentUser(DBAccessPermissionRules.ACCESS_BACK_OFFICE);
            boolean isPosTerminal = ICDevice.isPosTerminal();
            // The open type is hidden if any one of these holds: no back-office module, no
            // back-office permission, SumUp configuration, or a POS terminal.
            boolean hideOpenType = backOfficeModule == null || !hasBackOfficePermission || sumUpConfig || isPosTerminal;
            mBackOfficeOpenTypeFormItem.setHidden(hideOpenType);
            mEnableCheckPrintFormItem.setHidden(!bt.isLegacyFoodBusiness());

            mSmartShelvesItemSizeItem.setHidden(!ICDevice.isTablet());
            mSmartShelvesGridColumnsItem.setHidden(!isRestaurant);
            // Every self-ordering item and the section title follow company.enableSelfCheckout.
            // The layout option additionally requires a tablet.
            mSelfOrderingMenuColumnsItem.setHidden(!company.enableSelfCheckout);
            mSelfOrderingLayoutItem.setHidden(!company.enableSelfCheckout || !ICDevice.isTablet());
            mSelfOrderingPopupItem.setHidden(!company.enableSelfCheckout);
            mSelfOrderingCategoryModeItem.setHidden(!company.enableSelfCheckout);
            mSelfOrderingCartModeItem.setHidden(!company.enableSelfCheckout);
            mSelfOrderingModifierSectionsItem.setHidden(!company.enableSelfCheckout);
            mSelfOrderingEnableDigitalGiftCardItem.setHidden(!company.enableSelfCheckout);
            mSelfOrderingEnablePhysicalGiftCardItem.setHidden(!company.enableSelfCheckout);
            mSelfOrderingOrderReferencePromptTextItem.setHidden(!company.enableSelfCheckout);

            mDisplayFrequentFeederProgressItem.setHidden(!company.enableAstroIntegration);
            // The sync error report switch is offered only outside production.
            mSendSyncErrorsItem.setHidden(Settings.isProduction());

            mSelfOrderingTitleView.setVisibility(company.enableSelfCheckout ? View.VISIBLE : View.GONE);

            mEnableFingerprintScanItem.setHidden(!FingerprintManager.isDeviceCompatibleWithReader());

            mDisplayBalanceItem.setValue(DBCustomer.BonusType.load());
            // The balance display item is shown only when the company's loyalty program is
            // enabled.
            mDisplayBalanceItem.setVisibility(company.isLoyaltyProgramEnabled() ? View.VISIBLE : View.GONE);

            // Runs after the permission-based hiding above, so the threshold also disappears when
            // the alert mode is not enabled.
            invalidateStockQuantityView();

            // Reattaching the listener here makes only user edits reach onFormItemValueChanged.
            form.setListener(this);
        }
    }

    /**
     * Shows the stock alert threshold only when the selected alert mode is enabled and the current
     * user may see stock quantity.
     */
    private void invalidateStockQuantityView() {
        Object value = mEnableStockQuantityAlertItem.getValue();
        // With no mode selected, such as an empty value, visibility stays as invalidateView set it
        // from the permission alone.
        if (!(value instanceof DBOrderItem.StockQuantityAlertMode)) {
            return;
        }

        DBOrderItem.StockQuantityAlertMode stockQuantityAlertMode = (DBOrderItem.StockQuantityAlertMode) value;
        boolean canSeeStockQuantity = DBEmployee.hasPermissionForCurrentUser(DBAccessPermissionRules.ALLOW_TO_SEE_STOCK_QUANTITY);
        mStockQuantityAlertThresholdItem.setHidden(!stockQuantityAlertMode.isEnabled() || !canSeeStockQuantity);
    }

    /**
     * Persists one changed item. The checks are independent if statements matched by identity, so
     * at most one branch acts on a given item. Every accepted change, even one with no matching
     * branch, ends by saving the company and broadcasting a DBCompany data change.
     */
    @Override
    public void onFormItemValueChanged(FormItem formItem, Object newValue) {
        // Changes arriving while the fragment is not resumed are ignored entirely, including the
        // company save at the end.
        if (!isResumed()) {
            return;
        }

        // The base class handling runs before the company check, so it still applies when there is
        // no current company.
        super.onFormItemValueChanged(formItem, newValue);

        DBCompany company = DBCompany.currentCompany();
        if(company == null) {
            return;
        }

        // Mirrors the text-change listener: a non-empty name is stored, and an empty one leaves
        // the stored name as it was.
        if(formItem == mDeviceNameItem && !TextUtils.isEmpty((String)newValue)) {
            ICDevice.setUserDefinedName((String)newValue);
        }

        if(formItem == mEnableCheckPrintFormItem) {
            company.setCheckPrintEnabled((Boolean) newValue);
        }

        if(formItem == mDailyOrderStartCount) {
            company.setDailyOrderStartCount(((Number) newValue).intValue());
        }

        // Besides saving, this shows or hides the digits-only switch at once, without waiting for
        // a refresh.
        if(formItem == mEnableOrderReferencePromptFormItem) {
            boolean isOrderReferencePromptEnabled = (boolean) newValue;
            company.setOrderReferencePromptEnabled(isOrderReferencePromptEnabled);
            mOrderReferencePromptDigitsOnlyFormItem.setHidden(!isOrderReferencePromptEnabled);
        }

        if(formItem == mOrderReferencePromptDigitsOnlyFormItem) {
            company.setOrderReferencePromptDigitsOnly((boolean) newValue);
        }

        if(formItem == mEnableConversationalOrderingItem) {
            DBCompany.setAllowSaveItemsWithoutModifiers((boolean)newValue);
        }

        // The dependent rounding switches are shown or hidden with setVisibility here, whereas
        // invalidateView uses setHidden for them.
        if(formItem == mCashRoundingFormItem) {
            boolean isEnabled = (boolean)newValue;
            DBCompany.setCashRoundingEnabled(isEnabled);
            mCashRoundingToNearestFormItem.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
            mAutoCashRoundingFormItem.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
        }

        if(formItem == mCashRoundingToNearestFormItem) {
            DBCompany.setCashRoundingToNearestEnabled((boolean)newValue);
        }

        if (formItem == mAutoCashRoundingFormItem) {
            DBCompany.setAutoCashRoundingEnabled((boolean) newValue);
        }

        // A null selection stores the default home page's name, so REGISTER_HOME_PAGE always
        // receives a name.
        if (formItem == mDefaultRegisterPageFormItem) {
            RegisterSubPageFragment.SubPage defaultPage = (RegisterSubPageFragment.SubPage) newValue;
            Settings.putString("REGISTER_HOME_PAGE", (defaultPage == null ? RegisterSubPageFragment.SubPage.getDefaultHomePage() : defaultPage).name());
        }

        // The open method is applied only if the back-office module can still be found; otherwise
        // the choice is dropped.
        if (formItem == mBackOfficeOpenTypeFormItem) {
            com.velmeren.Configuration.Module.OpenMethod backOfficeOpenMethod =
                    (com.velmeren.Configuration.Module.OpenMethod) newValue;
            com.velmeren.Configuration.Module backOfficeModule =
                    com.velmeren.Configuration.Module.getModuleByType(
                            com.velmeren.Configuration.Module.Type.BACK_OFFICE);
            if (backOfficeModule != null) {
                backOfficeModule.setOpenMethod(backOfficeOpenMethod);
            }
        }

        // Only a real ReceiptIdentifierType is saved; any other value is ignored.
        if (formItem == mProductIdentifierItem && newValue instanceof DBProductService.ReceiptIdentifierType) {
            DBProductService.ReceiptIdentifierType.saveType((DBProductService.ReceiptIdentifierType) newValue);
        }

        if (formItem == mDefaultOrderTypeItem) {
            DBOrderType.setDefaultOrderType((DBOrderType) (newValue));
        }

        if (formItem == mDefaultModuleItem) {
            company.setDefaultModuleType((com.velmeren.Configuration.Module.Type) newValue);
        }

        if (formItem == mDefaultChargeButtonActionItem) {
            company.setDefaultChargeButtonAction((DBCompany.ChargeButtonAction) newValue);
        }

        if (formItem == mTimeToSendOrderToKitchenItem) {
            DBSentToKitchen.setTimeToSendAction((DBSentToKitchen.TimeToSendAction) newValue);
        }

        // The selected kitchen receipt header type is passed to ReceiptBuilder through this
        // setter.
        if (formItem == mDefaultKitchenHeaderItem) {
            ReceiptBuilder.setDefaultChargeButtonAction((ReceiptBuilder.KitchenReceiptHeaderType) newValue);
        }

        // Any value that is not an OrderStatus is stored as a null default.
        if (formItem == mDefaultOrderStatusFilterItem) {
            DBOrder.OrderStatus defaultOrderStatus = newValue instanceof DBOrder.OrderStatus ? (DBOrder.OrderStatus) newValue: null;
            DBOrder.OrderStatus.setDefault(defaultOrderStatus);
        }

        if (formItem == mEnableSelfOrderingFormItem) {
            company.setSelfOrderingEnabled((Boolean)newValue);
        }

        if (formItem == mAutoUpdateRewardsFormItem) {
            com.velmeren.Helpers.Settings.putBool("AUTO_UPDATE_REWARDS", (Boolean)newValue);
        }

        if (formItem == mJoinLoyaltyProgramFormItem) {
            com.velmeren.Helpers.Settings.putBool("JOIN_LOYALTY_PROGRAM", (Boolean)newValue);
        }

        if (formItem == mApplyLoyaltyProgramFormItem) {
            com.velmeren.Helpers.Settings.putBool("APPLY_LOYALTY_PROGRAM_BEFORE_PAYMENT", (Boolean)newValue);
        }

        if (formItem == mDisplayBalanceItem && newValue instanceof DBCustomer.BonusType) {
            DBCustomer.BonusType.save(((DBCustomer.BonusType) newValue).getId());
        }

        // Asks for the device time zone to change. Success with a zone shows a toast containing
        // its ID, a null zone is ignored, and an error opens the system time settings.
        if(formItem == mTimeZoneItem) {
            TimeZoneInfo info = (TimeZoneInfo)newValue;
            LocalizationManager.setDeviceTimeZoneWithPermission(info.getTimeZone(), new Callback<TimeZone>() {
                @Override
                public void onSuccess(TimeZone tz) {
                    if(tz == null) {
                        return;
                    }

                    ICAlertDialog.toastMessage(LocalizationManager.getString(R.string.time_zone_update_success_format, tz.getID()));
                }

                @Override
                public void onError(Exception e) {
                    LocalizationManager.showSystemTimeSettings();
                }
            });
        }

        if(formItem == mRegisterLayoutItem) {
            company.setRegisterLayoutSetting(((Number)newValue).intValue());
        }

        // Besides storing the flag, this broadcasts showClockSettingsDidChange with the new value
        // in its showClock extra.
        if(formItem == mShowClockItem) {
            boolean showClocks = (boolean)newValue;

            com.velmeren.Helpers.Settings.putBool("showClock", showClocks);

            Intent intent = new Intent("showClockSettingsDidChange");
            intent.putExtra("showClock", showClocks);
            BroadcastManager.sendBroadcast(intent);
        }

        if(formItem == mSendToKitchenOnHoldItem) {
            com.velmeren.Helpers.Settings.putBool("sendOnHold", (boolean)newValue);
        }

        if(formItem == mEnablePrintQueueItem) {
            PrinterTaskManager.seEnabled((boolean)newValue);
        }

        // The mode is saved only when it is a StockQuantityAlertMode, but the threshold visibility
        // is recomputed either way.
        if (formItem == mEnableStockQuantityAlertItem) {
            if (newValue instanceof DBOrderItem.StockQuantityAlertMode) {
                DBOrderItem.StockQuantityAlertMode.setMode((DBOrderItem.StockQuantityAlertMode) newValue);
            }

            invalidateStockQuantityView();
        }

        if (formItem == mStockQuantityAlertThresholdItem) {
            DBOrderItem.StockQuantityAlertMode.setThreshold(((Number)newValue).intValue());
        }

        if (formItem == mRequireSimpleDiscountReason) {
            com.velmeren.Helpers.Settings.putBool("REQUIRE_SIMPLE_DISCOUNT_REASON", (Boolean) newValue);
        }

        if (formItem == mAlwaysDisplayDisabledItems) {
            com.velmeren.Helpers.Settings.setAlwaysDisplayDisabledItems((Boolean) newValue);
        }

        if (formItem == mShowModifierImagesItem) {
            com.velmeren.Helpers.Settings.setModifierImagesEnabled((Boolean) newValue);
        }

        if (formItem == mShowMessagesModule) {
            com.velmeren.Helpers.Settings.putBool("SHOW_MESSAGES_MODULE", (Boolean) newValue);
        }

        if (formItem == mAutoPrintReceiptItem) {
            com.velmeren.Helpers.Settings.putBool("autoPrintReceipt", (Boolean) newValue);
        }

        if (formItem == mAutoSendTextReceiptItem) {
            com.velmeren.Helpers.Settings.putBool("autoSendTextReceipt", (Boolean) newValue);
        }

        if (formItem == mModifiersLayoutItem) {
            DBMenuModifier.setLayoutMode((DBMenuModifier.LayoutMode) newValue);
        }

        if (formItem == mAutoCloseModifiersItem) {
            com.velmeren.Helpers.Settings.putBool("AUTO_CLOSE_MODIFIERS", (Boolean)newValue);
        }

        // Saves the flag and shows or hides the timeout field immediately. The
        // register-configuration condition is applied by invalidateView.
        if (formItem == mSkipReceiptScreenItem) {
            boolean isEnabled = (Boolean) newValue;
            com.velmeren.Helpers.Settings.putBool("SKIP_RECEIPT_SCREEN", isEnabled);
            mSkipReceiptScreenTimeoutItem.setHidden(!isEnabled);
        }

        if (formItem == mSkipReceiptScreenTimeoutItem) {
            com.velmeren.Helpers.Settings.putInt("SKIP_RECEIPT_SCREEN_TIMEOUT", ((Number) newValue).intValue());
        }

        if (formItem == mSentToKitchenVoidItem) {
            com.velmeren.Helpers.Settings.putBool("sendVoid", (Boolean) newValue);
        }

        // Both smart-shelves items send a single APP_ITEMS_LAYOUT_CHANGED broadcast. Only the
        // extra for the item that changed is attached, so receivers must handle a missing extra.
        if (formItem == mSmartShelvesItemSizeItem || formItem == mSmartShelvesGridColumnsItem) {
            Intent intent = new Intent("APP_ITEMS_LAYOUT_CHANGED");

            if (formItem == mSmartShelvesItemSizeItem) {
                SmartShelves.GridItemSize size = (SmartShelves.GridItemSize) newValue;
                SmartShelves.setItemSize(size);
                intent.putExtra("APP_INVENTORY_ITEM_SIZE", size);
            }

            if (formItem == mSmartShelvesGridColumnsItem) {
                int columnsNumber = (Integer) newValue;
                com.velmeren.Helpers.Settings.putInt("APP_QSR_MENU_NUMBER_OF_COLUMNS", columnsNumber);
                intent.putExtra("APP_QSR_MENU_NUMBER_OF_COLUMNS", columnsNumber);
            }

            BroadcastManager.sendBroadcast(intent);
        }

        // The column count is saved as given; the stepper already limits it to 1–10.
        if (formItem == mSelfOrderingMenuColumnsItem) {
            com.velmeren.Helpers.Settings.putInt("SELF_ORDERING_MENU_COLUMNS", (Integer) newValue);
        }

        // After saving the layout, the column stepper is reset to the orientation default only
        // when the stored count is 0 or missing. For example, a stored 0 makes the stepper show
        // the default count, while a stored 4 is left unchanged.
        if (formItem == mSelfOrderingLayoutItem) {
            ICDevice.ScreenLayout.saveForSelfOrdering((ICDevice.ScreenLayout) newValue);

            int defaultColumnCount = ICDevice.ScreenLayout.getDefaultColumnCountForOrientation();

            if (com.velmeren.Helpers.Settings.getInt("SELF_ORDERING_MENU_COLUMNS", 0) <= 0) {
                mSelfOrderingMenuColumnsItem.setValue(defaultColumnCount, true, true, false);
            }
        }

        if (formItem == mSelfOrderingPopupItem) {
            SelfOrderingItemDetailsPopup.PopupType type = (SelfOrderingItemDetailsPopup.PopupType) newValue;
            SelfOrderingItemDetailsPopup.PopupType.Companion.save(type);
        }

        if (formItem == mSelfOrderingCategoryModeItem) {
            com.velmeren.Helpers.Settings.setSelfOrderingCategoryCompactModeEnabled((boolean) newValue);
        }

        if (formItem == mSelfOrderingModifierSectionsItem) {
            com.velmeren.Helpers.Settings.setSelfOrderingModifierSectionsModeEnabled((boolean) newValue);
        }

        if (formItem == mSelfOrderingCartModeItem) {
            com.velmeren.Helpers.Settings.setSelfOrderingCartCompactModeEnabled((boolean) newValue);
        }

        if (formItem == mSelfOrderingEnableDigitalGiftCardItem) {
            DBCompany.setSelfOrderingDigitalGiftCardAllowed((boolean) newValue);
        }

        if (formItem == mSelfOrderingEnablePhysicalGiftCardItem) {
            DBCompany.setSelfOrderingPhysicalGiftCardAllowed((boolean) newValue);
        }

        if (formItem == mSelfOrderingOrderReferencePromptTextItem) {
            company.setOrderReferencePromptText((String) newValue);
        }

        if (formItem == mDisplayFrequentFeederProgressItem) {
            AstroRewardsSyncManager.setShowFrequentFeederProgress((boolean) newValue);
        }

        // Goes through enableSyncErrorReports, which may ask the user to confirm.
        if (formItem == mSendSyncErrorsItem) {
            enableSyncErrorReports((boolean) newValue);
        }

        if (formItem == mPriceEmbeddedBarcodePatternItem) {
            com.velmeren.Helpers.Settings.putString("PRICE_EMBEDDED_BARCODE_PATTERN", (String) newValue);
        }

        if (formItem == mEnableFingerprintScanItem) {
            com.velmeren.Helpers.Settings.putBool("FINGERPRINT_SCAN_ENABLED", (boolean) newValue);
        }

        if (formItem == mCpdNameTypeItem) {
            DBCompany.CdpNameType.saveToSettings(newValue);
        }

        if (formItem == mAutoSaveItemChangesItem) {
            com.velmeren.Helpers.Settings.putBool("AUTO_SAVE_ITEM_CHANGES", (boolean) newValue);
        }

        if (formItem == mUnicodeMessageItem) {
            com.velmeren.Helpers.Settings.putBool("UNICODE_MESSAGE_FORMAT", (boolean) newValue);
        }

        // The company is marked updated and saved without relations on every change, even when
        // only device Settings were written above.
        company.markAsUpdated();
        company.saveWithoutRelations();

        // Broadcasts that DBCompany data changed. If this matches the DBCompany event observed in
        // observeBroadcasts, the receiver runs invalidateView again.
        IntentBuilder.dataDidChange(DBCompany.class).broadcast();
    }

    /**
     * Saves the sync error report flag at once. Turning it off ends there.
     */
    private void enableSyncErrorReports(boolean isEnabled) {
        SyncErrorManager.setSyncErrorReportsEnabled(isEnabled);

        if (!isEnabled) {
            return;
        }

        // Enabling shows a confirmation after the flag is already saved. The first listener sets
        // the switch back to false.
        ICAlertDialog.confirm(
                R.string.sync_error_reports,
                Integer.valueOf(R.string.sync_error_reports_message),
                R.string.app_general_cancel,
                R.string.app_general_continue,
                (dialog, which) -> mSendSyncErrorsItem.setValue(false),
                null);
    }

    /**
     * Leaving the screen drops focus from the device name field and hides the keyboard.
     */
    @Override
    public void onPause() {
        super.onPause();
        clearFocus();
    }

    @Override
    public void clearFocus() {
        mDeviceNameItem.clearFocus();
        hideKeyboard();
    }

    @Override
    protected int getEditingAccessPermissionId() {
        return 349;
    }

    @Override
    protected boolean shouldSetFocusOnForm() {
        return false;
    }

    /**
     * Runs invalidateView for each observed broadcast, but only while the fragment has a view,
     * because the form items belong to that view.
     */
    private BroadcastReceiver mInvalidateViewReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getView() != null) {
                invalidateView();
            }
        }
    };

    /**
     * Keeps only the characters 0, 2, C, c, V, v, P, p, Z and z in text typed or pasted into the
     * barcode pattern. Returning null accepts the input unchanged, and returning a string replaces
     * it.
     */
    InputFilter mPriceEmbeddedBarcodePatternInputFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // The input is accepted as-is when it is null or is a contiguous run of the allowed
            // string. For example, "Cc" passes whole, while "C2" goes to the character loop.
            if (source == null || "02CcVvPpZz".contains(source)) {
                return null;
            }

            // A single disallowed character is rejected outright
            if (source.length() == 1) {
                return "";
            }

            // Multi-character input is rebuilt from its allowed characters only. For example,
            // "P9Z0" becomes "PZ0".
            StringBuilder processedString = new StringBuilder();
            for (int i = 0; i < source.length(); i++) {
                Character c = source.charAt(i);
                if ("02CcVvPpZz".contains(c.toString())) {
                    processedString.append(c);
                }
            }
            // The result can be empty when nothing in the input is allowed, which drops the whole
            // insertion.
            return processedString.toString();
        }
    };
}

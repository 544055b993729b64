/*
 * Edits one kitchen display device record. onCreateView binds the form items, fills their option
 * lists, sets limits and validators, and asks the kitchen display server for the client's
 * settings. invalidateView copies mDevice into the items and decides which are visible from the
 * business type, the expeditor and order-ready roles, the layout mode and a few switches.
 * onFormItemValueChanged repeats parts of that visibility logic live as the user edits, and a
 * broadcast receiver swaps in a fresh device record when data for the same IP changes. onSave
 * validates the form, writes every value back into mDevice, stores "everything selected" filters
 * as null, saves the record and notifies the server.
 */
package com.velmeren.UI.Modules.Settings.Detail.PeripheralDevices;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmeren.DB.Models.DBCategory;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBKitchenDisplay;
import com.velmeren.DB.Models.DBKitchenDisplayDevice;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderType;
import com.velmeren.Helpers.Sockets.Protocol.JSON.KitchenDisplay.KitchenDisplayServer;
import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.FormItem;
import com.velmeren.UI.Shared.Forms.NumberInputFormItem;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.UI.Shared.Forms.Specific.StepperNumberInputFromItem;
import com.velmeren.UI.Shared.Forms.SwitchFormItem;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;
import com.velmeren.UI.Shared.Forms.TextViewFormItem;
import com.velmeren.UI.Shared.Forms.Validation.NonEmptyStringValidator;
import com.velmeren.UI.Shared.Forms.Validation.NumberValidator;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.LocalizationManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Overrides the base sub-page's hooks (view refresh, value-change callback, broadcast observation,
 * save, focus). It reads the device from the inherited mUserData.
 */
public class KitchenDeviceSettingsFragment extends BaseDeviceSettingsSubPage {
    /**
     * Device being edited; every method reads it. It stays null when the user data is not a
     * kitchen display device, in which case invalidateView returns early and onSave returns false.
     * The broadcast receiver replaces it with a reloaded record for the same IP.
     */
    private DBKitchenDisplayDevice mDevice;

    private TextInputFormItem mDeviceNameItem;
    private TextInputFormItem mDeviceLocationItem;
    private TextViewFormItem mDeviceIPAddress;

    private SwitchFormItem mDeviceEnabledItem;
    private SwitchFormItem mBumpBarEnabledItem;
    private SwitchFormItem mExpeditorModeItem;
    private SwitchFormItem mShowCheckboxPerItem;
    private SwitchFormItem mShowCompleteButton;
    private SwitchFormItem mAutoBumpVoidedOrdersItem;
    private SwitchFormItem mCompareItemsByDescription;
    private SwitchFormItem mBumpOrdersOnSelection;
    private SwitchFormItem mBreakLongOrder;
    private SwitchFormItem mColorCodingEnabled;
    private SwitchFormItem mShowSummaryView;
    private SwitchFormItem mUseProductionItemsForSummaryItem;
    private SwitchFormItem mSummarySectionEnabledItem;
    private OptionFormItem mSelectRoleItem;
    private NumberInputFormItem mBumpOrdersAfterXSecondsItem;
    private NumberInputFormItem mCompletionThresholdItem;
    private NumberInputFormItem mItemsFontSizeItem;
    private NumberInputFormItem mModifiersFontSizeItem;
    private NumberInputFormItem mSummaryCountFontSizeItem;

    private OptionFormItem mCategoriesItem;
    private OptionFormItem mDisplayOrderSourcesItem;
    private OptionFormItem mOrderTypesItem;
    private OptionFormItem mThemeItem;
    private OptionFormItem mSortItem;
    private OptionFormItem mOrientationItem;
    private OptionFormItem mLayoutModeItem;
    private OptionFormItem mQueuePositionItem;
    private StepperNumberInputFromItem mGridColumns;
    private StepperNumberInputFromItem mGridRows;
    private OptionFormItem mSoundTypeItem;
    private OptionFormItem mSoundVolumeItem;
    private SwitchFormItem mProcessOrderByTouchItem;
    private OptionFormItem mSummarySectionTagsItem;

    /**
     * Built in onCreateView and walked twice in invalidateView: all shown first, then all hidden
     * for the order-ready role. mGridColumns is not in the list, so it stays visible for that role
     * while mGridRows does not.
     */
    private FormItem[] mItemsHiddenForOrderReadyRole;
    private View mAppearanceLabel;
    private View mSummarySectionLabel;
    private View mBehaviorLabel;

    /**
     * Flat list of active categories, loaded on first use and kept for the fragment's life. onSave
     * uses only its size to tell whether every category was picked.
     */
    private List<DBCategory> mCategories;
    /**
     * Category tree used as the option list. It is cached separately from the flat list above.
     */
    private List<DBCategory> mCategoriesHierarchy;

    /**
     * Cached tag list shared by the tag picker, getSavedSummarySectionTags and onSave's "all tags
     * selected" check, so all three compare against the same list.
     */
    private List<String> mTags;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Any other kind of user data leaves mDevice null.
        if (mUserData instanceof DBKitchenDisplayDevice) {
            mDevice = (DBKitchenDisplayDevice) mUserData;
        }

        View view = inflater.inflate(R.layout.fragment_settings_peripheral_devices_kitchen_device_settings, container, false);

        mDeviceNameItem = (TextInputFormItem) view.findViewById(R.id.device_name_form_item);
        mDeviceLocationItem = (TextInputFormItem) view.findViewById(R.id.device_location_form_item);
        mDeviceIPAddress = (TextViewFormItem) view.findViewById(R.id.device_ip_address);
        mDeviceEnabledItem = (SwitchFormItem) view.findViewById(R.id.enable_device_form_item);
        mSelectRoleItem = (OptionFormItem) view.findViewById(R.id.select_role_item);
        mOrientationItem = (OptionFormItem) view.findViewById(R.id.orientation_item);
        mProcessOrderByTouchItem = (SwitchFormItem) view.findViewById(R.id.process_order_by_touch_item);
        mBumpOrdersAfterXSecondsItem = (NumberInputFormItem) view.findViewById(R.id.bump_orders_after_Item);
        mExpeditorModeItem = (SwitchFormItem) view.findViewById(R.id.expeditor_mode_item);
        mShowCheckboxPerItem = (SwitchFormItem) view.findViewById(R.id.show_checkbox_per_item);
        mShowCompleteButton = (SwitchFormItem) view.findViewById(R.id.show_complete_button);
        mBumpBarEnabledItem = (SwitchFormItem) view.findViewById(R.id.bumpbar_form_item);
        mAutoBumpVoidedOrdersItem = (SwitchFormItem) view.findViewById(R.id.auto_bump_voided_orders_item);
        mCompareItemsByDescription = (SwitchFormItem) view.findViewById(R.id.compare_items_by_description);
        mBumpOrdersOnSelection = (SwitchFormItem) view.findViewById(R.id.bump_on_selection_item);
        mBreakLongOrder = (SwitchFormItem) view.findViewById(R.id.break_long_orders_item);
        mColorCodingEnabled = (SwitchFormItem) view.findViewById(R.id.color_coding_item);
        mShowSummaryView = (SwitchFormItem) view.findViewById(R.id.show_summary_item);
        mUseProductionItemsForSummaryItem = (SwitchFormItem) view.findViewById(R.id.use_production_items_for_summary_item);
        mCompletionThresholdItem = (NumberInputFormItem) view.findViewById(R.id.completion_threshold_item);
        mItemsFontSizeItem = (NumberInputFormItem) view.findViewById(R.id.items_font_size_item);
        mModifiersFontSizeItem = (NumberInputFormItem) view.findViewById(R.id.modifiers_font_size_item);
        mSummaryCountFontSizeItem = (NumberInputFormItem) view.findViewById(R.id.summary_count_font_size_item);
        mCategoriesItem = (OptionFormItem) view.findViewById(R.id.categories_item);
        mDisplayOrderSourcesItem = (OptionFormItem) view.findViewById(R.id.order_sources_item);
        mOrderTypesItem = (OptionFormItem) view.findViewById(R.id.order_types_item);
        mThemeItem = (OptionFormItem) view.findViewById(R.id.theme_item);
        mSortItem = (OptionFormItem) view.findViewById(R.id.sort_options_item);
        mLayoutModeItem = (OptionFormItem) view.findViewById(R.id.layout_mode_item);
        mQueuePositionItem = (OptionFormItem) view.findViewById(R.id.queue_position_item);
        mGridColumns = (StepperNumberInputFromItem) view.findViewById(R.id.grid_columns);
        mGridRows = (StepperNumberInputFromItem) view.findViewById(R.id.grid_rows);
        mSoundTypeItem = (OptionFormItem) view.findViewById(R.id.order_sound_type_item);
        mSoundVolumeItem = (OptionFormItem) view.findViewById(R.id.order_sound_volume_item);
        mSummarySectionEnabledItem = (SwitchFormItem) view.findViewById(R.id.summary_section_enabled_item);
        mSummarySectionTagsItem = (OptionFormItem) view.findViewById(R.id.summary_section_tags_item);
        mAppearanceLabel = view.findViewById(R.id.appearance_label);
        mSummarySectionLabel = view.findViewById(R.id.summary_section_label);
        mBehaviorLabel = view.findViewById(R.id.behavior_label);

        // The role-dependent visibility in invalidateView acts on this array, so an item added
        // here is hidden on order-ready displays and re-shown for other roles.
        mItemsHiddenForOrderReadyRole = new FormItem[] {
                mThemeItem, mSortItem, mLayoutModeItem, mQueuePositionItem, mSoundTypeItem, mSoundVolumeItem,
                mBumpOrdersAfterXSecondsItem, mCompletionThresholdItem, mItemsFontSizeItem, mModifiersFontSizeItem,
                mSummaryCountFontSizeItem, mExpeditorModeItem, mShowCompleteButton, mShowCheckboxPerItem, mAutoBumpVoidedOrdersItem,
                mCompareItemsByDescription, mBumpOrdersOnSelection, mBreakLongOrder, mColorCodingEnabled, mShowSummaryView,
                mUseProductionItemsForSummaryItem, mCategoriesItem, mDisplayOrderSourcesItem, mOrderTypesItem,
                mSummarySectionEnabledItem, mSummarySectionTagsItem, mGridRows
        };

        // Columns step between 1 and 10, rows between 1 and 20. The steppers are shown without a
        // numpad, so values change only through their step controls.
        mGridColumns.setMinValue(1);
        mGridColumns.setMaxValue(10);

        mGridRows.setMinValue(1);
        mGridRows.setMaxValue(20);

        mGridColumns.setShouldShowNumpad(false);
        mGridRows.setShouldShowNumpad(false);

        // Categories are offered as a hierarchy, but onSave counts the selection against the flat
        // list from getCategories.
        mCategoriesItem.setOptionsModels(getCategoriesHierarchy());
        mDisplayOrderSourcesItem.setOptionsModels(DBOrder.OrderSource.DisplayOrderSource.getAll());
        mOrderTypesItem.setOptionsModels(DBOrderType.getAvailableOrderTypes());
        mSelectRoleItem.setOptionsModels(new ArrayList<>(Arrays.asList(DBKitchenDisplayDevice.DisplayRole.values())));
        mOrientationItem.setOptionsModels(new ArrayList<>(Arrays.asList(DBKitchenDisplayDevice.Orientation.values())));
        mThemeItem.setOptionsModels(new ArrayList<>(Arrays.asList(DBKitchenDisplayDevice.Theme.values())));
        mSortItem.setOptionsModels(new ArrayList<>(Arrays.asList(DBKitchenDisplayDevice.SortOption.values())));
        mLayoutModeItem.setOptionsModels(new ArrayList<>(Arrays.asList(DBKitchenDisplayDevice.LayoutMode.values())));
        mQueuePositionItem.setOptionsModels(new ArrayList<>(Arrays.asList(DBKitchenDisplay.DisplayQueue.values())));
        mSoundTypeItem.setOptionsModels(new ArrayList<>(Arrays.asList(DBKitchenDisplayDevice.SoundType.values())));
        mSoundVolumeItem.setOptionsModels(new ArrayList<>(Arrays.asList(DBKitchenDisplayDevice.SoundVolume.values())));

        mBumpOrdersAfterXSecondsItem.setFragmentManager(getChildFragmentManager());
        mCompletionThresholdItem.setFragmentManager(getChildFragmentManager());
        mItemsFontSizeItem.setFragmentManager(getChildFragmentManager());
        mModifiersFontSizeItem.setFragmentManager(getChildFragmentManager());
        mSummaryCountFontSizeItem.setFragmentManager(getChildFragmentManager());

        mDeviceNameItem.addValidator(new NonEmptyStringValidator());
        // Items and modifiers font sizes must lie in 8–64, and the summary count size in 32–128. A
        // failing value makes validateItemValues fail, so onSave writes nothing.
        mItemsFontSizeItem.addValidator(new NumberValidator(8.0, 64.0));
        mModifiersFontSizeItem.addValidator(new NumberValidator(8.0, 64.0));
        mSummaryCountFontSizeItem.addValidator(new NumberValidator(32.0, 128.0));

        mExpeditorModeItem.setTooltipText(LocalizationManager.getString(R.string.kitchen_device_settings_expeditor_mode_tooltip));
        mShowCheckboxPerItem.setTooltipText(LocalizationManager.getString(R.string.kitchen_device_settings_show_checkbox_per_item_tooltip));
        mShowCompleteButton.setTooltipText(LocalizationManager.getString(R.string.kitchen_device_settings_show_complete_button_tooltip));
        mCompareItemsByDescription.setTooltipText(LocalizationManager.getString(R.string.kitchen_device_settings_mark_items_voided_when_modifiers_change_tooltip));
        mSummarySectionEnabledItem.setTooltipText(LocalizationManager.getString(R.string.kitchen_device_summary_section_enabled_tooltip));
        mProcessOrderByTouchItem.setTooltipText(LocalizationManager.getString(R.string.kitchen_device_process_order_by_touch_tooltip));

        // Offers every tag currently found on orders. Saved tags that no longer exist are filtered
        // out when the value is set in invalidateView.
        mSummarySectionTagsItem.setOptionsModels(getAllAvailableItemTags());

        // Runs every time the view is created, with whatever mDevice holds at that point.
        KitchenDisplayServer.getInstance().requestClientDeviceSettings(mDevice);

        return view;
    }

    /**
     * Copies the device into the items and then recomputes visibility. It is called from the base
     * page, after a role change and after a matching broadcast, so it must be safe to run
     * repeatedly. Each run resets every item value from mDevice.
     */
    @Override
    protected void invalidateView() {
        if (mDevice == null) {
            return;
        }

        // Read once so the layout-dependent visibility checks below use the same value that is
        // shown.
        DBKitchenDisplayDevice.LayoutMode layoutMode = mDevice.getLayoutMode();

        mDeviceNameItem.setValue(mDevice.getName());
        mDeviceLocationItem.setValue(mDevice.location);
        mDeviceIPAddress.setValue(mDevice.ipAddress);
        mDeviceEnabledItem.setValue(mDevice.enabled);
        mBumpBarEnabledItem.setValue(mDevice.bumpBarEnabled);
        mSelectRoleItem.setValue(mDevice.getRole());
        mOrientationItem.setValue(mDevice.getOrientation());
        mProcessOrderByTouchItem.setValue(mDevice.processOrderByTouch);
        mBumpOrdersAfterXSecondsItem.setValue(mDevice.orderBumpDelay);
        mExpeditorModeItem.setValue(mDevice.isItemLevelMode);
        mShowCheckboxPerItem.setValue(mDevice.showCheckboxPerItem);
        mShowCompleteButton.setValue(mDevice.showCompleteButton);
        mAutoBumpVoidedOrdersItem.setValue(mDevice.autoBumpVoidedOrders);
        mCompareItemsByDescription.setValue(mDevice.compareItemsByDescription);
        mBumpOrdersOnSelection.setValue(mDevice.bumpOrdersOnSelection);
        mBreakLongOrder.setValue(mDevice.breakLongOrder);
        mColorCodingEnabled.setValue(mDevice.colorCodingEnabled);
        mShowSummaryView.setValue(mDevice.showSummaryView);
        // The switch is the inverse of the stored flag: useSkuCountForSummary true shows the
        // switch off. onSave inverts it back.
        mUseProductionItemsForSummaryItem.setValue(!mDevice.useSkuCountForSummary);
        mCompletionThresholdItem.setValue(mDevice.completionThreshold);
        mItemsFontSizeItem.setValue(mDevice.itemsFontSize);
        mModifiersFontSizeItem.setValue(mDevice.modifiersFontSize);
        mSummaryCountFontSizeItem.setValue(mDevice.summaryCountFontSize);
        mCategoriesItem.setValue(mDevice.getCategories());
        mDisplayOrderSourcesItem.setValue(mDevice.getDisplayOrderSources());
        mOrderTypesItem.setValue(mDevice.getOrderTypes());
        mThemeItem.setValue(mDevice.getTheme());
        mSortItem.setValue(mDevice.getSortOption());
        mLayoutModeItem.setValue(layoutMode);
        // The queue position comes from a static DBKitchenDisplay setting, not from this device.
        // onSave writes it back the same way.
        mQueuePositionItem.setValue(DBKitchenDisplay.getDisplayQueue());
        mGridColumns.setValue(mDevice.getNumberOfColumns());
        mGridRows.setValue(mDevice.getNumberOfRows());
        mSoundTypeItem.setValue(mDevice.getSoundType());
        mSoundVolumeItem.setValue(mDevice.getSoundVolume());
        mSummarySectionEnabledItem.setValue(mDevice.summarySectionEnabled);
        // Only saved tags that still exist are selected. If none remain, the picker gets null.
        mSummarySectionTagsItem.setValue(getSavedSummarySectionTags());

        // The rules below read these two flags together with values already set above. That is why
        // the values are set before the visibility is decided.
        boolean isFoodBusiness = DBCompany.getCurrentBusinessType().isFoodBusiness();
        boolean isKitchenExpeditor = mDevice.isKitchenExpeditor();

        // Shown by default; the rules below and the order-ready loop hide them again as needed.
        for (FormItem mFormItem: mItemsHiddenForOrderReadyRole) {
            mFormItem.setHidden(false);
        }
        // Volume is only relevant when a sound is chosen. For example, SoundType.Disabled hides
        // the volume picker.
        mSoundVolumeItem.setHidden(mDevice.getSoundType() == DBKitchenDisplayDevice.SoundType.Disabled);

        mSelectRoleItem.setHidden(!isFoodBusiness);
        // The delayed auto-bump shows only for an expeditor without the complete button. For
        // example, an expeditor with showCompleteButton true hides it.
        mBumpOrdersAfterXSecondsItem.setHidden(!isKitchenExpeditor || mDevice.showCompleteButton);
        mExpeditorModeItem.setHidden(!isKitchenExpeditor);
        mShowCheckboxPerItem.setHidden(!isFoodBusiness || isKitchenExpeditor);
        mShowCompleteButton.setHidden(!isFoodBusiness || !isKitchenExpeditor);
        mModifiersFontSizeItem.setHidden(isKitchenExpeditor);
        // Reads the bump-bar switch value just loaded from mDevice, not a pending edit.
        mBumpOrdersOnSelection.setHidden(!mBumpBarEnabledItem.getValue() || isKitchenExpeditor);
        mUseProductionItemsForSummaryItem.setHidden(!mShowSummaryView.getValue() || isKitchenExpeditor);
        mSummaryCountFontSizeItem.setHidden(!mShowSummaryView.getValue() || isKitchenExpeditor);
        // Queue position matters only in split-screen for a non-expeditor. In split-screen the row
        // count is hidden instead, since only rows are tied to the non-split grid.
        mQueuePositionItem.setHidden(layoutMode != DBKitchenDisplayDevice.LayoutMode.SplitScreen || isKitchenExpeditor);
        mGridRows.setHidden(layoutMode == DBKitchenDisplayDevice.LayoutMode.SplitScreen);
        mLayoutModeItem.setHidden(isKitchenExpeditor);

        mLayoutModeItem.setHidden(isKitchenExpeditor);
        // Expeditor displays also drop the completion threshold, category filter and summary
        // section. The tag picker additionally needs the summary section switch on.
        mCompletionThresholdItem.setHidden(isKitchenExpeditor);
        mCategoriesItem.setHidden(isKitchenExpeditor);
        mSummarySectionEnabledItem.setHidden(isKitchenExpeditor);
        mSummarySectionTagsItem.setHidden(isKitchenExpeditor || !mSummarySectionEnabledItem.getValue());

        // The order-ready role overrides everything above. Orientation and touch processing appear
        // only for it, and the loop below hides the whole listed set, so it has to run after the
        // individual rules.
        boolean isOrderReadyRole = mDevice.isOrderReadyDisplay();
        mOrientationItem.setHidden(!isOrderReadyRole);
        mProcessOrderByTouchItem.setHidden(!isOrderReadyRole);

        if (isOrderReadyRole) {
            for (FormItem mFormItem: mItemsHiddenForOrderReadyRole) {
                mFormItem.setHidden(true);
            }
        }

        // Section headers follow the same role, so an order-ready display shows no empty
        // Appearance, Summary or Behavior headings.
        mAppearanceLabel.setVisibility(isOrderReadyRole ? View.GONE :  View.VISIBLE);
        mSummarySectionLabel.setVisibility(isOrderReadyRole ? View.GONE :  View.VISIBLE);
        mBehaviorLabel.setVisibility(isOrderReadyRole ? View.GONE :  View.VISIBLE);

        // The base refresh runs last, after all values and visibility are settled.
        super.invalidateView();
    }

    /**
     * The base handler runs first. The branches then adjust visibility for the item that changed
     * without reloading the whole form, except for a role change.
     */
    @Override
    public void onFormItemValueChanged(FormItem formItem, Object value) {
        super.onFormItemValueChanged(formItem, value);

        // A role change is written into mDevice at once, before any save, and may rename the
        // device. It then triggers a full invalidateView. That reload resets every other item from
        // mDevice, so unsaved edits elsewhere are replaced by stored values.
        if (formItem == mSelectRoleItem) {
            DBKitchenDisplayDevice.DisplayRole role = (DBKitchenDisplayDevice.DisplayRole) formItem.getValue();
            mDevice.setRole(role);
            mDevice.changeDefaultName(role);
            invalidateView();
        }

        // Mirrors the rule in invalidateView: with the complete button on, the delayed auto-bump
        // field is hidden.
        if (formItem == mShowCompleteButton) {
            mBumpOrdersAfterXSecondsItem.setHidden(mShowCompleteButton.getValue());
        }

        // Split-screen shows the queue position and hides the row count. Any other layout does the
        // reverse.
        if (formItem == mLayoutModeItem) {
            DBKitchenDisplayDevice.LayoutMode layoutMode = (DBKitchenDisplayDevice.LayoutMode) mLayoutModeItem.getValue();
            mQueuePositionItem.setHidden(layoutMode != DBKitchenDisplayDevice.LayoutMode.SplitScreen);
            mGridRows.setHidden(layoutMode == DBKitchenDisplayDevice.LayoutMode.SplitScreen);
        }

        // Bump-on-selection is offered only with a bump bar and only on displays that are neither
        // expeditor nor order-ready.
        if (formItem == mBumpBarEnabledItem) {
            mBumpOrdersOnSelection.setHidden(!mBumpBarEnabledItem.getValue() || mDevice.isKitchenExpeditor() || mDevice.isOrderReadyDisplay());
        }

        // Both summary-related fields follow the summary switch and stay hidden for expeditors.
        if (formItem == mShowSummaryView) {
            mUseProductionItemsForSummaryItem.setHidden(!mShowSummaryView.getValue() || mDevice.isKitchenExpeditor());
            mSummaryCountFontSizeItem.setHidden(!mShowSummaryView.getValue() || mDevice.isKitchenExpeditor());
        }

        // Casts the picker value to SoundType. Choosing Disabled hides the volume picker.
        if (formItem == mSoundTypeItem) {
            DBKitchenDisplayDevice.SoundType soundType = (DBKitchenDisplayDevice.SoundType) mSoundTypeItem.getValue();
            mSoundVolumeItem.setHidden(soundType == DBKitchenDisplayDevice.SoundType.Disabled);
        }

        // The tag picker follows the summary section switch.
        if (formItem == mSummarySectionEnabledItem) {
            mSummarySectionTagsItem.setHidden(!mSummarySectionEnabledItem.getValue());
        }
    }

    /**
     * Loaded lazily on first call and then reused. Only onSave calls it.
     */
    private List<DBCategory> getCategories() {
        if (mCategories == null) {
            mCategories = DBCategory.getAllActiveCategories();
        }
        return mCategories;
    }

    /**
     * Built once on the first call from onCreateView.
     */
    private List<DBCategory> getCategoriesHierarchy() {
        if (mCategoriesHierarchy == null) {
            mCategoriesHierarchy = DBCategory.getActiveCategoriesHierarchically();
        }
        return mCategoriesHierarchy;
    }

    /**
     * Loaded lazily. Later calls return the same list even if new tags appear on orders while the
     * page is open.
     */
    private List<String> getAllAvailableItemTags() {
        if (mTags == null) {
            mTags = DBOrder.getAllUniqueCombinedTags();
        }
        return mTags;
    }

    /**
     * Returns null when nothing is saved or none of the saved tags still exist. Otherwise it
     * returns the saved tags found among the current tags, in saved order. For example, saved [A,
     * B] with available [B, C] gives [B], and saved [A] with available [B] gives null.
     */
    private List<String> getSavedSummarySectionTags() {
        List<String> savedSummarySectionTags = mDevice.getSummarySectionTags();
        if (savedSummarySectionTags == null) {
            return null;
        }

        List<String> allAvailableItemTags = getAllAvailableItemTags();
        List<String> actualSavedTags = new ArrayList<>();
        for (String savedTag: savedSummarySectionTags) {
            if (allAvailableItemTags.contains(savedTag)) {
                actualSavedTags.add(savedTag);
            }
        }

        return actualSavedTags.isEmpty() ? null : actualSavedTags;
    }

    /**
     * Reacts to data changes for kitchen display devices. When a device is loaded, broadcasts for
     * other IP addresses are ignored. When mDevice is null, any IP is accepted. The record is
     * reloaded by address, and if found it replaces mDevice and the form is redrawn. A missing
     * record leaves the current one in place.
     */
    private BroadcastReceiver mKitchenDisplayClientDataDidChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String ipAddress = intent.getStringExtra("ipAddress");
            if (mDevice != null && !TextUtils.equals(ipAddress, mDevice.ipAddress)) {
                return;
            }
            DBKitchenDisplayDevice updatedDevice = DBKitchenDisplayDevice.getDeviceWithAddress(ipAddress);
            if (updatedDevice != null) {
                mDevice = updatedDevice;
                invalidateView();
            }
        }
    };

    /**
     * Registers or unregisters the receiver with the same flag the base page uses, so its lifetime
     * follows the page's own observers.
     */
    @Override
    protected void observeBroadcasts(boolean register) {
        super.observeBroadcasts(register);
        BroadcastManager.observeBroadcast(register, SyncableEntity.getDataDidChangeEventName(DBKitchenDisplayDevice.class), mKitchenDisplayClientDataDidChangeReceiver);
    }

    /**
     * Returns false without writing anything if validation fails or there is no device. Hidden
     * items are still read and saved with whatever value they hold. The record is saved only after
     * every field, tag list and filter has been set.
     */
    @Override
    protected boolean onSave() {
        if (!validateItemValues() || mDevice == null) {
            return false;
        }

        mDevice.name = mDeviceNameItem.getValue();
        mDevice.location = mDeviceLocationItem.getValue();
        mDevice.enabled = mDeviceEnabledItem.getValue();
        // intValue drops any fractional part, so a value such as 12.7 is stored as 12. The same
        // applies to the other numeric fields below.
        mDevice.orderBumpDelay = mBumpOrdersAfterXSecondsItem.getValue().intValue();
        mDevice.isItemLevelMode = mExpeditorModeItem.getValue();
        mDevice.showCheckboxPerItem = mShowCheckboxPerItem.getValue();
        mDevice.showCompleteButton = mShowCompleteButton.getValue();
        mDevice.bumpBarEnabled = mBumpBarEnabledItem.getValue();
        mDevice.autoBumpVoidedOrders = mAutoBumpVoidedOrdersItem.getValue();
        mDevice.compareItemsByDescription = mCompareItemsByDescription.getValue();
        mDevice.bumpOrdersOnSelection = mBumpOrdersOnSelection.getValue();
        mDevice.breakLongOrder = mBreakLongOrder.getValue();
        mDevice.colorCodingEnabled = mColorCodingEnabled.getValue();
        mDevice.showSummaryView = mShowSummaryView.getValue();
        // Inverts the switch back into the stored flag, matching invalidateView.
        mDevice.useSkuCountForSummary = !mUseProductionItemsForSummaryItem.getValue();
        mDevice.completionThreshold = mCompletionThresholdItem.getValue().intValue();
        mDevice.itemsFontSize = mItemsFontSizeItem.getValue().intValue();
        mDevice.modifiersFontSize = mModifiersFontSizeItem.getValue().intValue();
        mDevice.summaryCountFontSize = mSummaryCountFontSizeItem.getValue().intValue();
        mDevice.numberOfColumns = mGridColumns.getValue().intValue();
        mDevice.numberOfRows = mGridRows.getValue().intValue();
        // Stamps the modification time in SQL date form before the record is saved.
        mDevice.modifiedDate = DateUtil.sqlNow();
        mDevice.setRole((DBKitchenDisplayDevice.DisplayRole) mSelectRoleItem.getValue());
        mDevice.setOrientation((DBKitchenDisplayDevice.Orientation) mOrientationItem.getValue());
        mDevice.processOrderByTouch = mProcessOrderByTouchItem.getValue();
        mDevice.setLayoutMode((DBKitchenDisplayDevice.LayoutMode) mLayoutModeItem.getValue());
        mDevice.setTheme((DBKitchenDisplayDevice.Theme) mThemeItem.getValue());
        mDevice.setSortOption((DBKitchenDisplayDevice.SortOption) mSortItem.getValue());
        mDevice.setSoundType((DBKitchenDisplayDevice.SoundType) mSoundTypeItem.getValue());
        mDevice.setSoundVolume((DBKitchenDisplayDevice.SoundVolume) mSoundVolumeItem.getValue());
        // Saved through the static DBKitchenDisplay setting rather than on this device.
        DBKitchenDisplay.setDisplayQueue((DBKitchenDisplay.DisplayQueue) mQueuePositionItem.getValue());

        mDevice.summarySectionEnabled = mSummarySectionEnabledItem.getValue();
        // A disabled section clears the tags to null. An enabled section with a null selection
        // leaves the stored tags unchanged. Picking as many tags as exist stores the full
        // available list. For example, with 3 tags available and 3 picked, all 3 are stored.
        if (mDevice.summarySectionEnabled) {
            List<String> summarySectionTags = (List<String>) mSummarySectionTagsItem.getValue();
            if (summarySectionTags != null) {
                List<String> allAvailableItemTags = getAllAvailableItemTags();
                if (summarySectionTags.size() == allAvailableItemTags.size()) {
                    mDevice.setSummarySectionTags(allAvailableItemTags);
                } else {
                    mDevice.setSummarySectionTags(summarySectionTags);
                }
            }
        } else {
            mDevice.setSummarySectionTags(null);
        }

        // All three filters follow the same rule. A null selection leaves the stored value
        // unchanged. A selection the same size as the full list is stored as null, and a smaller
        // one is stored as picked. Only the counts are compared.
        List<DBCategory> categories = (List<DBCategory>) mCategoriesItem.getValue();
        List displayOrderSources = (List) mDisplayOrderSourcesItem.getValue();
        List<DBOrderType> orderTypes = (List<DBOrderType>) mOrderTypesItem.getValue();

        // Expeditors always store no category filter. Otherwise, with 12 active categories,
        // picking all 12 stores null and picking 5 stores those 5.
        if (mDevice.isKitchenExpeditor()) {
            mDevice.setCategories(null);
        } else if (categories != null) {
            if (categories.size() == getCategories().size()) {
                mDevice.setCategories(null);
            } else {
                mDevice.setCategories(categories);
            }
        }

        if (displayOrderSources != null) {
            if (displayOrderSources.size() == DBOrder.OrderSource.DisplayOrderSource.getAll().size()) {
                mDevice.setOrderSources(null);
            } else {
                mDevice.setOrderSources(displayOrderSources);
            }
        }

        if (orderTypes != null) {
            if (orderTypes.size() == DBOrderType.getAvailableOrderTypes().size()) {
                mDevice.setOrderTypes(null);
            } else {
                mDevice.setOrderTypes(orderTypes);
            }
        }

        // Saves only the device row itself. The server is notified afterwards, so it sends the
        // stored state.
        mDevice.saveWithoutRelations();

        KitchenDisplayServer.getInstance().notifyClientDeviceSettingsDidChange(mDevice);

        return true;
    }

    /**
     * Declines the base page's automatic focus on the form.
     */
    @Override
    protected boolean shouldSetFocusOnForm() {
        return false;
    }
}

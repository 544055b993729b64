/*
 * Edits the settings of one printer that the page receives as its user data. onCreateView binds
 * the form items from the layout. modelToForm then fills them from the Printer and shows, hides or
 * locks them by printer mode and business type, and onFormItemValueChanged keeps that visibility
 * in step as the user flips switches. formToModel validates the form and copies its values back;
 * onSave uses it on the real printer and the sample-print button uses it on a clone. A
 * connection-status broadcast makes the form read-only while the printer is disconnected, and the
 * category, order type and tag lists are loaded once, then reused both as option lists and to
 * match saved ids.
 */
package com.velmeren.UI.Modules.Settings.Detail.PeripheralDevices;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.velmeren.DB.Models.DBCategory;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderType;
import com.velmeren.Devices.Printer.Printer;
import com.velmeren.Devices.Printer.PrinterTaskManager;
import com.velmeren.Devices.Printer.ReceiptBuilder;
import com.velmeren.Devices.Printer.ReceiptSettings;
import com.velmeren.R;
import com.velmeren.UI.Modules.Register.Subpages.Orders.Detail.OrderDetailsDialog;
import com.velmeren.UI.Modules.Settings.Detail.Options.Printer.PrintProperties.PrintPropertiesDialog;
import com.velmeren.UI.Shared.Components.Numpad.NumpadFragment;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.FormItem;
import com.velmeren.UI.Shared.Forms.NumberInputFormItem;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.UI.Shared.Forms.SwitchFormItem;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;
import com.velmeren.UI.Shared.Forms.TextViewFormItem;
import com.velmeren.UI.Shared.Forms.Validation.NumberValidator;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.function.Function;

public class PrinterSettingsFragment extends BaseDeviceSettingsSubPage {
    /**
     * The device being edited. It stays null when the user data is not a Printer, and then
     * modelToForm leaves the form untouched.
     */
    private Printer mPrinter;

    private TextInputFormItem mPrinterNameItem;
    private TextInputFormItem mPrinterPortItem;
    private TextInputFormItem mPrinterLocationItem;
    private SwitchFormItem mPrinterEnabledItem;
    private SwitchFormItem mBundleNameDisplayedItem;

    private NumberInputFormItem mPrintingWidthItem;
    private NumberInputFormItem mTextSizeMultiplierItem;

    private SwitchFormItem mPosModeItem, mKitchenModeItem, mKitchenTextModeItem;
    private TextViewFormItem mPrintPropertiesItem;

    private OptionFormItem mCashDrawerOptionItem;

    private TextView mKitchenSectionTitleTextView, mQrModeSection;

    private SwitchFormItem mItemGroupingEnabledItem;
    private SwitchFormItem mLineItemGroupingEnabledItem;
    private SwitchFormItem mQRModeItem;
    private SwitchFormItem mPrintQueueEnabledItem;
    private OptionFormItem mCategoriesItem, mDisplayOrderSourcesItem, mOrderTypesItem;

    private OptionFormItem mSelectedTagsItem;

    private OptionFormItem mCompactModifiersModeOptionItem;

    private OptionFormItem mKitchenReceiptLayoutOptionItem;

    private SwitchFormItem mSetAsDefaultItem;

    private Button mPrintReceiptButton;

    private NumberInputFormItem mLabelFontSizeItem;
    private NumberInputFormItem mQRFontSizeItem;

    private TextView mSummaryPrintSection;
    private SwitchFormItem mSummaryPrintEnabledItem;
    private OptionFormItem mSummaryPrintType;

    /**
     * Lazy caches filled on first use by the getters below. They live as long as this fragment
     * instance, so database changes made after the first load are not seen here.
     */
    private List<DBCategory> mCategories;
    private List<DBOrderType> mOrderTypes;
    private List<String> mTags;

    /**
     * The flag is passed straight to BroadcastManager, switching observation of the printer
     * connection-status broadcast on or off for this page.
     */
    protected void observeBroadcasts(boolean value) {
        BroadcastManager.observeBroadcast(value, "PRINTER_CONNECTION_STATUS_CHANGED", mPrinterBroadcastReceiver);
    }

    /**
     * Runs on the UI thread. The null checks skip broadcasts that arrive before onCreateView has
     * bound the items or when no printer was supplied.
     */
    private BroadcastReceiver mPrinterBroadcastReceiver = new ICFragment.UiThreadBroadcastReceiver() {
        public void handleIntent(Context context, Intent intent) {
            if (mPrinterPortItem != null && mPrinter != null) {
                Form form = getForm();
                // While disconnected the whole form is locked with an explanatory message. On
                // reconnect it is unlocked and the port text is refreshed, because the display
                // address is read from the printer again.
                if (!mPrinter.isConnected()) {
                    form.setReadOnly(true);
                    form.setReadOnlyMessage(R.string.printer_properties_disconnected);
                } else {
                    form.setReadOnly(false);
                    mPrinterPortItem.setValue(mPrinter.getDisplayAddress());
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mUserData comes from the base page. Any other type leaves mPrinter null, which disables
        // form loading and sample printing.
        if (mUserData instanceof Printer) {
            mPrinter = (Printer) mUserData;
        }

        // Only binds views here. Values are filled in later by invalidateView, which runs from
        // onViewCreated once the form exists.
        View contentView = inflater.inflate(R.layout.fragment_settings_peripheral_devices_printer_settings, container, false);

        mPrinterNameItem = (TextInputFormItem) contentView.findViewById(R.id.printer_name_form_item);
        mPrinterPortItem = (TextInputFormItem) contentView.findViewById(R.id.printer_port_name_form_item);
        mPrinterLocationItem = (TextInputFormItem) contentView.findViewById(R.id.printer_location_form_item);
        mPrinterEnabledItem = (SwitchFormItem) contentView.findViewById(R.id.enable_printer_form_item);
        mBundleNameDisplayedItem = (SwitchFormItem) contentView.findViewById(R.id.kit_name_form_item);

        mPrintingWidthItem = (NumberInputFormItem) contentView.findViewById(R.id.printing_width_form_item);
        mTextSizeMultiplierItem = (NumberInputFormItem) contentView.findViewById(R.id.text_size_multiplier_form_item);

        mPosModeItem = (SwitchFormItem) contentView.findViewById(R.id.enable_pos_mode_form_item);
        mCashDrawerOptionItem = (OptionFormItem) contentView.findViewById(R.id.cash_drawer_option_item);
        mKitchenSectionTitleTextView = (TextView) contentView.findViewById(R.id.kitchen_mode_section_title);
        mKitchenModeItem = (SwitchFormItem) contentView.findViewById(R.id.enable_kitchen_mode_form_item);
        mKitchenTextModeItem = (SwitchFormItem) contentView.findViewById(R.id.kitchen_text_mode_form_item);

        mPrintQueueEnabledItem = (SwitchFormItem) contentView.findViewById(R.id.enable_print_queue);

        mCategoriesItem = (OptionFormItem) contentView.findViewById(R.id.categories_item);
        mDisplayOrderSourcesItem = (OptionFormItem) contentView.findViewById(R.id.order_sources_item);
        mOrderTypesItem = (OptionFormItem) contentView.findViewById(R.id.order_types_item);
        mItemGroupingEnabledItem = (SwitchFormItem) contentView.findViewById(R.id.items_grouping_form_item);
        mLineItemGroupingEnabledItem = (SwitchFormItem) contentView.findViewById(R.id.line_items_grouping_form_item);
        mCompactModifiersModeOptionItem = (OptionFormItem) contentView.findViewById(R.id.kitchen_compact_modifiers_mode_option_item);
        mKitchenReceiptLayoutOptionItem = (OptionFormItem) contentView.findViewById(R.id.kitchen_receipt_layout_option_item);

        mQRModeItem = (SwitchFormItem) contentView.findViewById(R.id.enable_qr_code_mode_form_item);

        mSetAsDefaultItem = (SwitchFormItem) contentView.findViewById(R.id.set_as_default_form_item);

        mPrintReceiptButton = (Button) contentView.findViewById(R.id.print_sample_receipt_button);
        mLabelFontSizeItem = (NumberInputFormItem) contentView.findViewById(R.id.label_font_size_item);
        mPrintPropertiesItem = (TextViewFormItem) contentView.findViewById(R.id.print_properties_settings_item);

        mQRFontSizeItem = (NumberInputFormItem) contentView.findViewById(R.id.qr_font_size_item);

        mQrModeSection = (TextView) contentView.findViewById(R.id.qr_mode_section_title);

        mSummaryPrintSection = (TextView) contentView.findViewById(R.id.summary_print_section_title);
        mSummaryPrintEnabledItem = (SwitchFormItem) contentView.findViewById(R.id.enable_summary_print_form_item);
        mSummaryPrintType = (OptionFormItem) contentView.findViewById(R.id.summary_print_mode);
        mSelectedTagsItem = (OptionFormItem) contentView.findViewById(R.id.selected_tags);

        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        invalidateView();
    }

    /**
     * Reloading the model into the form after the base refresh discards any unsaved edits on
     * screen.
     */
    protected void invalidateView() {
        super.invalidateView();
        modelToForm(mPrinter);
    }

    /**
     * Does nothing without both a printer and a form. The form listener is cleared first so the
     * many setValue calls below do not reach onFormItemValueChanged, and it is restored as the
     * final step.
     */
    private void modelToForm(Printer printer) {
        Form form = getForm();
        if (printer != null && form != null) {
            form.setListener(null);

            boolean isFoodBusiness = DBCompany.getCurrentBusinessType().isFoodBusiness();
            boolean kitchenPrinter = mPrinter.isKitchenPrinter();
            boolean posPrinter = mPrinter.isPosPrinter();
            boolean isImpactPrinter = mPrinter.isImpactPrinter();
            boolean isQRPrinter = mPrinter.isQRPrinter();
            boolean isSummaryPrinter = mPrinter.isSummaryReceiptPrinter();

            DBCompany company = DBCompany.currentCompany();
            // A missing company counts as not grouping by product, so the line item grouping
            // switch can still appear for POS printers.
            boolean groupOrderItemsByProduct = company != null && company.getRegisterSettings().groupOrderItemsByProduct;

            mPrintingWidthItem.setFragmentManager(getChildFragmentManager());
            mPrintingWidthItem.setNumpadStyle(NumpadFragment.Style.QUANTITY);

            mTextSizeMultiplierItem.setFragmentManager(getChildFragmentManager());
            mTextSizeMultiplierItem.setNumpadStyle(NumpadFragment.Style.DECIMAL);
            // One fractional digit together with the 0.5 and 3.0 validator bounds lets the user
            // enter multipliers such as 1.5.
            mTextSizeMultiplierItem.setFractionalPartLength(1);
            mTextSizeMultiplierItem.addValidator(new NumberValidator(0.5, 3.0));

            mLabelFontSizeItem.setFragmentManager(getChildFragmentManager());
            mLabelFontSizeItem.setNumpadStyle(NumpadFragment.Style.QUANTITY);

            mQRFontSizeItem.setFragmentManager(getChildFragmentManager());
            mQRFontSizeItem.setNumpadStyle(NumpadFragment.Style.QUANTITY);

            mPrinterNameItem.setValue(mPrinter.getName());
            mPrinterPortItem.setValue(mPrinter.getDisplayAddress());
            mPrinterLocationItem.setValue(mPrinter.getLocation());
            mPrinterEnabledItem.setValue(mPrinter.isEnabled());
            // The stored printable width is eight times the number shown. For example, a stored
            // width of 576 is shown as 72, and formToModel multiplies 72 back to 576. Integer
            // division drops any remainder, so a stored 580 also shows 72.
            mPrintingWidthItem.setValue(mPrinter.getPrintableWidth() / 8);
            mTextSizeMultiplierItem.setValue(mPrinter.getTextSizeMultiplier());

            mBundleNameDisplayedItem.setValue(mPrinter.shouldDisplayBundleName());
            mPrintQueueEnabledItem.setValue(mPrinter.isPrintQueueEnabled());

            mPosModeItem.setValue(posPrinter);
            mKitchenModeItem.setValue(kitchenPrinter);
            mKitchenTextModeItem.setValue(mPrinter.isKitchenTextMode());
            mItemGroupingEnabledItem.setValue(mPrinter.isItemGroupingEnabled());
            mLineItemGroupingEnabledItem.setValue(mPrinter.isLineItemGroupingEnabled());
            mSetAsDefaultItem.setValue(mPrinter.isDefaultPrinter());
            mLabelFontSizeItem.setValue(mPrinter.getLabelFontSize());
            mQRModeItem.setValue(printer.isQRPrinter());
            mQRFontSizeItem.setValue(mPrinter.getQRFontSize());

            // Each option list is copied into a new ArrayList before it is handed to its form
            // item.
            mCashDrawerOptionItem.setOptionsModels(new ArrayList<>(mPrinter.getAvailableCashDrawerOptions()));
            mCashDrawerOptionItem.setValue(mPrinter.getCashDrawerOption());

            mKitchenReceiptLayoutOptionItem.setOptionsModels(new ArrayList<>(mPrinter.getAvailableKitchenReceiptLayoutOptions()));
            mKitchenReceiptLayoutOptionItem.setValue(mPrinter.getKitchenReceiptLayoutOption());

            mSummaryPrintType.setOptionsModels(new ArrayList<>(mPrinter.getAvailableSummaryPrintTypeOptions()));
            mSummaryPrintType.setValue(mPrinter.getSummaryReceiptPrintType());

            mCompactModifiersModeOptionItem.setOptionsModels(new ArrayList<>(mPrinter.getAvailableCompactModifiersOptions()));
            // Outside food businesses the item always shows Default. Because formToModel writes
            // this item back, saving from such a business stores Default as the compact modifiers
            // option.
            mCompactModifiersModeOptionItem.setValue(isFoodBusiness ? mPrinter.getCompactModifiersOption() : Printer.KitchenCompactModifiersOption.Default);

            mCategoriesItem.setOptionsModels(getCategories());
            // Saved ids are matched against the cached lists. A null saved list becomes a null
            // value; what the option item shows for null is up to OptionFormItem.
            mCategoriesItem.setValue(getSavedPrinterCategories());

            mDisplayOrderSourcesItem.setOptionsModels(DBOrder.OrderSource.DisplayOrderSource.getAll());
            mDisplayOrderSourcesItem.setValue(getSavedPrinterOrderSources());

            mOrderTypesItem.setOptionsModels(getOrderTypes());
            mOrderTypesItem.setValue(getSavedPrinterOrderTypes());

            mSummaryPrintEnabledItem.setValue(mPrinter.isSummaryReceiptPrinter());

            mSelectedTagsItem.setOptionsModels(getAllAvailableItemTags());
            mSelectedTagsItem.setValue(getSavedItemTags());

            mSummaryPrintEnabledItem.setTooltipText(LocalizationManager.getString(R.string.enable_summary_print_tooltip));

            // Summary printing is offered to food or restaurant businesses only. Its type and tag
            // items are hidden further down unless the printer is already a summary printer.
            boolean shouldShowSummaryPrint = DBCompany.getCurrentBusinessType().isFoodBusiness() ||  DBCompany.getCurrentBusinessType().isRestaurant();
            mSummaryPrintSection.setVisibility(shouldShowSummaryPrint ? View.VISIBLE : View.GONE);
            mSummaryPrintEnabledItem.setVisibility(shouldShowSummaryPrint ? View.VISIBLE : View.GONE);

            mQrModeSection.setVisibility(DBCompany.isQrCodesEnabled() ? View.VISIBLE : View.GONE);

            mCategoriesItem.setHidden(!kitchenPrinter);

            mCompactModifiersModeOptionItem.setHidden(!kitchenPrinter || !isFoodBusiness);

            mSetAsDefaultItem.setHidden(!posPrinter);
            mCashDrawerOptionItem.setHidden(!posPrinter);

            mKitchenReceiptLayoutOptionItem.setHidden(!kitchenPrinter || isImpactPrinter);
            mKitchenTextModeItem.setHidden(!mPrinter.isKitchenTextModeSupported() || !kitchenPrinter);

            mQRModeItem.setHidden(!DBCompany.isQrCodesEnabled());
            mQRFontSizeItem.setHidden(!isQRPrinter);
            mSummaryPrintType.setHidden(!isSummaryPrinter);
            mSelectedTagsItem.setHidden(!isSummaryPrinter);

            // Any layout other than Default counts as a label layout. For a kitchen printer that
            // hides item grouping and shows label font size instead; for a non-kitchen printer
            // both stay hidden.
            boolean isKitchenLabel = mKitchenReceiptLayoutOptionItem.getValue() != Printer.KitchenReceiptLayoutOption.Default;
            mItemGroupingEnabledItem.setHidden(!kitchenPrinter || isKitchenLabel);
            mLineItemGroupingEnabledItem.setHidden(!posPrinter || groupOrderItemsByProduct);
            mLabelFontSizeItem.setHidden(!kitchenPrinter || !isKitchenLabel);

            // Name and port are shown but cannot be edited. The port is refreshed only by the
            // connection broadcast.
            mPrinterNameItem.setInEditableState(false);
            mPrinterPortItem.setInEditableState(false);

            // Impact printers have their POS, kitchen and QR mode switches locked at their loaded
            // values. Their kitchen receipt layout item also stays hidden above.
            mPosModeItem.setInEditableState(!isImpactPrinter);
            mKitchenModeItem.setInEditableState(!isImpactPrinter);
            mQRModeItem.setInEditableState(!isImpactPrinter);

            mKitchenSectionTitleTextView.setText(isFoodBusiness ?
                    R.string.printer_properties_kitchen_printer_section :
                    R.string.printer_properties_kitchen_printer_section_retail);

            mKitchenModeItem.setTitle(LocalizationManager.getString(isFoodBusiness ?
                    R.string.printer_properties_kitchen_mode_food :
                    R.string.printer_properties_kitchen_mode_retail));

            // The queue switch appears only when the task manager is enabled and this printer
            // supports queuing. That flag is captured by the properties dialog listener below.
            boolean showPrintQueueSetting = PrinterTaskManager.isEnabled() && mPrinter.isPrintQueueSupported();
            mPrintQueueEnabledItem.setVisibility(showPrintQueueSetting ? View.VISIBLE : View.GONE);

            // The queue flag reads the switch at click time, so the dialog sees an unsaved toggle.
            // A hidden queue switch is always reported as false.
            mPrintPropertiesItem.setOnClickListener((v) -> PrintPropertiesDialog.show(getChildFragmentManager(), mPrinter, (showPrintQueueSetting && mPrintQueueEnabledItem.getValue())));
            mPrintReceiptButton.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                    if (mPrinter != null) {
                        // Printing from a clone lets the sample use unsaved form values without
                        // changing mPrinter. A validation failure aborts the print and leaves the
                        // button enabled.
                        Printer printer = mPrinter.clone();
                        if (!formToModel(printer)) return;

                        // enable button after delay
                        mPrintReceiptButton.setEnabled(false);
                        // The no-argument Handler is bound to the looper of the thread running
                        // this listener, the UI thread. Taps during the one-second window are
                        // ignored because the button is disabled.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mPrintReceiptButton.setEnabled(true);
                            }
                        }, 1000);

                        // The cash drawer request is made before either receipt, whatever modes
                        // are selected.
                        printer.openCashDrawer();
                        DBOrder order = ReceiptBuilder.createSampleOrder();
                        // The checks are independent, so a printer in both modes prints a customer
                        // copy and then a kitchen ticket from the same sample order.
                        if (printer.isPosPrinter()) {
                            ReceiptSettings receiptSettings = new ReceiptSettings(ReceiptSettings.RenderMode.RECEIPT_PRINT, ReceiptSettings.ReceiptType.CUSTOMER_COPY);
                            receiptSettings.setPrinter(printer);
                            OrderDetailsDialog.printReceiptForOrder(order, receiptSettings, getParentFragmentManager());
                        }
                        if (printer.isKitchenPrinter()) {
                            ReceiptSettings receiptSettings = new ReceiptSettings(ReceiptSettings.RenderMode.KITCHEN_PRINT);
                            receiptSettings.setPrinter(printer);
                            receiptSettings.setForcePrint(true);
                            // Printers with line mode get the ReceiptBuilder output sent directly.
                            // Others go through the same dialog-based path as the customer copy,
                            // but with kitchen settings and force printing on.
                            if (printer.isLineModeSupported()) {
                                printer.printReceipt(new ReceiptBuilder(order, receiptSettings));
                            } else {
                                OrderDetailsDialog.printReceiptForOrder(order, receiptSettings, getParentFragmentManager());
                            }
                        }
                    }
                }
            });

            form.setListener(this);
        }
    }

    /**
     * Returns false, changing nothing, when validation fails or printer is null. A null option
     * selection leaves the printer's stored filter unchanged rather than clearing it.
     */
    private boolean formToModel(Printer printer) {
        if (validateItemValues() && printer != null) {
            Object selectedCategories = mCategoriesItem.getValue();
            Object selectedDisplayOrderSources = mDisplayOrderSourcesItem.getValue();
            Object selectedOrderTypes = mOrderTypesItem.getValue();
            if (selectedCategories != null) {
                List<DBCategory> categories = (List<DBCategory>) selectedCategories;
                List<DBCategory> allCategories = DBCategory.getAllActiveCategories();
                // Only counts are compared, and against all active categories rather than the
                // hierarchical option list. For example, with 12 active categories, selecting 12
                // stores null and selecting 11 stores their 11 server ids.
                if (categories.size() == allCategories.size()) {
                    printer.setCategories(null); // all categories selected
                } else {
                    List<String> categoryIds = new ArrayList<>();
                    for (DBCategory category : categories) {
                        categoryIds.add(category.serverId.toString());
                    }
                    printer.setCategories(categoryIds);
                }
            }

            if (selectedDisplayOrderSources != null) {
                List<DBOrder.OrderSource.DisplayOrderSource> displayOrderSources =
                        (List<DBOrder.OrderSource.DisplayOrderSource>) selectedDisplayOrderSources;
                List<String> orderSources = ListHelper.map(displayOrderSources, orderSource -> String.valueOf(orderSource.getId()));
                // The same count rule applies, using the full display order source list. Ids are
                // stored as decimal strings, which getSavedPrinterOrderSources parses back with
                // Integer.valueOf.
                if (orderSources.size() == DBOrder.OrderSource.DisplayOrderSource.getAll().size()) {
                    printer.setOrderSources(null); // all order sources selected
                } else {
                    printer.setOrderSources(orderSources);
                }
            }

            if (selectedOrderTypes != null) {
                List<DBOrderType> orderTypes = (List<DBOrderType>) selectedOrderTypes;
                List<String> orderTypeIds = ListHelper.map(orderTypes, orderType -> String.valueOf(orderType.serverId));
                // The count is compared with the cached order type list that also supplies the
                // options, so it matches what the user could pick.
                if (orderTypeIds.size() == getOrderTypes().size()) {
                    printer.setOrderTypes(null); // all order types selected
                } else {
                    printer.setOrderTypes(orderTypeIds);
                }
            }

            Object selectedTags = mSelectedTagsItem.getValue();
            if (selectedTags != null) {
                List<String> tags = (List<String>) selectedTags;
                List<String> summaryTags = getAllAvailableItemTags();
                // Unlike the filters above, selecting every tag stores the full tag list instead
                // of null. Either branch therefore writes an explicit list, which is then matched
                // against the current tags when the form is next loaded.
                if (tags.size() == summaryTags.size()) {
                    printer.setAvailableItemTags(summaryTags);
                } else {
                    printer.setAvailableItemTags(tags);
                }
            }

            // Name and port are never written back, since they are not editable here. The default
            // printer flag is handled separately in onSave.
            printer.setLocation(mPrinterLocationItem.getValue());

            printer.setEnabled(mPrinterEnabledItem.getValue());
            printer.setDisplayBundleName(mBundleNameDisplayedItem.getValue());

            printer.setPosPrinter(mPosModeItem.getValue());
            printer.setCashDrawerOption((Printer.CashDrawerOption) mCashDrawerOptionItem.getValue());

            printer.setKitchenPrinter(mKitchenModeItem.getValue());
            printer.setQRPrinter(mQRModeItem.getValue());
            printer.setItemGroupingEnabled(mItemGroupingEnabledItem.getValue());
            printer.setLineItemGroupingEnabled(mLineItemGroupingEnabledItem.getValue());
            printer.setCompactModifiersOption((Printer.KitchenCompactModifiersOption) mCompactModifiersModeOptionItem.getValue());
            // Reverses the division by eight done when loading. A form value of 72 becomes 576.
            printer.setPrintableWidth(mPrintingWidthItem.getValue().intValue() * 8);

            printer.setTextSizeMultiplier(mTextSizeMultiplierItem.getValue().doubleValue());

            printer.setLabelFontSize(mLabelFontSizeItem.getValue().intValue());
            printer.setQRFontSize(mQRFontSizeItem.getValue().intValue());

            printer.setKitchenReceiptLayoutOption((Printer.KitchenReceiptLayoutOption) mKitchenReceiptLayoutOptionItem.getValue());
            printer.setPrintQueueEnabled(mPrintQueueEnabledItem.getValue());
            printer.setKitchenTextMode(mKitchenTextModeItem.getValue());

            boolean summaryPrintEnabled = mSummaryPrintEnabledItem.getValue();
            printer.setSummaryPrinter(summaryPrintEnabled);
            // When summary printing is off, the previously stored print type is left as it was, so
            // turning the switch back on restores it.
            if (summaryPrintEnabled) {
                printer.setSummaryPrintType((Printer.SummaryPrintType) mSummaryPrintType.getValue());
            }

            return true;
        }
        return false;
    }

    /**
     * Builds the category options in hierarchical order once. The same list is used to resolve
     * saved category ids.
     */
    private List<DBCategory> getCategories() {
        if (mCategories == null) {
            mCategories = DBCategory.getActiveCategoriesHierarchically();
        }

        return mCategories;
    }

    private List<DBOrderType> getOrderTypes() {
        if (mOrderTypes == null) {
            mOrderTypes = DBOrderType.getAllOrderTypes();
        }

        return mOrderTypes;
    }

    /**
     * Returns the items from allItems whose extracted id appears in savedItemIds, keeping
     * allItems' order. Saved ids with no matching item are dropped, and duplicate ids collapse
     * through the set. If either list is null the result is null, not empty.
     */
    private <T> List<T> filterItemsByIds(List<String> savedItemIds, List<T> allItems, Function<T, String> extractId) {
        if (savedItemIds != null && allItems != null) {
            HashSet<String> savedItems = new HashSet<>(savedItemIds);
            List<T> result = new ArrayList<>(savedItems.size());
            for (T item : allItems) {
                if (savedItems.contains(extractId.apply(item))) {
                    result.add(item);
                }
            }

            return result;
        }

        return null;
    }

    private List<DBCategory> getSavedPrinterCategories() {
        return filterItemsByIds(mPrinter.getCategories(), getCategories(), category -> category.serverId.toString());
    }

    private List<DBOrderType> getSavedPrinterOrderTypes() {
        return filterItemsByIds(mPrinter.getOrderTypes(), getOrderTypes(), orderType -> orderType.serverId.toString());
    }

    /**
     * Unlike the other lookups, saved ids are converted directly instead of being filtered against
     * a list. A non-numeric id makes Integer.valueOf throw NumberFormatException, and the result
     * keeps the saved order.
     */
    private List<DBOrder.OrderSource.DisplayOrderSource> getSavedPrinterOrderSources() {
        List<String> allOrderSources = mPrinter.getDisplayOrderSources();
        if (allOrderSources == null) return null;

        return ListHelper.map(allOrderSources, s -> DBOrder.OrderSource.DisplayOrderSource.fromId(Integer.valueOf(s)));
    }

    /**
     * Loaded once from the orders. The same list serves as the tag options, the full-selection
     * check in formToModel and the filter for saved tags.
     */
    private List<String> getAllAvailableItemTags() {
        if (mTags == null) {
            mTags = DBOrder.getAllUniqueCombinedTags();
        }

        return mTags;
    }

    private List<String> getSavedItemTags() {
        // Tags are their own ids, so the identity function lets filterItemsByIds drop saved tags
        // that no longer occur in any order.
        return filterItemsByIds(mPrinter.getSelectedTags(), getAllAvailableItemTags(), Function.identity());
    }

    @Override
    protected boolean onSave() {
        if (!formToModel(mPrinter)) return false;

        boolean wasDefaultPrinter = mPrinter.isDefaultPrinter();
        // Only a POS printer can be the default. For example, a default printer whose POS switch
        // is turned off gets false here, so updateDefaultPrinter is called to clear it. When the
        // flag is unchanged, that call is skipped.
        boolean isDefaultPrinter = mPrinter.isPosPrinter() && mSetAsDefaultItem.getValue();
        if (wasDefaultPrinter != isDefaultPrinter) {
            Printer.updateDefaultPrinter(isDefaultPrinter, mPrinter);
        }
        // Properties are saved after the default printer update.
        mPrinter.saveDeviceProperties();

        // Turning the queue off discards any tasks already queued for this printer, checked
        // against the value just written by formToModel.
        if (!mPrinter.isPrintQueueEnabled()) {
            PrinterTaskManager.abortAllTasks(mPrinter);
        }

        return true;
    }

    @Override
    public void onFormItemValueChanged(FormItem formItem, Object formValue) {
        // Ignores changes while the fragment is not resumed. Each branch below repeats the
        // visibility rules from modelToForm for the items tied to the switch that changed.
        if (!isResumed()) return;

        if (formItem == mPosModeItem) {
            boolean posPrinter = mPosModeItem.getValue();
            mSetAsDefaultItem.setHidden(!posPrinter);
            mCashDrawerOptionItem.setHidden(!posPrinter);
            // Toggling POS mode shows or hides the default, cash drawer and line grouping items
            // together, though line grouping stays hidden while the company groups by product.
            DBCompany company = DBCompany.currentCompany();
            boolean groupOrderItemsByProduct = company != null && company.getRegisterSettings().groupOrderItemsByProduct;
            mLineItemGroupingEnabledItem.setHidden(!posPrinter || groupOrderItemsByProduct);
        }

        if (formItem == mKitchenModeItem) {
            // Toggling kitchen mode drives category, layout, compact modifiers and text mode
            // visibility. The next block then also reruns because the same item matches.
            boolean kitchenPrinter = mKitchenModeItem.getValue();
            mCategoriesItem.setHidden(!kitchenPrinter);
            mKitchenReceiptLayoutOptionItem.setHidden(!kitchenPrinter);
            mCompactModifiersModeOptionItem.setHidden(!kitchenPrinter || !DBCompany.getCurrentBusinessType().isFoodBusiness());
            mKitchenTextModeItem.setHidden(!mPrinter.isKitchenTextModeSupported() || !kitchenPrinter);
        }

        if (formItem == mKitchenModeItem || formItem == mKitchenReceiptLayoutOptionItem) {
            boolean kitchenPrinter = mKitchenModeItem.getValue();
            // Runs for both kitchen mode and layout changes, since the label choice depends on
            // both values.
            boolean isKitchenLabel = mKitchenReceiptLayoutOptionItem.getValue() != Printer.KitchenReceiptLayoutOption.Default;
            mItemGroupingEnabledItem.setHidden(!kitchenPrinter || isKitchenLabel);
            mLabelFontSizeItem.setHidden(!kitchenPrinter || !isKitchenLabel);
        }

        if (formItem == mQRModeItem) {
            // Only the font size item follows the QR switch.
            boolean qrKitchenPrinter = mQRModeItem.getValue();
            mQRFontSizeItem.setHidden(!qrKitchenPrinter);
        }

        if (formItem == mSummaryPrintEnabledItem) {
            // Summary type and tag filter appear together only while summary printing is switched
            // on.
            boolean summaryEnabled = mSummaryPrintEnabledItem.getValue();
            mSummaryPrintType.setHidden(!summaryEnabled);
            mSelectedTagsItem.setHidden(!summaryEnabled);
        }
    }

    @Override
    protected boolean shouldSetFocusOnForm() {
        return false;
    }
}

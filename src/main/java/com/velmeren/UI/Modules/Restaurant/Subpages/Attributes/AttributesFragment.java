/*
 * Edits one order item of a restaurant order in a form. onCreateView binds the widgets and button
 * listeners, onViewCreated fills them through modelToForm, and formToModel writes the edited
 * values back into the same DBOrderItem. Salesperson and quantity changes reach
 * onFormItemValueChanged, which refreshes dependent visibility. The base class supplies the shared
 * fields (mFormContainer, mQuantityFormItem, mPriceFormItem, mCashPriceFormItem, mWaiverItem,
 * mItemsToAdd) and the waiver helpers. For an item already sent to the kitchen whose modifiers or
 * quantity changed, formToModel hands the item to the listener to be duplicated and voided and
 * returns null instead of the item.
 */
package com.velmeren.UI.Modules.Restaurant.Subpages.Attributes;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.DB.Models.Menu.DBMenuModifier;
import com.velmeren.DB.Models.Menu.DBMenuModifierSet;
import com.velmeren.Devices.Printer.ReceiptSettings;
import com.velmeren.R;
import com.velmeren.UI.Modules.CustomerDisplay.Order.WaiverInfo;
import com.velmeren.UI.Shared.Forms.FormItem;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.UI.Shared.Forms.Specific.DiscountFormItem;
import com.velmeren.UI.Shared.Forms.Specific.PriceFormItem;
import com.velmeren.UI.Shared.Forms.Specific.ProductModifier.ExpandableMenuProductModifiersFormItem;
import com.velmeren.UI.Shared.Forms.Specific.QuantityFormItem;
import com.velmeren.UI.Shared.Forms.Specific.RelatedProductsItem;
import com.velmeren.UI.Shared.Forms.SwitchFormItem;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;
import com.velmeren.UI.Shared.Forms.TextViewFormItem;
import com.velmeren.UI.Shared.Forms.Validation.NonZeroValidator;
import com.velmeren.UI.Shared.Forms.Validation.NumberValidator;
import com.velmeren.UI.Shared.Forms.Validation.StringLengthValidator;
import com.velmeren.UI.Shared.Waivers.WaiverPopupFragment;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Waiver popup results arrive through the WaiverPopupFragment.EventListener callbacks and are
 * forwarded to the base class's waiverSigned and waiverDecline.
 */
public class AttributesFragment extends RestaurantAttributesFragment implements WaiverPopupFragment.EventListener {

    private Button mDiscountButton;
    private Button mDuplicateButton;
    private Button mViewRecipeButton;
    private Button mDeleteButton;
    private Button mVoidButton;
    private OptionFormItem mCustomerItem;

    private ExpandableMenuProductModifiersFormItem mModifiersItem;

    private DiscountFormItem mDiscountFormItem;
    private TextInputFormItem mNotesItem;
    private RelatedProductsItem mRelatedProductsItem;
    private TextView mRelatedProductsDescriptionItem;

    private OptionFormItem mSalespersonItem;
    private SwitchFormItem mSalespersonApplyToAllItem;
    private SwitchFormItem mSendItemToKitchen;
    private SwitchFormItem mApplyAutoDiscounts;
    private SwitchFormItem mTaxable;


    /**
     * Reads the apply-to-all switch directly, so it only works after onCreateView has bound the
     * switch.
     */
    public boolean shouldApplySalespersonToAllItems() {
        return mSalespersonApplyToAllItem.getValue();
    }

    /**
     * Hands the discount form item to the base class, which has no field of its own for it.
     */
    @Override
    protected DiscountFormItem getDiscountItem() {
        return mDiscountFormItem;
    }

    @Override
    protected OptionFormItem getSalespersonItem() {
        return mSalespersonItem;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every view field below is looked up by id in this layout, so the layout must contain
        // each of these ids.
        View view = inflater.inflate(R.layout.fragment_product_attributes_restaurant, container, false);

        mFormContainer = view.findViewById(R.id.form_container);

        mRelatedProductsDescriptionItem = view.findViewById(R.id.related_products_description_item);
        mRelatedProductsItem = view.findViewById(R.id.related_products_item);
        mModifiersItem = view.findViewById(R.id.product_modifiers_item);
        mCustomerItem = view.findViewById(R.id.customer_item);
        mQuantityFormItem = view.findViewById(R.id.product_quantity);
        mPriceFormItem = view.findViewById(R.id.product_price);
        mCashPriceFormItem = view.findViewById(R.id.product_price_cash);

        mDiscountFormItem = view.findViewById(R.id.discount_item);
        // The discount item gets the child fragment manager here, before any click on the discount
        // button can call showDiscountPopup.
        mDiscountFormItem.setFragmentManager(getChildFragmentManager());

        mDiscountButton = view.findViewById(R.id.discount_button);
        mDuplicateButton = view.findViewById(R.id.duplicate_button);
        mViewRecipeButton = view.findViewById(R.id.view_recipe_button);
        mDeleteButton = view.findViewById(R.id.delete_button);
        mVoidButton = view.findViewById(R.id.void_button);

        mSalespersonItem = view.findViewById(R.id.salesperson_item);
        mSalespersonApplyToAllItem = view.findViewById(R.id.salesperson_switch_item);
        mSendItemToKitchen = view.findViewById(R.id.send_to_kitchen_item);
        mApplyAutoDiscounts = view.findViewById(R.id.apply_auto_discounts_item);
        mTaxable = view.findViewById(R.id.taxable_item);

        mNotesItem = view.findViewById(R.id.notes_form_item);

        mWaiverItem = view.findViewById(R.id.waiver_form_item);

        mSalespersonApplyToAllItem.setTooltipText(LocalizationManager.getString(R.string.salesperson_apply_to_all_tooltip));

        mDiscountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is shown for whatever order and item the fragment holds at click time,
                // not at creation time.
                mDiscountFormItem.showDiscountPopup(getOrder(), getOrderItem());
            }
        });

        mDuplicateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (getListener() != null) {
                    // Duplicate, delete and void only notify the listener, passing null. With no
                    // listener attached, the clicks do nothing.
                    getListener().onDuplicateButtonClicked(null);
                }
            }
        });

        mViewRecipeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The product's short description is what the listener receives. The button is
                // only visible when that description is non-empty (see modelToForm).
                if (getOrderItem().getProductService() != null && getListener() != null) {
                    getListener().onViewRecipeButtonClicked(null, getOrderItem().getProductService().productShortDescription);
                }
            }
        });

        mDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (getListener() != null) {
                    getListener().onDeleteButtonClicked(null);
                }
            }
        });

        mVoidButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (getListener() != null) {
                    getListener().onVoidButtonClicked(null);
                }
            }
        });

        mPriceFormItem.setFragmentManager(getChildFragmentManager());
        mCashPriceFormItem.setFragmentManager(getChildFragmentManager());
        mQuantityFormItem.setFragmentManager(getChildFragmentManager());
        // Runs after the price items are bound, since it depends on the base class's cash price
        // handling.
        setupCashPriceItemVisibility();

        // Product comment
        mNotesItem.addValidator(new StringLengthValidator(false, 0, 200));

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // modelToForm returns early while getView() is null. It is called here, after onCreateView
        // has returned the view, so the form is actually filled.
        modelToForm();
    }

    @Override
    public boolean validateItemValues(boolean scrollToInvalid) {
        // The base class's validation decides validity. This override only adds scrolling to the
        // first invalid modifier row.
        boolean isValid = super.validateItemValues(scrollToInvalid);
        if (!isValid && mModifiersItem.getFirstInvalidItem() != null && scrollToInvalid) {
            // The offset is the modifiers block's top inside the container plus the invalid row's
            // offset within that block. For example, a top of 600 and a row offset of 120 scroll
            // to y = 720.
            final int scrollOffset = mModifiersItem.getTop() + mModifiersItem.getFirstInvalidItemPositionOffset();

            // The scroll is posted to the container's message queue instead of running
            // immediately.
            mFormContainer.post(new Runnable() {
                @Override
                public void run() {
                    mFormContainer.scrollTo(0, scrollOffset);
                }
            });
        }
        return isValid;
    }

    /**
     * Called at the end of modelToForm and after salesperson or quantity changes. It does nothing
     * when the item has no product service.
     */
    private void updateItemsVisibility() {
        DBOrder order = getOrder();
        DBOrderItem orderItem = getOrderItem();

        if (orderItem.getProductService() != null) {
            // A negative quantity marks a return. For returns, the auto-discount and taxable
            // switches are hidden.
            boolean isReturn = mQuantityFormItem.getValue() < 0d;
            boolean limitsTaxable = orderItem.getOriginalTaxCategory(order.orderTypeId) != null;

            mApplyAutoDiscounts.setHidden(isReturn);
            mTaxable.setHidden(isReturn);
            // The taxable switch is editable only when the item has an original tax category for
            // the order's type.
            mTaxable.setInEditableState(limitsTaxable);

            // Apply-to-all makes sense only while a salesperson can be chosen and one is set, so
            // it is hidden otherwise.
            mSalespersonApplyToAllItem.setHidden(
                    mSalespersonItem == null ||
                            mSalespersonItem.isHidden() ||
                            getSalesPerson() == null
            );

            // The waiver row shows only when the item has a waiver. setupWaiverItem then
            // configures it from the item.
            mWaiverItem.setVisibility(orderItem.waiverExists() ? View.VISIBLE : View.GONE);
            setupWaiverItem(orderItem);
        }
    }


    @Override
    protected void modelToForm() {
        DBCompany company = DBCompany.currentCompany();
        DBOrder order = getOrder();
        final DBOrderItem orderItem = getOrderItem();
        final DBProductService productService = orderItem != null ? orderItem.getProductService() : null;

        // Any missing piece aborts silently, leaving the form as it was.
        if (getView() == null ||
                company == null ||
                order == null ||
                orderItem == null ||
                productService == null) {
            return;
        }

        // formToModel appends meal products to mItemsToAdd. Clearing it on each reload keeps
        // entries from piling up across loads.
        mItemsToAdd.clear();

        mQuantityFormItem.invalidateSettings();
        mPriceFormItem.invalidateSettings();

        int salespersonTitleResId = productService.isService ? R.string.service_provider : R.string.salesperson;
        final boolean sentToKitchen = orderItem.isSentToKitchen();
        final boolean limitsTaxable = orderItem.getOriginalTaxCategory(order.orderTypeId) != null;
        // An attached meal item is a non-meal item carrying a meal group number. Such items hide
        // the customer, quantity, price, duplicate and delete controls.
        final boolean isAttachedMealItem = !orderItem.isMeal && orderItem.mealGroupNumber != null;

        getNavigationItem().setTitle(orderItem.name);

        // The customer choices are the order's section rows, one per existing customer group.
        List<DBOrderItem.RestaurantOrderItem> customerOptions = ListHelper.filter(order.getRestaurantOrderItems(), new ListHelper.ItemDelegate<DBOrderItem.RestaurantOrderItem, Boolean>() {
            @Override
            public Boolean getItem(DBOrderItem.RestaurantOrderItem item) {
                return item.itemType == DBOrderItem.RestaurantOrderItem.SECTION;
            }
        });

        // Takes the highest group number among the sections, or 0 when there are none.
        int customerGroupNumber = ListHelper.maxInt(customerOptions, 0, new ListHelper.ItemDelegate<DBOrderItem.RestaurantOrderItem, Integer>() {
            @Override
            public Integer getItem(DBOrderItem.RestaurantOrderItem item) {
                return item.groupNumber;
            }
        });

        DBCustomer guest = DBCustomer.getGuestCustomer();
        if (guest != null) {
            // The "new guest" choice takes the next free group number. With sections 1, 2 and 3 it
            // gets 4; with no sections it gets 1.
            DBOrderItem.RestaurantOrderItem newGuestItem = new DBOrderItem.RestaurantOrderItem(customerGroupNumber + 1, guest);
            newGuestItem.setName(LocalizationManager.getString(R.string.customer_new_guest));

            customerOptions.add(newGuestItem);
        }

        // Matches the item's customerGroupNumber against the options. The intValue() unboxing
        // needs that number to be non-null, and no match leaves the default.
        DBOrderItem.RestaurantOrderItem selectedCustomer = ListHelper.firstOrDefault(customerOptions, new ListHelper.ItemDelegate<DBOrderItem.RestaurantOrderItem, Boolean>() {
            @Override
            public Boolean getItem(DBOrderItem.RestaurantOrderItem item) {
                return item.groupNumber == orderItem.customerGroupNumber.intValue();
            }
        });

        // Composite
        if (productService.isMeal) {
            super.mealProductsToForm(mRelatedProductsDescriptionItem, mRelatedProductsItem);
        } else {
            mRelatedProductsDescriptionItem.setVisibility(View.GONE);
            mRelatedProductsItem.setVisibility(View.GONE);
        }

        // The discount title switches to rain check only when rain checks are enabled and a rain
        // check payment method is configured.
        boolean isRainCheckPayment = company.isRaincheckEnabled && company.raincheckCustomPaymentMethodId != null;
        if (isRainCheckPayment) {
            mDiscountFormItem.setTitle(LocalizationManager.getString(R.string.discount_custom_discount_rain_check));
        } else {
            mDiscountFormItem.setTitle(LocalizationManager.getString(R.string.discount));
        }

        mCustomerItem.setOptionsModels(customerOptions);
        mCustomerItem.setValue(selectedCustomer);

        mPriceFormItem.setValue(orderItem.getPrice());
        mCashPriceFormItem.setValue(orderItem.getPriceExcludingServiceFee());
        // Price changes require an access-permission check unless the product may be priced at
        // zero.
        mPriceFormItem.setShouldValidateAccessPermissions(!productService.priceCanBeFree);
        mQuantityFormItem.setValue(orderItem.quantity, orderItem.getTareWeight(), orderItem.getUnits());

        // With a predefined subtotal, quantity and price are linked to each other through weak
        // references and that subtotal.
        if (orderItem.predefinedSubtotal != null) {
            mQuantityFormItem.setPriceFormItem(new WeakReference<>(mPriceFormItem), orderItem.predefinedSubtotal);
            mPriceFormItem.setQuantityFormItem(new WeakReference<>(mQuantityFormItem), orderItem.predefinedSubtotal);
        }

        mModifiersItem.setProductService(productService);
        mModifiersItem.setModifiersValue(orderItem.getMenuModifiersItems());

        mDiscountFormItem.setValue(orderItem.getAppliedDiscounts());

        mCustomerItem.setHidden(
                company.getBusinessType() != DBCompany.BusinessType.FullServiceRestaurant
                        || isAttachedMealItem
        );
        mQuantityFormItem.setVisibility(isAttachedMealItem ? View.GONE : View.VISIBLE);
        setupQuantityItemSplitModeIfAvailable();
        mPriceFormItem.setVisibility(isAttachedMealItem ? View.GONE : View.VISIBLE);

        // Items sold by measurement units cannot be duplicated.
        mDuplicateButton.setVisibility(isAttachedMealItem || orderItem.getUnits().isMeasurement() ? View.GONE : View.VISIBLE);
        mDeleteButton.setVisibility(isAttachedMealItem ? View.GONE : View.VISIBLE);
        mViewRecipeButton.setVisibility(TextUtils.isEmpty(productService.productShortDescription) ? View.GONE : View.VISIBLE);
        // This second assignment overrides the previous one. Delete is hidden once the item is
        // sent to the kitchen, where the void button is shown instead.
        mDeleteButton.setVisibility(sentToKitchen || isAttachedMealItem ? View.GONE : View.VISIBLE);
        mVoidButton.setVisibility(sentToKitchen ? View.VISIBLE : View.GONE);

        reloadEmployeeRelatedData();

        // A default salesperson takes precedence over the item's own and hides the picker
        // entirely. The chosen value is also recorded as the original salesperson.
        DBEmployee defaultSalesPerson = orderItem.getDefaultSalesPerson();
        DBEmployee value = defaultSalesPerson != null ? defaultSalesPerson : orderItem.getSalesPerson();
        mSalespersonItem.setValue(value);
        setOriginalSalesPerson(value);
        mSalespersonItem.setTitle(LocalizationManager.getString(salespersonTitleResId));
        mSalespersonItem.setHidden(defaultSalesPerson != null);
        // Apply-to-all starts on only when the item's salesperson equals the order's salesperson.
        mSalespersonApplyToAllItem.setValue(value != null && value.equals(order.getSalesperson()));

        mSendItemToKitchen.setValue(orderItem.shouldBeSentToKitchen());
        mApplyAutoDiscounts.setValue(!orderItem.isDisableAutomatedDiscounts());
        // Taxable is checked only when a tax category exists and taxes were not disabled on the
        // item.
        mTaxable.invalidateValue(limitsTaxable && !orderItem.isDisableTaxes());
        mNotesItem.setValue(orderItem.getNotes());

        mDiscountFormItem.setDiscountPopupTitle(LocalizationManager.getString(R.string.apply_discount_to, productService.name));

        // Normal items accept -9999..9999. Returns accept getMaxReturnQuantity() up to -0.0001, so
        // every non-negative value is rejected. NonZeroValidator also rejects 0 in both cases.
        double maxQuantity = 9999d;
        double minQuantity = -maxQuantity;

        if (orderItem.isReturn()) {
            minQuantity = orderItem.getMaxReturnQuantity();
            maxQuantity = -0.0001d;
        }

        // The validators are reset first, so repeated modelToForm calls do not stack them.
        mQuantityFormItem.resetValidators();
        mQuantityFormItem.addValidator(new NumberValidator(minQuantity, maxQuantity));
        mQuantityFormItem.addValidator(new NonZeroValidator());

        // This runs last because it reads the quantity value and the salesperson item's hidden
        // state set above.
        updateItemsVisibility();
    }

    @Override
    public DBOrderItem formToModel() throws Exception {
        DBCompany company = DBCompany.currentCompany();
        DBOrder order = getOrder();
        final DBOrderItem orderItem = getOrderItem();
        final DBProductService productService = orderItem != null ? orderItem.getProductService() : null;

        if (company == null ||
                order == null ||
                orderItem == null ||
                productService == null) {
            // Unlike modelToForm, a missing piece here is an error, since nothing could be saved.
            throw new Exception("Invalid order item state.");
        }

        boolean limitsTaxable = orderItem.getOriginalTaxCategory(order.orderTypeId) != null;

        DBOrderItem prevOrderItem = null;
        // For items already sent to the kitchen, a snapshot is taken before any edits so the
        // kitchen-relevant fields can be compared afterwards.
        if (orderItem.isSentToKitchen()) {
            prevOrderItem = orderItem.clone(false);
        }

        if (company.getBusinessType() == DBCompany.BusinessType.FullServiceRestaurant) {
            // The customer item is only shown for full-service restaurants, so the customer is
            // only read back for that business type.
            DBOrderItem.RestaurantOrderItem selectedCustomer = (DBOrderItem.RestaurantOrderItem) mCustomerItem.getValue();
            orderItem.customerGroupNumber = selectedCustomer.groupNumber;
            orderItem.setCustomer((DBCustomer) selectedCustomer.item);
        }

        // Meal component products are collected only when their list is visible. The caller picks
        // them up from mItemsToAdd.
        if (productService.isMeal && mRelatedProductsItem.getVisibility() == View.VISIBLE) {
            mItemsToAdd.addAll(formToMealProducts(mRelatedProductsItem));
        }

        orderItem.setTareWeight(mQuantityFormItem.getTareWeight());
        // An existing receipt text is kept. The manual-weight text is only added when none is set
        // and the weight was entered manually.
        if (orderItem.getCustomAttributes().receiptText == null && mQuantityFormItem.isManualEntry()) {
            orderItem.getCustomAttributes().receiptText = LocalizationManager.getString(R.string.receipt_manual_weight);
        }

        orderItem.setPrice(mPriceFormItem.getValue(), true);
        // The quantity is derived from the tare weight, which must be stored on the item first.
        orderItem.quantity = mQuantityFormItem.getValue(orderItem.getTareWeight());

        Map<DBMenuModifierSet.ModifierSetItem, List<DBMenuModifier>> modifiers = mModifiersItem.getValue();

        // The form's selected modifiers are converted to modifier items. LinkedHashMap keeps the
        // sets in the order the form returned them.
        Map<DBMenuModifierSet.ModifierSetItem, List<DBMenuModifier.ModifierItem>> modifierItems = new LinkedHashMap<>();
        for (Map.Entry<DBMenuModifierSet.ModifierSetItem, List<DBMenuModifier>> entry : modifiers.entrySet()) {
            List<DBMenuModifier.ModifierItem> items = new ArrayList<>();

            for (DBMenuModifier modifier : entry.getValue()) {
                items.add(modifier.toModifierItem());
            }

            modifierItems.put(entry.getKey(), items);
        }

        // Item-level discounts are overwritten only when the discount form reports a change.
        if (mDiscountFormItem.isDiscountsChanged()) {
            orderItem.setItemLevelDiscountsToApply(mDiscountFormItem.getValue());
        }

        orderItem.setMenuModifiersItems(modifierItems);
        orderItem.setNotes(mNotesItem.getValue());
        orderItem.setShouldBeSentToKitchen(mSendItemToKitchen.getValue());
        orderItem.setDisableAutomatedDiscounts(!mApplyAutoDiscounts.getValue());

        // The taxable flag is written back only when the switch was editable, mirroring
        // modelToForm.
        if (limitsTaxable) {
            orderItem.setDisableTaxes(!mTaxable.getValue());
        }

        orderItem.actionsRequired = false;
        // The item's actions flag is cleared, then the item is told it changed, before the kitchen
        // comparison reads its modifier description.
        orderItem.onItemChanged();

        if (prevOrderItem != null) {
            // Modifiers are compared by their kitchen-print description, so only differences
            // visible on the kitchen ticket count.
            boolean modifiersChanged = !prevOrderItem.getMenuModifiersDescription(ReceiptSettings.kitchenPrintSettings()).equals(orderItem.getMenuModifiersDescription(ReceiptSettings.kitchenPrintSettings()));
            // A changed modifier description or quantity makes the item be replaced rather than
            // edited in place, provided a listener exists.
            if (modifiersChanged || prevOrderItem.quantity != orderItem.quantity) {
                if (getListener() != null) {
                    //End changing order item state: void original item and clone it.
                    getListener().onDuplicateAndVoidOriginal(null, orderItem, prevOrderItem);

                    LogManager.log("Item auto-voided and replaced: %s", orderItem);
                    // Returning null signals that the listener took over. order.onOrderChanged is
                    // not called on this path.
                    return null;
                }
            }
        }

        // Reached for unsent items, for unchanged sent items, and when no listener is attached.
        order.onOrderChanged();

        return orderItem;
    }

    @Override
    public void onFormItemValueChanged(FormItem item, Object value) {
        // The base class handles the change first. The refresh below applies only to salesperson
        // and quantity changes.
        super.onFormItemValueChanged(item, value);

        if (item == mSalespersonItem || item == mQuantityFormItem) {
            updateItemsVisibility();
            if (item == mSalespersonItem) {
                DBOrder order = getOrder();
                // Only a salesperson change recomputes apply-to-all: it turns on when the new
                // salesperson equals the order's.
                mSalespersonApplyToAllItem.setValue(order != null && getSalesPerson() != null && getSalesPerson().equals(order.getSalesperson()));
            }
        }
    }

    @Override
    public void applySalespersonToItem(DBOrderItem item) {
        // Copies this form's current salesperson onto any item passed in, such as other items when
        // apply-to-all is used.
        item.setSalesPerson(getSalesPerson());
    }

    @Override
    public void onSignedWaiver(WaiverInfo waiverInfo) {
        waiverSigned(waiverInfo);
    }

    @Override
    public void onDeclineWaiver(WaiverInfo waiverInfo) {
        waiverDecline(waiverInfo);
    }

    @Override
    protected void showWaiverPopup() {
        // The popup is shown with the current waiver info, and this fragment receives the signed
        // and declined callbacks.
        WaiverPopupFragment.show(getChildFragmentManager(), mWaiverInfo,this);
    }
}

/*
 * Provides the shared behaviour behind the forms that edit one order item's attributes; concrete
 * subclasses supply the salesperson and discount rows and the model/form mapping. Once an item is
 * bound through setOrderItem, the base class keeps the salesperson options in step with company
 * and employee broadcasts. It also auto-saves on stable scale weights or edits when settings
 * allow, mirrors the price and cash-price rows under the CDP discount, and reconciles meal side
 * items with the order. Sales-person, tax-category and no-receipt refund changes go through a
 * pincode permission check. Waiver signing goes to the customer display when it is available, and
 * its result comes back through a broadcast. Scale listening follows onResume/onPause, and
 * receivers follow observeBroadcasts(true/false).
 */
package com.velmeren.UI.Modules.Register;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velmeren.DB.Models.DBAccessPermissionRules;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBCustomerDisplay;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBGiftCard;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.DB.Models.DBSignedWaiver;
import com.velmeren.DB.Models.DBTaxCategory;
import com.velmeren.DB.Models.Menu.DBMenuModifier;
import com.velmeren.DB.Models.Menu.DBMenuModifierSet;
import com.velmeren.DB.Models.Menu.DBMenuProduct;
import com.velmeren.Helpers.Settings;
import com.velmeren.Helpers.Sockets.Protocol.JSON.CustomerDisplay.CustomerDisplayServer;
import com.velmeren.R;
import com.velmeren.UI.Modules.CustomerDisplay.Order.WaiverInfo;
import com.velmeren.UI.Modules.Restaurant.Subpages.Attributes.MenuItemAttributesContainer;
import com.velmeren.UI.Shared.Components.CustomDialogBuilder;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.PincodeAuth.PincodeDialog;
import com.velmeren.UI.Shared.Forms.FormFragment;
import com.velmeren.UI.Shared.Forms.FormItem;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.UI.Shared.Forms.Specific.DiscountFormItem;
import com.velmeren.UI.Shared.Forms.Specific.PriceFormItem;
import com.velmeren.UI.Shared.Forms.Specific.QuantityFormItem;
import com.velmeren.UI.Shared.Forms.Specific.RelatedProductsItem;
import com.velmeren.UI.Shared.Forms.TextViewFormItem;
import com.velmeren.UI.Shared.Forms.Validation.NonEmptyObjectValidator;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Shared fields here are read by both this class and subclasses; most accessors tolerate a null
 * order item, so the form can exist before an item is bound.
 */
public abstract class BaseAttributesFragment extends FormFragment {
    /**
     * Quantity ceiling kept as a double so it compares directly with the double quantities the
     * form items hold.
     */
    protected static final double MAX_PRODUCT_QUANTITY_TO_SELL = 9999;

    /**
     * The item being edited; null until setOrderItem is called, and replaced each time a new item
     * is bound.
     */
    protected DBOrderItem mOrderItem;
    /**
     * Baseline for isSalesPersonValueDidChange; it is set only by callers through
     * setOriginalSalesPerson, never derived from the item here.
     */
    private DBEmployee mOriginalSalesPerson;
    protected QuantityFormItem mQuantityFormItem;
    protected TextViewFormItem mWaiverItem;
    /**
     * Pending waiver request: non-null from requestSignWaiver until waiverSigned or waiverDecline
     * clears it, and the customer-display receiver drops results while it is null.
     */
    protected WaiverInfo mWaiverInfo;
    /**
     * Modal shown while the customer display collects a signature; dismissed by either waiver
     * result or by a null waiver broadcast.
     */
    protected AlertDialog mWaitingSignatureDialog;
    /**
     * Tax category chosen in the form; compared with mOriginTaxCategory by serverId to decide
     * whether a permission check is needed.
     */
    protected DBTaxCategory mCurrentTaxCategory;
    /**
     * Tax category the item had when it was bound; captured in setOrderItem and not changed by
     * setCurrentTaxCategory.
     */
    protected DBTaxCategory mOriginTaxCategory;

    protected PriceFormItem mPriceFormItem;
    protected PriceFormItem mCashPriceFormItem;
    /**
     * Attached to the quantity row only while the fragment is resumed. On a stable weight it saves
     * the item without a tap, but only if the setting is on, the event comes from this fragment's
     * quantity row, the price is non-zero, a listener exists and the form validates silently. It
     * passes true as the second save argument, where the other auto-save paths pass false.
     */
    private QuantityFormItem.WeightUpdatesEventListener mWeightUpdatesListener = new QuantityFormItem.WeightUpdatesEventListener() {
        @Override
        public void onStableWeightReceived(QuantityFormItem sender, double quantity) {
            // make sure the item is quantity form item
            if (Settings.getBool("SKIP_WEIGHT_CONFIRMATION") &&
                    sender == getQuantityItem()
                    && getPriceItem().getValue() != 0.0
                    && getListener() != null &&
                    validateItemValues(false)) {
                getListener().onSaveButtonClicked(null, true);
            }
        }
    };
    protected QuantityFormItem mTareFormItem;

    public @Nullable DBTaxCategory getOriginTaxCategory() {
        return mOriginTaxCategory;
    }

    public @Nullable DBTaxCategory getCurrentTaxCategory() {
        return mCurrentTaxCategory;
    }
    /**
     * Changing the current category leaves the origin untouched, so a later taxCategoryIsChanged
     * call compares the new choice with the bound item's original category.
     */
    public void setCurrentTaxCategory(final @Nullable DBTaxCategory taxCategory) {
        mCurrentTaxCategory = taxCategory;
    }

    protected QuantityFormItem getQuantityItem() {
        return mQuantityFormItem;
    }

    protected PriceFormItem getPriceItem() {
        return mPriceFormItem;
    }
    protected PriceFormItem getCashPriceFormItem() {
        return mCashPriceFormItem;
    }

    /**
     * Optional scroll view that resetToInitialState returns to the top; subclasses assign it.
     */
    protected ScrollView mFormContainer;

    /**
     * Derived from the bound item, so it is null whenever no item is bound or the item has no
     * order.
     */
    public @Nullable DBOrder getOrder() {
        return (getOrderItem() != null) ? getOrderItem().getOrder() : null;
    }

    public @Nullable DBOrderItem getOrderItem() {
        return mOrderItem;
    }

    /**
     * Expects a non-null item, since its tax category is read at once. Each call resets the origin
     * tax category to the new item's, so permission checks compare against the item as bound. The
     * form is filled only when the view exists; before that, modelToForm is not called here.
     */
    public void setOrderItem(DBOrderItem orderItem) {
        mOrderItem = orderItem;
        mOriginTaxCategory = mOrderItem.getAssignedTaxCategory();
        if (getView() != null) {
            modelToForm();
        }
    }

    /**
     * Compares serverIds through Objects.equals, so two null categories count as unchanged. For
     * example, origin serverId 5 against a null model gives true, and null against null gives
     * false.
     */
    public boolean taxCategoryIsChanged(DBTaxCategory modelTaxCategory) {
        return !Objects.equals(mOriginTaxCategory != null? mOriginTaxCategory.serverId : null, modelTaxCategory != null ? modelTaxCategory.serverId : null);
    }

    /**
     * Does nothing when the subclass has no salesperson row. Otherwise it rebuilds validators and
     * options for the current item and company, and logs timing around the employee query.
     */
    protected void reloadEmployeeRelatedData() {
        OptionFormItem salespersonItem = getSalespersonItem();
        if (salespersonItem == null) {
            return;
        }

        final String logTag = "reloadEmployeeRelatedData";

        LogManager.performanceLog(logTag + " START");

        DBCompany currentCompany = DBCompany.currentCompany();
        DBOrderItem orderItem = getOrderItem();

        // Clearing first keeps validators from piling up across reloads and drops the non-empty
        // rule when a company switch makes the salesperson optional.
        salespersonItem.resetValidators();

        if (orderItem != null && orderItem.isSalesPersonRequired(currentCompany)) {
            salespersonItem.addValidator(new NonEmptyObjectValidator());
        }

        LogManager.performanceLog(logTag + " before getEmployees() DB query");
        List<DBEmployee> employees = getEmployees(orderItem, getEmployeeRole());
        LogManager.performanceLog(logTag + " after getEmployees (count=%d), before setOptionsModels", employees.size());

        salespersonItem.setOptionsModels(employees);
        LogManager.performanceLog(logTag + " END (after setOptionsModels)");
    }

    /**
     * Chooses which employees may be picked. It falls back to RegisterEmployee when there is no
     * item or no current company. For a service item with bookings the role is ServiceProvider. A
     * service item without bookings is MembershipSalesPerson if it is a membership and
     * ServiceSalesPerson otherwise. Any non-service item gets ProductSalesPerson. For example, a
     * haircut service with an attached booking, in a company with booking enabled, lists
     * ServiceProviders.
     */
    protected DBEmployee.EmployeeRole getEmployeeRole() {
        DBCompany currentCompany = DBCompany.currentCompany();
        DBOrderItem orderItem = getOrderItem();
        DBEmployee.EmployeeRole role = DBEmployee.EmployeeRole.RegisterEmployee;
        if (orderItem != null && currentCompany != null) {
            boolean isService = orderItem.isService;
            boolean isMembership = orderItem.isMembership;
            // Needs both a feature flag (booking or boarding) and at least one booking or add-on
            // on the item; a booked item in a company with both features off counts as no
            // bookings.
            boolean hasBookings = (currentCompany.bookingEnabled || DBCompany.isBoardingEnabled())
                    && (!orderItem.getBookings().isEmpty() || !orderItem.getAddons().isEmpty());

            return isService ?
                    hasBookings ? DBEmployee.EmployeeRole.ServiceProvider :
                            isMembership ?
                                    DBEmployee.EmployeeRole.MembershipSalesPerson :
                                    DBEmployee.EmployeeRole.ServiceSalesPerson :
                    DBEmployee.EmployeeRole.ProductSalesPerson;
        }

        return role;
    }

    /**
     * Lists employees whose role bit mask matches. When an item is given, its current salesperson
     * is put first if that person lacks the role, so the row can still show the existing
     * selection.
     */
    protected List<DBEmployee> getEmployees(@Nullable DBOrderItem orderItem, final DBEmployee.EmployeeRole role) {
        List<DBEmployee> result = DBEmployee.getEmployeesByRole(role.getBitMask());
        if (orderItem == null) {
            return result;
        }

        // always add currently selected salesperson even if its role doesn't match desired
        DBEmployee currentItemEmployee = orderItem.getSalesPerson();
        if (currentItemEmployee != null && !currentItemEmployee.hasRole(role.getBitMask())) {
            result.add(0, currentItemEmployee);
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void observeBroadcasts(boolean observe) {
        super.observeBroadcasts(observe);
        BroadcastManager.observeBroadcasts(observe, mEmployeeRelatedDataDidChangeListener,
                SyncableEntity.getDataDidChangeEventName(DBCompany.class),
                "COMPANY_DID_SWITCH_EVENT",
                SyncableEntity.getDataDidChangeEventName(DBEmployee.class));
        BroadcastManager.observeStickyBroadcast(observe, "CUSTOMER_DISPLAY_WAIVER_INFO_DID_ARRIVE", mCustomerDisplayWaiverInfoReceiver);
        BroadcastManager.observeBroadcasts(observe, mWaiverDataDidRefreshReceiver, "ORDER_CUSTOMER_CHANGED", "WAIVER_DATA_DID_REFRESH");
        BroadcastManager.observeBroadcast(observe, "SPLIT_ITEM_COMPLETED", mSplitItemCompletedReceiver);
    }

    /**
     * Recomputes validators and salesperson options whenever company or employee data may have
     * changed.
     */
    protected BroadcastReceiver mEmployeeRelatedDataDidChangeListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            reloadEmployeeRelatedData();
        }
    };

    public DBEmployee getOriginalSalesPerson() {
        return mOriginalSalesPerson;
    }

    public void setOriginalSalesPerson(DBEmployee originalSalesPerson) {
        mOriginalSalesPerson = originalSalesPerson;
    }

    /**
     * False until the view exists. The comparison is by reference, so a different instance of the
     * same employee counts as a change.
     */
    public boolean isSalesPersonValueDidChange() {
        View view = getView();
        if (view == null) {
            return false;
        }
        return getSalespersonItem().getValue() != getOriginalSalesPerson();
    }

    /**
     * Skipped before the view exists. Otherwise it writes the row's current choice, which may be
     * null, onto the given item.
     */
    public void applySalespersonToItem(@NonNull DBOrderItem item) {
        if (getView() == null) {
            return;
        }
        item.setSalesPerson(getSalesPerson());
    }

    /**
     * Null when the subclass has no salesperson row or nothing is selected.
     */
    public @Nullable DBEmployee getSalesPerson(){
        OptionFormItem salespersonRow = getSalespersonItem();
        return (salespersonRow == null) ? null : (DBEmployee)salespersonRow.getValue();
    }

    /**
     * False when the subclass provides no discount row.
     */
    public boolean isDiscountValueDidChange() {
        DiscountFormItem discountFormItem = getDiscountItem();
        return (discountFormItem != null) && discountFormItem.isDiscountsChanged();
    }

    /**
     * Leaves the item's item-level discounts untouched unless the discount row reports a change.
     */
    public void applyDiscountToItem(@NonNull DBOrderItem item) {
        if (isDiscountValueDidChange()) {
            item.setItemLevelDiscountsToApply(getDiscountItem().getValue());
        }
    }

    /**
     * Scale weights are listened to only while resumed, so a paused form cannot auto-save from a
     * weight reading.
     */
    @Override
    public void onResume() {
        super.onResume();
        monitorScaleEvents(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        monitorScaleEvents(false);
    }

    /**
     * Prepares the form for reuse. It refreshes quantity settings, stops scale listening (onResume
     * turns it back on), reloads employees and scrolls to the top. It then removes the bound item
     * from its order if the item is invalid. It returns early when no item or order is bound, or
     * when the item has no product or is no longer in the order.
     */
    public void resetToInitialState() {
        LogManager.performanceLog("BaseAttributesFragment.resetToInitialState START (%s)", getClass().getSimpleName());

        if (getQuantityItem() != null) {
            getQuantityItem().invalidateSettings();
        }

        monitorScaleEvents(false);

        LogManager.performanceLog("BaseAttributesFragment.resetToInitialState before reloadEmployeeRelatedData");
        reloadEmployeeRelatedData();
        LogManager.performanceLog("BaseAttributesFragment.resetToInitialState after reloadEmployeeRelatedData");

        if (mFormContainer != null) {
            // Posted to the view's queue so the scroll runs after pending layout work rather than
            // immediately.
            mFormContainer.post(new Runnable() {
                @Override
                public void run() {
                    mFormContainer.scrollTo(0,0);
                }
            });
        }

        DBOrderItem orderItem = getOrderItem();
        DBOrder order = getOrder();

        if (orderItem == null || order == null) {
            LogManager.performanceLog("BaseAttributesFragment.resetToInitialState END (early-return: orderItem or order is null)");
            return;
        }

        DBProductService productService = orderItem.getProductService();
        DBGiftCard giftCard = orderItem.isGiftCard()? orderItem.getGiftCard() : null;

        if (productService == null || !order.getItems().contains(orderItem)) {
            LogManager.performanceLog("BaseAttributesFragment.resetToInitialState END (early-return: product/order-item mismatch)");
            return;
        }
        // Invalid when any rule holds: a gift card with a zero amount, a quantity of exactly zero,
        // a negative price, or a miscellaneous product priced at zero. For example, a
        // miscellaneous item left at price 0 is removed, while a return item with quantity -2 and
        // a positive price stays.
        boolean wrongGiftCard = giftCard != null && giftCard.amount == 0;
        boolean wrongPrice = orderItem.quantity == 0 || orderItem.getPrice() < 0;
        boolean wrongMisc = productService.isMiscellaneous() && orderItem.getPrice() == 0;
        if (wrongPrice || wrongGiftCard || wrongMisc) {
            // item is invalid: remove it from order
            LogManager.log("Invalid item detected in order: %s, removing from cart:" +
                            "price: %s, quantity: %s, wrong misc product: %s, wrong gift card: %s",
                    orderItem, orderItem.getPrice(), orderItem.quantity, wrongMisc, wrongGiftCard
            );
            order.removeItem(orderItem);
        }

        LogManager.performanceLog("BaseAttributesFragment.resetToInitialState END");
    }

    /**
     * No-op when the subclass has no quantity row; always uses the same listener instance, so
     * turning it off removes what turning it on added.
     */
    private void monitorScaleEvents(boolean shouldMonitor) {
        if (getQuantityItem() != null) {
            getQuantityItem().monitorScaleEvents(shouldMonitor, mWeightUpdatesListener);
        }
    }

    /**
     * The quantity row is checked first and stops validation on failure, so the other rows are
     * validated by super only when quantity passes; error display happens only when showErrors is
     * true.
     */
    @Override
    public boolean validateItemValues(boolean showErrors) {
        if (getQuantityItem() != null && !getQuantityItem().validateValue()) {
            if (showErrors) {
                getQuantityItem().showFailedValidationState();
            }
            return false;
        }
        return super.validateItemValues(showErrors);
    }

    public abstract DBOrderItem formToModel() throws Exception;

    /**
     * Runs three steps in order: it forces return quantities negative, mirrors the price and cash
     * price, then tries an auto-save. For a return item, entering 3 becomes -3. A value that is
     * already negative fails the > 0 check and is left as is.
     */
    @Override
    public void onFormItemValueChanged(FormItem formItem, Object newValue) {
        if (formItem == getQuantityItem()) {
            QuantityFormItem qfi = getQuantityItem();
            Double value = qfi.getValue();

            if (getOrderItem() != null && getOrderItem().isReturn() && value > 0) {
                qfi.setValue(-Math.abs(value));
            }
        }
        // Only Double values are mirrored, so any other value type from these rows skips the CDP
        // recalculation.
        if (formItem == getPriceItem() ||
                formItem == getCashPriceFormItem()) {
            if (newValue instanceof Double) {
                onPriceItemChanged(formItem, (Double) newValue);
            }
        }

        // Auto-save needs an order that is not a refund, the AUTO_SAVE_ITEM_CHANGES setting on,
        // and an item that reports itself eligible.
        boolean autoSaveEnabled = (getOrder() != null
                && !getOrder().isRefund()
                && Settings.getBool("AUTO_SAVE_ITEM_CHANGES")
                && getOrderItem().isEligibleForAutoSave());

        if (mOrderItem != null && getListener() != null
                && autoSaveEnabled
                && validateItemValues(false)) {
            // Even with auto-save enabled, nothing is saved until the quantity is valid and the
            // price is non-zero, so a newly typed zero price does not save by itself.
            if (getQuantityItem().validateValue() &&
                    getPriceItem().getValue() != 0.0) {
                getListener().onSaveButtonClicked(null, false);
            }
        }
    }

    /**
     * Keeps the two price rows consistent under the CDP discount. Negative values, a missing
     * company or order, the discount being off, and refund orders leave both rows alone. A
     * cash-price edit sets the price with the service fee added, and a price edit sets the cash
     * price with the fee removed.
     */
    private void onPriceItemChanged(FormItem formItem, Double newValue) {
        DBCompany company = DBCompany.currentCompany();
        DBOrder order = getOrder();
        if (newValue < 0 || company == null || order == null || !DBCompany.isCdpDiscount() || order.isRefund()) {
            return;
        }
        if (formItem == getCashPriceFormItem()) {
            //If Cash price changes, calculate price
            getPriceItem().setValue(DBCompany.CdpSettings.calculatePriceAddingServiceFee(newValue), true, true, false);
        }
        if (formItem == getPriceItem()) {
            //If Price changes, calculate from cash price
            getCashPriceFormItem().setValue(DBCompany.CdpSettings.calculatePriceExcludingServiceFee(newValue), true, true, false);
        }
    }

    /**
     * The cast assumes the listener set on the form implements ItemControlsListener; any other
     * listener type throws ClassCastException here.
     */
    @Override
    public MenuItemAttributesContainer.ItemControlsListener getListener() {
        return (MenuItemAttributesContainer.ItemControlsListener) super.getListener();
    }

    /**
     * May return null; reloadEmployeeRelatedData and getSalesPerson both handle a missing row.
     */
    protected abstract OptionFormItem getSalespersonItem();

    protected abstract DiscountFormItem getDiscountItem();

    /**
     * Called by setOrderItem once the view exists, to copy the bound item into the rows.
     */
    protected abstract void modelToForm();

    /**
     * The cash-price row shows only when a company exists, CDP is enabled, the CDP discount
     * applies and the order is not a refund; without the row this does nothing.
     */
    protected void setupCashPriceItemVisibility() {
        DBCompany company = DBCompany.currentCompany();
        if (mCashPriceFormItem != null) {
            boolean shouldHide = company == null
                    || !company.isCdpEnabled()
                    || !DBCompany.isCdpDiscount()
                    || (getOrder() != null && getOrder().isRefund());

            mCashPriceFormItem.setHidden(shouldHide);
        }
    }

    /**
     * Long-press splitting is offered only for an item that is not a refund, can be split and
     * passes validation; otherwise the hint and long-click handler are both removed. A confirmed
     * split calls performItemSplit on the item captured here. The second listener argument is true
     * only for restaurant businesses whose modifier layout for the item is not Embedded.
     */
    protected void setupQuantityItemSplitModeIfAvailable() {
        final DBOrderItem orderItem = getOrderItem();
        if (mQuantityFormItem == null || orderItem == null) {
            return;
        }
        if (orderItem.isRefund() || !orderItem.canBeSplit() || !validateItemValues()) {
            mQuantityFormItem.setupSplitHint(false);
            mQuantityFormItem.setupOnLongClickListener(null, false);
            return;
        }

        mQuantityFormItem.setupSplitHint(true);
        mQuantityFormItem.setupOnLongClickListener(view -> {
            SplitItemPopupFragment.show(orderItem, new SplitItemPopupFragment.SplitItemListener() {
                @Override
                public void onSplitConfirmed(DBOrderItem sourceItem, double firstPartQuantity, double secondItemQuantity) {
                    orderItem.performItemSplit(firstPartQuantity, secondItemQuantity);
                }
            }, getChildFragmentManager());
            return true;
        }, DBCompany.getCurrentBusinessType().isRestaurant() && DBMenuModifier.getSuitableLayoutMode(getOrderItem()) != DBMenuModifier.LayoutMode.Embedded);
    }

    /**
     * Fires on customer changes and waiver refreshes. It shows the waiver row only when the item
     * requires a waiver, then rebuilds its link or completed state.
     */
    protected BroadcastReceiver mWaiverDataDidRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DBOrderItem orderItem = getOrderItem();
            if (orderItem == null || mWaiverItem == null) {
                return;
            }

            mWaiverItem.setVisibility(orderItem.waiverRequired() ? View.VISIBLE : View.GONE);
            setupWaiverItem(orderItem);
        }
    };

    /**
     * After a split the item's quantity has changed, so the row is refreshed from it. The item is
     * then saved straight away only when modifiers are embedded and the form validates silently.
     */
    protected BroadcastReceiver mSplitItemCompletedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DBOrderItem orderItem = getOrderItem();

            if (orderItem == null) {
                return;
            }

            if (mQuantityFormItem != null) {
                mQuantityFormItem.invalidateValue(orderItem.quantity);
            }

            boolean shouldEmbedModifiers = DBMenuModifier.getSuitableLayoutMode(orderItem) == DBMenuModifier.LayoutMode.Embedded;

            if (getListener() != null && validateItemValues(false) && shouldEmbedModifiers) {
                getListener().onSaveButtonClicked(null, false);
            }
        }
    };

    /**
     * Fills the meal-sides row from the order. Side items in the item's meal group are grouped by
     * productId, and each group with a matching related product sets that product's quantity to
     * the group size and selects it. For example, two fries and one salad give fries 2 and salad
     * 1, and sides with no related product entry are ignored. The title adds the allowed and
     * included limits, and it is hidden when there are no related products.
     */
    protected void mealProductsToForm(TextView tvTitle, final RelatedProductsItem relatedProductsItem) {
        DBOrder order = getOrder();
        DBOrderItem orderItem = getOrderItem();
        DBProductService productService = orderItem.getProductService();

        if (productService == null) {
            return;
        }

        relatedProductsItem.setProductService(productService);

        List<DBOrderItem> mealItems = order.getMealSidesItems(orderItem.mealGroupNumber);
        List<DBMenuProduct.RelatedProductItem> relatedProducts = relatedProductsItem.getRelatedProducts();

        Map<Integer, List<DBOrderItem>> groupedMealItems = ListHelper.groupBy(mealItems, new ListHelper.ItemDelegate<DBOrderItem, Integer>() {
            @Override
            public Integer getItem(DBOrderItem orderItem) {
                return orderItem.productId;
            }
        });

        List<DBMenuProduct.RelatedProductItem> selectedProducts = new ArrayList<>();

        for (Map.Entry<Integer, List<DBOrderItem>> entry : groupedMealItems.entrySet()) {
            final Integer productId = entry.getKey();
            final List<DBOrderItem> items = entry.getValue();

            DBMenuProduct.RelatedProductItem product = ListHelper.firstOrDefault(relatedProducts, new ListHelper.ItemDelegate<DBMenuProduct.RelatedProductItem, Boolean>() {
                @Override
                public Boolean getItem(DBMenuProduct.RelatedProductItem product) {
                    return product.productId.equals(productId);
                }
            });

            if (product != null) {
                // Writes the count onto the related product object itself, which is then passed
                // back to the row as the selection.
                product.quantity = items.size();
                selectedProducts.add(product);
            }
        }

        relatedProductsItem.setValue(selectedProducts);

        // A null limit becomes 0, which leaves that part out of the subtitle; with allowed 3 and
        // included 1 both parts are shown, joined by a comma.
        int included = productService.maximumSelection == null? 0 : productService.maximumSelection;
        int allowed = productService.maximumItemAllowed == null? 0 : productService.maximumItemAllowed;

        String title = LocalizationManager.getString(R.string.meal_items);
        List<String> subtitle = new ArrayList<>();

        if (allowed > 0) {
            subtitle.add(LocalizationManager.getString(R.string.meal_items_allowed) + allowed);
        }

        if (included > 0) {
            subtitle.add(LocalizationManager.getString(R.string.meal_items_included) + included);
        }

        if (subtitle.size() > 0) {
            title += " (" + ListHelper.join(subtitle, ", ") + ")";
        }

        tvTitle.setText(title);
        tvTitle.setVisibility(relatedProducts.size() > 0? View.VISIBLE : View.GONE);
    }

    /**
     * Reconciles the order's meal sides with the row's selection and returns only the side items
     * it newly created. First it removes every item of a deselected product, plus any items beyond
     * the selected quantity. Then it reuses existing items up to each quantity and adds new ones
     * for the rest. Each side gets the main item's customer fields, and its price depends on how
     * many included sides have been used so far.
     */
    protected List<DBOrderItem> formToMealProducts(RelatedProductsItem relatedProductsItem) throws Exception {
        List<DBOrderItem> processedMealItems = new ArrayList<>();

        DBOrder order = getOrder();
        DBOrderItem orderItem = getOrderItem();
        DBProductService productService = orderItem.getProductService();

        if (productService == null) {
            return processedMealItems;
        }

        List<DBMenuProduct.RelatedProductItem> mealProducts = relatedProductsItem.getValue();

        List<DBOrderItem> mealItems = order.getMealSidesItems(orderItem.mealGroupNumber);
        Map<Integer, List<DBOrderItem>> groupedMealItems = ListHelper.groupBy(mealItems, new ListHelper.ItemDelegate<DBOrderItem, Integer>() {
            @Override
            public Integer getItem(DBOrderItem orderItem) {
                return orderItem.productId;
            }
        });

        List<DBOrderItem> itemsToDelete = new ArrayList<>();

        List<Object> selectedProductIds = ListHelper.select(mealProducts, new ListHelper.ItemDelegate<DBMenuProduct.RelatedProductItem, Object>() {
            @Override
            public Object getItem(DBMenuProduct.RelatedProductItem item) {
                return item.productId;
            }
        });

        for (Map.Entry<Integer, List<DBOrderItem>> entry : groupedMealItems.entrySet()) {
            final Integer productId = entry.getKey();
            final List<DBOrderItem> items = entry.getValue();

            if (!selectedProductIds.contains(productId)) {
                itemsToDelete.addAll(items);
                continue;
            }

            DBMenuProduct.RelatedProductItem product = ListHelper.firstOrDefault(mealProducts, new ListHelper.ItemDelegate<DBMenuProduct.RelatedProductItem, Boolean>() {
                @Override
                public Boolean getItem(DBMenuProduct.RelatedProductItem product) {
                    return product.productId.equals(productId);
                }
            });

            // Keeps the first quantity items of a group and removes the rest; three existing fries
            // with quantity 1 lose the items at positions 1 and 2.
            if (items.size() > product.quantity) {
                for (int i = product.quantity; i < items.size(); i++) {
                    itemsToDelete.add(items.get(i));
                }
            }
        }

        for (DBOrderItem itemToDelete : itemsToDelete) {
            order.removeItem(itemToDelete, false);
        }

        // Number of sides priced at zero across the whole meal; a null maximum means no side is
        // free.
        int includedMealItemsCount = productService.maximumSelection == null? 0 : orderItem.getProductService().maximumSelection;
        int mealItemsAdded = 0;

        for (DBMenuProduct.RelatedProductItem mealProduct : mealProducts) {
            List<DBOrderItem> orderItems = new ArrayList<>();
            DBProductService product = DBProductService.createFromRelatedProductItem(mealProduct);

            if (groupedMealItems.containsKey(mealProduct.productId)) {
                orderItems = groupedMealItems.get(mealProduct.productId);
            }

            // The removed surplus items sit at positions at or above the quantity, so this loop,
            // which stops below quantity, never reuses them.
            for (int i = 0; i < mealProduct.quantity; i++) {
                DBOrderItem mealItem;
                if (i >= orderItems.size()) {
                    mealItem = order.addProductService(product, false, false);
                    mealItem.isMeal = false;
                    mealItem.mealGroupNumber = orderItem.mealGroupNumber;

                    List<DBMenuModifierSet.ModifierSetItem> requiredModifierSets = ListHelper.filter(DBMenuModifierSet.getModifierSetItems(product), new ListHelper.ItemDelegate<DBMenuModifierSet.ModifierSetItem, Boolean>() {
                        @Override
                        public Boolean getItem(DBMenuModifierSet.ModifierSetItem modifierSetItem) {
                            return modifierSetItem.isRequired();
                        }
                    });

                    // A new side is flagged when its product has any required modifier set, so the
                    // missing modifiers can be asked for.
                    mealItem.actionsRequired = requiredModifierSets.size() > 0;
                    processedMealItems.add(mealItem);
                } else {
                    mealItem = orderItems.get(i);
                }
                mealItem.customerGroupNumber = orderItem.customerGroupNumber;
                mealItem.customerId = orderItem.customerId;
                mealItem.customerMobileId = orderItem.customerMobileId;

                mealItemsAdded++;
                // The counter runs across all meal products in selection order. With 2 included
                // sides, fries quantity 2 then salad quantity 1 gives fries 0 and 0, and the salad
                // its full product price.
                mealItem.setPrice(mealItemsAdded > includedMealItemsCount ? product.price : 0);
                mealItem.onItemChanged();
            }
        }

        return processedMealItems;
    }

    /**
     * A positive quantity passes straight away, as does a return linked to its original item. A
     * zero or negative quantity with no linked return item needs the refund-without-receipt
     * permission through a pincode. The callback then receives the employee who granted it, which
     * may differ from the one passed in.
     */
    public void checkEmployeePermissionsForRefund(
            @NonNull final DBOrderItem item,
            @NonNull final DBEmployee employee,
            @NonNull final Callback<DBEmployee> callback) {
        if (item.quantity > 0f) {
            callback.onSuccess(employee);
            return;
        }

        if (item.getReturnItem() == null) {
            PincodeDialog.runActionWithPermission(employee, DBAccessPermissionRules.ALLOW_TO_REFUND_WITHOUT_RECEIPT,
                    R.string.enter_managers_pincode_to_make_refund,
                    R.string.user_has_no_permissions_for_refund,
                    new Callback<DBEmployee>() {
                @Override
                public void onSuccess(DBEmployee employeeWithPermission) {
                    callback.onSuccess(employeeWithPermission);
                }
            }, getChildFragmentManager());
        } else {
            callback.onSuccess(employee);
        }
    }

    /**
     * Reports an error before the view exists, because the salesperson row cannot be read. An
     * unchanged salesperson passes with the given employee, and any change needs the matching
     * permission through a pincode.
     */
    public void checkEmployeePermissionsForSalesPersonChange(
            @NonNull final DBEmployee employee,
            @NonNull final Callback<DBEmployee> callback) {

        View view = getView();
        if (view == null) {
            callback.onError(new Exception("Salesperson form item has not been initialised"));
            return;
        }

        if (!isSalesPersonValueDidChange()) {
            callback.onSuccess(employee);
            return;
        }

        PincodeDialog.runActionWithPermission(employee, DBAccessPermissionRules.ALLOW_CHANGING_SALESPERSON_FOR_ITEMS_DURING_SALE,
                R.string.enter_managers_pincode_to_change_salesperson,
                R.string.user_has_no_permissions_for_salesperson_change,
                new Callback<DBEmployee>() {
                    @Override
                    public void onSuccess(DBEmployee employeeWithPermission) {
                        callback.onSuccess(employeeWithPermission);
                    }
                }, getChildFragmentManager());
    }

    /**
     * The current category is checked against the one the item was bound with; only a different
     * serverId triggers the pincode check for the tax permission.
     */
    public void checkEmployeePermissionsForTaxCategoryChange(
            @NonNull final DBEmployee employee,
            @NonNull final Callback<DBEmployee> callback) {

        if (!taxCategoryIsChanged(getCurrentTaxCategory())) {
            callback.onSuccess(employee);
            return;
        }

        PincodeDialog.runActionWithPermission(employee, DBAccessPermissionRules.REMOVE_TAX_IN_REGISTER,
                R.string.enter_managers_pincode_to_change_tax_category,
                R.string.user_has_no_permissions_to_change_tax_category,
                new Callback<DBEmployee>() {
                    @Override
                    public void onSuccess(DBEmployee employeeWithPermission) {
                        callback.onSuccess(employeeWithPermission);
                    }
                }, getChildFragmentManager());
    }

    /**
     * Expects mWaiverItem to be set whenever the item has a waiver. A completed waiver shows the
     * completed state; otherwise the row becomes a link that starts a signing request without
     * logging out.
     */
    protected void setupWaiverItem(final DBOrderItem item) {
        if (!item.waiverExists()) {
            return;
        }

        if (item.waiverCompleted()) {
            waiverCompleted();
            return;
        }

        mWaiverItem.setValue(LocalizationManager.getString(R.string.request_waiver));
        mWaiverItem.getValueTextView().setTextColor(getResources().getColor(R.color.sign_waiver_link));
        mWaiverItem.getValueTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestSignWaiver(item, false);
            }
        });
    }

    /**
     * Stops when no waiver is required, or when it is already completed, which refreshes the row
     * instead. It also stops without an order, and with a warning when the order has no valid
     * customer. The pending request is recorded first so the result receiver accepts the answer.
     * With a customer display, signing moves to the display's WAIVER state behind a waiting
     * dialog; without one, the showWaiverPopup hook runs.
     */
    public void requestSignWaiver(DBOrderItem orderItem, boolean logOut) {
        if (!orderItem.waiverRequired()) {
            return;
        }

        if (orderItem.waiverCompleted()) {
            waiverCompleted();
            return;
        }

        DBOrder order = orderItem.getOrder();
        if (order == null) {
            return;
        }

        if (!DBCustomer.isValidCustomer(order.getCustomer())) {
            ICAlertDialog.warning(R.string.select_customer_for_item_requires_waiver);
            return;
        }

        mWaiverInfo = new WaiverInfo(orderItem, logOut);
        if (DBCustomerDisplay.isAvailable()) {
            CustomerDisplayServer.getInstance().setWaiverInfo(mWaiverInfo);
            CustomerDisplayServer.getInstance().pushState(CustomerDisplayServer.State.WAIVER);
            showWaitingSignatureDialog();
        } else {
            showWaiverPopup();
        }
    }

    /**
     * Does nothing by default; subclasses that can collect a signature locally override it.
     */
    protected void showWaiverPopup() { }

    /**
     * Removes the click handler as well as changing the text, so a completed waiver cannot be
     * requested again from the row.
     */
    protected void waiverCompleted() {
        if (mWaiverItem == null) {
            return;
        }

        mWaiverItem.setValue(LocalizationManager.getString(R.string.waiver_completed));
        mWaiverItem.getValueTextView().setTextColor(getResources().getColor(R.color.waiver_completed));
        mWaiverItem.getValueTextView().setOnClickListener(null);
    }

    /**
     * A broadcast without waiver info closes the waiting dialog and leaves any pending request as
     * it is. With info, a signed result is stored and any other result is recorded as a decline.
     */
    protected BroadcastReceiver mCustomerDisplayWaiverInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            WaiverInfo waiverInfo = (WaiverInfo)intent.getSerializableExtra("CUSTOMER_DISPLAY_WAIVER_INFO_KEY");
            if (waiverInfo == null) {
                if (mWaitingSignatureDialog != null) {
                    mWaitingSignatureDialog.dismiss();
                }

                return;
            }

            // A result that arrives while no waiver is pending is ignored.
            if (mWaiverInfo == null) {
                return;
            }

            if (waiverInfo.isSigned()) {
                waiverSigned(waiverInfo);
            } else {
                waiverDecline(waiverInfo);
            }
        }
    };

    /**
     * The dialog cannot be dismissed by touch or back, so only its button or an arriving result
     * closes it. The button pops the display state only while the display is still in WAIVER,
     * leaving any other state alone.
     */
    private void showWaitingSignatureDialog() {
        CustomDialogBuilder dialogBuilder = new CustomDialogBuilder(getActivity());
        dialogBuilder.setTitle(Integer.valueOf(R.string.please_wait));
        dialogBuilder.setMessage(Integer.valueOf(R.string.waiting_waiver_signature));
        dialogBuilder.setPositiveButton(Integer.valueOf(R.string.app_general_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (CustomerDisplayServer.getInstance().getState() == CustomerDisplayServer.State.WAIVER) {
                    CustomerDisplayServer.getInstance().popState();
                }
            }
        });

        mWaitingSignatureDialog = dialogBuilder.create();
        mWaitingSignatureDialog.setCanceledOnTouchOutside(false);
        mWaitingSignatureDialog.setCancelable(false);
        mWaitingSignatureDialog.show();
    }

    /**
     * An already completed waiver only refreshes the row. Otherwise the declined flag is cleared,
     * the signature is saved and the item's waivers are reloaded before setupWaiverItem, which
     * reads waiverCompleted from the item. The pending request is cleared and the change is
     * broadcast.
     */
    protected void waiverSigned(WaiverInfo waiverInfo) {
        if (mWaitingSignatureDialog != null) {
            mWaitingSignatureDialog.dismiss();
        }

        DBOrderItem orderItem = getOrderItem();
        if (orderItem == null) {
            return;
        }

        if (orderItem.waiverCompleted()) {
            setupWaiverItem(orderItem);
            return;
        }

        orderItem.getCustomAttributes().waiverDeclined = false;
        DBSignedWaiver.createForOrderItem(waiverInfo);
        orderItem.reloadSignedWaivers();
        mWaiverInfo = null;
        BroadcastManager.sendBroadcast(new Intent("PRODUCT_ATTRIBUTES_WAIVER_DID_CHANGE"));
        setupWaiverItem(orderItem);
    }

    /**
     * Marks the item as declined and clears the pending request; the row keeps its request link,
     * so signing can be asked for again.
     */
    protected void waiverDecline(WaiverInfo waiverInfo) {
        if (mWaitingSignatureDialog != null) {
            mWaitingSignatureDialog.dismiss();
        }

        DBOrderItem orderItem = getOrderItem();
        if (orderItem == null) {
            return;
        }

        orderItem.getCustomAttributes().waiverDeclined = true;
        mWaiverInfo = null;
        BroadcastManager.sendBroadcast(new Intent("PRODUCT_ATTRIBUTES_WAIVER_DID_CHANGE"));
    }
}

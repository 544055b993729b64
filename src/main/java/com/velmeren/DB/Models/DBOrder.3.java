package com.velmeren.DB.Models;

import android.content.Intent;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.velmeren.DB.DBManager;
import com.velmeren.DB.Models.Restaurant.DBVoidReason;
import com.velmeren.DB.Models.Restaurant.DBVoidReport;
import com.velmeren.R;
import com.velmeren.Syncronization.Managers.WalkInAndBookingSyncManager;
import com.velmeren.isskit.DB.VersionedSyncableEntity;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;

import java.io.Serializable;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Table(name = "DBOrder", id = "_id")
public class DBOrder extends VersionedSyncableEntity implements Serializable {

    public enum DiscountApplyDecision {
        Pending,
        Apply,
        Store
    }

    @Column
    public Integer previousOrderId;

    @Column
    public Long previousOrderMobileId;

    @Column
    public double discount;

	@Column
	public double total = 0;

    @Column
    public boolean isTaxExempt = false;

    @Column
    public boolean isDiscountsAutomationDisabled = false;

	@Column
	public Date createdOn;

    @Column
    public Integer orderTypeId;

    @Column
    public Integer shippingOptionId;

    @Column
    public boolean shouldApplySalespersonToAllItems;

    @Column
    public boolean isPaymentsSplitted;

    private List<DBOrderItem> mItems;

    private List<DBOrderItem> mVoidedItems;

    private List<DBOrderItem> mAccountReceivableItems;

    private boolean mTaxCalculated;

    public DBOrder getOriginalPayLaterOrder(DBOrder order) {
        // Uses the passed order when given, otherwise looks it up by server or mobile id. A result
        // is returned only for an additional payment when pay-later payments are added to the
        // original ticket.
        if (order == null) {
            order = DBOrder.findByIdOrMobileId(DBOrder.class, previousOrderId, previousOrderMobileId);
        }

        if (isAdditionalPayment()
                && DBCompany.getPayLaterBehavior() == DBCompany.PayLaterBehavior.AddToOriginalTicket
                && order != null) {
            return order;
        }
        return null;
    }

    private boolean didPendingDiscountsChange(List<Integer> discountIds) {
        List<Integer> pending = getPendingDiscountsIds();
        return discountIds.size() != pending.size() ||
                (pending.size() > 0 && pending.containsAll(discountIds));
    }

    private boolean willDiscountProbablyBeInvalidated() {
        List<DBDiscount> autoDiscounts = DBDiscount.getAutomatedDiscounts();

        DBDiscount invalidatingDiscount = ListHelper.firstOrDefault(autoDiscounts, new ListHelper.ItemDelegate<DBDiscount, Boolean>() {
            @Override
            public Boolean getItem(DBDiscount item) {
                return item.getAutomationSettings().invalidateByManualDiscount;
            }
        });

        if (invalidatingDiscount == null) {
            return false; // No automated discounts invalidated by manual ones, skipping
        }

        // Discounts waiting to be applied or already cleared at order level count as invalidation,
        // so the item check is skipped.
        boolean alreadyCleared = getDiscountsToApply().size() > 0 || isDiscountsCleared();
        if (alreadyCleared) {
            return true; // Discounts already cleared or waiting to be applied
        }
        return ListHelper.firstOrDefault(getItems(), new ListHelper.ItemDelegate<DBOrderItem, Boolean>() {
            @Override
            public Boolean getItem(DBOrderItem item) {
                return item.isItemLevelDiscountsCleared() || item.anyItemLevelDiscountsToApply();
            }
        }) != null;
    }

    private void fixPossibleInstallmentsIssue() {
        // Split payments are reset when the order has no valid customer, a total of zero or less,
        // rental or membership items, or no installment items.
        if (isPaymentsSplitted && (
                !DBCustomer.isValidCustomer(getCustomer()) ||
                total <= 0 ||
                anyRentalOrMembershipItems() ||
                !anyInstallmentsItems()
        )) {
            setPaymentSplitNumber(null);
        }
    }

    public void setTaxExempt(boolean taxExempt) {
        // Skips only when both the flag and mTaxCalculated already match. An order loaded with
        // isTaxExempt true still has mTaxCalculated false, so the first setTaxExempt(true) still
        // pushes the exemption to every item.
        if (isTaxExempt == taxExempt && mTaxCalculated == taxExempt) return;

        isTaxExempt = taxExempt;

        mTaxCalculated = taxExempt;

        for (DBOrderItem orderItem : this.getItems()) {
            orderItem.setTaxExempt(taxExempt);
            orderItem.onItemChanged();
        }

        onOrderChanged();
    }

    public boolean isTaxExempt() {
        return isTaxExempt;
    }

    public boolean isDisableAutomatedDiscounts() {
        return isDiscountsAutomationDisabled;
    }

    public void setDisableAutomatedDiscounts(boolean disable) {
        if (isDiscountsAutomationDisabled == disable) return;

        isDiscountsAutomationDisabled = disable;

        onOrderChanged();
    }

    private String getOrderSelection() {
        // Items are matched by mobile id, and also by server id once the order has one, so rows
        // saved before and after sync are both found.
        String result = String.format("orderMobileId = %s", this.mobileId);
        if (this.serverId != null) {
            result = String.format("(%s OR orderId = %s)", result, this.serverId);
        }
        return result;
    }

    /**
     * Loaded once and then changed in place by add, remove and void. Call reloadItems to read the
     * database again.
     */
    public List<DBOrderItem> getItems() {
        if (mItems == null) {
            mItems = new Select()
                    .from(DBOrderItem.class)
                    .where(getOrderSelection())
                    .and("isDeleted = 0")
                    .orderBy("itemPutOnHoldDate DESC")
                    .execute();
        }

        return mItems;
    }

    private List<DBOrderItem> getVoidedItems() {
        if (mVoidedItems == null) {
            mVoidedItems = new Select()
                    .from(DBOrderItem.class)
                    .where(getOrderSelection())
                    .and("isDeleted = 1")
                    .orderBy("itemPutOnHoldDate DESC")
                    .execute();
        }

        return mVoidedItems;
    }

    public void reloadItems() {
        mItems = null;
        mVoidedItems = null;
    }

    public void resetItemsProcessing() {
        // All items are saved in one transaction, so either every processing date is cleared or
        // none is.
        ActiveAndroid.beginTransaction();
        try {
            for (DBOrderItem item : getItems()) {
                // Items can be marked deleted in memory after they were loaded as undeleted, so
                // the flag is checked again here.
                if (item.isDeleted) continue;
                item.processingEndDate = null;
                item.saveWithoutRelations();
            }

            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * Computed once and cached. Later payment changes are not reflected until the order object is
     * recreated.
     */
    public List<DBOrderItem> restoreAccountReceivableItems() {
        if (mAccountReceivableItems != null) return mAccountReceivableItems;

        mAccountReceivableItems = new ArrayList<>();

        List<DBPayment> payments = getPayments();
        List<DBPayment> arPayments = ListHelper.filter(payments, new ListHelper.ItemDelegate<DBPayment, Boolean>() {
            @Override
            public Boolean getItem(DBPayment item) {
                return item.originalOrderId != null;
            }
        });

        if (!arPayments.isEmpty()) {
            Map<Integer, List<DBPayment>> arPaymentsGrouped = ListHelper.groupBy(arPayments, new ListHelper.ItemDelegate<DBPayment, Integer>() {
                @Override
                public Integer getItem(DBPayment item) {
                    return item.originalOrderId;
                }
            });
            // One synthetic unpaid-balance item per original order, priced at the sum of its
            // payments. Payments of 10 and 15 for order 42 give one item of 25. These items are
            // never added to the order's item list.
            for (Map.Entry<Integer, List<DBPayment>> entry : arPaymentsGrouped.entrySet()) {
                DBOrderItem arItem = new DBOrderItem();
                arItem.quantity = 1;
                arItem.itemSource = DBOrderItem.ItemSource.UnpaidBalance.getValue();
                arItem.name = String.format(
                        LocalizationManager.getString(R.string.unpaid_balance_for_order_format),
                        entry.getKey()
                );
                arItem.setPrice(ListHelper.sumDouble(entry.getValue(), new ListHelper.ItemDelegate<DBPayment, Double>() {
                    @Override
                    public Double getItem(DBPayment item) {
                        return item.paymentAmount;
                    }
                }));
                arItem.setTotal(arItem.getPrice());

                mAccountReceivableItems.add(arItem);
            }
        }

        return mAccountReceivableItems;
    }

    public List<DBOrderDiscount> getOrderDiscounts() {
        List<DBOrderDiscount> allDiscounts = new ArrayList<>();

        for (DBOrderItem orderItem : getItems()) {
            allDiscounts.addAll(orderItem.getOrderDiscounts(null));
        }

        return allDiscounts;
    }

    public List<DBOrderDiscount> getActiveOrderDiscounts() {
        List<DBOrderDiscount> allDiscounts = new ArrayList<>();

        for (DBOrderItem orderItem : getItems()) {
            allDiscounts.addAll(orderItem.getActiveOrderDiscounts(null));
        }

        return allDiscounts;
    }

    public List<DBCustomerSale> getCustomerSales() {
        From query = new Select()
                .from(DBCustomerSale.class)
                .where("orderMobileId = ?", mobileId);
        if (serverId != null) {
            query = query.or("orderId = ?", serverId);
        }
        return query.execute();
    }

    public List<DBBooking> getBookings() {
        From query = new Select()
                .from(DBBooking.class)
                .where("orderMId = ?", mobileId)
                .and("isDeleted = 0");
        if (serverId != null) {
            query = query.or("orderId = ?", serverId);
        }
        return query.execute();
    }

    public DBBooking getFirstBooking() {
        From query = new Select()
                .from(DBBooking.class)
                .where("orderMId = ?", mobileId)
                .and("isDeleted = 0");
        if (serverId != null) {
            query = query.or("orderId = ?", serverId);
        }
        return (DBBooking) query.executeSingle();
    }

    public DBBooking getFirstDepositedBooking() {
        From query = new Select()
                .from(DBBooking.class)
                .where("depositOrderMId = ?", mobileId);
        if (serverId != null) {
            query = query.or("depositOrderId = ?", serverId);
        }
        return (DBBooking) query.executeSingle();
    }

    public List<DBBookingAddon> getAddons() {
        From query = new Select()
                .from(DBBookingAddon.class)
                .where("orderMId = ?", mobileId);
        if (serverId != null) {
            query = query.or("orderId = ?", serverId);
        }
        return query.execute();
    }

    public List<DBSpecialOrder> getSpecialOrders() {
        return getSpecialOrders(true);
    }

    public List<DBSpecialOrder> getSpecialOrders(boolean excludeDeleted) {
        From query = new Select()
                .from(DBSpecialOrder.class);

        if (serverId != null) {
            // The OR is in parentheses so the isDeleted filter below applies to both id matches.
            query = query.where("(orderMId = ? OR orderId = ?)", mobileId, serverId);
        } else {
            query = query.where("orderMId = ?", mobileId);
        }

        if (excludeDeleted) {
            query = query.and("isDeleted = 0");
        }

        return query.execute();
    }

    public List<DBBooking> getDepositedBookings() {
        From query = new Select()
                .from(DBBooking.class)
                .where("depositOrderMId = ?", mobileId);
        if (serverId != null) {
            query = query.or("depositOrderId = ?", serverId);
        }
        return query.execute();
    }

    public List<DBBooking> getLinkedBookings() {
        List<Long> bookingMobileIds = new ArrayList<>();
        for (DBOrderItem item : getItems()) {
            if (item.bookingMId != null) {
                bookingMobileIds.add(item.bookingMId);
            }
        }
        return new Select()
                .from(DBBooking.class)
                .where(DBManager.buildInClause("mobileId", bookingMobileIds.size()), bookingMobileIds.toArray())
                .execute();
    }

    public List<DBWalkInCustomer> getCheckIns() {
        From query = new Select()
                .from(DBWalkInCustomer.class)
                .where("orderMId = ?", mobileId);
        if (serverId != null) {
            query = query.or("orderId = ?", serverId);
        }
        return query.execute();
    }

    public List<DBDiscount> getAppliedDiscounts() {
        return getAppliedDiscounts(true);
    }

    public List<DBDiscount> getAppliedDiscounts(boolean includePending) {
        List<DBDiscount> result = new ArrayList<>();

        List<DBOrderDiscount> allOrderDiscounts = new ArrayList<>();
        for (DBOrderItem item : getItems()) {
            // Items that do not allow discounts add nothing to the applied order-level discounts.
            if (!item.isDiscountAllowed()) continue;

            allOrderDiscounts.addAll(item.getActiveOrderDiscounts(
                    DBOrderDiscount.AssignmentType.AssignedToOrder
            ));
        }

        Map<Integer, List<DBOrderDiscount>> groupedByOrderGroup = ListHelper.groupBy(allOrderDiscounts, new ListHelper.ItemDelegate<DBOrderDiscount, Integer>() {
            @Override
            public Integer getItem(DBOrderDiscount item) {
                return item.orderGroup;
            }
        });
        List<Integer> orderGroups = new ArrayList<>(groupedByOrderGroup.keySet());
        // Groups are visited in ascending order, and only the first discount of each group stands
        // for it, so each group adds at most one discount. Pending discounts follow after all of
        // them.
        Collections.sort(orderGroups);

        for (Integer orderGroup : orderGroups) {
            DBOrderDiscount orderDiscount = groupedByOrderGroup.get(orderGroup).get(0);

            DBDiscount discount = orderDiscount.getDiscount();
            if (discount != null) {
                result.add(discount);
            }
        }

        if (includePending) {
            result.addAll(getPendingDiscounts());
        }

        return result;
    }

    public Map<Integer, DiscountApplyDecision> getDiscountApplyDecisions() {
        return getCustomAttributes().discountApplyDecisions;
    }

    public Map<Integer, DiscountApplyDecision> getDiscountApplyDecisions(DiscountApplyDecision decision) {
        // Returns a new filtered map; changing it does not change the decisions stored in the
        // custom attributes.
        Map<Integer, DiscountApplyDecision> result = new HashMap<>();

        Map<Integer, DiscountApplyDecision> decisions = getDiscountApplyDecisions();
        for (Map.Entry<Integer, DiscountApplyDecision> entry : decisions.entrySet()) {
            if (entry.getValue() == decision) {
                result.put(entry.getKey(), entry.getValue());
            }
        }

        return result;
    }

    public void setDiscountApplyDecisions(Map<Integer, DiscountApplyDecision> decisions) {
        getCustomAttributes().discountApplyDecisions = decisions;
    }

    public void addItem(DBOrderItem item) throws Exception {
        addItem(item, true);
    }

    public void addItem(DBOrderItem item, boolean notifyChanged) throws Exception {
        // createdOn is stamped only when the first item goes into an order that has never been
        // saved.
        if (getItems().isEmpty() && getId() == null) {
            createdOn = DateUtil.sqlNow();
        }
        // New items are inserted at the front of the list.
        addItem(item, 0, notifyChanged);
    }

    private void addItem(DBOrderItem item, int position) throws Exception {
        addItem(item, position, true);
    }

    public void addItem(DBOrderItem item, int position, boolean notifyChanged) throws Exception {
        // Rejects the item before anything is changed, so a refused add leaves the order
        // untouched.
        if (!isChangesAllowed()) {
            LogManager.log("Failed to add item %s because no changes allowed in the order now", item);
            throw new Exception(LocalizationManager.getString(R.string.no_changes_allowed));
        }

        // Punchh discounts are dropped on every add, and Astro rewards are marked as not
        // requested, because the item set has changed.
        removePunchhDiscounts();

        item.setOrder(this);

        getItems().add(position, item);
        applyAdditionalItemSetup(item);

        item.onItemChanged();

        LogManager.log("Item: %s added to order %s", item, this);

        DBDiscount.createSaleDiscount(item);

        setAstroRewardsRequested(false);

        onItemAdded(item);

        if (notifyChanged) {
            onOrderChanged();
        }
    }

    private void onItemAdded(DBOrderItem orderItem) {
        Intent intent = new Intent("ORDER_ITEM_ADDED");
        // The broadcast carries the order and the item as serializable extras.
        intent.putExtra("ORDER_EXTRA", this);
        intent.putExtra("ORDER_ITEM_EXTRA", orderItem);
        BroadcastManager.sendBroadcast(intent);
    }

    public void addItems(DBOrderItem baseItem, List<DBOrderItem> items, boolean notifyChanged) throws Exception {
        int position = baseItem == null ? -1 : getItems().indexOf(baseItem);
        for (DBOrderItem item : items) {
            // position starts one before the base item, so the items land right after it in the
            // given order; with base at index 2, two items go to 3 and 4. A null base item, or one
            // not in the list (indexOf gives -1), puts them at 0, 1 and so on.
            addItem(item, ++position, false);
        }

        if (notifyChanged) {
            onOrderChanged();
        }
    }

    public void removeItem(DBOrderItem item) {
        removeItem(item, true);
    }

    public void removeItem(DBOrderItem item, boolean notifyChanged) {
        removePunchhDiscounts();

        List<DBOrderItem> items = getItems();

        if (item.isMeal) {
            // Removing a meal also deletes all of its side items.
            List<DBOrderItem> sides = getMealSidesItems(item.mealGroupNumber);
            for (DBOrderItem side : sides) {
                side.deleteWithRelations();
                items.remove(side);

                LogManager.log("Meal side item: %s removed from order %s", side, this);
            }
        }

        if (item.isService) {
            removeBookingFromItem(item);
        }

        item.deleteWithRelations();

        // This check runs before items.remove(item), so the removed item is skipped by identity.
        // If no other item allows discounts, the applied discounts are moved to pending so they
        // are not lost with the last eligible item.
        boolean willBeNoOtherItemsAllowingDiscounts = true;
        for (DBOrderItem existingItem : items) {
            if (item == existingItem) continue;

            if (existingItem.isDiscountAllowed()) {
                willBeNoOtherItemsAllowingDiscounts = false;
                break;
            }
        }

        if (willBeNoOtherItemsAllowingDiscounts) {
            // getAppliedDiscounts still sees the removed item here because it has not been taken
            // out of the list yet.
            setPendingDiscounts(getAppliedDiscounts());
        }

        items.remove(item);

        LogManager.log("Item: %s removed from order %s", item, this);

        Integer psId = item.getProductService() == null ? null : item.getProductService().serverId;
        DBWalkInCustomer.removeCheckInFromOrder(mobileId, item.customerId, item.customerMobileId, psId);

        // Every remaining item recalculates after a removal, since order-level values can depend
        // on the whole item set.
        onAllItemsChanged();

        if (item.canBeProcessed() && shippingOptionId == item.getShippingOption().id) {
            // Reset the order shipping option that matched the removed item
            updateShippingOption(null);
        }

        if (notifyChanged) {
            onOrderChanged();
        }

        // Unsaved orders are left unsaved; only orders already stored are written again.
        if (isSaved()) {
            saveWithRelations();
        }
    }

    private void removeBookingFromItem(DBOrderItem item) {
        List<DBBooking> bookings = item.getBookings();
        // Booking changes are uploaded only if the item had bookings.
        if (bookings.isEmpty()) return;

        for (DBBooking booking : bookings) {
            booking.setOrder(null);
            booking.setOrderItem(null);
            // Each booking is detached from the order and item and goes back to its status from
            // before checkout.
            booking.restorePreCheckoutStatus();
        }

        WalkInAndBookingSyncManager.uploadBookingChanges();
    }

    private void onAllItemsChanged() {
        for (DBOrderItem item : getItems()) {
            item.onItemChanged();
        }
    }

    public List<DBOrderItem> voidItem(DBOrderItem orderItem, DBVoidReason voidReason, DBEmployee employee) {
        List<DBOrderItem> voidedItems = new ArrayList<>();

        // Single item is by default
        voidedItems.add(orderItem);

        // Void whole meal
        if (orderItem.isMeal) {
            List<DBOrderItem> sides = getMealSidesItems(orderItem.mealGroupNumber);
            voidedItems.addAll(sides);
        }

        for (DBOrderItem item : voidedItems) {
            item.voidItem();
            DBVoidReport.createForOrderItem(item, voidReason, employee);
        }

        // Voided items move from the active cache to the voided cache before the order
        // recalculates and saves, so totals no longer include them.
        getVoidedItems().addAll(voidedItems);
        getItems().removeAll(voidedItems);

        onOrderChanged();

        saveWithRelations();

        return voidedItems;
    }

    public List<DBOrderItem> voidOrder(DBVoidReason voidReason, DBEmployee employee) {
        // Collected before previously voided items are merged into the list below, so only items
        // active before this call and sent to the kitchen are returned.
        List<DBOrderItem> sentToKitchenItems = ListHelper.filter(getItems(), new ListHelper.ItemDelegate<DBOrderItem, Boolean>() {
            @Override
            public Boolean getItem(DBOrderItem orderItem) {
                return !orderItem.isDeleted && orderItem.isSentToKitchen();
            }
        });

        // Previously voided items rejoin the active list so the loop below re-attaches and voids
        // every item of the order.
        getItems().addAll(getVoidedItems());

        forceOrderChanges(new Runnable() {
            @Override
            public void run() {
                // A voided order still gets an order type: the default one, else the first
                // available, else it stays null.
                if (getOrderType() == null) {
                    DBOrderType orderType = DBOrderType.getDefaultOrderType();
                    if (orderType == null) {
                        orderType = DBOrderType.getFirstAvailable();
                    }
                    if (orderType != null) {
                        orderTypeId = orderType.serverId;
                    }
                }

                for (DBOrderItem orderItem : getItems()) {
                    orderItem.setOrder(DBOrder.this);
                    orderItem.voidItem();
                }

                markAsDeleted();

                clearOrderLevelDiscounts();
            }
        });

        finalizeAndSave();

        DBVoidReport.createForOrder(this, voidReason, employee);

        return sentToKitchenItems;
    }

    private int getNextMealGroupNumber() {
        // Highest meal group in use plus one; items without a group count as 0. Groups 1 and 3
        // give 4, and an empty order gives 1.
        final int maxMealId = getItems().size() > 0
                ? ListHelper.maxInt(getItems(), new ListHelper.ItemDelegate<DBOrderItem, Integer>() {
            @Override
            public Integer getItem(DBOrderItem orderItem) {
                return orderItem.mealGroupNumber == null ? 0 : orderItem.mealGroupNumber;
            }
        })
                : 0;

        return maxMealId + 1;
    }

    public DBOrderItem addProductService(DBProductService productService, boolean addToOrder) throws Exception {
        DBCompany currentCompany = DBCompany.currentCompany();
        boolean companyGroupsItems = currentCompany != null && currentCompany.shouldGroupOrderItems();
        // Items are grouped if the company asks for it or the product uses a vendor, even when
        // there is no current company.
        boolean groupItems = companyGroupsItems || productService.useVendor();
        return addProductService(productService, groupItems, addToOrder);
    }

    public DBOrderItem addProductService(DBProductService productService, boolean groupItems, boolean addToOrder) throws Exception {
        if (!isChangesAllowed()) {
            LogManager.log("Failed to add product/service %s because no changes allowed in the order now", productService);
            throw new Exception(LocalizationManager.getString(R.string.no_changes_allowed));
        }

        Integer menuId = null;

        DBOrderItem item = null;
        if (groupItems && productService.canBeGrouped()) {
            if (productService.menuProduct != null) {
                menuId = productService.menuProduct.menuId;
            }
            item = getOrderItemWithProductServiceId(productService.serverId, menuId);
        }
        // An existing item is reused, with its quantity raised by one, only if it has no
        // predefined subtotal, is not part of a kit or meal, has not been sent to the kitchen and
        // is not an Astro reward. Otherwise a new line is created.
        if (item == null
                || item.predefinedSubtotal != null
                || item.kitProductItemId != null
                || item.mealGroupNumber != null
                || item.isSentToKitchen()
                || item.isAstroReward()) {
            item = new DBOrderItem(this);

            item.setProductService(productService);
            item.onItemChanged();

            if (item.isMeal) {
                item.mealGroupNumber = getNextMealGroupNumber();
            }

            applyPreDefinedPriceIfNeeded(item, productService);

            applyItemSourceInfo(item, productService);

            setPreSelectedModifiersIfNeeded(item, productService);

            if (addToOrder) {
                addItem(item);
            } else {
                applyAdditionalItemSetup(item);
            }
        } else {
            item.quantity += 1;
            item.onItemChanged();

            LogManager.log("Item: %s quantity increased in order %s", item, this);

            onOrderChanged();
        }

        return item;
    }

    private void applyAdditionalItemSetup(DBOrderItem item) {
        applyItemTaxSettings(item);
        applyItemSalesPerson(item);
        applyItemDefaultShippingOption(item);
    }

    private void applyItemTaxSettings(DBOrderItem orderItem) {
        // Taxes are reset first so an item moved in from elsewhere does not keep its old tax
        // settings.
        orderItem.resetTaxes();

        if (isTaxExempt()) {
            orderItem.setTaxExempt(isTaxExempt());
        }

        DBTaxCategory orderTaxCategory = getTaxCategory();

        DBProductService productService = orderItem.getProductService();
        // The order's tax category is assigned only to products that have a tax category of their
        // own.
        if (orderTaxCategory != null && productService != null && productService.taxCategoryId != null) {
            orderItem.setAssignedTaxCategory(orderTaxCategory);
        }
    }

    private void applyItemSalesPerson(DBOrderItem orderItem) {
        // The order's salesperson never replaces one already set on the item.
        if (shouldApplySalespersonToAllItems() && orderItem.getSalesPerson() == null) {
            orderItem.setSalesPerson(getSalesperson());
        }
    }
}

package com.velmeren.DB.Models;
import android.database.DatabaseUtils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.velmeren.Configuration.PaymentMethod;
import com.velmeren.Helpers.DeviceManager;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.Helpers.Money;
import com.velmeren.Helpers.Settings;
import com.velmeren.Helpers.Shipping;
import com.velmeren.isskit.DB.VersionedSyncableEntity;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LogManager;

import java.io.Serializable;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

@Table(name = "DBOrder", id = "_id")
public class DBOrder extends VersionedSyncableEntity implements Serializable {
    @Column
    public Integer orderSourceId;

    @Column
    public String temporaryOrderId;

    @Column
    public boolean isPaymentsSplitted;

    @Column
    public boolean isReturn;

    @Column
    public Boolean changesAllowed;

    @Column
    public Boolean isPaymentsSplitFinished;

    @Column
    public Date nextPaymentDate;

    @Column
    public Integer paymentsSplitNumber;

    @Column
    public Integer shippingStatusId;

    @Column
    public Integer shippingOptionId;

    @Column
    public double discount;

    @Column
    public boolean isPriceIncludeTax;

    @Column
    public double tips = 0;

    @Column
    public double total = 0;

    @Column
    public double balance = 0;

    @Column
    public String customAttributes;

    public void adjustObligationIfNeeded() {
        final DBOrder returnedOrder = getReturnedOrder();
        // Adjust only for a return whose original order still has an unpaid balance. Otherwise any
        // existing PayLater payment keeps its amount.
        if (isReturn && returnedOrder != null && returnedOrder.balance > 0) {
            DBPayment payLaterPayment = ListHelper.firstOrDefault(getPayments(), new ListHelper.ItemDelegate<DBPayment, Boolean>() {
                @Override
                public Boolean getItem(DBPayment item) {
                    return item.getPaymentType() == PaymentMethod.Type.PayLater;
                }
            });
            if (payLaterPayment == null) {
                payLaterPayment = new DBPayment();
                payLaterPayment.paymentMethodId = PaymentMethod.Type.PayLater.getId();
                // The added PayLater entry is created already void and marked refunded, so it
                // records the reduced obligation rather than a collected payment.
                payLaterPayment.setIsVoid(true);
                payLaterPayment.paymentStatusId = DBPayment.PaymentStatus.REFUNDED.id;

                getPayments().add(payLaterPayment);
            }

            double total = getTotal();
            // Only a negative total is owed back. The amount is capped by what the returned order
            // still owes. For example, a total of -50.00 against a balance of 30.00 gives 30.00,
            // and a total of 20.00 gives 0.
            payLaterPayment.paymentAmount = Money.roundToCents(Math.min(total < 0 ? Math.abs(total) : 0, returnedOrder.balance));
        }
    }

    public DBOrder getOriginalPayLaterOrder() {
        return getOriginalPayLaterOrder(null);
    }

    public BillInfo createBillInfo(final int billNumber) {
        BillInfo billInfo = new BillInfo(billNumber);

        billInfo.orderItems = ListHelper.filter(getItems(), new ListHelper.ItemDelegate<DBOrderItem, Boolean>() {
            @Override
            public Boolean getItem(DBOrderItem item) {
                // Items with no split bill number belong to every bill, so each bill built here
                // includes them.
                return item.splitBillNumber == null || Objects.equals(item.splitBillNumber, billNumber);
            }
        });

        for (DBOrderItem item : billInfo.orderItems) {
            // Each bill item is recalculated before its taxes and totals are generated from it.
            item.recalculateTotal(true);
        }

        billInfo.tips = ListHelper.filter(getTips(), new ListHelper.ItemDelegate<DBTip, Boolean>() {
            @Override
            public Boolean getItem(DBTip item) {
                return item.splitBillNumber == null || Objects.equals(item.splitBillNumber, billNumber);
            }
        });

        billInfo.payments = ListHelper.filter(getPayments(), new ListHelper.ItemDelegate<DBPayment, Boolean>() {
            @Override
            public Boolean getItem(DBPayment item) {
                return item.splitBillNumber == null || Objects.equals(item.splitBillNumber, billNumber);
            }
        });

        billInfo.orderTaxes = generateItemsTaxes(billInfo.orderItems, null);

        billInfo.tipsAmount = sumTips(billInfo.tips);

        // This throwaway order holds only this bill's lists, so prepareTotals computes figures for
        // this bill alone. It does not alter this order's own lists.
        DBOrder billTempOrder = new DBOrder();
        billTempOrder.customAttributes = customAttributes;
        billTempOrder.mItems = billInfo.orderItems;
        billTempOrder.mTips = billInfo.tips;
        billTempOrder.mPayments = billInfo.payments;
        billTempOrder.mOrderTaxes = billInfo.orderTaxes;
        billTempOrder.tips = billInfo.tipsAmount;

        billTempOrder.prepareTotals();

        int nSplitNumber = getCheckSplitCount();
        // With a single check the bill is charged the temporary order's own charge total.
        // Otherwise the bill total is split further below.
        if (nSplitNumber == 1) {
            billInfo.chargeTotal = billTempOrder.getChargeTotal();
        } else {
            double total = Money.roundToCents(billTempOrder.calculateTotal(false));
            if (isPaymentsSplitted) {
                // With split payments the bill total is divided again by the payment split count.
                // For example, 100.00 over 3 gives 33.33.
                total = Money.roundToCents(total / getPaymentSplitNumber());
            }

            total = Money.roundToEven(total, nSplitNumber, billNumber == 0);
            // Tips are added after the split and rounding, so they are never divided.
            billInfo.chargeTotal = Money.add(total, billInfo.tipsAmount);
        }

        billInfo.billTempOrder = billTempOrder;

        return billInfo;
    }

    public static class BillInfo {

        public final int billNumber;

        public List<DBOrderItem> orderItems;

        public List<DBOrderTax> orderTaxes;

        public double chargeTotal;

        public List<DBTip> tips;

        public double tipsAmount;

        public List<DBPayment> payments;

        public DBOrder billTempOrder;

        public BillInfo(int billNumber) {
            this.billNumber = billNumber;
        }
    }

    private OrderCustomAttributes mCustomAttributesCache;

    public OrderCustomAttributes getCustomAttributes() {
        // The JSON is parsed once. After customAttributes is reassigned, call
        // reloadCustomAttributes, or the stale parsed copy keeps being returned.
        if (mCustomAttributesCache == null) {
            mCustomAttributesCache = OrderCustomAttributes.fromJson(this.customAttributes);
        }

        return mCustomAttributesCache;
    }

    public void reloadCustomAttributes() {
        mCustomAttributesCache = null;
    }

    public int getTransactionAttempt(PaymentMethod paymentMethod) {
        OrderCustomAttributes customAttributes = getCustomAttributes();
        if (customAttributes.transactionAttempts != null) {
            Integer attempt = customAttributes.transactionAttempts.get(paymentMethod.getId());
            if (attempt != null) {
                return attempt;
            }
        }

        return 0;
    }

    public int incrementTransactionAttempt(PaymentMethod paymentMethod) {
        OrderCustomAttributes customAttributes = getCustomAttributes();
        // A missing map is created here. Changes land on the cached attributes object, not on the
        // customAttributes string.
        HashMap<Integer, Integer> attempts = customAttributes.transactionAttempts;
        if (attempts == null) {
            attempts = new HashMap<>();
        }

        Integer paymentMethodId = paymentMethod.getId();
        Integer attempt = attempts.get(paymentMethodId);
        if (attempt == null) {
            attempt = 0;
        }

        // The stored value is the new count. For example, a first attempt for a method stores and
        // returns 1.
        attempts.put(paymentMethodId, ++attempt);
        customAttributes.transactionAttempts = attempts;

        return attempt;
    }

    public double getOrderPackageItemsQuantity(final Integer orderPackageItemId, final Long itemId) {
        return ListHelper.sumDouble(getItems(), new ListHelper.ItemDelegate<DBOrderItem, Double>() {
            @Override
            public Double getItem(DBOrderItem item) {
                // orderPackageItemId must not be null. The item whose mobileId equals itemId is
                // left out, so the sum covers only the other redemptions of the same package item.
                if (item.isPrepaidPackageRedemption() && orderPackageItemId.equals(item.orderPackageItemId)
                        && !item.mobileId.equals(itemId)) {
                    return item.redemptionQuantity;
                }

                return 0.0;
            }
        });
    }

    public boolean hasMemberships() {
        return ListHelper.contains(getItems(), item -> item.getMembershipActivation() != null);
    }

    private List<DBOrderItem> mItems;

    public void setAutoDiscountQuantity(DBDiscount discount, Integer quantity) {
        Map<Integer, Integer> quantityMap = getAutoDiscountsQuantity();
        // A discount without a server id is keyed as 0, so all such discounts share one entry.
        quantityMap.put(discount.serverId == null ? 0 : discount.serverId, quantity);

        setAutoDiscountsQuantityMap(quantityMap);
    }

    public void setAutoDiscountsQuantityMap(Map<Integer, Integer> quantities) {
        getCustomAttributes().autoDiscountsQuantity = quantities;
    }

    private List<DBTip> mTips;

    private List<DBPayment> mPayments;

    private List<DBOrderTax> mOrderTaxes;

    public void setPrinceIncludeTax(boolean isPriceIncludeTax) {
        this.isPriceIncludeTax = isPriceIncludeTax;
    }

    public boolean isPriceIncludeTax() {
        return isPriceIncludeTax;
    }

    private Map<DBCartRestriction, List<DBOrderItem>> mAppliedRestrictions = new HashMap<>();

    public void applyRestriction(DBCartRestriction cartRestriction, List<DBOrderItem> items) {
        // Applying the same restriction again replaces its stored item list. Items from the
        // earlier list keep the restriction until clearAppliedRestrictions runs.
        mAppliedRestrictions.put(cartRestriction, items);
        for (DBOrderItem item : items) {
            item.applyRestriction(cartRestriction);
        }
    }

    public Map<DBCartRestriction, List<DBOrderItem>> getAppliedRestrictions() {
        return mAppliedRestrictions;
    }

    public void clearAppliedRestrictions() {
        mAppliedRestrictions.clear();

        for (DBOrderItem item : getItems()) {
            item.clearAppliedRestrictions();
        }
    }

    public boolean addAndApplyDiscounts(List<String> couponCodes, boolean allowDuplicates) {
        return addAndApplyDiscounts(couponCodes, getAppliedDiscounts(), allowDuplicates, true);
    }

    public boolean addAndApplyDiscounts(List<String> couponCodes, final List<DBDiscount> discounts, boolean allowDuplicates, boolean callOnOrderChanged) {
        // An empty list returns false without reapplying discounts or raising onOrderChanged.
        if (couponCodes.isEmpty()) {
            return false;
        }

        boolean anyAdded = false;

        for (String couponCode : couponCodes) {
            final DBDiscount discount = DBDiscount.findByCouponCode(couponCode);
            if (discount == null) {
                continue;
            }

            // Duplicates are judged by serverId against the passed list. That list is modified in
            // place as discounts are added.
            if (!allowDuplicates) {
                DBDiscount foundItem = ListHelper.firstOrDefault(discounts, new ListHelper.ItemDelegate<DBDiscount, Boolean>() {
                    @Override
                    public Boolean getItem(DBDiscount item) {
                        return Objects.equals(item.serverId, discount.serverId);
                    }
                });

                if (foundItem != null) {
                    continue;
                }
            }

            discounts.add(discount);
            anyAdded = true;
        }

        // Discounts are reapplied even when no coupon was added.
        applyDiscounts(discounts, callOnOrderChanged);
        return anyAdded;
    }

    public void applyDiscounts(List<DBDiscount> discounts) {
        applyDiscounts(discounts, true);
    }

    public void applyDiscounts(List<DBDiscount> discounts, boolean callOnOrderChanged) {
        // An empty list clears order-level discounts on every item and sets the cleared flag. A
        // non-empty list is queued on top of whatever is already in mDiscountsToApply.
        setPendingDiscounts(null);

        if (discounts.isEmpty()) {
            clearOrderLevelDiscounts();
        } else {
            mDiscountsToApply.addAll(discounts);
        }

        if (callOnOrderChanged) {
            onOrderChanged();
        }
    }

    public void addToAppliedDiscounts(DBDiscount discount) {
        List<DBDiscount> discounts = getAppliedDiscounts();
        discounts.add(discount);
        applyDiscounts(discounts);
    }

    public void removePaymentDiscount(final DBPayment payment) {
        removeDiscountsWithPredicate(new ListHelper.ItemDelegate<DBDiscount, Boolean>() {
            @Override
            public Boolean getItem(DBDiscount item) {
                return Objects.equals(item.paymentMobileId, payment.mobileId);
            }
        });
    }

    private void removeDiscountsWithPredicate(ListHelper.ItemDelegate<DBDiscount, Boolean> predicate) {
        List<DBDiscount> discounts = getAppliedDiscounts();
        // Only the first matching discount is removed.
        DBDiscount discount = ListHelper.firstOrDefault(discounts, predicate);
        if (discount == null) {
            return;
        }

        discounts.remove(discount);
        applyDiscounts(discounts);
    }

    private final List<DBDiscount> mDiscountsToApply = new ArrayList<>();

    public List<DBDiscount> getDiscountsToApply() {
        return mDiscountsToApply;
    }

    private void clearOrderLevelDiscounts() {
        mIsDiscountsCleared = true;
        mDiscountsToApply.clear();
        for (DBOrderItem item : getItems()) {
            item.clearOrderDiscounts(DBOrderDiscount.AssignmentType.AssignedToOrder);
        }
    }

    private boolean mIsDiscountsCleared = false;

    public boolean isDiscountsCleared() {
        return mIsDiscountsCleared;
    }

    /**
     * A bit mask that starts with every bit but the sign bit set (0x7FFFFFFF). Exclude clears the
     * given bits and add sets them.
     */
    private int mCurrentOrderValidationParam = Integer.MAX_VALUE;
    public int getValidationParam() {
        return mCurrentOrderValidationParam;
    }
    public void setValidationParam(int param) {
        mCurrentOrderValidationParam = param;
    }
    public void excludeFromValidationParam(int param) {
        mCurrentOrderValidationParam &= ~param;
    }
    public void addToValidationParam(int param) {
        mCurrentOrderValidationParam |= param;
    }

    private boolean mIsRainCheckRefund;

    public boolean isRainCheckRefund() {
        return mIsRainCheckRefund;
    }

    public void setIsRainCheckRefund(boolean value) {
        mIsRainCheckRefund = value;
    }

    private boolean mIsHstRebateEligible = false;

    public boolean isHstRebateEligible() {
        return mIsHstRebateEligible;
    }

    public void setHstRebateEligible(boolean isEligible) {
        mIsHstRebateEligible = isEligible;
    }

    public boolean isEligibleForTips() {
        DBTipSettings tipSettings = DBTipSettings.currentTipSettings();
        // Tips can be offered only once: no payment carries a tip yet, tips is still 0, the order
        // is not split or an additional payment, and there is something to pay.
        return tipSettings.tipsEnabled &&
                getPaymentsWithTips().isEmpty() &&
                !isPaymentsSplitted &&
                !isAdditionalPayment() &&
                getTotalToPay() > 0 &&
                getTipEligibleSubTotal() > 0 &&
                tips == 0;
    }

    public List<DBOrderItem> getItemsWithEztProCheckIns() {
        List<DBOrderItem> result = new ArrayList<>();

        for (DBOrderItem item : getItems()) {
            if (item.hasEztProCheckIns()) {
                result.add(item);
            }
        }

        return result;
    }

    public void setPaymentSplitNumber(Integer splitNumber) {
        // Null, 0 or 1 all mean no split. Any change resets the finished flag and the next payment
        // date.
        if (splitNumber != null && splitNumber > 1) {
            paymentsSplitNumber = splitNumber;
        } else {
            paymentsSplitNumber = null;
        }

        isPaymentsSplitted = paymentsSplitNumber != null;
        isPaymentsSplitFinished = false;
        nextPaymentDate = null;
    }

    public Integer getPaymentSplitNumber() {
        return paymentsSplitNumber;
    }

    public Boolean isInstallmentsAllowed() {

        DBCompany company = DBCompany.currentCompany();
        if (company == null || !company.isInstallmentsAllowed) {
            return false;
        }

        //return false if a customer is not valid
        if (!DBCustomer.isValidCustomer(getCustomer())) {
            return false;
        }

        // The stored total field is used here, not a fresh calculation.
        if (total <= 0d) {
            return false;
        }

        boolean anyRentalOrMembershipItems = anyRentalOrMembershipItems();
        boolean anyInstallmentsItems = anyInstallmentsItems();

        return !anyRentalOrMembershipItems && anyInstallmentsItems;
    }

    public boolean anyInstallmentsItems() {
        for (DBOrderItem orderItem : getItems()) {
            DBProductService productService = orderItem.getProductService();
            if (productService != null && productService.qualifiedForInstallment) {
                return true;
            }
        }

        return false;
    }

    public boolean anyRentalOrMembershipItems() {
        for (DBOrderItem orderItem : getItems()) {
            DBProductService productService = orderItem.getProductService();

            // Any positive rmptProductTypeId counts. A null or zero id does not.
            if (productService != null && productService.rmptProductTypeId != null && productService.rmptProductTypeId > 0) {
                return true;
            }
        }

        return false;
    }

    public void onOrderChanged() {
        DeviceManager.assertError(isFinalized() || !isChangesAllowed(), DeviceManager.AssertionType.OrderEditingNotAllowed);

        // Both values are captured before the first recalculation, so they reflect the discount
        // state as it was when the change came in.
        boolean willDiscountProbablyBeInvalidated = willDiscountProbablyBeInvalidated();
        List<Integer> pendingDiscounts = getPendingDiscountsIds();

        recalculateDiscount();

        // If discount was or might have been invalidated, let every item recalculate and then recalculate discount again
        if (willDiscountProbablyBeInvalidated || didPendingDiscountsChange(pendingDiscounts)) {
            for (DBOrderItem item : getItems()) {
                item.onItemChanged();
            }

            recalculateDiscount();
        }

        // Taxes and cart restrictions come before prepareTotals. The installment, obligation and
        // redemption adjustments come after it, since they read the new totals.
        generateOrderTaxRecords();
        applyCartRestrictions();
        prepareTotals();
        fixPossibleInstallmentsIssue();
        adjustObligationIfNeeded();
        adjustAstroRedemptionPaymentIfNeeded();

        LogManager.log("Order changed: %s", this);
    }

    public boolean isUnfulfilled() {
        return isUnfulfilled(shippingOptionId, shippingStatusId);
    }

    public boolean isOnline() {
        return isOnline(orderSourceId);
    }

    public static boolean isUnfulfilled(Integer optionId, Integer statusId) {
        int noneOptionId = Shipping.Type.None.id;
        List<Integer> processedStatuses = Arrays.asList(
                Shipping.Status.ShippingNotRequired.getId(),
                Shipping.Status.Shipped.getId(),
                Shipping.Status.Delivered.getId(),
                Shipping.Status.Canceled.getId(),
                Shipping.Status.Undeliverable.getId()
        );
        // Unfulfilled means a shipping option above None and a known status that is not one of the
        // final ones listed. A null option or status is never unfulfilled.
        return optionId != null && optionId > noneOptionId &&
                statusId != null && !processedStatuses.contains(statusId);
    }

    public static boolean isOnline(Integer orderSourceId) {
        return orderSourceId != null &&
                OrderSource.fromId(orderSourceId).isOnline();
    }

    public boolean containsDiscountsWithLimitations() {
        return ListHelper.firstOrDefault(getActiveOrderDiscounts(), new ListHelper.ItemDelegate<DBOrderDiscount, Boolean>() {
            @Override
            public Boolean getItem(DBOrderDiscount item) {
                DBDiscount discount = item.getDiscount();
                return discount != null && discount.getLimitationType() != DBDiscount.LimitationType.Unlimited;
            }
        }) != null;
    }

    public boolean anyDataForHistoricalBasedDiscounts(boolean countItemsInOrder) {
        if (DBCustomer.isValidCustomer(getCustomer())) {
            List<DBOrderItem> orderItems = getItems();

            for (final DBDiscount discount : DBDiscount.getAutomatedDiscounts()) {
                if (discount.getAutomationSettings().type == DBDiscount.AutomationType.ProductBundle) {
                    if (countItemsInOrder) {
                        DBOrderItem item = ListHelper.firstOrDefault(orderItems, new ListHelper.ItemDelegate<DBOrderItem, Boolean>() {
                            @Override
                            public Boolean getItem(DBOrderItem item) {
                                return discount.isProductWithSkuApplicable(item.getProductService());
                            }
                        });
                        if (item != null) {
                            return true;
                        }
                    } else {
                        if (!discount.getAppliedProducts().isEmpty()) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    public static String getNextDefaultOrderNumber() {
        // Counts orders created on this device since the start of today. createdOn is compared
        // against the day start in milliseconds.
        String[] filterArgs = {String.format("%s", DateUtil.beginningOfDay(DateUtil.now()).getTime()), ICDevice.getDeviceName()};
        // The number is the configured start count plus one plus today's count. For example, a
        // start of 100 with 4 orders today gives "105".
        String orderNumber = String.valueOf(Settings.getInt("DAILY_ORDER_START_COUNT", 0) + 1 +
                DatabaseUtils.queryNumEntries(ActiveAndroid.getDatabase(), "DBOrder", "createdOn >= ? AND deviceName = ?", filterArgs));
        return orderNumber;
    }

    public static long getNotProcessedOnlineOrdersCount() {
        // Online orders waiting to ship: not on hold, not deleted, with a shipping option, still
        // NotYetShipped, from an eCommerce source.
        return new Select().from(DBOrder.class).where("isOnHold = 0")
                .and("isDeleted = 0")
                .and("shippingOptionId > ?", Shipping.Type.None.id)
                .and("shippingStatusId = ?", Shipping.Status.NotYetShipped.getId())
                .and(String.format("orderSourceId IN (%s)", OrderSource.DisplayOrderSource.eCommerce.getIdsCommaSeparated())).count();
    }

    private boolean mTaxCalculated;

    public boolean isTaxCalculated() {
        return mTaxCalculated;
    }

    public boolean isChangesAllowed() {
        // A null value counts as allowed. Only an explicit false blocks changes.
        return changesAllowed != Boolean.FALSE;
    }

    public void setChangesAllowed(boolean changesAllowed) {
        this.changesAllowed = changesAllowed;
    }

    public Shipping.Status getShippingStatus() {
        return Shipping.Status.withId(shippingStatusId);
    }

    public void setShippingStatus(Shipping.Status status) {
        // The status is copied to every item, so order and items stay in step.
        this.shippingStatusId = status.getId();
        List<DBOrderItem> items = this.getItems();
        for (DBOrderItem item : items) {
            item.setShippingStatus(status);
        }
    }

    public boolean isLocked() {
        return DBEntityLock.isEntityLocked(mobileId);
    }

    public static void finalizeCompletedOrdersIfNeeded() {
        // Only on-hold orders that were inserted and not deleted are candidates.
        List<DBOrder> orders = new Select().from(DBOrder.class).where("isOnHold = 1")
                .and("isInserted = 1")
                .and("isDeleted = 0")
                .execute();

        for (DBOrder order : orders) {
            // The order of the transaction in progress is skipped even when complete.
            // temporaryOrderId must not be null on these orders.
            String currentTemporaryOrderId = Settings.getString("CURRENT_TRANSACTION_ID");
            if (!order.temporaryOrderId.equals(currentTemporaryOrderId) && order.isComplete()) {
                LogManager.log("Auto-finalizing completed order that failed to finalize: %s", order.getDebugDescription());

                order.finalizeAndSave();
            }
        }
    }

    public static DBOrder createEmptyOrder() {
        DBOrder order = new DBOrder();
        DBCompany company = DBCompany.currentCompany();
        if (company != null) {
            // Without a current company, the price-includes-tax flag stays false.
            order.setPrinceIncludeTax(company.isPriceIncludeTax);
        }

        DBCustomer defaultCustomer = DBCustomer.getGuestCustomer();
        if (defaultCustomer != null) {
            order.setCustomer(defaultCustomer);
        }

        // The order source follows the self-ordering setting when the order is created. It is not
        // updated if the setting changes later.
        order.orderSourceId = Settings.getBool("SELF_ORDERING_ACTIVE") ? OrderSource.Kiosk.getId() : OrderSource.NorvaTor.getId();

        return order;
    }

    public static DBOrder createEmptyRestaurantOrder() {
        DBOrder order = createEmptyOrder();
        order.setOrderType(DBOrderType.getDefaultOrderType());
        order.generateOrderReferenceIfNeeded();

        return order;
    }
}

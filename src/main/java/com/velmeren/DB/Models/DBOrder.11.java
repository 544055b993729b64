package com.velmeren.DB.Models;

import android.text.TextUtils;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.velmeren.Configuration.PaymentMethod;
import com.velmeren.DB.Models.Derivatives.OrderChildObject;
import com.velmeren.Helpers.Money;
import com.velmeren.Helpers.Shipping;
import com.velmeren.Helpers.Sockets.Protocol.JSON.LocalSync.LocalSyncManager;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.DB.VersionedSyncableEntity;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;

import java.io.Serializable;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

@Table(name = "DBOrder", id = "_id")
public class DBOrder extends VersionedSyncableEntity implements Serializable {
    @Column
    public Integer companyId;

    @Column
    public Date createdOn;

    @Column
    public boolean isOnHold;

    @Column
    public Date lastPutOnHoldDate;

    @Column
    public double discount;

    @Column
    public boolean isReturn;

    @Column
    public boolean hasOfflinePayments;

    @Column
    public Integer previousOrderId;

    @Column
    public Long previousOrderMobileId;

    @Column
    public double earnedRewardPoints;

    @Column
    public String customAttributes;

    public enum DiscountApplyDecision {
        Pending,
        Apply,
        Store,
    }

    /**
     * Returns a new empty list when none are stored. Changes to that list are not kept unless it
     * is passed back to the setter.
     */
    public List<String> getScannedPromotions() {
        List<String> promotions = getCustomAttributes().scannedPromotions;
        if (promotions == null) {
            promotions = new ArrayList<>();
        }
        return promotions;
    }

    public void setScannedPromotions(List<String> promotions) {
        // An empty list is stored as null.
        if ((promotions != null) && (promotions.isEmpty())) {
            promotions = null;
        }
        getCustomAttributes().scannedPromotions = promotions;
    }

    public boolean useRewards() {
        return getCustomAttributes().useRewards;
    }

    public void setUseRewards(boolean useRewards) {
        getCustomAttributes().useRewards = useRewards;
    }

    public boolean isAstroRewardsRequested() {
        return getCustomAttributes().astroRewardsRequested;
    }

    public void setAstroRewardsRequested(boolean requested) {
        getCustomAttributes().astroRewardsRequested = requested;
    }

    public boolean isPrepaidPackagesRequested() {
        return getCustomAttributes().prepaidPackagesRequested;
    }

    public void setPrepaidPackagesRequested(boolean requested) {
        getCustomAttributes().prepaidPackagesRequested = requested;
    }

    public boolean hasAstroRedeemedOffers() {
        for (DBOrderItem item : getItems()) {
            if (item.hasAstroRedeemedOffers()) {
                return true;
            }
        }
        return false;
    }

    public Double getAvailableDepositAmount() {
        return getCustomAttributes().availableDepositAmount;
    }

    public void setAvailableDepositAmount(Double availableDepositAmount) {
        getCustomAttributes().availableDepositAmount = availableDepositAmount;
    }

    public Double getAvailableStoreCreditAmount() {
        return getCustomAttributes().availableStoreCreditAmount;
    }

    public void setAvailableStoreCreditAmount(Double availableStoreCreditAmount) {
        getCustomAttributes().availableStoreCreditAmount = availableStoreCreditAmount;
    }

    public String getExternalCustomerId() {
        return getCustomAttributes().externalUserId;
    }

    /**
     * Parsed lazily from the raw customAttributes column and then kept on the attributes object.
     */
    public OrderCustomerInfo getCustomerInfo() {
        OrderCustomAttributes customAttrs = getCustomAttributes();
        if (customAttrs.customerInfo == null) {
            customAttrs.customerInfo = OrderCustomerInfo.fromJson(this.customAttributes);
        }

        return customAttrs.customerInfo;
    }

    /**
     * When a saved order is cleared, setting the field to null is not enough, because
     * getCustomerInfo would parse it back from the stored column. An empty OrderCustomerInfo is
     * stored instead whenever that column still yields info.
     */
    public void setCustomerInfo(OrderCustomerInfo customerInfo) {
        OrderCustomAttributes customAttrs = getCustomAttributes();
        if (isSaved() && customerInfo == null) {
            customAttrs.customerInfo = null;
            if (getCustomerInfo() != null) {
                customerInfo = new OrderCustomerInfo();
            }
        }

        customAttrs.customerInfo = customerInfo;
    }

    /**
     * Null when the CDP discount is off. The fee is the largest estimate over all payment types. A
     * refund's total is negative, so adding the fee moves it toward zero. Example: 103.00 with a
     * 3.00 fee gives 100.00, and -103.00 gives -100.00.
     */
    public Double getCashTotal() {
        if (!DBCompany.isCdpDiscount()) return null;

        double serviceFee = getEstimatedServiceFee(!isLinkedRefund());
        return isRefund() ? Money.add(getTotalToPay(), serviceFee) : Money.subtract(getTotalToPay(), serviceFee);
    }

    public double getEstimatedServiceFee() {
        return getEstimatedServiceFee(false);
    }

    /**
     * Returns the highest fee any payment type could charge, and 0 when no type supports one, so
     * the result is never negative.
     */
    public double getEstimatedServiceFee(boolean applyCdpDiscount) {
        double maxServiceFee = 0.0;
        PaymentMethod.Type[] paymentTypes = PaymentMethod.Type.values();
        for (PaymentMethod.Type paymentType : paymentTypes) {
            double serviceFee = getEstimatedServiceFee(paymentType, applyCdpDiscount);
            if (serviceFee > maxServiceFee) {
                maxServiceFee = serviceFee;
            }
        }
        return maxServiceFee;
    }

    public double getEstimatedServiceFee(PaymentMethod paymentMethod) {
        return calculateServiceFee(paymentMethod, getTotalToPay());
    }

    public double getEstimatedServiceFee(PaymentMethod.Type paymentType, boolean isCdpTransaction) {
        boolean hasCdpEligibleItems = DBCompany.isCdpDiscount();
        return calculateServiceFee(
                isCdpEnabled(paymentType),
                paymentType.isServiceFeeSupported(hasCdpEligibleItems),
                getTotalToPay(),
                isCdpTransaction);
    }

    /**
     * Counts as a CDP transaction only when the company has CDP eligibility and the order is not a
     * linked refund.
     */
    public double calculateServiceFee(PaymentMethod paymentMethod, double amount) {
        boolean hasCdpEligibleItems = DBCompany.isCdpDiscount();
        //noinspection ConstantConditions
        return calculateServiceFee(
                isCdpEnabled(paymentMethod),
                paymentMethod.isServiceFeeSupported(hasCdpEligibleItems),
                amount,
                hasCdpEligibleItems && !isLinkedRefund());
    }

    /**
     * The checks run in order: an unsupported fee, no current company, or CDP disabled for this
     * payment all give 0 before the amount is looked at.
     */
    public double calculateServiceFee(boolean isCdpEnabled, boolean isServiceFeeSupported, double amount, boolean isCdpTransaction) {
        if (!isServiceFeeSupported) return 0d;

        DBCompany company = DBCompany.currentCompany();
        boolean hasCdpEligibleItems = DBCompany.isCdpDiscount();
        boolean isCdpEnabledForPayment = company != null && (isCdpEnabled || (hasCdpEligibleItems && isCdpTransaction));
        if (!isCdpEnabledForPayment) {
            return 0d;
        }

        // A negative amount is flipped only for a CDP transaction with eligible items, so a refund
        // still gets a positive fee. Any other amount at or below zero gives 0.
        if (hasCdpEligibleItems && isCdpTransaction && amount < 0) {
            amount *= -1d;
        }

        if (amount <= 0) {
            return 0d;
        }

        return DBCompany.CdpSettings.calculateServiceFee(amount, hasCdpEligibleItems);
    }

    /**
     * createdOn is overwritten only on the first hold, while lastPutOnHoldDate is still null. Each
     * item's own hold date is also set only once, but the order-level date on every item is
     * refreshed each time.
     */
    private void setOnHoldDate(final Date onHoldDate) {
        if (this.lastPutOnHoldDate == null) {
            this.createdOn = onHoldDate;
        }

        this.lastPutOnHoldDate = onHoldDate;

        for (DBOrderItem orderItem : getItems()) {
            orderItem.orderLastPutOnHoldDate = lastPutOnHoldDate;
            if (orderItem.itemPutOnHoldDate == null) {
                orderItem.itemPutOnHoldDate = lastPutOnHoldDate;
            }
        }
    }

    public boolean isOnHold() {
        return isOnHold;
    }

    /**
     * The save comes before the broadcast, so the entity sent already carries the persisted hold
     * flag and date.
     */
    public void saveAsOnHoldAndNotify() {
        setOnHold(true, true);
        saveWithRelations();
        LocalSyncManager.getInstance().broadcastEntity(this);
    }

    /**
     * Finalized orders are never put on hold. Releasing an order that is not held does nothing.
     * Holding an order that is already held still runs and refreshes the date when updateDate is
     * set.
     */
    public void setOnHold(boolean onHold, boolean updateDate) {
        if (onHold && isFinalized()) {
            return;
        }

        if (!onHold && !isOnHold) {
            return;
        }

        isOnHold = onHold;

        if (onHold && updateDate) {
            setOnHoldDate(DateUtil.sqlNow());
        }

        removeVirtualPaymentsIfNeeded();

        LogManager.lineSeparator();
        LogManager.log("Order set on hold %s %s", onHold, getDebugDescription());

        // The order and all its child lists are dropped from the cache after every change here.
        removeFromCacheWithRelations();
    }

    /**
     * Formats this.lastPutOnHoldDate if the order is on hold and has that date,
     * otherwise formats this.createdOn.
     */
    public String getFormattedOrderDate(boolean showYear) {
        Date date = isOnHold() && this.lastPutOnHoldDate != null ? this.lastPutOnHoldDate : this.createdOn;
        return LocalizationManager.formatDate(date, showYear ? 131093 : 131089);
    }

    public boolean isFromCurrentCompany() {
        DBCompany company = DBCompany.currentCompany();
        return (company != null) && Objects.equals(company.serverId, companyId);
    }

    @Override
    public void removeFromCacheWithRelations() {
        super.removeFromCacheWithRelations();
        removeChildEntitiesFromCache(getItems());
        removeChildEntitiesFromCache(getPayments());
        removeChildEntitiesFromCache(getOrderDiscounts());
        removeChildEntitiesFromCache(getOrderTaxes());
        removeChildEntitiesFromCache(getTips());
        removeChildEntitiesFromCache(getOrderEmailReceipts());
        removeChildEntitiesFromCache(getOrderSmsReceipts());
        LogManager.log("Order removed from cache %s", this);
    }

    public void removeChildEntitiesFromCache(List<? extends OrderChildObject> entities) {
        for (SyncableEntity entity : entities) {
            entity.removeFromCacheWithRelations();
        }
    }

    /**
     * Splits the charge total into whole cents so the parts always add back to the total. Example:
     * 10.00 in 3 gives cents 1000, remaining 1, split 3.33, so the result is 3.33, 3.33, 3.34. A
     * count below 2, including 0 or negative, returns the unsplit total.
     */
    public ArrayList<Double> getSplitTotals(int splitsCount) {
        double total = getChargeTotal();

        ArrayList<Double> totals = new ArrayList<>();
        if (splitsCount < 2) {
            totals.add(total);
            return totals;
        }

        // Splitting works on the absolute value and reapplies the sign to each part, so a refund
        // splits into negative parts of the same sizes.
        int sign = total >= 0 ? 1 : -1;

        int cents = (int) (Money.roundToCents(Math.abs(total)) * 100);

        int remaining = cents % splitsCount;

        Double split = (cents - remaining) / (100d * splitsCount);

        // The parts that carry the leftover cents come last, one extra cent each.
        for (int i = 0; i < splitsCount - remaining; i++) {
            totals.add(Money.roundToCents(split * sign));
        }

        for (int i = remaining; i > 0; i--) {
            totals.add(Money.roundToCents((split + 0.01) * sign));
        }
        return totals;
    }

    public boolean hasItemsSentToKitchen() {
        ListHelper.ItemDelegate<DBOrderItem, Boolean> delegate = new ListHelper.ItemDelegate<DBOrderItem, Boolean>() {
            @Override
            public Boolean getItem(DBOrderItem orderItem) {
                return orderItem.isSentToKitchen();
            }
        };
        return ListHelper.firstOrDefault(getItems(), delegate) != null;
    }

    public boolean hasItemsNeededToBeSentToKitchen() {
        ListHelper.ItemDelegate<DBOrderItem, Boolean> delegate = new ListHelper.ItemDelegate<DBOrderItem, Boolean>() {
            @Override
            public Boolean getItem(DBOrderItem orderItem) {
                return orderItem.isPrintableToKitchen(true) && !orderItem.isSentToKitchen();
            }
        };
        return ListHelper.firstOrDefault(getItems(), delegate) != null;
    }

    public boolean mustBeVoided() {
        return hasItemsSentToKitchen() || !getVoidedItems().isEmpty();
    }

    public boolean hasCashPayments() {
        for (DBPayment payment : getPayments()) {
            if (payment.paymentMethodId == PaymentMethod.Type.Cash.getId()) {
                return true;
            }
        }
        return false;
    }

    public boolean hasOfflinePayments() {
        for (DBPayment payment : getPayments()) {
            if (payment.isOffline) {
                return true;
            }
        }
        return false;
    }

    public boolean hasRewardPointsPayments() {
        for (DBPayment payment : getPayments()) {
            if (payment.paymentMethodId == PaymentMethod.Type.RewardPoints.getId()) {
                return true;
            }
        }
        return false;
    }

    public boolean hasSignatureBasedPayments() {
        for (DBPayment payment : getPayments()) {
            PaymentMethod.Type paymentType = payment.getPaymentType();
            if (paymentType.isSignatureBased()) {
                return true;
            }
        }
        return false;
    }

    public boolean hasTipAdjustablePayments() {
        for (DBPayment payment : getPayments()) {
            if (payment.isTipAdjustable()) {
                return true;
            }
        }
        return false;
    }

    public boolean isLevelUpReturn() {
        return isReturn && isRefund() && isLevelUpTransactionAttached();
    }

    /**
     * A refund is defined by a negative charge total. A zero total is not a refund.
     */
    public boolean isRefund() {
        return getChargeTotal() < 0;
    }

    /**
     * Either the server id or the mobile id of the previous order is enough to link the refund.
     */
    public boolean isLinkedRefund() {
        return isRefund() && (previousOrderId != null || previousOrderMobileId != null);
    }

    public boolean isLevelUpTransactionAttached() {
        return getCustomAttributes().levelUpTransaction != null;
    }

    public void setOrderStarted(boolean isOrderStarted) {
        getCustomAttributes().orderStarted = isOrderStarted;
    }

    public boolean hasEbtPayments() {
        return !getPaymentsOfType(PaymentMethod.Type.Ebt).isEmpty();
    }

    public List<DBPayment> getPaymentsOfType(final PaymentMethod.Type paymentType) {
        ListHelper.ItemDelegate<DBPayment, Boolean> delegate = new ListHelper.ItemDelegate<DBPayment, Boolean>() {
            @Override
            public Boolean getItem(DBPayment payment) {
                return payment.getPaymentType() == paymentType;
            }
        };
        return ListHelper.filter(getPayments(), delegate);
    }

    public List<DBPayment> getCreditCardPayments() {
        ListHelper.ItemDelegate<DBPayment, Boolean> delegate = new ListHelper.ItemDelegate<DBPayment, Boolean>() {
            @Override
            public Boolean getItem(DBPayment payment) {
                PaymentMethod paymentMethod = payment.getPaymentMethod();
                return (paymentMethod != null) && (paymentMethod.isCreditCardMethod());
            }
        };
        return ListHelper.filter(getPayments(), delegate);
    }

    /**
     * Each credit card payment counts its overpayment on top of the approved amount.
     */
    public double getTotalCreditCardPaymentsAmount() {
        return ListHelper.sumDouble(
                getCreditCardPayments(),
                p -> Money.add(p.getApprovedAmount(), p.overPaymentAmount));
    }

    /**
     * Payments are reloaded when the list is empty. An order with no payments therefore reloads on
     * every call.
     */
    public boolean anyDepositPayment() {
        List<DBPayment> payments = this.getPayments();
        if (payments.isEmpty()) {
            this.reloadPayments();
            payments = this.getPayments();
        }
        return ListHelper.contains(payments, p -> {
            PaymentMethod method = p.getPaymentMethod();
            // 9 is the id of the deposit payment method
            return method != null && method.getId() == 9;
        });
    }

    public boolean qualifiesForSynergyRewards() {
        return DBLoyaltyProgram.isSynergy()
                && !hasRewardPointsPayments()
                && !hasEarnedSynergyRewards()
                && getLoyaltyEligibleTotal() > 0;
    }

    public boolean hasEarnedSynergyRewards() {
        return DBLoyaltyProgram.isSynergy()
                && !TextUtils.isEmpty(getCustomAttributes().synergyInfo);
    }

    /**
     * Only items with a positive quantity count, so returned items never raise the restriction.
     * The result is 0 when no item has one.
     */
    public int getMaxAgeRestriction() {
        int maxAge = 0;

        for (DBOrderItem item : getItems()) {
            DBProductService productService = item.getProductService();
            if (item.quantity > 0 && productService != null) {
                maxAge = Math.max(maxAge, productService.getAgeRestriction());
            }
        }

        return maxAge;
    }

    /**
     * A minAge of 0 or less never requires verification. Otherwise a missing verified age, or one
     * below minAge, does. Example: 21 against a verified 18 requires it.
     */
    public boolean isAgeVerificationRequired(int minAge) {
        AgeVerificationInfo info = this.getCustomAttributes().ageVerificationInfo;
        return (minAge > 0) && ((info == null) || (info.verifiedAge == null) || (info.verifiedAge < minAge));
    }

    /**
     * Returns an empty list when there is no current company. Only gift cards of the GiftCard type
     * are skipped, and only when the provider is External.
     */
    public List<DBOrderItem> findGiftCardsToActivate() {
        List<DBOrderItem> result = new ArrayList<>();
        DBCompany company = DBCompany.currentCompany();
        if (company == null) return result;

        for (DBOrderItem item : getItems()) {
            DBGiftCard giftCard = item.getGiftCard();
            if (giftCard != null) {
                boolean isExternalGiftCard = giftCard.type == DBGiftCard.Type.GiftCard.ordinal()
                        && company.getGiftCardProvider() == DBCompany.GiftCardProvider.External;

                if (!isExternalGiftCard) {
                    result.add(item);
                }
            }
        }

        return result;
    }

    public List<DBOrderItem> findPrepaidPackageItemsToProcess() {
        List<DBOrderItem> result = new ArrayList<>();
        for (DBOrderItem item : getItems()) {
            boolean isPackageItemToProcess = (item.isPrepaidPackage() || item.isPrepaidPackageRedemption()) &&
                    !item.isOrderPackageItemProcessed();
            if (isPackageItemToProcess) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Only active discounts whose id is a key of the map returned for Store, and which are not yet
     * processed, are returned. Discounts with a null id are skipped.
     */
    public List<DBOrderDiscount> findStoredDiscountsToProcess() {
        List<DBOrderDiscount> result = new ArrayList<>();
        Map<Integer, DiscountApplyDecision> applyDecisions = getDiscountApplyDecisions(DiscountApplyDecision.Store);
        for (DBOrderDiscount orderDiscount : getActiveOrderDiscounts()) {
            boolean isStoredDiscountToProcess = orderDiscount.discountId != null &&
                    applyDecisions.containsKey(orderDiscount.discountId) &&
                    !orderDiscount.isOrderPackageItemProcessed();
            if (isStoredDiscountToProcess) {
                result.add(orderDiscount);
            }
        }
        return result;
    }

    /**
     * When shipping info is unsupported, the option, status and info are all reset together.
     */
    private void updateShippingInfo() {
        Shipping.Type orderShippingType = Shipping.Type.None;
        Shipping.Status orderShippingStatus = Shipping.Status.ShippingNotRequired;

        if (!isShippingInfoSupported()) {
            setShippingOption(orderShippingType);
            setShippingStatus(orderShippingStatus);
            setShippingInfo(null);
            return;
        }

        Shipping.Type shippingType = getShippingOption();
        Shipping.Info shippingInfo = getShippingInfo();

        if (DBCompany.getCurrentBusinessType().isRestaurant() && shippingType.isPreparable() && shippingInfo.date != null) {
            List<DBOrderItem> items = getItems();
            for (DBOrderItem item : items) {
                // Each item gets its own copy of the date, not the shared instance.
                item.setShippingDate(new Date(shippingInfo.date.getTime()));
            }
        }

        if (shippingType.isPreparable()) {
            orderShippingStatus = Shipping.Status.NotYetShipped;

            DBCustomer updatedCustomer = DBCustomer.createOrUpdateFromShippingInfo(getCustomer(), shippingInfo);
            if (updatedCustomer != null) {
                setCustomer(updatedCustomer, false);
            }

            shippingInfo.updateForType(shippingType);

        } else {
            // For a type that is not preparable the info is cleared, and the status stays
            // ShippingNotRequired.
            setShippingInfo(null);
        }

        setShippingOption(shippingType);
        setShippingStatus(orderShippingStatus);
    }

    /**
     * For Punchh the stored earnedRewardPoints are returned as is, rounded to 2 places. Other
     * programs calculate points per eligible item.
     */
    public double getEstimatedRewardPoints() {
        if (DBLoyaltyProgram.isPunchh()) {
            return Money.round(this.earnedRewardPoints, 2);
        }

        DBLoyaltyProgram loyaltyProgram = DBLoyaltyProgram.currentProgram();
        if (!DBLoyaltyProgram.requiresPointsCalculation(loyaltyProgram)) {
            return 0;
        }

        DBCustomer customer = getCustomer();
        boolean validCustomer = DBCustomer.isValidCustomer(customer);
        if (!validCustomer && DBLoyaltyProgram.isBuiltIn(loyaltyProgram)) {
            return 0;
        }

        if (!validCustomer && DBLoyaltyProgram.isSumup(loyaltyProgram)) {
            OrderCustomerInfo customerInfo = getCustomerInfo();
            // Without a valid customer, a Sumup program still earns points when the customer info
            // has a cell phone.
            if (customerInfo == null || TextUtils.isEmpty(customerInfo.cellPhone)) return 0;
        }

        double dollarsForPurchase = loyaltyProgram.dollarsForPurchase;

        int pointsForPurchase = loyaltyProgram.pointsForPurchase != null ? loyaltyProgram.pointsForPurchase : 0;
        // pts is the product of the two program values. Each item earns total / pts * exchange
        // rate * loyalty rate. Example: pts 1, item total 20, rate 2, loyalty rate 0.5 gives 20
        // points.
        double pts = dollarsForPurchase * pointsForPurchase;
        double loyaltyRate = getLoyaltyRate();

        // A zero loyalty rate, or a zero, NaN or infinite pts, earns nothing and also keeps the
        // per-item division below from failing.
        if (Double.compare(loyaltyRate, 0.0) == 0 || Double.compare(pts, 0.0) == 0 || Double.isNaN(pts) || Double.isInfinite(pts)) {
            return 0.0;
        }

        double pointsEarned = 0;
        for (DBOrderItem orderItem : getItems()) {
            if (orderItem.isLoyaltyEligible()) {
                DBProductService productService = orderItem.getProductService();

                Integer categoryToCompare = null;
                Integer brandToCompare = null;
                Integer membershipPoint = null;

                if (productService != null) {
                    categoryToCompare = productService.getCategory() == null ? null : productService.getCategory().checksum;
                    brandToCompare = productService.brandId;
                    membershipPoint = productService.rewardPoint;
                }

                String leadSourceName = null;
                if (customer != null && customer.getLeadSource() != null) {
                    leadSourceName = customer.getLeadSource().getGroupKey();
                }

                double dollarsPointsMultiplier = loyaltyProgram.getExchangeRate(categoryToCompare, brandToCompare, leadSourceName);
                double itemPts = orderItem.total / pts;

                if (Double.isInfinite(itemPts) || Double.isNaN(itemPts)) {
                    continue;
                }

                // A membership item with its own rewardPoint earns that fixed amount whatever its
                // total.
                pointsEarned += orderItem.isMembership && membershipPoint != null
                        ? membershipPoint
                        : itemPts * (dollarsPointsMultiplier * loyaltyRate);
            }
        }

        return Money.round(pointsEarned, 2);
    }

    /**
     * Only built-in programs with point-based discounts spend points. That is the sum of pointCost
     * over the applied discounts, and 0 for every other program.
     */
    public double getRewardPointsSpent() {
        DBLoyaltyProgram loyaltyProgram = DBLoyaltyProgram.currentProgram();
        if (DBLoyaltyProgram.isBuiltIn(loyaltyProgram) && DBLoyaltyProgram.isPointBasedDiscount(loyaltyProgram)) {
            return ListHelper.sumInt(getAppliedDiscounts(false), new ListHelper.ItemDelegate<DBDiscount, Integer>() {
                @Override
                public Integer getItem(DBDiscount item) {
                    return item.pointCost;
                }
            });
        }
        return 0;
    }

    /**
     * The share of the order total paid by loyalty-eligible payments. Example: 30.00 eligible out
     * of a 60.00 total gives 0.5. The rate is 0 when the total is zero.
     */
    private double getLoyaltyRate() {
        double total = 0.0;
        double orderTotal = 0.0;
        for (DBPayment payment : getPayments()) {
            if (payment.isLoyaltyEligible()) {
                total += payment.paymentAmount;
            }
        }

        if (Double.compare(getTotal(), 0.0) != 0) {
            orderTotal = total / getTotal();
        }

        return orderTotal;
    }
}

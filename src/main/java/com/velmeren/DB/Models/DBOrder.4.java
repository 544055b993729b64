package com.velmeren.DB.Models;

import android.content.Intent;
import android.text.TextUtils;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velmeren.Configuration.PaymentMethod;
import com.velmeren.DB.Models.Menu.DBMenuModifier;
import com.velmeren.DB.Models.Menu.DBMenuModifierSet;
import com.velmeren.Helpers.Money;
import com.velmeren.Helpers.Shipping;
import com.velmeren.Syncronization.Managers.AstroRewardsSyncManager;
import com.velmeren.Syncronization.Specific.Astro.AstroHelper;
import com.velmeren.UserSession;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.DB.VersionedSyncableEntity;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LogManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Represents entity for `DBOrder` table
 */
@Table(name = "DBOrder", id = "_id")
public class DBOrder extends VersionedSyncableEntity implements Serializable {
    /**
     * Order's cached Customer
     */
    private DBCustomer mCustomer;
    /**
     * Customer ID (nullable)
     */
    @Column
    public Integer customerId;
    @Column
    public Long customerMobileId;

    /**
     * A list of order payments
     */
    private List<DBPayment> mPayments;

    private DBCreditCardToken mCreditCardToken;

    @Column
    public Integer cashRegisterId;
    @Column
    public Long cashRegisterMobileId;
    @Column
    public Integer creditCardTokenId;

    @Column
    public double discount;

    /**
     * An optional marketing log ID for this order
     */
    @Column
    public Integer marketingLogId;

    /**
     * Defines if the tax calculations should be skipped for this order
     */
    @Column
    public boolean isTaxExempt = false;

    @Column
    public Integer companyId;

    /**
     * An option already set is never overwritten. Restaurants get no default. A single applicable
     * type is used directly. Otherwise the company's RequireAtCheckout setting wins over the
     * order's own option.
     */
    private void applyItemDefaultShippingOption(DBOrderItem item) {
        if (item.shippingOptionId != null) {
            return;
        }

        if (!DBCompany.getCurrentBusinessType().isRestaurant() && item.canBeProcessed()) {
            List<Shipping.Type> shippingTypes = item.getApplicableShippingTypes();
            if (shippingTypes.isEmpty()) {
                return;
            }
            if (shippingTypes.size() == 1) {
                item.setShippingOption(shippingTypes.get(0));
                return;
            }

            DBCompany company = DBCompany.currentCompany();
            if (company != null && company.getDefaultShippingMethod() == Shipping.Type.RequireAtCheckout) {
                item.setShippingOption(Shipping.Type.RequireAtCheckout);
                return;
            }

            item.setShippingOption(getShippingOption());
        }
    }

    private void applyItemSourceInfo(DBOrderItem item, DBProductService productService) {
        if (productService.itemSource != null) {
            item.itemSource = productService.itemSource;
            item.adId = productService.adId;
            // Source info is cleared once copied, so it is attached to one item only.
            productService.clearItemSourceInfo();
        }
    }

    private void setPreSelectedModifiersIfNeeded(DBOrderItem item, DBProductService productService) {
        Map<DBMenuModifierSet.ModifierSetItem, List<DBMenuModifier.ModifierItem>> preSelectedModifiers = productService.getPreSelectedModifiers();
        if (preSelectedModifiers.size() > 0) {
            item.setMenuModifiersItems(preSelectedModifiers);
        }
    }

    private void applyPreDefinedPriceIfNeeded(DBOrderItem item, DBProductService productService) {
        // The zero-price check prevents a division by zero. Example: predefined 5.00 at unit price
        // 2.00 gives quantity 2.5 after rounding. Tare weight is cleared and predefinedPrice is
        // consumed so the next item does not reuse it.
        if (productService.predefinedPrice != null && productService.price.doubleValue() != 0) {
            // quantity is derived from the predefined subtotal and the unit price
            item.quantity = Money.roundDecimalQuantity(productService.predefinedPrice.doubleValue() / productService.price.doubleValue());
            item.predefinedSubtotal = productService.predefinedPrice;
            item.setTareWeight(null);
            productService.predefinedPrice = null;
        }
    }

    private DBOrderItem getOrderItemWithProductServiceId(Integer productId, Integer menuId) {
        for (DBOrderItem item : getItems()) {
            // Prepaid packages, redemptions and refunds never match. A null menuId matches an item
            // on any menu.
            if (!item.isPrepaidPackage() && !item.isPrepaidPackageRedemption() && !item.isRefund()
                    && item.productId.equals(productId) && (menuId == null || menuId.equals(item.menuId))) {
                return item;
            }
        }
        return null;
    }

    public Number getOrderId() {
        // The result is a long in both branches; the server id is used once assigned, otherwise
        // the mobile id.
        return serverId != null ? (long) serverId.intValue() : mobileId.longValue();
    }

    public String getDisplayOrderId() {
        return String.format("#%s", getOrderId());
    }

    public DBCompany getCompany() {
        // The current company comes from the session; any other company is read from the DB and
        // may be null.
        if (Objects.equals(companyId, UserSession.getInstance().getCurrentCompanyId())) {
            return DBCompany.currentCompany();
        } else {
            return new Select()
                         .from(DBCompany.class)
                         .where("id = ?", companyId)
                         .executeSingle();
        }
    }

    public void reloadCustomerData() {
        DBCustomer customer = getCustomer(), loadedCustomer;

        if (customer == null) {
            DBCustomer guestCustomer = DBCustomer.getGuestCustomer();
            if (guestCustomer != null) {
                this.setCustomer(guestCustomer);
            }
            return;
        }

        // Guest customers are not reloaded from the database.
        if (customer.isGuest) return;

        loadedCustomer = DBCustomer.findByIdOrMobileId(DBCustomer.class, customer.serverId, customer.mobileId);
        if (loadedCustomer == null) {
            // Keep the current customer when the reload lookup finds nothing.
            return;  // do not reset order's customer
        }

        // No forced onOrderChanged here; it still fires if the customer differs and a cleanup step
        // reports that totals changed.
        this.setCustomer(loadedCustomer, false);
    }

    /**
     * Set new customer for the order
     *
     * @param customer New customer to be set
     */
    public void setCustomer(DBCustomer customer) {
        setCustomer(customer, true);
    }

    public void setCustomerWithoutRelations(DBCustomer customer) {
        this.mCustomer = customer;
        this.customerId = customer.serverId;
        this.customerMobileId = customer.mobileId;
    }

    private void setCustomer(DBCustomer customer, boolean triggerOnOrderChanged) {
        // A change is detected by mobileId only; an order with no stored customerMobileId always
        // counts as changed.
        boolean customerChanged = customerMobileId == null || !customerMobileId.equals(customer.mobileId);
        boolean needToTriggerChanges = triggerOnOrderChanged;
        if (triggerOnOrderChanged && customerChanged) {
            // Discount apply decisions are reset only on a real change when the caller asked to
            // trigger order changes; reloads keep them.
            setDiscountApplyDecisions(new HashMap<>());
        }
        DBCustomer oldCustomer = this.mCustomer;

        setCustomerWithoutRelations(customer);

        LogManager.log("%s is set for order: %s", customer.toString(), super.toString());

        if (customerChanged) {
            // Read before anything else changes; member pricing is enabled only when the customer
            // has an active membership and the order has not been requested yet.
            boolean wasOrderRequested = getOrderRequest() != null;

            OrderCustomerInfo orderCustomerInfo = getCustomerInfo();
            // Customer info is kept only when it belongs to the new customer's server id.
            if (orderCustomerInfo != null && !Objects.equals(orderCustomerInfo.customerId, customer.serverId)) {
                setCustomerInfo(null);
            }

            marketingLogId = null;
            removeAppliedPromotions(null);
            removeAppliedLoyaltyDiscounts();
            setCreditCardToken(null);
            setUseRewards(false);
            setQrCodeScanned(false);
            setPunchhPaymentEnabled(false);
            setPaymentTypeId(0);
            setGiftCardNumber(null);
            setQrCode(null);
            setBarcode(null);
            setAvailableDepositAmount(null);
            setAvailableStoreCreditAmount(null);
            setIsMemberPriceEligible(customer.hasActiveMembership() && !wasOrderRequested);
            setPrepaidPackagesRequested(false);
            setAstroRewardsRequested(false);
            AstroRewardsSyncManager.clearCache();

            // Non-short-circuit | makes every cleanup below run even when an earlier one already
            // returned true; with || the later removals would be skipped.
            needToTriggerChanges = needToTriggerChanges
                                   | removePunchhDiscounts()
                                   | removeAstroRewards()
                                   | removePrepaidPackageRedemptions(customer)
                                   | applyCustomerGroupSettingsIfNeeded(customer, oldCustomer);

            resetUpcomingAppointmentsCache();
            reloadMembershipDiscountCodes();

            setupUpcomingAppointmentInfo(customer);
            invalidateSignedWaivers();
            BroadcastManager.sendBroadcast(new Intent("ORDER_CUSTOMER_CHANGED"));
        }
        if (needToTriggerChanges) onOrderChanged();
    }

    /**
     * Marks the waivers of all items in the order as needing to be signed again.
     */
    private void invalidateSignedWaivers() {
        for (DBOrderItem item : getItems()) {
            item.resetSignedWaivers();
        }
    }

    public boolean hasAstroOnlineOffer() {
        for (DBOrderItem orderItem : getItems()) {
            if (orderItem.isAstroProduct()) {
                return true;
            }
        }
        return false;
    }

    public void createAstroPaymentIfNeeded(AstroHelper.Response response) {
        double amountToPay = 0;
        for (AstroHelper.ProcessedItem item : response.data.processedItems) {
            if (!item.isProcessed) {
                continue;
            }
            DBOrderItem orderItem = getOrderItemByMId(item.orderItemMobileId);
            amountToPay = Money.add(amountToPay, AstroHelper.getProcessedItemAmount(item, orderItem));
            if (item.isFreeItem && orderItem != null) {
                orderItem.setAstroFreeItem(true);
            }
        }
        setAstroProcessedItems(response.data.processedItems);
        // Free-item flags and processed items are stored even when nothing is payable.
        if (amountToPay == 0) {
            return;
        }
        adjustAstroRedemptionPaymentIfNeeded(amountToPay);
    }

    public void adjustAstroRedemptionPaymentIfNeeded() {
        adjustAstroRedemptionPaymentIfNeeded(null);
    }

    public void adjustAstroRedemptionPaymentIfNeeded(Double amount) {
        // No Astro payment is adjusted while a charity item is present.
        if (isCharityPresent()) {
            return;
        }

        if (DBCompany.AstroConfiguration.isPaymentRedemptionType() || DBCompany.AstroConfiguration.isOnlineMode()) {
            // The sum of Astro reward subtotals plus the optional extra amount is rounded to cents
            // so the exact comparisons below are stable.
            double orderAmount = ListHelper.sumDouble(getItems(), orderItem -> orderItem.isAstroReward() ? orderItem.getSubTotal() : 0);

            orderAmount = amount != null ? Money.add(orderAmount, amount) : orderAmount;
            orderAmount = Money.roundToCents(orderAmount);

            List<DBPayment> payments = getPayments();
            DBPayment astroRedemptionPayment = DBCompany.AstroConfiguration.findAstroPayment(payments);

            // A zero total removes an existing Astro payment.
            if (astroRedemptionPayment != null && orderAmount == 0) {
                removePayment(astroRedemptionPayment);
                return;
            }

            // The payment is rewritten only when the rounded total differs from its current
            // paymentAmount.
            if (orderAmount != 0 && (astroRedemptionPayment == null || astroRedemptionPayment.paymentAmount != orderAmount)) {
                if (astroRedemptionPayment == null) {
                    // Without an "Astro" system payment method, no payment is created.
                    PaymentMethod paymentMethod = PaymentMethod.getSystemPaymentMethodByName("Astro");
                    if (paymentMethod == null) {
                        return;
                    }
                    astroRedemptionPayment = new DBPayment();
                    astroRedemptionPayment.setPaymentMethod(paymentMethod);
                    astroRedemptionPayment.setOrder(this);

                    // Inserted first into the list held by the order, so it is seen before other
                    // payments.
                    payments.add(0, astroRedemptionPayment);
                }

                astroRedemptionPayment.externalTransactionData = createAstroTransactionData();
                // A negative total is stored as a REFUNDED payment with a positive amount.
                // Example: -3.50 becomes REFUNDED 3.50.
                DBPayment.PaymentStatus paymentStatus = orderAmount < 0 ? DBPayment.PaymentStatus.REFUNDED : DBPayment.PaymentStatus.PAID;
                orderAmount = orderAmount < 0 ? orderAmount * -1 : orderAmount;
                astroRedemptionPayment.approvedAmount = orderAmount;
                astroRedemptionPayment.paymentAmount = orderAmount;
                astroRedemptionPayment.requestedAmount = Money.roundToCents(orderAmount);
                astroRedemptionPayment.paymentStatusId = paymentStatus.id;
                astroRedemptionPayment.markAsUpdated();
                astroRedemptionPayment.saveWithoutRelations();
            }
        }
    }

    /**
     * Builds {"astroRewards":[{astroRewardId, astroItemId, astroFreeReward}],
     * "astroProcessedItems":...} from reward items only.
     */
    public String createAstroTransactionData() {
        Gson gson = new Gson();
        JsonObject redeemData = new JsonObject();
        JsonArray rewards = new JsonArray();
        for (DBOrderItem orderItem : getItems()) {
            if (orderItem.isAstroReward()) {
                JsonObject reward = new JsonObject();
                reward.addProperty("astroRewardId", orderItem.getAstroRewardId());
                reward.addProperty("astroItemId", orderItem.getAstroItemId());
                reward.addProperty("astroFreeReward", orderItem.getCustomAttributes().astroFreeItem);
                rewards.add(reward);
            }
        }
        redeemData.add("astroRewards", rewards);
        redeemData.add("astroProcessedItems", gson.toJsonTree(getAstroProcessedItems()));

        return redeemData.toString();
    }

    public boolean removePunchhDiscounts() {
        if (!DBLoyaltyProgram.isPunchh()) {
            return false;
        }

        boolean needToRecalculateTotals = false;
        for (DBOrderItem orderItem : getItems()) {
            needToRecalculateTotals |= orderItem.removePunchhDiscounts();
        }

        return needToRecalculateTotals;
    }

    private boolean applyCustomerGroupSettingsIfNeeded(DBCustomer newCustomer, DBCustomer oldCustomer) {
        boolean needToRecalculateTotals = false;
        List<DBDiscount> orderDiscounts = getAppliedDiscounts();
        DBGroup oldCustomerGroup = oldCustomer != null ? oldCustomer.getGroup() : null;

        // The old group's discount is found by its coupon code and dropped before the new group's
        // settings apply.
        if (oldCustomerGroup != null && !TextUtils.isEmpty(oldCustomerGroup.discountCode)) {
            DBGroup finalOldCustomerGroup = oldCustomerGroup;
            DBDiscount oldCustomerGroupDiscount = ListHelper.firstOrDefault(orderDiscounts, new ListHelper.ItemDelegate<DBDiscount, Boolean>() {
                @Override
                public Boolean getItem(DBDiscount item) {
                    return Objects.equals(item.couponCode, finalOldCustomerGroup.discountCode);
                }
            });
            if (oldCustomerGroupDiscount != null) {
                orderDiscounts.remove(oldCustomerGroupDiscount);
                needToRecalculateTotals = true;
            }
        }

        DBGroup group = newCustomer.getGroup();

        Set<DBTax> oldItemExemptTaxes = getExemptTaxCategories(oldCustomerGroup, false);
        Set<DBTax> oldServiceExemptTaxes = getExemptTaxCategories(oldCustomerGroup, true);
        Set<DBTax> newItemExemptTaxes = getExemptTaxCategories(group, false);
        Set<DBTax> newServiceExemptTaxes = getExemptTaxCategories(group, true);

        // Taxes are recalculated only for the item kind whose exempt-tax set changed: services or
        // non-services.
        boolean recalculateItemTax = !oldItemExemptTaxes.equals(newItemExemptTaxes);
        boolean recalculateServiceTax = !oldServiceExemptTaxes.equals(newServiceExemptTaxes);

        if (recalculateItemTax || recalculateServiceTax) {
            for (DBOrderItem item : getItems()) {
                if ((item.isService && recalculateServiceTax) || (!item.isService && recalculateItemTax)) {
                    needToRecalculateTotals = true;
                    item.onItemChanged();
                }
            }
        }

        // The new group's discount is added. Otherwise the remaining discounts are reapplied only
        // when something was removed or retaxed.
        if (group != null && !TextUtils.isEmpty(group.discountCode)) {
            needToRecalculateTotals |= addAndApplyDiscounts(Collections.singletonList(group.discountCode), orderDiscounts, false, false);
        } else if (needToRecalculateTotals) {
            applyDiscounts(orderDiscounts, false);
        }

        return needToRecalculateTotals;
    }

    private Set<DBTax> getExemptTaxCategories(DBGroup group, boolean services) {
        return group != null ? group.getExemptTaxCategories(services) : Collections.emptySet();
    }

    public void removeAppliedPromotions(final String discountCode) {
        List<String> promotions = getScannedPromotions();
        if (promotions.isEmpty()) {
            return;
        }

        List<DBDiscount> orderDiscounts = getAppliedDiscounts();
        List<DBDiscount> filteredDiscounts = new ArrayList<>();

        for (final String promotion: promotions) {
            filteredDiscounts.addAll(ListHelper.filter(orderDiscounts, new ListHelper.ItemDelegate<DBDiscount, Boolean>() {
                @Override
                public Boolean getItem(DBDiscount item) {
                    // With an empty discountCode every scanned-promotion discount is removed.
                    // Otherwise only the matching one is removed, though all scanned promotions
                    // are cleared below.
                    return item != null && promotion.equals(item.couponCode) && (TextUtils.isEmpty(discountCode) || promotion.equals(discountCode));
                }
            }));
        }

        orderDiscounts.removeAll(filteredDiscounts);
        setScannedPromotions(null);
        applyDiscounts(orderDiscounts);
    }

    private boolean removeAstroRewards() {
        // Iterate over a copy because removeItem changes the item list.
        List<DBOrderItem> itemsCopy = new ArrayList<>(getItems());
        boolean needToRecalculateTotals = false;
        for (DBOrderItem item : itemsCopy) {
            if (item.isAstroReward()) {
                removeItem(item);
                needToRecalculateTotals = true;
            }
        }

        return needToRecalculateTotals;
    }

    private boolean removePrepaidPackageRedemptions(DBCustomer customer) {
        List<Integer> filteredFamilyMembers = null;

        boolean needToRecalculateTotals = false;
        for (DBOrderItem item : getItems()) {
            if (!item.isPrepaidPackageRedemption()) {
                continue;
            }

            DBOrderPackageItem prepaidPackage = item.getOrderPackageItem();

            // redemptions are kept only for packages owned by the customer's family members
            if (prepaidPackage == null || prepaidPackage.customerId == null || customer == null) {
                item.removePrepaidPackageRedemption();
                needToRecalculateTotals = true;
            }
            else {
                // The family member ids are loaded at most once per call.
                if (filteredFamilyMembers == null) {
                    filteredFamilyMembers = customer.getSyncedFamilyMembersIds(true);
                }
                if (!filteredFamilyMembers.contains(prepaidPackage.customerId)) {
                    item.removePrepaidPackageRedemption();
                    needToRecalculateTotals = true;
                }
            }
        }
        return needToRecalculateTotals;
    }

    public void removeAppliedLoyaltyDiscounts() {
        List<DBDiscount> appliedLoyaltyDiscounts = getAppliedLoyaltyDiscounts();
        if (appliedLoyaltyDiscounts.isEmpty()) {
            return;
        }

        List<DBDiscount> orderDiscounts = getAppliedDiscounts();
        orderDiscounts.removeAll(appliedLoyaltyDiscounts);
        applyDiscounts(orderDiscounts);
    }

    public List<DBDiscount> getAppliedLoyaltyDiscounts() {
        if (!DBLoyaltyProgram.isPointBasedDiscount()) {
            return new ArrayList<>();
        }

        List<DBDiscount> orderDiscounts = getAppliedDiscounts();
        if (orderDiscounts.isEmpty()) {
            return new ArrayList<>();
        }

        return ListHelper.filter(orderDiscounts, new ListHelper.ItemDelegate<DBDiscount, Boolean>() {
            @Override
            public Boolean getItem(DBDiscount item) {
                // Loyalty discounts are those with a non-null pointCost; a zero cost still counts.
                return item.pointCost != null && item.pointCost >= 0;
            }
        });
    }

    public void setCustomer(final int customerGroupNumber, final DBCustomer customer) {
        // Group 0 also becomes the order's customer. Other groups only change their items, and
        // only in full-service restaurants.
        if (customerGroupNumber == 0) {
            setCustomer(customer);
        }

        if (DBCompany.getCurrentBusinessType() == DBCompany.BusinessType.FullServiceRestaurant && !getItems().isEmpty()) {
            List<DBOrderItem> groupItems = ListHelper.filter(getItems(), new ListHelper.ItemDelegate<DBOrderItem, Boolean>() {
                @Override
                public Boolean getItem(DBOrderItem item) {
                    return item.customerGroupNumber == customerGroupNumber;
                }
            });

            DBOrderItem customerItem = ListHelper.firstOrDefault(getItems(), new ListHelper.ItemDelegate<DBOrderItem, Boolean>() {
                @Override
                public Boolean getItem(DBOrderItem item) {
                    return Objects.equals(item.customerMobileId, customer.mobileId);
                }
            });

            for (DBOrderItem item : groupItems) {
                item.setCustomer(customer);
                if (customerItem != null) {
                    // Group items are merged into the group that already holds this customer's
                    // items.
                    item.customerGroupNumber = customerItem.customerGroupNumber;
                }
            }
        }
        pruneCustomerGroups();
        onOrderChanged();
    }

    /**
     * When every item shares one group number, all are reset to 0. Example: groups {2,2,2} become
     * {0,0,0}, but {1,2} is left unchanged.
     */
    public void pruneCustomerGroups() {
        if (getItems().isEmpty()) {
            return;
        }

        boolean needsPruning = true;
        for (DBOrderItem item : getItems()) {
            if (!Objects.equals(item.customerGroupNumber, getItems().get(0).customerGroupNumber)) {
                needsPruning = false;
                break;
            }
        }
        if (needsPruning) {
            for (DBOrderItem item : getItems()) {
                item.customerGroupNumber = 0;
            }
        }
    }

    /**
     * Return order's customer data
     *
     * @return Customer data as an instance of DBCustomer
     */
    public DBCustomer getCustomer() {
        // A failed lookup is not cached, so it is retried on each call.
        if (mCustomer == null) {
            mCustomer = DBCustomer.findByIdOrMobileId(DBCustomer.class, customerId, customerMobileId);
        }
        return mCustomer;
    }

    /**
     * Return stored credit card token of the order
     *
     * @return DBCreditCardToken as an instance of DBCreditCardToken
     */
    public DBCreditCardToken getCreditCardToken() {
        // Loaded lazily and only when a token id is stored.
        if (mCreditCardToken == null && creditCardTokenId != null) {
            mCreditCardToken = SyncableEntity.findById(DBCreditCardToken.class, creditCardTokenId);
        }
        return mCreditCardToken;
    }

    /**
     * Set credit card token of the order
     *
     * @param token credit card token, or null to clear it
     */
    public void setCreditCardToken(DBCreditCardToken token) {
        // Only the token's serverId is persisted; null clears both fields.
        this.creditCardTokenId = token == null ? null : token.serverId;
        this.mCreditCardToken = token;
    }

    public String getCustomerRewardsNumber() {
        DBCustomer customer = getCustomer();
        OrderCustomerInfo orderCustomerInfo = getCustomerInfo();
        // The cell phone on the order's customer info wins, then a valid customer's phone;
        // otherwise "" is returned, never null.
        String cellPhone = orderCustomerInfo != null && !TextUtils.isEmpty(orderCustomerInfo.cellPhone)
                            ? orderCustomerInfo.cellPhone
                            : DBCustomer.isValidCustomer(customer) ? customer.cellPhone : null;
        return cellPhone == null ? "" : cellPhone;
    }

    private void setCashRegister(DBCashRegister cashRegister) {
        // A null register leaves the previous register ids unchanged.
        if (cashRegister != null) {
            this.cashRegisterId = cashRegister.serverId;
            this.cashRegisterMobileId = cashRegister.mobileId;
        }
    }

    public void setPayments(List<DBPayment> payments) {
        // Every payment is linked back to this order before tips are taken from the payments.
        for (DBPayment payment : payments) {
            payment.setOrder(this);
        }
        this.mPayments = payments;
        this.assignTipsFromPayments(this.getPaymentsWithTips());
    }

    public void removePayment(final DBPayment payment) {
        getPayments().remove(payment);

        payment.isDeleted = true;
        // Only payments already saved (non-null id) touch the DB. Integrated card payments stay
        // stored with isDeleted set, while others are deleted with their relations.
        if (payment.getId() != null) {
            // integrated card payments are kept in local DB
            if (payment.getPaymentType().isIntegratedCard()) {
                payment.saveWithoutRelations();
            } else {
                payment.deleteWithRelations();
            }
        }

        // Tips tied to the removed payment are dropped by matching its mobileId.
        final List<DBTip> unaffectedTips = new ArrayList<>();
        for (DBTip tip : getTips()) {
            if (!payment.mobileId.equals(tip.paymentMobileId)) {
                unaffectedTips.add(tip);
            }
        }
        forceOrderChanges(new Runnable() {
            @Override
            public void run() {
                setTips(unaffectedTips);
                removePaymentDiscount(payment);
            }
        });

        // Removing an EBT payment sets EBT items back to the order's tax exemption and
        // recalculates their totals.
        if (payment.getPaymentType() == PaymentMethod.Type.Ebt) {
            forceOrderChanges(new Runnable() {
                @Override
                public void run() {
                    for (DBOrderItem item : getEbtItems()) {
                        item.setTaxExempt(isTaxExempt());
                        item.recalculateTotal(true);
                    }
                    onOrderChanged();
                }
            });
        }

        LogManager.log("Payment: %s removed from order %s", payment, this);
    }
}

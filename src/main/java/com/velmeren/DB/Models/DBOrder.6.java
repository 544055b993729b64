package com.velmeren.DB.Models;
import android.text.TextUtils;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.velmeren.Configuration.PaymentMethod;
import com.velmeren.DB.Models.Restaurant.DBRestaurantObject;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.Helpers.Money;
import com.velmeren.Helpers.Settings;
import com.velmeren.Helpers.Shipping;
import com.velmeren.R;
import com.velmeren.UserSession;
import com.velmeren.isskit.DB.VersionedSyncableEntity;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;

import java.io.Serializable;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import org.json.JSONObject;

@Table(id = "_id", name = "DBOrder")
public class DBOrder extends VersionedSyncableEntity implements Serializable {

    @Column
    public Date createdOn;
    @Column
    public boolean isReturn;
    @Column
    public boolean isOnHold;
    @Column
    public Date lastPutOnHoldDate;
    @Column
    public double discount;
    @Column
    public double subtotalExclTax = 0;
    @Column
    public double tax = 0;
    @Column
    public double taxes = 0;
    @Column
    public double tips = 0;
    @Column
    public double total = 0;
    @Column
    public double balance = 0;
    @Column
    public boolean isPriceIncludeTax;
    @Column
    public boolean isPaymentsSplitted;

    @Column
    public Integer previousOrderId;
    @Column
    public Long previousOrderMobileId;
    @Column
    public boolean hasOfflinePayments;
    @Column
    public Integer deliveryProviderId;
    @Column
    public Integer deliveryEmployeeId;
    @Column
    public Integer kioskDeviceId;
    @Column
    public Date finalizedDate;
    @Column
    public String finalizedDeviceId;
    @Column
    public String finalizedDeviceName;
    @Column
    public String finalizedRegisterName;
    @Column
    public Integer orderSourceId;
    @Column
    public Date nextPaymentDate;
    @Column
    public double rewardPoints;
    @Column
    public double earnedRewardPoints;

    private DBEmployee mDeliveryEmployee;

    public Shipping.DeliveryProvider getDeliveryProvider() {
        return Shipping.DeliveryProvider.withId(deliveryProviderId);
    }

    public void setDeliveryProvider(Shipping.DeliveryProvider deliveryProvider) {
        this.setDeliveryProviderId(deliveryProvider == null ? null : deliveryProvider.getId());
    }

    public void setDeliveryProviderId(Integer deliveryProviderId) {
        this.deliveryProviderId = deliveryProviderId;
    }

    /**
     * Lazily loads and caches the employee. A null id or a failed lookup returns null and is
     * retried on the next call.
     */
    public DBEmployee getDeliveryEmployee() {
        if (mDeliveryEmployee != null) {
            return mDeliveryEmployee;
        }

        if (deliveryEmployeeId != null) {
            mDeliveryEmployee = DBEmployee.findById(DBEmployee.class, deliveryEmployeeId);
        }

        return mDeliveryEmployee;
    }

    /**
     * setDeliveryEmployeeId clears the cache, so the employee must be cached after that call, not
     * before.
     */
    public void setDeliveryEmployee(DBEmployee deliveryEmployee) {
        this.setDeliveryEmployeeId(deliveryEmployee == null ? null : deliveryEmployee.serverId);
        mDeliveryEmployee = deliveryEmployee;
    }

    /**
     * Dropping the cached employee makes the next getDeliveryEmployee look up the new id.
     */
    public void setDeliveryEmployeeId(Integer deliveryEmployeeId) {
        mDeliveryEmployee = null;
        this.deliveryEmployeeId = deliveryEmployeeId;
    }

    /**
     * Reads tax when Avalara applies to the current shipping option and taxes otherwise, matching
     * where setPreparedTaxTotal stored it.
     */
    private double getPreparedTaxTotal() {
        return DBCompany.isAvalaraTaxApplicable(getShippingOption()) ? tax :  taxes;
    }

    /**
     * Only one of tax and taxes carries the amount; the other is zeroed so that getTotal(boolean),
     * which adds both, never counts tax twice. A null value throws a NullPointerException when
     * unboxed.
     */
    private void setPreparedTaxTotal(Double value) {
        if (DBCompany.isAvalaraTaxApplicable(getShippingOption())) {
            this.tax = value;
            this.taxes = 0;
        } else {
            this.tax = 0;
            this.taxes = value;
        }
    }

    /**
     * Rebuilds total from the stored subtotal, discount and tax fields, not from the items; an
     * unchanged tip returns early. Example: 100 - 10 + 8 tax + 5 tips = 103, or 95 when prices
     * include tax.
     */
    private void setPreparedTipTotal(double tips) {
        if (this.tips == tips) {
            return;
        }

        this.tips = tips;

        final double tax = isPriceIncludeTax() ? 0 : getPreparedTaxTotal();

        this.total = Money.roundToCents(this.subtotalExclTax - this.discount + tax + this.tips);
    }

    public double getSubTotalExclTax() {
        return getSubTotalExclTax(false);
    }

    public double getSubTotalExclTax(boolean withoutSystemItems) {
        double subtotal = 0;
        for (DBOrderItem item : getItems()) {
            if (withoutSystemItems && item.getItemSource().isSystem()) {
                continue;
            }
            subtotal = Money.add(subtotal, item.getSubTotal());
        }

        return Money.roundToCents(subtotal);
    }

    public double getDiscountedSubTotal() {
        return Money.subtract(this.getSubTotalExclTax(), this.getDiscount());
    }

    public double getTipEligibleSubTotal() {
        double subtotal = 0;
        for (DBOrderItem item : getItems()) {
            subtotal = Money.add(subtotal, item.getTipEligibleSubTotal());
        }

        return Money.roundToCents(subtotal);
    }

    /**
     * Items with a negative discounted subtotal count as 0 and cannot lower the sum. Example: 10
     * and -3 give 10.
     */
    public double getAmountPayableByLoyalty() {
        double sum = 0;
        for (DBOrderItem item : getItems()) {
            if (item.isPayableByLoyalty()) {
                sum = Money.add(sum, Math.max(item.getDiscountedSubtotal(), 0));
            }
        }

        return Money.roundToCents(sum);
    }

    /**
     * Negative discounted subtotals are clamped to 0, as in getAmountPayableByLoyalty.
     */
    public double getLoyaltyEligibleTotal() {
        double sum = 0;
        for (DBOrderItem item : getItems()) {
            if (item.isLoyaltyEligible()) {
                sum = Money.add(sum, Math.max(item.getDiscountedSubtotal(), 0));
            }
        }

        return Money.roundToCents(sum);
    }

    public double getDiscount() {
        double discount = 0;
        for (DBOrderItem item : getItems()) {
            discount = Money.add(discount, item.getDiscountAmount());
        }

        return Money.roundToCents(discount);
    }

    public double getTaxAmount() {
        if (DBCompany.isAvalaraTaxApplicable(getShippingOption())) {
            double tax = 0.0;
            for (DBOrderItem orderItem : getItems()) {
                tax += orderItem.getTaxAmount();
            }
            return Money.roundToCents(tax);
        } else {
            double tax = ListHelper.sumDouble(getOrderTaxes(), new ListHelper.ItemDelegate<DBOrderTax, Double>() {
                @Override
                public Double getItem(DBOrderTax orderTax) {
                    return orderTax.isDeleted ? 0 : orderTax.amount;
                }
            });
            return Money.roundToCents(tax);
        }
    }

    /**
     * Tips from payments count as pending only while no DBTip is recorded, so the same tip is not
     * added twice.
     */
    public double getPendingTipAmount() {
        if (getTipAmount() != 0.0) {
            return 0.0;
        }

        return ListHelper.sumDouble(getPaymentsWithTips(), new ListHelper.ItemDelegate<DBPayment, Double>() {
            @Override
            public Double getItem(DBPayment payment) {
                return payment.getTipAmount();
            }
        });
    }

    public double getTipAmount() {
        return sumTips(getTips());
    }

    public static double sumTips(List<DBTip> tips) {
        double tipAmount = 0.0;
        for (DBTip tip : tips) {
            tipAmount = Money.add(tipAmount, tip.amount);
        }
        return Money.roundToCents(tipAmount);
    }

    public boolean hasFixedOrderLevelTaxes() {
        return getFixedOrderLevelTaxAmount() > 0;
    }

    public double getFixedOrderLevelTaxAmount() {
        return getCustomAttributes().fixedOrderTaxesAmount;
    }

    public void setFixedOrderLevelTaxAmount(double amount) {
        getCustomAttributes().fixedOrderTaxesAmount = amount;
    }

    public double getTotal() {
        return this.total;
    }

    public double getCustomerTotal() {
        return Money.add(Money.add(getTotal(), this.getPendingTipAmount()), this.getCharityAmount());
    }

    /**
     * For split payments this is one share of the customer total. Example: 100.00 over 3 gives
     * 33.33, and three shares make 99.99.
     */
    public double getChargeTotal() {
        double amount = getCustomerTotal();
        if (isPaymentsSplitted) amount = Money.roundToCents(amount / getPaymentSplitNumber());
        return amount;
    }

    /**
     * Sum of order tax, subtotal, tip amount, minus discounts.
     */
    public void prepareTotals() {
        LogManager.log("Start prepare totals: %s", this);
        LogManager.log("Order totals BEFORE: total:%s, subtotal:%s, discount:%s, tax:%s, tip:%s, charity:%s",
                this.total, this.subtotalExclTax, this.discount, this.getPreparedTaxTotal(), this.tips, this.getCharityAmount());

        // Subtotal and discount must be stored before calculateTotal, because getTotal(boolean)
        // reads these fields rather than the items.
        this.subtotalExclTax =  this.getSubTotalExclTax();
        this.discount =  this.getDiscount();
        this.total =  calculateTotal(true);

        LogManager.log("Order totals AFTER: total:%s, subtotal:%s, discount:%s, tax:%s, taxes:%s tip:%s, charity:%s",
                this.total, this.subtotalExclTax, this.discount, this.tax, this.taxes, this.tips, this.getCharityAmount());
        LogManager.log("End prepare totals: %s", this);
    }

    /**
     * Side effect: writes tax or taxes before the total is computed from them.
     */
    private double calculateTotal(boolean includeTip) {
        setPreparedTaxTotal(this.getTaxAmount());
        return getTotal(includeTip);
    }

    /**
     * Uses the stored fields, so prepareTotals or calculateTotal must run first for a current
     * value.
     */
    public double getTotal(boolean includeTip) {
        //If prices includes tax, then tax taken into account already
        double tax = isPriceIncludeTax() ? 0 : this.tax + this.taxes;
        return Money.roundToCents(this.subtotalExclTax - this.discount + tax + (includeTip ? this.tips : 0));
    }

    public void setKioskDeviceId(Integer kioskDeviceId) {
        this.kioskDeviceId = kioskDeviceId;
    }

    /**
     * A zero balance alone is not enough; at least one payment must exist and no gift card may be
     * left unprocessed.
     */
    public boolean isComplete() {
        return isFinalized() || (getTotalToPay() == 0 && !getPayments().isEmpty() && !hasUnprocessedGiftCards());
    }

    /**
     * Orders that came from the server carry a valid serverId and count as finalized without a
     * local finalizedDate.
     */
    public boolean isFinalized() {
        return finalizedDate != null || isValidEntityId(serverId);
    }

    /**
     * Only used when there is no valid customer and no stored customer info. Takes the first email
     * and SMS receipt.
     */
    private void saveNewCustomerInfoIfNeeded() {
        DBCustomer customer = getCustomer();
        if (!DBCustomer.isValidCustomer(customer) && getCustomerInfo() == null) {
            //Let's pick up some useful information about the customer
            List<DBOrderEmailReceipt> emailReceipts = getOrderEmailReceipts();
            List<DBOrderSmsReceipt> smsReceipts = getOrderSmsReceipts();
            List<DBPayment> integratedPayments = getIntegratedCardPayments();

            //If the order no contains "useful" objects - just return
            if (emailReceipts.isEmpty() && smsReceipts.isEmpty() && integratedPayments.isEmpty()) {
                return;
            }

            OrderCustomerInfo customerInfo = new OrderCustomerInfo();
            boolean hasInfoToSave = false;

            if (!emailReceipts.isEmpty()) {
                hasInfoToSave = true;
                customerInfo.email = emailReceipts.get(0).toEmail;
            }

            if (!smsReceipts.isEmpty()) {
                hasInfoToSave = true;
                customerInfo.cellPhone = getOrderSmsReceipts().get(0).phoneNumber;
            }

            // The card holder name is used only when exactly one integrated card payment exists.
            // Example: "DOE/JOHN" gives first name JOHN and last name DOE. Parts after the second
            // are ignored.
            if (integratedPayments.size() == 1) {
                String cardHolderName = integratedPayments.get(0).getPaymentTransactionInfo().mCardHolderName;
                if (!TextUtils.isEmpty(cardHolderName)) {
                    String[] nameParts = cardHolderName.split("/");
                    if (nameParts.length > 1) {
                        customerInfo.firstName = nameParts[1];
                        customerInfo.lastName = nameParts[0];
                    } else {
                        customerInfo.firstName = cardHolderName;
                    }
                    hasInfoToSave = true;
                }
            }

            if (hasInfoToSave) {
                setCustomerInfo(customerInfo);
            }
        }
    }

    /**
     * The charity item is added before finalizing so it is part of the finalized items. An order
     * that is already finalized is not saved again.
     */
    public void finalizeAndSave() {
        addCharityItemIfNeeded();

        if (!finalizeOrder()) {
            return;
        }

        setOnHold(false, false);

        DBCashRegister cashRegister = DBCashRegister.getActiveCashRegister();

        // In self-ordering mode a register is created when none is active or the active one was
        // not opened today.
        if (Settings.getBool("SELF_ORDERING_ACTIVE") &&
                (cashRegister == null || !DateUtil.isOnTheSameDay(cashRegister.openDateTime, DateUtil.now()))) {
            //Automatically create a cash register
            cashRegister = new DBCashRegister();
            cashRegister.saveWithoutRelations();
        }

        setCashRegister(cashRegister);
        List<DBPayment> payments = getPayments();

        // Refund payments are stored with negative amounts. Values that are already negative are
        // left as they are.
        for (DBPayment payment : payments) {
            if (payment.isRefund()) {
                //Let's ensure that the payment amount has negative value
                if (payment.paymentAmount > 0) {
                    payment.paymentAmount = Money.roundToCents(payment.paymentAmount * -1);
                }
                if (payment.overPaymentAmount > 0) {
                    payment.overPaymentAmount = Money.roundToCents(payment.overPaymentAmount * -1);
                }
            }
        }

        // With no payments, createdOn falls back to the finalize time.
        this.createdOn = payments.isEmpty() ? this.finalizedDate : payments.get(0).createdOn;
        saveWithRelations();
    }

    /**
     * Returns false only when the order was already finalized.
     */
    private boolean finalizeOrder() {
        // Runs before the already-finalized check, so even a rejected call leaves changes
        // disallowed on this order.
        setChangesAllowed(false);

        if (this.isFinalized()) {
            LogManager.log("WARNING: Attempting to finalize order that has already been finalized!");
            LogManager.log("Order details: %s", this.getDebugDescription());
            return false;
        }

        saveNewCustomerInfoIfNeeded();
        this.finalizedDate = DateUtil.sqlNow();
        this.finalizedDeviceId = ICDevice.getDeviceId();
        this.finalizedDeviceName = ICDevice.getDeviceName();
        this.finalizedRegisterName = ICDevice.getUserDefinedName();

        // An order source set earlier is kept.
        if (this.orderSourceId == null) {
            this.orderSourceId = Settings.getBool("SELF_ORDERING_ACTIVE")
                                    ? OrderSource.Kiosk.getId()
                                    : OrderSource.NorvaTor.getId();
        }

        // The hold date becomes the finalize time. finalizeAndSave takes the order off hold after
        // this returns.
        if (this.isOnHold()) {
            this.setOnHoldDate(this.finalizedDate);
            this.lastPutOnHoldDate = null;
        }

        DBOrder previousOrder = findByIdOrMobileId(DBOrder.class, previousOrderId, previousOrderMobileId);
        assignTipsFromPayments(getPaymentsWithTips());

        // PayLater payments are left out, so previousOrder.balance is reduced below only by money
        // actually taken. Example: 30 cash plus 20 pay later on a balance of 50 leaves 20.
        double paidAmount = 0;
        for (DBPayment payment : getPayments()) {
            if (payment.getPaymentType() != PaymentMethod.Type.PayLater) {
                paidAmount = Money.add(paidAmount, payment.paymentAmount);
            }
        }

        List<DBOrderItem> orderItems = this.getItems();
        List<DBTip> tips = this.getTips();

        DBCompany.PayLaterBehavior paylaterBehavior = DBCompany.getPayLaterBehavior();
        DBOrder originalPayLaterOrder = getOriginalPayLaterOrder(previousOrder);
        // This order only pays off an earlier pay-later order. Its real payments are copied onto
        // that order, pay-later payments go into this balance and are deleted, and this order
        // itself is then deleted and dropped from the cache.
        if (originalPayLaterOrder != null) {
            List<DBPayment> clonedPayments = new ArrayList<>();

            List<DBPayment> remainingPayments = new ArrayList<>();
            for (DBPayment payment : this.getPayments()) {
                if (payment.getPaymentType() != PaymentMethod.Type.PayLater) {
                    remainingPayments.add(payment);

                    try {
                        DBPayment clonedPayment = new DBPayment();
                        Map<String, Object> propertiesMap = payment.toMapRepresentation();

                        clonedPayment.mapPropertyValuesFromJSON(new JSONObject(propertiesMap));
                        // New identifiers keep the copy from sharing identity with the payment it
                        // was mapped from.
                        clonedPayment.generateIdentifiers();
                        clonedPayment.setAccountReceivable(true);
                        clonedPayment.setOrder(originalPayLaterOrder);

                        clonedPayments.add(clonedPayment);
                    } catch (Exception e) {
                    }
                } else {
                    this.balance = Money.add(this.balance, payment.paymentAmount);
                    payment.deleteWithRelations();
                }
            }

            originalPayLaterOrder.getPayments().addAll(clonedPayments);

            //Clear the original payment list before assigning the remaining payments
            this.getPayments().clear();
            this.setPayments(remainingPayments);

            this.deleteWithRelations();
            this.removeFromCacheWithRelations();

            LogManager.log("Order finalized: %s", originalPayLaterOrder);
        } else {
            this.markAsInserted();
            // A positive balance left by pay-later payments marks the order as account receivable.
            this.getCustomAttributes().accountReceivable = this.balance > 0;
            this.setCashierId(UserSession.getInstance().getCurrentUserId());

            //Take care of redeemed packages
            List<DBOrderItem> packageRedemptionItems = ListHelper.filter(orderItems, new ListHelper.ItemDelegate<DBOrderItem, Boolean>() {
                @Override
                public Boolean getItem(DBOrderItem orderItem) {
                    return orderItem.isPrepaidPackageRedemption();
                }
            });
            if (packageRedemptionItems.size() > 0) {
                for (DBOrderItem orderItem : packageRedemptionItems) {
                    DBOrderPackageItem packageItem = orderItem.getOrderPackageItem();
                    if (packageItem != null) {
                        // Example: a package with 5 left and a redemption of 2 keeps 3.
                        packageItem.quantity = Money.subtract(packageItem.quantity, orderItem.redemptionQuantity);

                        // saving package items now
                        packageItem.saveWithoutRelations();
                    }
                }
            }

            if (isPaymentsSplitted) {
                final Calendar calendar = Calendar.getInstance();
                final DBCompany company = DBCompany.currentCompany();
                if (company != null && company.getCreditCardProvider() == DBCompany.MerchantType.PayPal) {
                    // PayPal: next payment date 10 minutes ahead
                    calendar.add(Calendar.MINUTE, 10);
                } else {
                    // Non-PayPal split payments are due one month later.
                    calendar.add(Calendar.MONTH, 1);
                }
                this.nextPaymentDate = new Date(calendar.getTimeInMillis());
            }

            // Additional payments neither earn nor spend reward points.
            if (!this.isAdditionalPayment()) {
                this.earnedRewardPoints = this.getEstimatedRewardPoints();
                this.rewardPoints = this.getRewardPointsSpent();
            }

            List<DBPayment> remainingPayments = new ArrayList<>();
            for (DBPayment payment : this.getPayments()) {
                if (payment.getPaymentType() == PaymentMethod.Type.PayLater) {
                    if (!this.isAdditionalPayment()) {
                        // Pay-later money stays owed on a normal order, so it goes to the balance.
                        // On an additional payment it is taken off the total instead. Example:
                        // total 80 with 30 pay later gives total and subtotal 50.
                        this.balance = Money.add(this.balance, payment.getSignedPaymentAmount());
                    } else {
                        // if this additional payment - don't need to change balance
                        // just decrease the total by the pay later amount
                        this.total = Money.subtract(this.total, payment.paymentAmount);
                        this.subtotalExclTax = this.total;
                    }
                    payment.deleteWithRelations();
                } else {
                    remainingPayments.add(payment);
                }

                //Let's set the original order ID to the payment
                if (this.isAdditionalPayment()) {
                    payment.originalOrderId = this.previousOrderId;
                    payment.originalOrderMobileId = this.previousOrderMobileId;
                }
            }

            //Clear the original payment list before assigning the remaining payments
            this.getPayments().clear();
            this.setPayments(remainingPayments);

            // Items of an additional payment are deleted. Other items keep their price with
            // attributes, and their cost unless they are returns.
            for (DBOrderItem item : orderItems) {
                item.removeReservedDiscounts();
                item.actionsRequired = false;

                if (isAdditionalPayment()) {
                    //Exclude all items in additional order
                    item.deleteWithRelations();
                } else {
                    item.setPrice(item.getPriceWithAttributes());

                    if (!item.isReturn()) {
                        item.cost = item.getCostWithIngredients();
                    }

                    item.completeMembershipActivationIfNeeded();
                    item.reserveQuantityIfNeeded();
                }
            }

            //Take care of voided taxes
            for (DBOrderTax orderTax : this.getOrderTaxes()) {
                if (orderTax.isDeleted) {
                    orderTax.deleteWithRelations();
                }
            }

            //Take care of signed waivers and linked bookings
            for (DBOrderItem item : orderItems) {

                //Take care of signed waivers
                for (DBSignedWaiver waiver : DBSignedWaiver.getForOrderItem(item, true)) {
                    if (waiver.isDeleted) {
                        waiver.deleteWithRelations();
                    }
                }

                if (item.isGiftCard()) {
                    //Bookings associated with a gift card item are not updated
                    continue;
                }

                //Take care of bookings - if any
                for (DBBooking booking : item.getBookings()) {
                    booking.price = item.getPrice();
                    booking.markAsUpdated();
                    booking.saveWithoutRelations();
                }

                //Take care of booking addons - if any
                for (DBBookingAddon addon : item.getAddons()) {
                    addon.price = item.getPrice();
                    addon.markAsUpdated();
                    addon.saveWithoutRelations();
                }
            }

            // Tips are split before zero or deleted tips are removed below.
            splitTipsIfNeeded(orderItems, tips);

            for (DBTip tip : tips) {
                if (tip.isDeleted || tip.amount == 0) {
                    tip.deleteWithRelations();
                }
            }

            for (DBPayment payment : this.getPayments()) {
                payment.setIsVoid(false);
            }

            generateCustomerSalesIfNeeded();

            this.updateRelatedTablesStatus(DBRestaurantObject.Status.Available);
            this.hasOfflinePayments = hasOfflinePayments();

            this.removeFromCacheWithRelations();
            LogManager.log("Order finalized: %s", this);
        }

        // Tips are matched to the original order by employeeId, first match only. The refunded
        // amount is stored as a positive value, so -5.00 becomes 5.00.
        if (isRefund() && previousOrder != null) {
            if (hasFixedOrderLevelTaxes()) {
                previousOrder.getCustomAttributes().fixedOrderTaxesRefunded = true;
                previousOrder.markAsUpdated();
                previousOrder.saveWithoutRelations();
            }

            if (!tips.isEmpty()) {
                for (final DBTip tip : tips) {
                    DBTip originalTip = ListHelper.firstOrDefault(previousOrder.getTips(),
                            t -> Objects.equals(t.employeeId, tip.employeeId));
                    if (originalTip != null) {
                        originalTip.refundedAmount = Money.roundToCents(Math.abs(tip.amount));
                        originalTip.markAsUpdated();
                        originalTip.saveWithoutRelations();
                    }
                }
            }
        }

        updateShippingInfo();

        // Settles the original order's balance. With AddToOriginalTicket this order is also saved
        // again after its modified state is cleared.
        if (previousOrder != null && this.isAdditionalPayment()) {
            previousOrder.balance = Money.subtract(previousOrder.balance, paidAmount);

            if (paylaterBehavior == DBCompany.PayLaterBehavior.AddToOriginalTicket) {
                previousOrder.markAsUpdated();

                this.clearModifiedState();
                this.saveWithRelations();
            }

            previousOrder.saveWithRelations();
            previousOrder.removeFromCacheWithRelations();
        }

        // Runs on both paths. The deposit item's price becomes the booking's deposit amount.
        for (DBOrderItem orderItem : orderItems) {
            if (orderItem.getItemSource() == DBOrderItem.ItemSource.BookingDeposit) {
                for (DBBooking booking : orderItem.getBookings()) {
                    booking.depositAmount = orderItem.getPrice();
                    booking.markAsUpdated();
                    booking.saveWithoutRelations();
                }
            }
        }

        // Every special order on this order is closed and gets a note.
        for (DBSpecialOrder specialOrder : getSpecialOrders()) {
            specialOrder.setStatus(DBSpecialOrder.SpecialOrderStatus.CLOSED);
            specialOrder.addNote(new DBSpecialOrder.Note(LocalizationManager.getString(R.string.special_order_closed), true));

            specialOrder.markAsUpdated();
            specialOrder.saveWithoutRelations();
        }

        return true;
    }
}

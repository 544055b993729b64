package com.velmeren.DB.Models;

import android.text.TextUtils;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.velmeren.Configuration.PaymentMethod;
import com.velmeren.DB.Models.Derivatives.DBAccountPayment;
import com.velmeren.DB.Models.Derivatives.DBLevelUpPayment;
import com.velmeren.Devices.Printer.ReceiptSettings;
import com.velmeren.Helpers.JsonParser;
import com.velmeren.Helpers.Money;
import com.velmeren.Helpers.Shipping;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.DB.VersionedSyncableEntity;
import com.velmeren.isskit.Helpers.List.ListHelper;

import java.io.Serializable;
import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;

@Table(name = "DBOrder", id = "_id")
public class DBOrder extends VersionedSyncableEntity implements Serializable {
    @SuppressWarnings("MemberCanBePrivate")
    @Column
    public boolean isMemberPriceEligible = false;

    @Column
    public Integer orderTypeId;

    @Column
    public Integer salesPersonId; // cashier

    @Column
    public Integer assignedSalesPersonId; // assigned salesperson

    @Column
    public Integer previousOrderId;

    @Column
    public Long previousOrderMobileId;

    @Column
    public Integer checkSplitCount;

    @Column
    public Integer shippingOptionId;

    @Column
    public Date shippingDate;

    @Column
    public Date processingStartDate;

    @Column
    public Date processingEndDate;

    @Column
    public String shippingDetailsData;

    @Column
    public boolean shouldApplySalespersonToAllItems;

    @Column
    public boolean shouldApplyTaxCategoryToAllItems;

    @Column
    public double tips = 0.0;

    @Column
    public String temporaryOrderId;

    private DBOrder mReturnOrder;
    private List<DBOrderTax> mOrderTaxes;
    private List<DBTip> mTips;
    private List<DBPayment> mPayments;
    private List<DBPayment> mWebPaymentsToVoidOnRefund;
    private DBOrderRequest mOrderRequest;
    private DBCreditCardToken mCreditCardToken;

    private DBEmployee mSalesperson;

    public void forceOrderChanges(Runnable runnable) {
        forceOrderChanges(runnable, true);
    }

    /**
     * The changes-allowed flag is restored in finally even if the runnable throws. The broadcast
     * happens only after a normal return.
     */
    public void forceOrderChanges(Runnable runnable, boolean broadcast) {
        boolean orderChangesAllowed = this.isChangesAllowed();
        setChangesAllowed(true);

        try{
            runnable.run();
        }finally {
            setChangesAllowed(orderChangesAllowed);
        }

        if(broadcast) {
            broadcastEvent("ORDER_UPDATED");
        }
    }

    /**
     * Matches returns by server id when the order has one, or by mobile id. The server id is
     * concatenated into the SQL, and the mobile id is bound as an argument.
     */
    public List<DBOrder> getReturns () {
        String whereCondition = "";
        if (serverId != null) {
            whereCondition += "previousOrderId = " + serverId.toString() + " OR ";
        }
        whereCondition += "previousOrderMobileId = ?";
        List<DBOrder> returns = new Select().from(DBOrder.class).where(whereCondition, mobileId).execute();
        return returns == null ? new ArrayList<DBOrder>() : returns;
    }

    /**
     * Lookup by previousOrderId takes precedence over previousOrderMobileId. Only a non-null
     * result is cached, so a missing order is queried again on the next call.
     */
    public DBOrder getReturnedOrder() {
        if (previousOrderId == null && previousOrderMobileId == null) {
            return null;
        }
        if (mReturnOrder != null) {
            return mReturnOrder;
        }

        From from = new Select().from(DBOrder.class);
        if (previousOrderId != null) {
            from.where("id == ?", previousOrderId);
        } else if (previousOrderMobileId != null) {
            from.where("mobileId == ?", previousOrderMobileId);
        }
        mReturnOrder =  (DBOrder) from.executeSingle();
        return mReturnOrder;
    }

    /**
     * Lazily loaded by temporaryOrderId. A null or empty id always gives null, without a query.
     */
    public DBOrderRequest getOrderRequest() {
        if (TextUtils.isEmpty(temporaryOrderId)) {
            return null;
        }
        if (mOrderRequest == null) {
            mOrderRequest = DBOrderRequest.findByUuid(temporaryOrderId);
        }
        return mOrderRequest;
    }

    /**
     * Caps the reward at the request's reward points. Without a request the amount passes through
     * unchanged.
     */
    public double getAllowedRewardAmount(double rewardAmount) {
        DBOrderRequest orderRequest = getOrderRequest();
        if (orderRequest == null) {
            return rewardAmount;
        }
        return Math.min(rewardAmount, orderRequest.getRewardPoints());
    }

    /**
     * Cached until reloadPayments. Deleted and voided payments are excluded.
     */
    public List<DBPayment> getPayments() {
        if (mPayments != null) {
            return mPayments;
        }

        mPayments = new ArrayList<>();
        String whereCondition = this.getOrderSelection() + " AND isDeleted = 0 AND isVoid = 0";
        List<DBPayment> paymentList = new Select().from(DBPayment.class).where(whereCondition).execute();
        for (DBPayment payment : paymentList) {
            PaymentMethod.Type paymentType = payment.getPaymentType();
            // provider 30 payments are loaded as LevelUp payments, device payment method 9 as account payments
            if (Integer.valueOf(30).equals(payment.creditCardProviderId) &&
                    (paymentType == PaymentMethod.Type.GiftCard ||
                     paymentType == PaymentMethod.Type.OutsidePayment ||
                     paymentType == PaymentMethod.Type.RewardPoints)) {
                // The plain row is evicted from the entity cache first, so findByMobileId builds a
                // fresh instance of the subclass instead of returning the one already loaded.
                payment.removeFromCache();
                mPayments.add(SyncableEntity.findByMobileId(DBLevelUpPayment.class, payment.mobileId));
            } else if (payment.getCustomAttributes().devicePaymentMethodId == 9) {
                payment.removeFromCache();
                mPayments.add(SyncableEntity.findByMobileId(DBAccountPayment.class, payment.mobileId));
            } else {
                mPayments.add(payment);
            }
        }

        return mPayments;
    }

    private List<DBPayment> getIntegratedCardPayments() {
        return ListHelper.filter(getPayments(), new ListHelper.ItemDelegate<DBPayment, Boolean>() {
            @Override
            public Boolean getItem(DBPayment payment) {
                PaymentMethod.Type paymentType = payment.getPaymentType();
                return paymentType.isIntegratedCard();
            }
        });
    }

    public List<DBPayment> getPaymentsWithCreditCardSlips() {
        return ListHelper.filter(getPayments(), new ListHelper.ItemDelegate<DBPayment, Boolean>() {
            @Override
            public Boolean getItem(DBPayment payment) {
                PaymentMethod.Type paymentType = payment.getPaymentType();
                return paymentType.isIntegratedCard() && !payment.getCreditCardReceiptHtml(ReceiptSettings.ReceiptType.MERCHANT_COPY).isEmpty();
            }
        });
    }

    public List<DBPayment> getPaymentsWithTips() {
        return ListHelper.filter(getPayments(), new ListHelper.ItemDelegate<DBPayment, Boolean>() {
            @Override
            public Boolean getItem(DBPayment payment) {
                return payment != null && payment.getTipAmount() > 0;
            }
        });
    }

    public DBPayment getPaymentWithSignature() {
        for (DBPayment payment : getPayments()) {
            if (!TextUtils.isEmpty(payment.signature)) {
                return payment;
            }
        }

        return null;
    }

    public List<DBOrderItem> getSoldGiftCardItems() {
        return ListHelper.filter(getItems(), new ListHelper.ItemDelegate<DBOrderItem, Boolean>() {
            @Override
            public Boolean getItem(DBOrderItem item) {
                return !TextUtils.isEmpty(item.getGiftCardCode()) && !item.isPrepaidAccount();
            }
        });
    }

    public void reloadPayments() {
        mPayments = null;
        mWebPaymentsToVoidOnRefund = null;
    }

    public void reloadOrderTaxes() {
        mOrderTaxes = null;
    }

    /**
     * getPayments here loads the payment list if it was not cached yet.
     */
    public void reloadTips() {
        mTips = null;
        for (DBPayment payment : getPayments()) {
            payment.reloadTips();
        }
    }

    public void reloadCreditCardToken() {
        mCreditCardToken = null;
    }

    public List<DBOrderTax> getOrderTaxes() {
        if (mOrderTaxes != null) {
            return mOrderTaxes;
        }

        String whereCondition = "";
        if (serverId != null) {
            whereCondition += "orderId = " + serverId.toString() + " OR ";
        }
        whereCondition += "orderMobileId = ?";
        mOrderTaxes = new Select().from(DBOrderTax.class).where(whereCondition, mobileId).execute();

        // Guarantees a non-null list, so callers can iterate without checks.
        if (mOrderTaxes == null) {
            mOrderTaxes = new ArrayList<>();
        }

        return mOrderTaxes;
    }

    public List<DBOrderEmailReceipt> getOrderEmailReceipts() {
        From from = new Select().from(DBOrderEmailReceipt.class).where("orderMobileId == ?", mobileId);
        if (this.serverId != null) {
            from.or("orderId == ?", this.serverId);
        }
        return from.execute();
    }

    public List<DBOrderSmsReceipt> getOrderSmsReceipts() {
        From from = new Select().from(DBOrderSmsReceipt.class).where("orderMobileId == ?", mobileId);
        if (this.serverId != null) {
            from.or("orderId == ?", this.serverId);
        }
        return from.execute();
    }

    public List<DBTip> getTips() {
        if (mTips == null) {
            mTips = new Select().from(DBTip.class).where(getOrderSelection()).execute();
        }
        return mTips;
    }

    public boolean isMemberPriceEligible() {
        return isMemberPriceEligible;
    }

    @SuppressWarnings("unused")
    public void setIsMemberPriceEligible(boolean isEligible) {
        // No-op when the value is unchanged, so item prices are only reapplied on a real change.
        if (isMemberPriceEligible == isEligible) {
            return;
        }
        isMemberPriceEligible = isEligible;

        for (DBOrderItem orderItem : getItems()) {
            orderItem.applyMemberPrice(isMemberPriceEligible);
        }
    }

    private void updateEmployeeTotalEntry(DBOrderItem item, HashMap<DBEmployee, Double> employeeTotals) {
        if (!item.isEligibleForTips()) {
            return;
        }
        DBEmployee employee = item.getSalesPerson();
        Double total = employeeTotals.get(employee);
        if (total == null){
            total = 0.0;
        }

        total = Money.add (total, item.getTipEligibleSubTotal());
        employeeTotals.put(employee, total);
    }

    private HashMap<DBEmployee, Double> getTipEligibleSubTotalByEmployeeMap() {
        HashMap<DBEmployee, Double> employeeTotals = new HashMap<>();

        // Tips not tied to a payment are order-level tips. When any exist, their employees get a
        // 0.0 subtotal, which makes distributeTipsAmongEmployees split evenly among them.
        List<DBTip> tips = ListHelper.filter(getTips(), new ListHelper.ItemDelegate<DBTip, Boolean>() {
            @Override
            public Boolean getItem(DBTip tip) {
                return tip.paymentMobileId == null;
            }
        });
        if (!tips.isEmpty()) {
            for (DBTip tip : tips) {
                DBEmployee employee = tip.getEmployee();
                if (employee != null) {
                    employeeTotals.put(employee, 0.0);
                }
            }
            return employeeTotals;
        }

        // In a service business, if any service items have a salesperson, only those items count.
        // Otherwise all non-refund items with a salesperson count.
        boolean isServiceBusiness = DBCompany.getCurrentBusinessType() == DBCompany.BusinessType.Service;
        HashMap<DBEmployee, Double> serviceEmployeeTotals = new HashMap<>();

        List<DBOrderItem> orderItems = getItems();
        for (DBOrderItem orderItem : orderItems) {
            if (orderItem.getSalesPerson() == null || orderItem.isRefund()) {
                continue;
            }
            if (isServiceBusiness && orderItem.isService) {
                updateEmployeeTotalEntry(orderItem, serviceEmployeeTotals);
            }
            updateEmployeeTotalEntry(orderItem, employeeTotals);

        }

        if (!serviceEmployeeTotals.isEmpty()) {
            return serviceEmployeeTotals;
        }

        if (!employeeTotals.isEmpty()) {
            return employeeTotals;
        }

        // Fallback when no item qualifies: the order salesperson, else the current user, with a
        // 0.0 subtotal. The map stays empty only if both are null.
        DBEmployee employee = null;
        if (getSalesperson() != null) {
            employee = getSalesperson();
        } else {
            employee = DBEmployee.getCurrentUser();
        }
        if (employee != null) {
            employeeTotals.put(employee, 0.0d);
        }
        return employeeTotals;
    }

    /**
     * Rebuilds the tip list for the given payments. Tips of other payments and order-level tips
     * are kept. A payment that already has tips keeps them. A payment with a tip but no tips yet
     * gets a fresh distribution.
     */
    public void assignTipsFromPayments(final List<DBPayment> payments) {
        if (payments.isEmpty()) {
            return;
        }

        final List<DBTip> existingTips = getTips();
        List<DBTip> tipsToKeep = new ArrayList<>();
        for (DBTip tip : existingTips) {
            if (!ListHelper.containsLong(tip.paymentMobileId, payments, new ListHelper.ItemDelegate<DBPayment, Long>() {
                @Override
                public Long getItem(DBPayment item) {
                    return item.mobileId;
                }
            })) {
                tipsToKeep.add(tip);
            }
        }

        List<DBTip> tipsToAdd = new ArrayList<>();
        for (final DBPayment payment : payments) {
            double paymentTipAmount = payment.getTipAmount();
            // Existing tips linked to a payment whose tip amount is now zero are neither kept nor
            // re-added, so setTips deletes them.
            if (paymentTipAmount == 0) {
                continue;
            }

            List<DBTip> paymentTips = ListHelper.filter(existingTips, new ListHelper.ItemDelegate<DBTip, Boolean>() {
                @Override
                public Boolean getItem(DBTip tip) {
                    return payment.mobileId.equals(tip.paymentMobileId);
                }
            });
            if (!paymentTips.isEmpty()) {
                tipsToKeep.addAll(paymentTips);
            } else {
                tipsToAdd.addAll(distributeTipsAmongEmployees(paymentTipAmount, payment));
            }
        }

        // New tips go first, then the kept ones. The result replaces the tip list and deletes
        // dropped tips.
        tipsToAdd.addAll(tipsToKeep);
        setTips(tipsToAdd);
    }

    public List<DBTip> distributeTipsAmongEmployees(double amount) {
        return distributeTipsAmongEmployees(amount, null);
    }

    /**
     * Splits tipAmount over the employees from getTipEligibleSubTotalByEmployeeMap, proportionally
     * to their subtotals. Example: a 10.00 tip over subtotals 30 and 70 gives 3.00 and 7.00. If
     * any subtotal is zero, everyone gets an even share. If the map is empty, an empty list is
     * returned.
     */
    public List<DBTip> distributeTipsAmongEmployees(double tipAmount, DBPayment payment) {
        List<DBTip> tips = new ArrayList<>();

        HashMap<DBEmployee, Double> employeeOrderSubTotalMap = getTipEligibleSubTotalByEmployeeMap();
        double orderSubTotalAmount = 0.0;

        for (Double total : employeeOrderSubTotalMap.values()) {
            orderSubTotalAmount = Money.add(orderSubTotalAmount, total);
        }

        boolean isMultiEmployees = employeeOrderSubTotalMap.size() > 1;
        boolean hasZeroValueSubtotal = ListHelper.firstOrDefault(new ArrayList<>(employeeOrderSubTotalMap.values()), new ListHelper.ItemDelegate<Double, Boolean>() {
            @Override
            public Boolean getItem(Double doubleValue) {
                return doubleValue == 0;
            }
        }) != null;
        DBTip maxTip = null;

        double allocatedTipAmount = 0.0;
        for (Map.Entry<DBEmployee, Double> entry : employeeOrderSubTotalMap.entrySet()) {
            DBEmployee employee = entry.getKey();
            Double employeeOrderSubTotal = entry.getValue();
            // A single employee gets the whole tip, rounded to cents. Two or more employees whose
            // subtotals sum to zero or less also each get the whole tip here.
            double employeeTipAmount = Money.roundToCents(tipAmount);
            if (hasZeroValueSubtotal) {
                employeeTipAmount = Money.roundToCents(tipAmount / employeeOrderSubTotalMap.size());
            } else if (isMultiEmployees && orderSubTotalAmount > 0) {
                // divide proportionally
                employeeTipAmount = Money.roundToCents(employeeOrderSubTotal / orderSubTotalAmount * tipAmount);
            }

            DBTip employeeTip = new DBTip(this, employee, employeeTipAmount);
            if (payment != null) {
                employeeTip.paymentMobileId = payment.mobileId;
                employeeTip.splitBillNumber = payment.splitBillNumber;
            }
            tips.add(employeeTip);

            // Each share is rounded on its own, so the shares can miss the total. Example: 10.00
            // over three equal subtotals gives 3.33 each, 9.99 allocated, 0.01 left over.
            allocatedTipAmount = Money.add(allocatedTipAmount, employeeTipAmount);
            // Strict comparison, so among equal shares the first one in map iteration order
            // receives the remainder.
            if (maxTip == null || maxTip.amount < employeeTipAmount) {
                maxTip = employeeTip;
            }
        }

        // The rounding remainder, positive or negative, goes to the largest share, so the tips
        // always sum exactly to tipAmount.
        double rest = Money.subtract(tipAmount, allocatedTipAmount);
        if (rest != 0 && maxTip != null) {
            maxTip.amount = Money.add(maxTip.amount, rest);
        }

        return tips;
    }

    /**
     * Any cached tip absent from the new list is deleted with its relations. Containment uses the
     * tips' equals. After that, the prepared tip total is recomputed and payments drop their
     * cached tips.
     */
    public void setTips(List<DBTip> tips) {
        if (mTips != null) {
            for (DBTip tip : mTips) {
                if (!tips.contains(tip)) {
                    tip.deleteWithRelations();
                }
            }
        }
        mTips = tips;
        setPreparedTipTotal(getTipAmount());

        for (DBPayment payment : getPayments()) {
            payment.reloadTips();
        }
    }

    /**
     * Only items that can be processed contribute a shipping type. Returns as soon as a second
     * distinct type appears.
     */
    public boolean hasItemsWithMixedShippingOptions () {
        HashSet<Shipping.Type> shippingTypes = new HashSet<>();
        for (DBOrderItem item : getItems()) {
            if (item.canBeProcessed()) {
                shippingTypes.add(item.getShippingOption());
            }
            if (shippingTypes.size() > 1) {
                return true;
            }
        }
        return false;
    }

    public boolean hasHouseAccountItems() {
        for (DBOrderItem item : this.getItems()) {
            DBGiftCard giftCard = item.getGiftCard();
            if (DBGiftCard.isPrepaidAccount(giftCard)) {
                return true;
            }
        }
        return false;
    }

    public boolean hasRecurringItems() {
        for (DBOrderItem item : this.getItems()) {
            DBProductService productService = item.getProductService();
            if (productService != null && productService.isMembership()) {
                return true;
            }
        }
        return false;
    }

    private boolean hasUnprocessedGiftCards() {
        for (DBOrderItem item : this.getItems()) {
            DBGiftCard giftCard = item.getGiftCard();
            if (giftCard != null && !giftCard.isProcessed()) {
                return true;
            }
        }

        return false;
    }

    /**
     * A null shippingType falls back to the highest shippingOptionId among the items.
     */
    public void updateShippingOption(Shipping.Type shippingType) {
        DBCompany company = DBCompany.currentCompany();
        if (getItems().isEmpty()
                || company == null
                || !company.isOrderProcessingEnabled()
                || company.getBusinessType().isRestaurant()
                || getCustomAttributes().confirmedShippingMethodId != null) {
            // only for non-restaurant business types with order processing enabled
            // and no confirmed shipping method
            return;
        }
        if (shippingType == null) {
            shippingType = Shipping.Type.withId(ListHelper.maxInt(getItems(), new ListHelper.ItemDelegate<DBOrderItem, Integer>() {
                @Override
                public Integer getItem(DBOrderItem item) {
                    return item.shippingOptionId;
                }
            }));
        }
        setShippingOption(shippingType);
    }

    public Shipping.Type getShippingOption() {
        // Once finalized or synced, or without an order type, the stored option id is used.
        // Otherwise it is derived from the current order type.
        if (isFinalized() || isSynced() || orderTypeId == null) {
            return Shipping.Type.withId(shippingOptionId);
        }
        DBOrderType orderType = getOrderType();
        if (orderType != null) {
            return Shipping.Type.fromOrderType(orderType);
        }
        return Shipping.Type.None;
    }

    /**
     * Changing to a different option clears the shipping and processing dates on the order and on
     * all its items. Re-setting the same option keeps them.
     */
    public void setShippingOption(Shipping.Type shippingType) {
        if (!Objects.equals(shippingOptionId, shippingType.id)) {
            setShippingDates(null, null, null);
        }
        shippingOptionId = shippingType.id;
    }

    public void setShippingOption(Shipping.Type shippingType, boolean applyToApplicableItems) {
        setShippingOption(shippingType);

        if (applyToApplicableItems) {
            for (DBOrderItem orderItem : getItems()) {
                if (orderItem.getApplicableShippingTypes().contains(shippingType)) {
                    orderItem.setShippingOption(shippingType);
                }
            }
        }
    }

    /**
     * Processing start and end default to the shipping date when null. Every item's shipping date
     * is overwritten, with null too.
     */
    public void setShippingDates(Date shippingDate, Date processingStartDate, Date processingEndDate) {
        Shipping.Info shippingInfo = this.getShippingInfo();
        this.shippingDate = shippingDate;
        this.processingStartDate = processingStartDate != null ? processingStartDate : shippingDate;
        this.processingEndDate = processingEndDate != null ? processingEndDate : shippingDate;

        shippingInfo.date = this.shippingDate;
        shippingInfo.processingStartDate = this.processingStartDate;
        shippingInfo.processingEndDate = this.processingEndDate;

        this.setShippingInfo(shippingInfo);

        for (DBOrderItem orderItem : this.getItems()) {
            orderItem.setShippingDate(shippingDate);
        }
    }

    public Shipping.Info getShippingInfo() {
        return new Shipping.Info(shippingDetailsData, shippingDate, processingStartDate, processingEndDate);
    }

    public void setShippingInfo(Shipping.Info shippingInfo) {
        // Info with no date and empty JSON counts as no info. It clears the order dates, the
        // details and every item's shipping date.
        if (shippingInfo != null
                && shippingInfo.date == null
                && JsonParser.isEmptyJson(shippingInfo.toString())) {
            shippingInfo = null;
        }
        if (shippingInfo == null) {
            shippingDetailsData = null;

            processingStartDate = null;
            processingEndDate = null;
            shippingDate = null;

            for (DBOrderItem orderItem : this.getItems()) {
                orderItem.setShippingDate(null);
            }

            return;
        }

        // The dates are copied, so later changes to the info object do not change this order's
        // fields.
        if (shippingInfo.processingStartDate != null) {
            this.processingStartDate = new Date(shippingInfo.processingStartDate.getTime());
        } else {
            this.processingStartDate = null;
        }
        if (shippingInfo.processingEndDate != null) {
            this.processingEndDate = new Date(shippingInfo.processingEndDate.getTime());
        } else {
            this.processingEndDate = null;
        }
        if (shippingInfo.date != null) {
            this.shippingDate = new Date(shippingInfo.date.getTime());
        } else {
            this.shippingDate = null;
        }

        for (DBOrderItem orderItem : this.getItems()) {
            // An info date fills only items that have no shipping date yet. A missing info date
            // clears the date on every item.
            if (shippingInfo.date != null) {
                if (orderItem.shippingDate == null) {
                    orderItem.setShippingDate(new Date(shippingInfo.date.getTime()));
                }
            } else {
                orderItem.setShippingDate(null);
            }
        }

        String json = shippingInfo.toString();
        if (!JsonParser.isEmptyJson(json)) {
            shippingDetailsData = json;
        } else {
            shippingDetailsData = null;
        }
    }

    public boolean shouldApplySalespersonToAllItems() {
        return shouldApplySalespersonToAllItems;
    }

    public boolean shouldApplyTaxCategoryToAllItems () {
        return shouldApplyTaxCategoryToAllItems;
    }

    /**
     * Null, zero or negative counts read as 1.
     */
    public int getCheckSplitCount() {
        return checkSplitCount != null && checkSplitCount > 0 ? checkSplitCount : 1;
    }

    public void setCheckSplitCount(int checkSplitCount) {
        this.checkSplitCount = checkSplitCount;
    }

    public DBEmployee getDefaultSalesperson() {
        DBCustomer customer = this.getCustomer();
        // The order salesperson counts only while it applies to all items. Otherwise the
        // customer's preferred provider is used, which may also be null.
        DBEmployee employee = shouldApplySalespersonToAllItems() ? this.getSalesperson() : null;
        if (employee == null && customer != null) {
            employee = customer.getPreferredServiceProvider();
        }
        return employee;
    }

    public void setCashierId(int cashierId) {
        this.salesPersonId = cashierId;
    }

    public DBEmployee getCashier() {
        if (salesPersonId != null) {
            return new Select().from(DBEmployee.class).where("id = ?", salesPersonId).executeSingle();
        }
        return null;
    }

    public DBEmployee getSalesperson() {
        if (mSalesperson != null) {
            return mSalesperson;
        }
        if (assignedSalesPersonId != null) {
            mSalesperson = new Select().from(DBEmployee.class)
                    .where("id = ?", assignedSalesPersonId).executeSingle();
        }
        return mSalesperson;
    }

    public void setSalesperson(DBEmployee salesperson, boolean shouldApplyToAllItems) {
        this.shouldApplySalespersonToAllItems = shouldApplyToAllItems;
        // Not applying to all items clears the salesperson, whatever was passed.
        if (!shouldApplyToAllItems) {
            salesperson = null;
        }

        setSalesperson(salesperson);
    }

    public void setSalesperson(DBEmployee salesperson) {
        mSalesperson = salesperson;
        // The server id is stored, so an employee without one leaves assignedSalesPersonId null
        // while mSalesperson stays set until the cache is reset.
        assignedSalesPersonId = salesperson != null ? salesperson.serverId : null;
        assignSalespersonToItemsIfNeeded();
    }

    /**
     * Does nothing unless the current company auto-assigns salespeople. Without force, an existing
     * apply-to-all salesperson is not replaced.
     */
    public void assignSalesPerson(DBEmployee salesperson, boolean force) {
        DBCompany company = DBCompany.currentCompany();
        if (company == null || !company.shouldAutoAssignSalesPerson())
            return;

        if (!shouldApplySalespersonToAllItems() || force){
            setSalesperson(salesperson, true);
        }
    }

}

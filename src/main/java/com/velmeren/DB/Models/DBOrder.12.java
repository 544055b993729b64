package com.velmeren.DB.Models;
import android.database.Cursor;
import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.velmeren.Configuration.PaymentMethod;
import com.velmeren.DB.Models.Restaurant.DBRestaurantObject;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.Helpers.Intents.IntentBuilder;
import com.velmeren.Helpers.Money;
import com.velmeren.Helpers.Shipping;
import com.velmeren.Helpers.Sockets.Protocol.JSON.LocalSync.LocalSyncManager;
import com.velmeren.R;
import com.velmeren.Syncronization.Specific.Shipping.UpdateShippingDetailsTask;
import com.velmeren.Syncronization.Specific.WebPaymentTask;
import com.velmeren.isskit.DB.VersionedSyncableEntity;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;

import java.io.Serializable;
import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Table(name = "DBOrder", id = "_id")
public class DBOrder extends VersionedSyncableEntity implements Serializable {

    public static class OrderRegisterInfo {
        public String _id;
        public String name;

        public OrderRegisterInfo() {
        }

        public OrderRegisterInfo(String registerName) {
            _id = registerName;
            name = registerName;
        }

        /**
         * Expects the cursor already on a row, with the id in column 0 and the name in column 1.
         */
        public OrderRegisterInfo mapFromCursor(Cursor cursor) {
            _id = cursor.getString(0);
            name = cursor.getString(1);
            return this;
        }

        @Override
        public String toString() {
            return name;
        }

        @Override
        public int hashCode() {
            if (!TextUtils.isEmpty(_id)) {
                return _id.hashCode();
            }
            return 0;
        }

        @Override
        public boolean equals(Object o) {
            if (o == null) {
                return false;
            } else if (o instanceof OrderRegisterInfo) {
                // Equality compares id hashes. Every instance with a null or empty id hashes to 0,
                // so all of them are equal to each other.
                return hashCode() == o.hashCode();
            }
            return super.equals(o);
        }
    }

    @Column
    public Date processingEndDate;

    @Column
    public double discount;

    @Column
    public double tax = 0.0;

    @Column
    public Integer cashRegisterId;

    @Column
    public double total = 0.0;

    @Column
    public Date shippingDate;

    @Column
    public boolean isTaxExempt = false;

    @Column
    public boolean isDiscountsAutomationDisabled = false;

    @Column
    public boolean isTipAdjusted;

    @Column
    public double balance = 0.0;

    @Column(name = "tableNumber")
    public String customReference;

    @Column
    public String firstSalesPersonName;

    @Column
    public Date processingStartDate;

    private List<DBPayment> mWebPaymentsToVoidOnRefund;

    @Column
    public boolean isReturn;

    private DBOrder mPreviousOrder;

    @Column
    public Long previousOrderMobileId;

    @Column
    public Integer previousOrderId;

    @Column
    public Integer orderSourceId;

    @Column
    public boolean isPriceIncludeTax;

    public List<DBOrderItem.RestaurantOrderItem> getRestaurantOrderItems() {
        DBCompany currentCompany = DBCompany.currentCompany();
        List<DBOrderItem.RestaurantOrderItem> restaurantOrderItems = new ArrayList<>();
        if (currentCompany == null) {
            return restaurantOrderItems;
        }

        HashMap<Integer, List<DBOrderItem.RestaurantOrderItem>> groupedMap = new HashMap<>();
        List<DBOrderItem> orderItems = this.getItems();

        DBCustomer guestCustomer = DBCustomer.getGuestCustomer();
        DBCustomer dbCustomer = this.getCustomer();
        if (dbCustomer != null) {
            guestCustomer = dbCustomer;
        }
        // Group 0 always exists and opens with the order's customer, or the guest when the order
        // has none, even when no item falls into it.
        groupedMap.put(0, new ArrayList<DBOrderItem.RestaurantOrderItem>());
        groupedMap.get(0).add(new DBOrderItem.RestaurantOrderItem(0, guestCustomer));

        for (DBOrderItem orderItem : orderItems) {
            if (orderItem.isDeleted) {
                continue;
            }

            Integer groupNumber = orderItem.customerGroupNumber;
            boolean hasCustomerId = orderItem.customerId != null || orderItem.customerMobileId != null;
            // If customer group number == 0 - means that line is not assigned to customer. Assign line to guest
            // In other hand line should has customer id
            if (groupNumber == 0 || !hasCustomerId) {
                orderItem.setCustomer(guestCustomer);
            }
            DBCustomer customer = orderItem.getCustomer();

            if (!groupedMap.containsKey(groupNumber)) {
                groupedMap.put(groupNumber, new ArrayList<DBOrderItem.RestaurantOrderItem>());
                // Add customer entry for each group number
                if (customer != null) {
                    groupedMap.get(groupNumber).add(new DBOrderItem.RestaurantOrderItem(groupNumber, customer));
                }
            }

            // Add order item to grouped map
            groupedMap.get(groupNumber).add(new DBOrderItem.RestaurantOrderItem(groupNumber, orderItem));
        }

        // Groups come out in HashMap iteration order, which is not defined by group number. Within
        // a group, the customer entry stays ahead of its items.
        for (List<DBOrderItem.RestaurantOrderItem> groupedOrderItems : groupedMap.values()) {
            restaurantOrderItems.addAll(groupedOrderItems);
        }

        return restaurantOrderItems;
    }

    @Override
    public String toString() {
        return String.format(
                "%s%s%s:ref:%s:cr:%s:items:%s:disc:%s:tax:%s:total:%s",
                super.toString(),
                isFinalized() ? ":f" : "",
                isChangesAllowed() ? "" : ":cna",
                getOrderReference(),
                cashRegisterId,
                getItems().size(),
                discount,
                getPreparedTaxTotal(),
                getTotal()
        );
    }

    /**
     * Full order description for logging purposes
     */
    public String getDebugDescription() {
        // Sums only non-deleted tax and discount rows, so the stored totals can be logged next to
        // the computed ones.
        double totalTax = 0;
        for (DBOrderTax orderTax : getOrderTaxes()) {
            if (!orderTax.isDeleted) {
                totalTax = Money.add(totalTax, orderTax.amount);
            }
        }
        double totalDiscount = 0;
        for (DBOrderDiscount orderDiscount : getOrderDiscounts()) {
            if (!orderDiscount.isDeleted) {
                totalDiscount = Money.add(totalDiscount, orderDiscount.amount);
            }
        }
        return String.format("%s:subtotal:%s:tip:%s:taxOn:%s:tax:%s:dbTax:%s:automationOn:%s:discount:%s:dbDiscount:%s",
                toString(),
                getSubTotalExclTax(),
                getTipAmount(),
                !isTaxExempt,
                getTaxAmount(),
                totalTax,
                !isDiscountsAutomationDisabled,
                getDiscount(),
                totalDiscount);
    }

    public String getLineItemsDescription(int indentSpaces) {
        StringBuilder sb = new StringBuilder();
        for (DBOrderItem item : getItems()) {
            sb.append(item.toString(indentSpaces));
            sb.append("\r\n");
        }
        // trim drops the trailing line break, and an order with no items gives an empty string.
        return sb.toString().trim();
    }

    public String getTotalsDescription(int indentSpaces) {
        StringBuilder sb = new StringBuilder();
        for (OrderTotal total : getOrderTotals()) {
            sb.append(total.toString(indentSpaces));
            sb.append("\r\n");
        }
        return sb.toString().trim();
    }

    public int getItemsAbsCount() {
        return ListHelper.sumInt(getItems(), new ListHelper.ItemDelegate<DBOrderItem, Integer>() {
            @Override
            public Integer getItem(DBOrderItem orderItem) {
                if (orderItem.getDisplayUnits().isEmpty()) {
                    // Counts absolute quantity truncated to a whole number, so a return line of
                    // -2.5 counts as 2. Items with display units count as 1 each.
                    return (int) Math.abs(orderItem.quantity);
                }
                return 1;
            }
        });
    }

    private void updateFirstSalesPersonName() {
        // Only service items are considered, and the first one with a sales person wins. The name
        // is left unchanged when none is found.
        for (DBOrderItem orderItem : getItems()) {
            if (!orderItem.isService) {
                continue;
            }

            DBEmployee salesPerson = orderItem.getSalesPerson();
            if (salesPerson != null) {
                firstSalesPersonName = salesPerson.getFirstNameWithLastInitial();
                break;
            }
        }
    }

    public List<DBPayment> getWebPaymentsToVoidOnRefund() {
        // Built once and cached, so payments added or changed after the first call are not
        // reflected. The void copies are new and unsaved.
        if (mWebPaymentsToVoidOnRefund != null) {
            return mWebPaymentsToVoidOnRefund;
        }

        mWebPaymentsToVoidOnRefund = new ArrayList<>();

        for (DBPayment payment : getPayments()) {
            WebPaymentTask.WebPaymentType webPaymentType = payment.getWebPaymentType();
            if (webPaymentType == null) {
                continue;
            }

            // Only Synergy reward-point and gift-card payments get void entries; other web payment
            // types are skipped.
            boolean isSynergyPayment = webPaymentType == WebPaymentTask.WebPaymentType.SynergyRewardPoints ||
                    webPaymentType == WebPaymentTask.WebPaymentType.SynergyGiftCard;

            if (!isSynergyPayment) {
                continue;
            }

            DBPayment voidPayment = new DBPayment();
            voidPayment.paymentAmount = payment.paymentAmount;
            voidPayment.approvedAmount = payment.getApprovedAmount();
            voidPayment.paymentMethodId = payment.paymentMethodId;
            voidPayment.customAttributes = payment.customAttributes;
            voidPayment.externalTransactionData = payment.externalTransactionData;
            voidPayment.setIsVoid(true);
            voidPayment.paymentStatusId = DBPayment.PaymentStatus.REFUNDED.id;
            voidPayment.paymentDescription = String.format("%s %s", payment.getMethodName(),
                    LocalizationManager.getString(R.string.will_be_voided_suffix));

            mWebPaymentsToVoidOnRefund.add(voidPayment);
        }

        return mWebPaymentsToVoidOnRefund;
    }

    private static String localOrdersWithUnadjustedTipPredicate() {
        final List<Integer> adjustableIds = ListHelper.select(
                PaymentMethod.Type.tipAdjustableTypes(), new ListHelper.ItemDelegate<PaymentMethod.Type, Integer>() {
                    @Override
                    public Integer getItem(PaymentMethod.Type type) {
                        return type.getId();
                    }
                });
        // Mirrors isTipAdjustable in SQL. "id is null" stands for "not yet on the server", and
        // only orders finalized on this device are matched. The payment method ids and device id
        // are formatted straight into the query text.
        return String.format("isTipAdjusted = 0 and isOnHold = 0 and isDeleted = 0 and id is null and " +
                        "(exists(select * from DBPayment where paymentMethodId in (%s) and orderMobileId = DBOrder.mobileId)" +
                        "or balance > 0) and finalizedDeviceId = '%s'",
                ListHelper.join(adjustableIds), ICDevice.getDeviceId());
    }

    public static boolean anyLocalWithUnadjustedTip() {
        return new Select().from(DBOrder.class).where(localOrdersWithUnadjustedTipPredicate()).exists();
    }

    public boolean isTipAdjustable() {
        // Needs a completed order with no server id that is not yet tip-adjusted, plus either a
        // tip-adjustable payment or an open balance.
        return isComplete() && serverId == null && !isTipAdjusted &&
                (hasTipAdjustablePayments() || balance > 0.0);
    }

    public boolean validateEbtRestrictions() {
        boolean hasEbtQualifiedProduct = false;
        int posQuantityCount = 0;
        int negativeQuantityCount = 0;

        for (DBOrderItem orderItem : getItems()) {
            DBProductService productService = orderItem.getProductService();
            if (productService == null) {
                continue;
            }

            if (productService.ebtQualified) {
                hasEbtQualifiedProduct = true;
            }

            if (orderItem.quantity > 0) {
                posQuantityCount += 1;
            } else {
                negativeQuantityCount += 1;
            }
        }

        boolean hasPosAndNegProducts = negativeQuantityCount > 0 && posQuantityCount > 0;

        // Fails only when an EBT-qualified product appears together with both positive and
        // non-positive quantity lines. Zero quantity counts with the negatives, and items without
        // a product are ignored.
        return !hasEbtQualifiedProduct || !hasPosAndNegProducts;
    }

    public static List<OrderRegisterInfo> getAvailableRegisters() {
        List<OrderRegisterInfo> registers = ListHelper.processCursor(OrderRegisterInfo.class, getAvailableRegistersCursor(), new ListHelper.ICursorMapper<OrderRegisterInfo>() {

            @Override
            public void mapEntity(OrderRegisterInfo item, Cursor cursor) {
                item.mapFromCursor(cursor);
            }
        });

        OrderRegisterInfo emptyOrderRegisterInfo = ListHelper.firstOrDefault(registers, new ListHelper.ItemDelegate<OrderRegisterInfo, Boolean>() {
            @Override
            public Boolean getItem(OrderRegisterInfo item) {
                return TextUtils.isEmpty(item.name);
            }
        });

        // Only the first entry with an empty name is renamed.
        if (emptyOrderRegisterInfo != null) {
            emptyOrderRegisterInfo.name = "Unknown";
        }

        final String currentRegisterName = ICDevice.getUserDefinedName();

        OrderRegisterInfo existingInfo = ListHelper.firstOrDefault(registers, new ListHelper.ItemDelegate<OrderRegisterInfo, Boolean>() {
            @Override
            public Boolean getItem(OrderRegisterInfo item) {
                return item.name.equals(currentRegisterName);
            }
        });

        if (existingInfo == null) {
            // The current device's register is always in the result. It is inserted second when an
            // unnamed entry was found and first otherwise, and it uses its name as its id.
            int index = emptyOrderRegisterInfo == null ? 0 : 1;
            registers.add(index, new OrderRegisterInfo(currentRegisterName));
        }

        return registers;
    }

    public static Cursor getAvailableRegistersCursor() {
        return ActiveAndroid.rawQuery(getAvailableRegistersQuery(), null);
    }

    public boolean isPrintableInFuture() {
        Shipping.Type shippingType = getShippingOption();
        if (shippingType.isPreparable()) {
            // The processing start date is preferred over the shipping date. With neither date
            // set, a preparable order is always treated as printable later.
            Date orderDate = (processingStartDate != null) ? processingStartDate : shippingDate;
            return orderDate == null || orderDate.getTime() > DateUtil.now().getTime();
        }
        return false;
    }

    public void updateRelatedTablesStatus(DBRestaurantObject.Status newStatus) {
        List<DBRestaurantObject> tables = DBRestaurantObject.findAllWithOrder(this);
        if (tables == null || tables.isEmpty()) {
            return;
        }

        for (DBRestaurantObject restaurantObject : tables) {
            // Freeing a table also unlinks its order before the status is saved.
            if (newStatus == DBRestaurantObject.Status.Available) {
                restaurantObject.setOrder(null);
            }
            restaurantObject.setStatus(newStatus);
            restaurantObject.saveWithoutRelations();

            LocalSyncManager.getInstance().broadcastEntity(restaurantObject);
        }

        // A single change broadcast is sent after all tables are saved, rather than one per table.
        IntentBuilder.dataDidChange(DBRestaurantObject.class).broadcast();
    }

    public DBOrder getPreviousOrder() {
        // A lookup that finds nothing is not cached and is retried on the next call. Non-return
        // orders always get null.
        if (mPreviousOrder == null && isReturn && (previousOrderId != null || previousOrderMobileId != null)) {
            mPreviousOrder = findByIdOrMobileId(DBOrder.class, previousOrderId, previousOrderMobileId);
        }
        return mPreviousOrder;
    }

    public List<DBPayment> getPreviousOrderPayments(final PaymentMethod.Type type, final Integer creditCardProviderId, final DBPayment.PaymentStatus paymentStatus) {
        final DBOrder previousOrder = getPreviousOrder();
        if (previousOrder == null) {
            return new ArrayList<>();
        }
        return ListHelper.filter(previousOrder.getPayments(), new ListHelper.ItemDelegate<DBPayment, Boolean>() {
            @Override
            public Boolean getItem(DBPayment item) {
                boolean result = item.getPaymentType() == type && !item.isDeleted;
                // A null provider or status means that filter is not applied. Deleted payments are
                // always excluded.
                if (creditCardProviderId != null) {
                    result &= creditCardProviderId.equals(item.creditCardProviderId);
                }
                if (paymentStatus != null) {
                    result &= paymentStatus.id == item.paymentStatusId;
                }
                return result;
            }
        });
    }

    public List<DBPayment> getAllPreviousOrderPayments(final DBPayment.PaymentStatus paymentStatus) {
        final DBOrder previousOrder = getPreviousOrder();
        if (previousOrder == null) {
            return new ArrayList<>();
        }
        return ListHelper.filter(previousOrder.getPayments(), new ListHelper.ItemDelegate<DBPayment, Boolean>() {
            @Override
            public Boolean getItem(DBPayment item) {
                boolean result = !item.isDeleted;
                if (paymentStatus != null) {
                    result &= paymentStatus.id == item.paymentStatusId;
                }
                return result;
            }
        });
    }

    public DBPayment getPreviousOrderPaymentWithMaxAmount(final PaymentMethod.Type type, final Integer creditCardProviderId, final DBPayment.PaymentStatus paymentStatus) {
        List<DBPayment> orderPayments = getPreviousOrderPayments(type, creditCardProviderId, paymentStatus);
        DBPayment result = null;
        if (!orderPayments.isEmpty()) {
            // Starting at Double.MIN_NORMAL means payments of zero or negative amount are never
            // picked, so the result is null unless some payment is positive. On equal amounts the
            // first one found is kept.
            double paymentAmount = Double.MIN_NORMAL;
            for (DBPayment orderPayment : orderPayments) {
                if (orderPayment.paymentAmount > paymentAmount) {
                    result = orderPayment;
                    paymentAmount = orderPayment.paymentAmount;
                }
            }
        }
        return result;
    }

    public double getPreviousOrderPaymentsAmount(PaymentMethod.Type type) {
        List<DBPayment> orderPayments = getPreviousOrderPayments(type, null, null);
        if (orderPayments.isEmpty()) {
            return 0;
        }
        return ListHelper.sumDouble(orderPayments, new ListHelper.ItemDelegate<DBPayment, Double>() {
            @Override
            public Double getItem(DBPayment payment) {
                return payment.paymentAmount;
            }
        });
    }

    public void updateOrderShippingDetails(UpdateShippingDetailsTask.RequestData requestData) {
        Shipping.Status previousStatus = getShippingStatus();
        Shipping.Status actualStatus = previousStatus;

        if (requestData.getShippingStatusId() != null) {
            actualStatus = Shipping.Status.withId(requestData.getShippingStatusId());
            setShippingStatus(actualStatus);
        }

        if (requestData.getShippingDate() != null) { // Update shipping dates
            Date previousShippingDate = shippingDate;
            Date newShippingDate = requestData.getShippingDate();

            // Processing dates move by the same offset as the shipping date. For example, moving
            // shipping two hours later also moves start and end two hours later. With no previous
            // shipping date the delta stays 0 and the processing dates are kept as they are.
            long delta = 0;
            if (previousShippingDate != null) {
                delta = newShippingDate.getTime() - previousShippingDate.getTime();
            }

            Date newProcessingStartDate = processingStartDate;
            if (newProcessingStartDate != null && delta != 0) {
                newProcessingStartDate = new Date(newProcessingStartDate.getTime() + delta);
            }

            Date newProcessingEndDate = processingEndDate;
            if (newProcessingEndDate != null && delta != 0) {
                newProcessingEndDate = new Date(newProcessingEndDate.getTime() + delta);
            }

            setShippingDates(newShippingDate, newProcessingStartDate, newProcessingEndDate);
        }
        if (requestData.getDeliveryProviderId() != null) {
            setDeliveryProviderId(requestData.getDeliveryProviderId());
        }
        if (requestData.getDeliveryEmployeeId() != null) {
            setDeliveryEmployeeId(requestData.getDeliveryEmployeeId());
        }
        if (!TextUtils.isEmpty(requestData.getNotes())) {
            String previousNotes = getOrderNotes();
            if (previousNotes == null) {
                previousNotes = "";
            }

            String newNoteString = LocalizationManager.getString(R.string.shipping_notes_header);
            // Compares the status captured before any update with the one just applied, so the
            // status-change header appears only when this request changed it.
            if (previousStatus.getId() != actualStatus.getId()) {
                newNoteString = LocalizationManager.getString(
                        R.string.shipping_notes_with_status_format,
                        previousStatus,
                        actualStatus
                );
            }

            // A line break separates the new entry only when notes already exist, so a first note
            // never starts with a blank line.
            if (!TextUtils.isEmpty(previousNotes)) {
                newNoteString = "\n" + newNoteString;
            }

            newNoteString = previousNotes + newNoteString + requestData.getNotes();

            setOrderNotes(newNoteString);
        }
    }

    public DBOrder createRefundOrder(List<DBOrderItem> itemsToRefund, List<DBTip> tipsToRefund, List<DBOrder> depositOrders, boolean includeFixedTaxes, boolean includeServiceFee) {
        DBOrder refundOrder = createEmptyRestaurantOrder();
        refundOrder.isReturn = true;
        refundOrder.previousOrderId = serverId;
        refundOrder.previousOrderMobileId = mobileId;
        refundOrder.customReference = customReference;
        refundOrder.orderSourceId = orderSourceId;

        {
            // Fixed order-level taxes are set explicitly, to 0 when excluded.
            double fixedTaxAmount = includeFixedTaxes ? getFixedOrderLevelTaxAmount() : 0;
            refundOrder.setFixedOrderLevelTaxAmount(fixedTaxAmount);
        }

        if (includeServiceFee && getServiceFee() > 0) {
            refundOrder.getCustomAttributes().includeServiceFeeForRefund = true;
        }

        DBCustomer c = getCustomer();
        if (c != null) {
            refundOrder.setCustomer(c);
        }

        refundOrder.assignSalesPerson(DBEmployee.getCurrentUser(), true);

        DBOrderType orderType = this.getOrderType();
        if (orderType != null) {
            refundOrder.setOrderType(orderType);
        }

        double itemsDiscountValue = 0;
        for (DBOrderItem orderItem : this.getItems()) {
            // A null itemsToRefund or tipsToRefund means everything is refunded.
            if (itemsToRefund == null || itemsToRefund.contains(orderItem)) {
                DBOrderItem refundItem = orderItem.createRefundOrderItem(refundOrder);
                if (refundItem == null) {
                    continue;
                }

                refundItem.additionalTaxes = orderItem.additionalTaxes;
                refundItem.additionalTaxesValue = orderItem.additionalTaxesValue;
                try {
                    refundOrder.addItem(refundItem);
                } catch (Exception e) {
                    LogManager.log(e);
                    continue;
                }

                itemsDiscountValue += orderItem.getDiscountAmount();
            }
        }

        // The order-level discount is copied only when its absolute value differs from the summed
        // discounts of the items actually refunded. For example, an order discount of 5.00 against
        // item discounts totalling 5.00 is not copied, because the refunded items already carry
        // it.
        if (Double.compare(Math.abs(discount), Math.abs(itemsDiscountValue)) != 0) {
            refundOrder.discount = discount;
        }

        List<DBTip> refundTips = new ArrayList<>();
        for (DBTip orderTip : this.getTips()) {
            if (tipsToRefund == null || tipsToRefund.contains(orderTip)) {
                refundTips.add(new DBTip(refundOrder, orderTip));
            }
        }

        if (!refundTips.isEmpty()) {
            refundOrder.setTips(refundTips);
        }

        refundOrder.addCdpDiscountIfNeeded(this);
        
        refundOrder.seDepositOrders(depositOrders);

        refundOrder.getCustomAttributes().levelUpTransaction = this.getCustomAttributes().levelUpTransaction;
        refundOrder.setPrinceIncludeTax(isPriceIncludeTax());

        // Runs last so that recalculation sees every item, tip, discount and payment added above.
        refundOrder.onOrderChanged();

        return refundOrder;
    }

    /**
     * Called on the order that receives the payment; the argument is the order whose "Cash
     * discount" payments are summed. createRefundOrder calls it on the refund order and passes the
     * original, so the original's cash discount is carried over as a refunded payment.
     */
    private void addCdpDiscountIfNeeded(DBOrder refundOrder) {
        if (!DBCompany.isCdpDiscount()) {
            return;
        }

        if (!this.isRefund()) {
            return;
        }

        double cashDiscountAmount = ListHelper.sumDouble(refundOrder.getPayments(), item -> {
           // Cash discount payments are recognised by method name only.
           if (item.getMethodName().equals("Cash discount")) {
               return item.paymentAmount;
           }
           return 0.0d;
        });

        if (cashDiscountAmount <= 0) {
            return;
        }

        PaymentMethod cashDiscountPaymentMethod = PaymentMethod.getSystemPaymentMethodByName("Cash discount");

        if (cashDiscountPaymentMethod == null) {
            return;
        }

        DBPayment cashDiscountPayment = new DBPayment();
        cashDiscountPayment.paymentAmount = cashDiscountAmount;
        cashDiscountPayment.approvedAmount = cashDiscountAmount;
        // Only the requested amount is rounded to cents. The payment and approved amounts keep the
        // raw sum.
        cashDiscountPayment.requestedAmount = Money.roundToCents(cashDiscountAmount);
        cashDiscountPayment.paymentStatusId = DBPayment.PaymentStatus.REFUNDED.id;
        cashDiscountPayment.externalTransactionData = cashDiscountPaymentMethod.createDefaultTransactionData();
        cashDiscountPayment.setPaymentMethod(cashDiscountPaymentMethod);
        cashDiscountPayment.setOrder(this);

        // Inserted at the front of the payment list, then saved without relations.
        getPayments().add(0, cashDiscountPayment);
        cashDiscountPayment.markAsUpdated();
        cashDiscountPayment.saveWithoutRelations();
    }
}

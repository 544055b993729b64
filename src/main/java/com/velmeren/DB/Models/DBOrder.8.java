package com.velmeren.DB.Models;
import android.util.LongSparseArray;
import android.util.SparseArray;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.velmeren.Configuration.PaymentMethod;
import com.velmeren.DB.Models.Menu.DBOrderItemMenuModifier;
import com.velmeren.DB.Models.Restaurant.DBVoidReport;
import com.velmeren.Helpers.Money;
import com.velmeren.Helpers.Sockets.Protocol.JSON.LocalSync.LocalSyncManager;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.DB.VersionedSyncableEntity;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.List.ListHelper.ItemDelegate;
import com.velmeren.isskit.Helpers.LogManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

@Table(name = "DBOrder", id = "_id")
public class DBOrder extends VersionedSyncableEntity implements Serializable {
    @Column
    public double discount;
    @Column
    public boolean isReturn;
    @Column
    public Integer previousOrderId;
    @Column
    public Long previousOrderMobileId;
    @Column
    public boolean isTaxExempt = false;

    /**
     * Existing order taxes are marked deleted first. generateItemsTaxes then revives the ones
     * whose taxId still appears on an item. Taxes no longer on any item stay deleted. The total
     * computed here is only logged.
     */
    private void generateOrderTaxRecords() {
        List<DBOrderTax> orderTaxes = getOrderTaxes();

        for (DBOrderTax tax : orderTaxes) {
            tax.markAsDeleted();
        }

        if (hasEbtPayments())
        {
            fixTaxesForEbtItems();
        }

        double fixedTaxesTotal = DBTax.getFixedTaxTotal();
        // A fixed order-level tax is set only when one is configured, none is on the order yet,
        // and the order is not a return.
        if (fixedTaxesTotal != 0 && !hasFixedOrderLevelTaxes() && !isReturn) {
            setFixedOrderLevelTaxAmount(fixedTaxesTotal);
        }

        mOrderTaxes = generateItemsTaxes(getItems(), orderTaxes);

        double orderTotalTax = 0;
        for (DBOrderTax orderTax : getOrderTaxes()) {
            orderTotalTax += orderTax.isDeleted ? 0 : orderTax.amount;
            orderTotalTax = Money.roundToCents(orderTotalTax);
        }
        LogManager.log("Order taxes generated, total tax: %s", orderTotalTax);
    }

    /**
     * EBT payment money is applied to the items with the highest additionalTaxesValue first. Each
     * item it fully covers becomes tax exempt. The first item it only partly covers is taxed on
     * its taxable amount minus the EBT money left, and then the loop stops. For example, with 30
     * of EBT and item totals of 20 then 25, the first item is exempt, and the second is taxed on
     * its taxable amount minus 10.
     */
    private void fixTaxesForEbtItems() {
        List<DBPayment> ebtPayments = getPaymentsOfType(PaymentMethod.Type.Ebt);
        if (ebtPayments.isEmpty()) {
            return;
        }

        double ebtPaymentsAmount = 0;
        for (DBPayment ebtPayment : ebtPayments) {
            ebtPaymentsAmount = Money.add(ebtPaymentsAmount, ebtPayment.paymentAmount);
        }

        List<DBOrderItem> items = getEbtItems();
        Collections.sort(items, new Comparator<DBOrderItem>() {
            public int compare(DBOrderItem item1, DBOrderItem item2) {
                return Double.compare(item2.additionalTaxesValue, item1.additionalTaxesValue);
            }
        });

        for(DBOrderItem ebtItem : items) {
            if (ebtItem.getProductService() == null) {
                // Items without a product service are skipped without using up any EBT money.
                continue;
            }
            // If the EBT money exactly covers the item total, the item is still fully exempt.
            if (ebtPaymentsAmount >= ebtItem.total) {
                ebtPaymentsAmount = Money.subtract(ebtPaymentsAmount, ebtItem.total);
                ebtItem.setTaxExempt(true);
                ebtItem.recalculateTax();
            } else {
                double taxableAmount = Money.subtract(ebtItem.getTaxableAmount(), ebtPaymentsAmount);
                ebtItem.recalculateTaxForAmount(taxableAmount);
                break;
            }
        }
    }

    /**
     * Returns a new list holding the existing taxes plus any new ones. The DBOrderTax objects it
     * contains are changed in place. Map keys must parse as integer tax ids, and values must parse
     * as decimals.
     */
    public static List<DBOrderTax> generateItemsTaxes(List<DBOrderItem> items, List<DBOrderTax> existingOrderTaxes) {
        final List<DBOrderTax> orderTaxes = new ArrayList<>();
        if (existingOrderTaxes != null) {
            orderTaxes.addAll(existingOrderTaxes);
        }

        if (items == null) {
            // With null items, the existing taxes are returned without cents rounding.
            return orderTaxes;
        }

        SparseArray<Double> itemsTaxes = new SparseArray<>();
        DBOrder order = null;

        for (DBOrderItem item : items) {
            if (order == null) {
                // New tax records are attached to the order of the first item.
                order = item.getOrder();
            }
            HashMap<String, String> amountByTaxMap = item.getAmountByTaxMap();

            if (amountByTaxMap == null) {
                continue;
            }

            for (Map.Entry<String, String> taxEntry : amountByTaxMap.entrySet()) {
                Integer taxId = Integer.valueOf(taxEntry.getKey());
                Double taxAmount = Double.valueOf(taxEntry.getValue());
                Double itemTaxAmount = itemsTaxes.get(taxId);
                if (itemTaxAmount == null) {
                    itemTaxAmount = 0.0;
                }
                // Per-tax sums are kept to four decimals and only rounded to cents at the end. For
                // example, 0.3333 added three times gives 0.9999 before the cents rounding.
                taxAmount = Money.round(itemTaxAmount + taxAmount, 4);
                itemsTaxes.put(taxId, taxAmount);
            }
        }

        for (int i = 0; i < itemsTaxes.size(); i++) {
            final Integer nextItemTaxId = itemsTaxes.keyAt(i);
            Double taxAmount = itemsTaxes.get(nextItemTaxId);
            DBOrderTax orderTax = ListHelper.firstOrDefault(orderTaxes, new ItemDelegate<DBOrderTax, Boolean>() {
                @Override
                public Boolean getItem(DBOrderTax orderTax) {
                    return orderTax.taxId.equals(nextItemTaxId);
                }
            });
            if (orderTax == null) {
                orderTax = new DBOrderTax();
                orderTax.taxId = nextItemTaxId;
                if (order != null) {
                    orderTax.setOrder(order);
                }
                DBTax tax = SyncableEntity.findById(DBTax.class, nextItemTaxId);
                // If no matching DBTax exists, the name, rate and type are left at their defaults.
                if (tax != null) {
                    orderTax.name = tax.name;
                    orderTax.rate = tax.rate;
                    orderTax.isTaxPercentage = tax.isTaxPercentage;
                    orderTax.taxType = tax.taxType;
                }
                orderTaxes.add(orderTax);
            }
            orderTax.amount = taxAmount;
            orderTax.isDeleted = false;
        }

        // Existing taxes that no item refers to are also rounded here, with their previous amount
        // and deleted flag kept.
        for (DBOrderTax orderTax : orderTaxes) {
            orderTax.amount = Money.roundToCents(orderTax.amount);
        }

        return orderTaxes;
    }

    @Override
    public void assignPrimaryKey(Integer primaryKey) {
        super.assignPrimaryKey(primaryKey);
        // Broadcasts after the key is assigned, so local peers receive the order with its new key.
        LocalSyncManager.getInstance().broadcastEntity(this);
    }

    /**
     * Copies previousId into the orderId and mobileId into the orderMobileId of every dependent
     * record. Each record is saved without relations. Bookings, check-ins and customer sales are
     * instead relinked through setOrder(this).
     */
    @Override
    public void onPermanentIdAssigned(Integer previousId) {
        super.onPermanentIdAssigned(previousId);

        for (DBOrder returnOrder : getReturns()) {
            returnOrder.previousOrderId = previousId;
            returnOrder.previousOrderMobileId = mobileId;
            returnOrder.saveWithoutRelations();
        }
        for (DBDrawerEntry drawerEntry : DBDrawerEntry.getAllUnlinkedByOrder(this)) {
            drawerEntry.orderId = previousId;
            drawerEntry.orderMobileId = mobileId;
            drawerEntry.saveWithoutRelations();
        }
        for (DBPayment payment : getPayments()) {
            payment.orderId = previousId;
            payment.orderMobileId = mobileId;
            payment.saveWithoutRelations();
        }
        // Order items are selected straight from the table by orderMobileId. Each item's menu
        // modifiers and membership activation are updated along with it.
        for (DBOrderItem orderItem : new Select().from(DBOrderItem.class).where("orderMobileId = ?", mobileId).execute()) {
            orderItem.orderId = previousId;
            orderItem.orderMobileId = mobileId;
            orderItem.saveWithoutRelations();

            for (DBOrderItemMenuModifier menuModifier : orderItem.getMenuModifiers()) {
                menuModifier.orderId = previousId;
                menuModifier.orderMobileId = mobileId;
                menuModifier.saveWithoutRelations();
            }

            DBMembershipActivation activation = orderItem.getMembershipActivation();
            if (activation != null) {
                activation.orderId = previousId;
                activation.saveWithoutRelations();
            }
        }
        for (DBOrderTax orderTax : getOrderTaxes()) {
            orderTax.orderId = previousId;
            orderTax.orderMobileId = mobileId;
            orderTax.saveWithoutRelations();
        }
        for (DBTip tip : getTips()) {
            tip.orderId = previousId;
            tip.orderMobileId = mobileId;
            tip.saveWithoutRelations();
        }
        for (DBOrderEmailReceipt receipt : getOrderEmailReceipts()) {
            receipt.orderId = previousId;
            receipt.orderMobileId = mobileId;
            receipt.saveWithoutRelations();
        }
        for (DBOrderSmsReceipt receipt : getOrderSmsReceipts()) {
            receipt.orderId = previousId;
            receipt.orderMobileId = mobileId;
            receipt.saveWithoutRelations();
        }
        for (DBOrderDiscount orderDiscount : getOrderDiscounts()) {
            orderDiscount.orderId = previousId;
            orderDiscount.orderMobileId = mobileId;
            orderDiscount.saveWithoutRelations();
        }
        for (DBBooking booking : getBookings()) {
            booking.setOrder(this);
            booking.saveWithoutRelations();
        }
        for (DBBooking booking : getDepositedBookings()) {
            booking.setDepositOrder(this);
            booking.saveWithoutRelations();
        }
        for (DBWalkInCustomer customer : getCheckIns()) {
            customer.setOrder(this);
            customer.saveWithoutRelations();
        }
        for (DBCustomerSale sale : getCustomerSales()) {
            sale.setOrder(this);
            sale.saveWithoutRelations();
        }
        for (DBVoidReport voidReport : DBVoidReport.getAllWithEntityMobileId(0, mobileId)) {
            voidReport.entityId = previousId;
            voidReport.saveWithoutRelations();
        }
        for (DBBookingAddon addon : getAddons()) {
            addon.orderId = previousId;
            addon.saveWithoutRelations();
        }
        for (DBRefundDetails refundDetails : DBRefundDetails.getForOrder(this)) {
            refundDetails.orderId = previousId;
            refundDetails.saveWithoutRelations();
        }
        for (DBSpecialOrder specialOrder : getSpecialOrders(false)) {
            specialOrder.orderId = previousId;
            specialOrder.saveWithoutRelations();
        }
    }

    @Override
    public Map<String, Object> toMapRepresentation() {
        final Map<String, Object> dict = super.toMapRepresentation();
        final DBCustomer customer = getCustomer();
        if (DBCustomer.isValidCustomer(customer)) {
            dict.put("customer", customer.toMapRepresentation(true));
        }
        final DBCreditCardToken creditCardToken = getCreditCardToken();
        if (creditCardToken != null) {
            dict.put("creditCardToken", creditCardToken.toMapRepresentation());
        }
        final List<Map<String, Object>> items = new ArrayList<>();
        for (DBOrderItem item : getItems()) {
            items.add(item.toMapRepresentation());
        }
        // Voided items are serialized after the active items in the same list.
        for (DBOrderItem item : getVoidedItems()) {
            items.add(item.toMapRepresentation());
        }
        dict.put("items", items);
        final List<Map<String, Object>> payments = new ArrayList<>();
        for (DBPayment payment : getPayments()) {
            payments.add(payment.toMapRepresentation());
        }
        dict.put("payments", payments);
        final List<Map<String, Object>> taxes = new ArrayList<>();
        for (DBOrderTax orderTax : getOrderTaxes()) {
            taxes.add(orderTax.toMapRepresentation());
        }
        dict.put("orderTaxes", taxes);
        final List<Map<String, Object>> tips = new ArrayList<>();
        for (DBTip tip : getTips()) {
            tips.add(tip.toMapRepresentation());
        }
        dict.put("orderTips", tips);
        DBExternalMapping.appendMappingsToMapRepresentation(dict, this);
        return dict;
    }

    private List<DBOrderTax> mOrderTaxes;
    private boolean mTaxCalculated;
    @Column
    public double tax = 0;

    /**
     * Items are matched by mobileId against getId(). Entries with no matching item are ignored,
     * and a null tax is stored as 0.
     */
    public void setTax(ArrayList<? extends DBOrderItem.ItemTaxProvider> itemTaxes) {
        for (final DBOrderItem.ItemTaxProvider itemTax : itemTaxes) {
            DBOrderItem item = ListHelper.firstOrDefault(getItems(), new ItemDelegate<DBOrderItem, Boolean>() {
                @Override
                public Boolean getItem(DBOrderItem orderItem) {
                    return orderItem.mobileId.equals(itemTax.getId());
                }
            });
            if (item != null) {
                item.tax = itemTax.getTax() == null ? 0 : itemTax.getTax();
            }
        }

        onOrderChanged();

        // This is set after onOrderChanged(). recalculateDiscount resets this flag to
        // isTaxExempt().
        mTaxCalculated = true;
    }

    private boolean mIsDiscountsCleared = false;
    private final List<DBDiscount> mDiscountsToApply = new ArrayList<>();

    private void recalculateDiscount() {
        if (isDisabled()) {
            return;
        }

        // The tax is calculated only for tax-exempt orders until setTax runs again.
        mTaxCalculated = isTaxExempt();
        tryApplyAutomatedDiscounts();

        List<DBOrderItem> orderItems = getItems();
        boolean hasManageableDiscounts = false;

        for (DBOrderItem item : orderItems) {
            if (item.isItemChanged()
                    || item.isDiscountChanged()
                    || item.isDiscountAmountChanged()) {
                item.recalculateItemLevelDiscounts();
                hasManageableDiscounts = true;
            }
        }

        if (hasManageableDiscounts || mDiscountsToApply.size() > 0) {
            // Discounts queued in mDiscountsToApply take precedence. The currently applied
            // discounts are used only when the queue is empty.
            List<DBDiscount> appliedDiscounts = mDiscountsToApply;
            if (appliedDiscounts.size() == 0) {
                appliedDiscounts = getAppliedDiscounts();
            }

            // Pending discounts are cleared before the discounts are reapplied. Any discount that
            // cannot apply in this pass is added back as pending.
            setPendingDiscounts(null);

            // All three arrays are keyed by item mobileId. Available subtotals shrink as each
            // discount is applied, so later discounts work on what is left: 10% then 10% on 100
            // gives 10 and then 9. Original subtotals stay fixed for the cap below.
            final LongSparseArray<Double> availableSubtotals = new LongSparseArray<>();
            final LongSparseArray<Double> discountAmounts = new LongSparseArray<>();
            final LongSparseArray<Double> originalSubtotals = new LongSparseArray<>();

            for (DBOrderItem item : orderItems) {
                double availableSubtotal = Money.subtract(
                        item.getSubTotal(),
                        Money.add(
                                item.getDiscountAmount(DBOrderDiscount.AssignmentType.AssignedAutomatically),
                                item.getDiscountAmount(DBOrderDiscount.AssignmentType.AssignedToItem)
                        )
                );
                availableSubtotals.append(item.mobileId, availableSubtotal);
                originalSubtotals.append(item.mobileId, availableSubtotal);
                discountAmounts.append(item.mobileId, 0.0);
            }

            int discountIndex = 0;
            int numberOfAppliedDiscounts = 0;
            for (final DBDiscount discount : appliedDiscounts) {
                // Punchh point-cost discounts re-apply the item's existing order-level discounts with the same coupon code
                if (discount != null && DBLoyaltyProgram.isPunchh() && discount.pointCost != null) {
                    for (final DBOrderItem orderItem : orderItems) {
                        for (DBOrderDiscount activeOrderDiscount : ListHelper.filter(orderItem.getActiveOrderDiscounts(DBOrderDiscount.AssignmentType.AssignedToOrder), new ListHelper.ItemDelegate<DBOrderDiscount, Boolean>() {
                            @Override
                            public Boolean getItem(DBOrderDiscount orderDiscount) {
                                return Objects.equals(discount.couponCode, orderDiscount.code);
                            }
                        })) {
                            orderItem.addOrderLevelDiscountToApply(activeOrderDiscount);
                        }
                    }
                } else if (discount != null && discount.getAmountType() != null) {
                    List<DBOrderItem> itemsToApply = ListHelper.filter(orderItems, new ItemDelegate<DBOrderItem, Boolean>() {
                        @Override
                        public Boolean getItem(DBOrderItem orderItem) {
                            return orderItem.isDiscountApplicable(discount, DBOrderDiscount.AssignmentType.AssignedToOrder);
                        }
                    });

                    double originalSubtotal = ListHelper.sumDouble(itemsToApply, new ItemDelegate<DBOrderItem, Double>() {
                        @Override
                        public Double getItem(DBOrderItem orderItem) {
                            return availableSubtotals.get(orderItem.mobileId);
                        }
                    });

                    // If the applicable items' combined remaining subtotal is below the discount's
                    // subtotalAmount threshold, nothing applies and the discount becomes pending.
                    if (discount.getSubtotalType() == DBDiscount.SubtotalType.AffectedItems && discount.subtotalAmount > originalSubtotal) {
                        itemsToApply.clear();
                    }

                    if (itemsToApply.size() == 0) {
                        addPendingDiscount(discount);
                        // Pending discounts skip the counter increments below, so discountIndex
                        // counts only discounts that were processed.
                        continue;
                    }

                    double orderDiscountAmount = 0;

                    for (final DBOrderItem item : orderItems) {
                        double itemDiscountAmount = 0;
                        DBDiscount.DiscountAmountDetails amountDetails = new DBDiscount.DiscountAmountDetails(discount);
                        boolean isItemApplicable = ListHelper.containsLong(item.mobileId, itemsToApply, new ItemDelegate<DBOrderItem, Long>() {
                            @Override
                            public Long getItem(DBOrderItem orderItem) {
                                return orderItem.mobileId;
                            }
                        });

                        if (isItemApplicable) {
                            double availableSubtotal = availableSubtotals.get(item.mobileId);
                            double originalItemSubtotal = originalSubtotals.get(item.mobileId);
                            double currentDiscountAmount = discountAmounts.get(item.mobileId);

                            switch (amountDetails.amountType) {
                                case Percentage:
                                    itemDiscountAmount = DBDiscount.calculatePercentDiscountAmount(discount.amount, availableSubtotal);
                                    break;

                                case Amount:
                                    // An Amount discount is split across the applicable items in
                                    // proportion to each item's available subtotal, rounded to
                                    // cents. The last applicable item gets the remainder, so the
                                    // shares add up to exactly discount.amount. For example, $10
                                    // over subtotals of 30 and 70 gives 3.00, and then the last
                                    // item gets 10 - 3.00 = 7.00.
                                    boolean isLastElement = itemsToApply.indexOf(item) == itemsToApply.size() - 1;
                                    double beforeSubtraction = (originalSubtotal == 0 ? 0 : availableSubtotal / originalSubtotal) * discount.amount;
                                    double amount = Money.roundToCents(beforeSubtraction);
                                    if (isLastElement) {
                                        amount = Money.subtract(discount.amount, orderDiscountAmount);
                                    }
                                    // The share is multiplied by the item quantity unless the
                                    // discount's own amount type is Amount, in which case the
                                    // multiplier is 1.
                                    double quantity = discount.getAmountType() == DBDiscount.AmountType.Amount ? 1 : item.quantity;
                                    itemDiscountAmount = DBDiscount.calculateDiscountAmount(amount * quantity, availableSubtotal);
                                    break;

                                case AmountPerItem:
                                    itemDiscountAmount = DBDiscount.calculateDiscountAmount(Money.multiply(discount.amount, item.quantity), availableSubtotal);
                                    break;

                                case PriceOverride:
                                    double priceQuantity = item.getUnits().isMeasurement() ? 1 : item.quantity;
                                    itemDiscountAmount = DBDiscount.calculatePriceOverrideDiscountAmount(discount.amount, priceQuantity, availableSubtotal);
                                    break;

                                case CostPlus:
                                    double itemCost = item.cost == null ? 0 : item.cost;
                                    itemDiscountAmount = DBDiscount.calculateCostPlusDiscountAmount(discount.amount, itemCost, item.quantity, availableSubtotal);
                                    break;

                                case Custom:
                                    amountDetails = DBDiscount.calculateCustomDiscountAmount(discount, item, item.quantity, availableSubtotal);
                                    itemDiscountAmount = amountDetails.amount;
                                    break;
                            }

                            // Caps the total discount on an item at its starting subtotal.
                            // Absolute values keep the cap working when subtotals are negative.
                            if (Math.abs(currentDiscountAmount + itemDiscountAmount) > Math.abs(originalItemSubtotal)) {
                                itemDiscountAmount = Money.subtract(originalItemSubtotal, currentDiscountAmount);
                            }
                            currentDiscountAmount = Money.add(currentDiscountAmount, itemDiscountAmount);
                            discountAmounts.append(item.mobileId, currentDiscountAmount);
                            double updatedAvailableSubtotal = Money.subtract(availableSubtotal, itemDiscountAmount);
                            availableSubtotals.append(item.mobileId, updatedAvailableSubtotal);
                        }

                        // An order discount record is built for every item, including items the
                        // discount does not apply to, which get an amount of 0.
                        DBOrderDiscount orderDiscount = DBOrderDiscount.getForOrder(discount, amountDetails, itemDiscountAmount, item, this, discountIndex, numberOfAppliedDiscounts);
                        item.addOrderLevelDiscountToApply(orderDiscount);
                        orderDiscountAmount = Money.add(itemDiscountAmount, orderDiscountAmount);
                    }
                }

                numberOfAppliedDiscounts++;
                discountIndex++;
            }
        }

        boolean hasOrderLevelTaxes = DBTax.hasOrderLevelFixedTaxes();
        for (DBOrderItem item : orderItems) {
            // Items receive order-level discounts only when the distribution above ran. Totals are
            // recalculated every time.
            if (hasManageableDiscounts || mDiscountsToApply.size() > 0) {
                item.applyOrderLevelDiscounts();
            }
            item.recalculateTotal(hasOrderLevelTaxes);
        }

        // Queued discounts are applied once. Later passes fall back to getAppliedDiscounts().
        mDiscountsToApply.clear();
        mIsDiscountsCleared = false;
    }
}

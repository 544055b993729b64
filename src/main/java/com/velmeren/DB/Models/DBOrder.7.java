package com.velmeren.DB.Models;

import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.velmeren.DB.Models.Restaurant.DBRestaurantObject;
import com.velmeren.Helpers.DeviceManager;
import com.velmeren.Helpers.Intents.IntentBuilder;
import com.velmeren.Helpers.Money;
import com.velmeren.R;
import com.velmeren.Syncronization.Managers.WalkInAndBookingSyncManager;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.DB.VersionedSyncableEntity;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;

import java.io.Serializable;
import java.sql.Date;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "DBOrder", id = "_id")
public class DBOrder extends VersionedSyncableEntity implements Serializable {
    @Column
    public String customAttributes;
    @Column
    public double discount;
    @Column
    public Date finalizedDate;
    private OrderCustomAttributes mCustomAttributesCache;
    private DBOrderRequest mOrderRequest;
    @Column
    public double tax = 0.0;
    @Column
    public double tips = 0.0;
    @Column
    public boolean isTaxExempt = false;
    @Column
    public Integer companyId;
    @Column
    public Date createdOn;

    // if split tips by employee on, each tip should be calculated based on items sold by this employee
    private void splitTipsIfNeeded(List<DBOrderItem> items, List<DBTip> tips) {
        // Keyed by the item's stylistId, so a tip only sees items whose stylist is the tip's
        // employee.
        final Map<Integer, List<DBOrderItem>> tipItemsByEmployee = ListHelper.groupBy(
            ListHelper.filter(items, item -> SyncableEntity.isValidEntityId(item.stylistId) && !item.isRefund() && item.isEligibleForTips()),
            item -> item.stylistId
        );

        final Map<Integer, Double> calculatedTipMap = new HashMap<>();
        for(DBTip t : tips) {
            if(t.employeeId == null)
                continue;

            // The pre-split amount is recorded only the first time, so running the split again
            // keeps the first recorded amount.
            if(t.originalAmount == null)
                t.originalAmount = t.amount;

            List<DBOrderItem> employeeItems = tipItemsByEmployee.get(t.employeeId);
            if(employeeItems == null || employeeItems.isEmpty())
                continue;

            // if split tips is not turned on for any items bound to the current employee then we should not proceed further
            if(!ListHelper.contains(employeeItems, input -> input.getCustomAttributes().splitTips)) {
                // No item here has splitTips, so the tip keeps its full amount. It is still added
                // to the map so it survives the rebuild below.
                double tipSubTotal = Money.add(calculatedTipMap.getOrDefault(t.employeeId, 0.0), t.amount);
                calculatedTipMap.put(t.employeeId, tipSubTotal);
                continue;
            }

            double totalAmount = 0.0;
            for(DBOrderItem item : employeeItems) {
                double itemTipSubTotal = item.getTipEligibleSubTotal();
                totalAmount = Money.add(totalAmount, itemTipSubTotal);
            }

            // Guards the proportional division below. A tip skipped here stays out of the map
            // unless another split adds its employee. In that case it is carried over unchanged by
            // the last loop.
            if(totalAmount == 0)
                continue;

            double tipAmount = t.amount;
            Integer maxEmployeeId = null;
            double maxEmployeeTip = -1.0;
            double totalCalculatedTip = 0.0;
            for(DBOrderItem item : employeeItems) {
                // Example: a tip of 10.00 over items with subtotals 60 and 40 gives shares of 6.00
                // and 4.00.
                double stylistTip = tipAmount * (item.getTipEligibleSubTotal() / totalAmount);
                Map<Integer, Integer> splitCommissions = item.getCustomAttributes().splitCommission;
                if (item.getCustomAttributes().splitTips && splitCommissions != null) {
                    int totalSplit = 0;
                    // Each entry maps an employee id to a percentage of this item's share. For
                    // example, {7: 30} on a 6.00 share gives employee 7 a share of 1.80.
                    for (Map.Entry<Integer, Integer> entry : splitCommissions.entrySet()) {
                        Integer entryEmployeeId = entry.getKey();
                        Integer entrySplit = entry.getValue();
                        totalSplit += entrySplit;

                        double entryTip = Money.multiply(stylistTip, entrySplit / 100.0);

                        double tipSubTotal = Money.add(calculatedTipMap.getOrDefault(entryEmployeeId, 0.0), entryTip);
                        calculatedTipMap.put(entryEmployeeId, tipSubTotal);
                        totalCalculatedTip = Money.add(totalCalculatedTip, entryTip);

                        if (entryTip > maxEmployeeTip) {
                            maxEmployeeId = entryEmployeeId;
                            maxEmployeeTip = entryTip;
                        }
                    }

                    // Only a positive remainder goes to the item's own stylist. In the example,
                    // 70% of 6.00 is 4.20. Splits that total 100 or more leave the stylist nothing
                    // from this item.
                    double remainder = Money.subtract(100, totalSplit);
                    if(remainder > 0) {
                        double splitTip = Money.multiply(stylistTip, remainder / 100.0);
                        Integer primarySalesStylistId = item.stylistId;
                        double tipSubTotal = Money.add(calculatedTipMap.getOrDefault(primarySalesStylistId, 0.0), splitTip);
                        calculatedTipMap.put(primarySalesStylistId, tipSubTotal);
                        totalCalculatedTip = Money.add(totalCalculatedTip, splitTip);

                        if (splitTip > maxEmployeeTip) {
                            maxEmployeeId = primarySalesStylistId;
                            maxEmployeeTip = splitTip;
                        }
                    }
                } else {
                    // Without a split, the whole item share goes back to the tip's own employee.
                    Integer entryEmployeeId = t.employeeId;
                    double tipSubTotal = Money.add(calculatedTipMap.getOrDefault(entryEmployeeId, 0.0), stylistTip);
                    calculatedTipMap.put(entryEmployeeId, tipSubTotal);
                    totalCalculatedTip = Money.add(totalCalculatedTip, stylistTip);

                    if (stylistTip > maxEmployeeTip) {
                        maxEmployeeId = entryEmployeeId;
                        maxEmployeeTip = stylistTip;
                    }
                }
            }

            // Whatever the shares do not add up to is added to the single largest share, so the
            // employee totals sum back to the original tip.
            double diff = Money.subtract(tipAmount, totalCalculatedTip);
            if(diff != 0 && maxEmployeeId != null) {
                double newTotalTip = Money.add(calculatedTipMap.get(maxEmployeeId), diff);
                calculatedTipMap.put(maxEmployeeId, newTotalTip);
            }

            Double newExactTipSubTotal = calculatedTipMap.get(t.employeeId);
            // Zero when this employee received nothing at all, for example because all of their
            // items were split away.
            t.amount = newExactTipSubTotal == null ? 0.0 : newExactTipSubTotal;
        }

        // Tips with no employee map under a null key. A null key never matches a calculated entry,
        // so those tips are only kept by the last loop.
        Map<Integer, DBTip> existingTipsMap = ListHelper.toMap(tips, (input) -> input.employeeId);
        List<DBTip> newTipsList = new ArrayList<>();
        for(Map.Entry<Integer, Double> entry : calculatedTipMap.entrySet()) {
            Integer employeeId = entry.getKey();
            Double tipAmount = entry.getValue();

            DBTip existingTip = existingTipsMap.get(employeeId);
            if(existingTip != null) {
                existingTip.originalAmount = existingTip.amount;
                existingTip.amount = tipAmount;
                newTipsList.add(existingTip);
            } else {
                DBEmployee employee = DBEmployee.findById(DBEmployee.class, employeeId);
                // New tip records are created only for employees found locally with a positive
                // amount. Other calculated entries are dropped.
                if(employee != null && tipAmount > 0) {
                    DBTip newTip = new DBTip(this, employee, tipAmount);
                    newTip.originalAmount = 0.0;
                    newTipsList.add(newTip);
                }
            }
        }

        // Tips whose employee got no calculated amount are kept as they are.
        for(DBTip t: tips) {
            if(!calculatedTipMap.containsKey(t.employeeId)) {
                newTipsList.add(t);
            }
        }

        setTips(newTipsList);
    }

    /**
     * Creates one customer sale per order item whose product belongs to a built-in product-bundle
     * automated discount. This only happens for a valid customer, meaning not null and not a
     * guest.
     */
    private void generateCustomerSalesIfNeeded() {
        LogManager.log("Starting customer sales generation for order #%d", this.mobileId);

        DBCustomer customer = this.getCustomer();
        if(!DBCustomer.isValidCustomer(customer)) {
            LogManager.log("Customer sales generation skipped: customer is null or guest");
            return;
        }

        List<DBOrderItem> items = this.getItems();
        if(items.isEmpty()) {
            LogManager.log("Customer sales generation skipped: no order items");
            return;
        }

        List<DBDiscount> feederPrograms = DBDiscount.getAutomatedDiscounts(DBDiscount.AutomationType.ProductBundle, DBDiscount.DiscountSource.BuiltIn);
        if(feederPrograms.isEmpty()) {
            LogManager.log("Customer sales generation skipped: no frequent feeder programs found");
            return;
        }

        for(final DBDiscount program: feederPrograms) {
            // Progress for each program is collected into one log line instead of one line per
            // product.
            StringBuilder progressStringBuilder = new StringBuilder(String.format("Discount: %s. ", program.couponCode));
            Map<Integer, DBDiscountAppliedToProductService> programProducts = program.getAppliedProducts();
            if(programProducts.isEmpty()) {
                LogManager.log(progressStringBuilder.append("No products - skipping").toString());
                continue;
            }

            for(final DBDiscountAppliedToProductService pr: programProducts.values()) {
                progressStringBuilder.append(String.format("Product: %s, ", pr.productSku));
                List<DBOrderItem> productOrderItems = ListHelper.filter(items, new ListHelper.ItemDelegate<DBOrderItem, Boolean>() {
                    @Override
                    public Boolean getItem(DBOrderItem item) {
                        return pr.productId.equals(item.productId);
                    }
                });

                if(productOrderItems.isEmpty()) {
                    progressStringBuilder.append("no items - skipping. ");
                    continue;
                }

                progressStringBuilder.append(String.format("items found: %s. ", productOrderItems.size()));

                for(DBOrderItem item: productOrderItems) {
                    // The lookup by item, customer and discount makes the method safe to run more
                    // than once. An existing sale is never created a second time.
                    DBCustomerSale existingSale = new Select().from(DBCustomerSale.class)
                            .where("orderItemMobileId = ?", item.mobileId)
                            .and("customerMobileId = ?", customer.mobileId)
                            .and("discountId = ?", program.serverId)
                            .executeSingle();

                    if(existingSale != null) {
                        progressStringBuilder.append(String.format("Item: %s - duplicate", item.mobileId));
                        continue;
                    }

                    DBCustomerSale sale = new DBCustomerSale();
                    sale.setOrder(this);
                    sale.setOrderItem(item);
                    sale.setCustomer(customer);
                    sale.productId = item.productId;
                    sale.sku = item.sku;
                    sale.quantity = item.quantity;
                    sale.companyId = this.companyId;
                    sale.discountId = program.serverId;
                    sale.discountCode = program.couponCode;
                    sale.saveWithRelations();

                    progressStringBuilder.append(String.format("Item: %s - created", item.mobileId));
                }
            }

            LogManager.log(progressStringBuilder.toString());
        }

        LogManager.log("Customer sales generation finished");
    }

    /**
     * Attaches the card only to membership activations that have no token yet, by either mobile or
     * server id. Activations that already have a token keep it.
     */
    public void applyCreditCardToken(DBCreditCardToken creditCardToken) {
        for(final DBOrderItem item: getItems()) {
            DBMembershipActivation membershipActivation = item.getMembershipActivation();
            if(membershipActivation == null ||
                    SyncableEntity.isValidEntityId(membershipActivation.creditCardTokenMobileId) ||
                    SyncableEntity.isValidEntityId(membershipActivation.creditCardTokenId)
            ) {
                continue;
            }

            membershipActivation.creditCardTokenMobileId = creditCardToken.mobileId;
            membershipActivation.creditCardTokenId = creditCardToken.serverId;
        }
    }

    public static class DeliveryFeeInfo {
        public double amount;
        public String sku;
        public String name;
    }

    public DBOrderItem getDeliveryFeeItem() {
        return ListHelper.firstOrDefault(getItems(), new ListHelper.ItemDelegate<DBOrderItem, Boolean>() {
            @Override
            public Boolean getItem(DBOrderItem item) {
                return (item.itemSource == DBOrderItem.ItemSource.DeliveryFee.getValue());
            }
        });
    }

    public DBOrderItem getCharityItem() {
        return ListHelper.firstOrDefault(getItems(), item -> (item.getItemSource() == DBOrderItem.ItemSource.Charity));
    }

    public DBOrderItem getLateCheckoutFeeItem(DBBooking booking) {
        return ListHelper.firstOrDefault(getItems(), item -> item.isLateCheckoutFee() && Objects.equals(item.bookingMId, booking.mobileId));
    }

    /**
     * Returns null when there is no current company or no late checkout fee product is configured.
     * Otherwise it returns the fee item bound to the given booking, employee and customer.
     */
    public DBOrderItem buildLateCheckoutFeeItem(DBBooking booking, DBEmployee employee, DBCustomer customer) throws Exception {
        DBCompany company = DBCompany.currentCompany();
        if (company == null) {
            return null;
        }

        DBProductService lateCheckoutFeeProduct = company.getBoardingSettings().getLateCheckoutFeeProduct();
        if (lateCheckoutFeeProduct == null) {
            return null;
        }

        DBOrderItem lateCheckoutFeeItem = addProductService(lateCheckoutFeeProduct, false, false);
        lateCheckoutFeeItem.itemSource = DBOrderItem.ItemSource.LateCheckoutFee.getValue();
        lateCheckoutFeeItem.setSalesPerson(employee);
        lateCheckoutFeeItem.setCustomer(customer);
        lateCheckoutFeeItem.setBooking(booking);

        return lateCheckoutFeeItem;
    }

    public boolean isSkipRemoteOrderValidation() {
        return getShippingOption().isShipOnly()
                && DBCompany.getCurrentShippingProvider().isShipEngineProvider();
    }

    public void applyDeliveryFee(DeliveryFeeInfo deliveryFeeInfo) throws Exception {
        DBOrderItem deliveryFeeItem = getDeliveryFeeItem();
        // A null info or an amount of exactly zero means no fee. Any existing fee item is then
        // removed.
        if(deliveryFeeInfo == null || deliveryFeeInfo.amount == 0.0) {
            if(deliveryFeeItem != null) {
                removeItem(deliveryFeeItem);
            }
        } else {
            if (deliveryFeeItem == null) {
                DBProductService deliveryFeeProductService = DBProductService.findBySku(deliveryFeeInfo.sku, null);

                // The fee item is built from the product with the given SKU. If no such product
                // exists, an exception with a localized message is thrown.
                if (deliveryFeeProductService == null)
                    throw new Exception(String.format(LocalizationManager.getString(R.string.delivery_fee_product_not_found_format), deliveryFeeInfo.sku));

                deliveryFeeItem = addProductService(deliveryFeeProductService, false, false);
                deliveryFeeItem.name = deliveryFeeInfo.name;
                deliveryFeeItem.itemSource = DBOrderItem.ItemSource.DeliveryFee.getValue();
                deliveryFeeItem.setMenuModifiersItems(new HashMap<>());
                // The new fee item is appended after all current items.
                addItem(deliveryFeeItem, getItems().size(), false);
            }

            // The price is applied on every call, so an existing fee item also picks up the new
            // amount.
            deliveryFeeItem.setPrice(deliveryFeeInfo.amount);
            deliveryFeeItem.onItemChanged();
            onOrderChanged();
        }
    }

	public boolean anyMembershipItems() {
        for(DBOrderItem item: getItems()) {
            DBProductService productService = item.getProductService();
            if(productService != null && productService.isMembership()) {
                return true;
            }
        }

        return false;
    }

    public boolean anySubscriptionEnabledItems() {
        for (DBOrderItem item: getItems()) {
            if (item.isSubscriptionEnabled()) {
                return true;
            }
        }

        return false;
    }

    /**
     * True only for a membership that is not charged in full and either has a term longer than one
     * period or renews automatically.
     */
    public boolean anyMembershipWithRenewItems() {
        if(!anyMembershipItems()) {
            return false;
        }

        for(DBOrderItem item: getItems()) {
            DBProductService productService = item.getProductService();
            if(productService != null && productService.isMembership() && !productService.rmptChargeInFull) {
                boolean hasSubscriptionRenewal = item.getCustomAttributes().membershipTerm > 1;
                boolean autoRenewal = productService.rmptAutoRenew;
                if(hasSubscriptionRenewal || autoRenewal) {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean anyMembershipRefundItems() {
        return ListHelper.contains(this.getItems(), input -> input.isMembershipRefund());
    }

    public boolean isEmpty() {
        return getItems().isEmpty();
    }

    private void broadcastEvent(String eventName) {
        Intent intent = new Intent(eventName);
        intent.putExtra("ORDER_KEY", this);
        BroadcastManager.sendBroadcast(intent);
    }

    @Override
    public boolean saveWithoutRelations() {
        // The cached attributes object is written into the column before saving, because that
        // column is what gets persisted. The reload then rebuilds the cache from the stored JSON.
        if (mCustomAttributesCache != null) {
            this.customAttributes = mCustomAttributesCache.toJson();
        }
        reloadCustomAttributes();

        // The order request cache is dropped on every save, so the next read reflects the saved
        // state.
        mOrderRequest = null; // clear cache

        return super.saveWithoutRelations();
    }

    @Override
    public void mapPropertyValuesFromJSON(JSONObject jsonObject) throws ParseException, IllegalAccessException {
        // An incoming "tableNumber" is stored as "customReference" instead. isNull is checked
        // first so that a JSON null is not read as a string.
        if(jsonObject.has("tableNumber")) {
            try {
                jsonObject.putOpt("customReference",
                        jsonObject.isNull("tableNumber") ? null : jsonObject.optString("tableNumber"));
                jsonObject.remove("tableNumber");
            } catch (JSONException ignored) {
            }
        }

        String currentCustomAttributes = this.customAttributes;
        super.mapPropertyValuesFromJSON(jsonObject);

        DBExternalMapping.saveMappingsFromJson(jsonObject);

        // The attribute cache is rebuilt only if the mapped JSON actually changed the column.
        if (!Objects.equals(this.customAttributes, currentCustomAttributes)) {
            // customAttributes was changed, so we need to recalculate the cache
            reloadCustomAttributes();
        }
    }

    @Override
    public boolean saveWithRelations() {
        // The order and all child rows are written in one transaction. If anything throws before
        // setTransactionSuccessful, endTransaction in the finally block rolls the whole save back.
        ActiveAndroid.beginTransaction();
        try {
            // Customer info and the order reference are set before the order row is saved, so they
            // are stored with it.
            getCustomAttributes().customerInfo = getCustomerInfo();
            generateOrderReferenceIfNeeded();
            super.saveWithRelations();

            List<DBOrderItem> orderItems = getItems();
            int itemsCount = orderItems.size();
            if(itemsCount > 0) {
                LogManager.log("Saving items: %d", itemsCount);
            }

            for(DBOrderItem item: orderItems) {
                // Each child is re-pointed at this order after the order itself has been saved.
                item.setOrder(this);
                item.saveSignedWaiverAttributesIfNeeded();
                item.saveWithRelations();
            }

            List<DBPayment> payments = getPayments();
            int paymentsCount = payments.size();
            if(paymentsCount > 0) {
                LogManager.log("Saving payments: %d", paymentsCount);
            }

            for(DBPayment payment: payments) {
                payment.setOrder(this);
                payment.saveWithRelations();
            }

            List<DBTip> tips = getTips();
            int tipsCount = tips.size();
            if(tipsCount > 0) {
                LogManager.log("Saving tips: %d", tipsCount);
            }

            for(DBTip tip: tips) {
                tip.setOrder(this);
                tip.saveWithRelations();
            }

            List<DBOrderTax> taxes = getOrderTaxes();
            int taxesCount = taxes.size();
            if(taxesCount > 0) {
                LogManager.log("Saving order taxes: %d", taxesCount);
            }

            for(DBOrderTax tax: taxes) {
                tax.setOrder(this);
                tax.saveWithRelations();
            }

            LogManager.log("Updating the first sales person name...");

            // Appointment checkout and the save broadcast happen inside the transaction, before it
            // is marked successful.
            updateFirstSalesPersonName();

            LogManager.log("Processing the associated appointments...");

            checkoutAssociatedAppointments();

            LogManager.log("Broadcasting the order save event...");
            broadcastEvent("ORDER_DID_SAVE");

            LogManager.log("Marking the transaction as successful...");
            ActiveAndroid.setTransactionSuccessful();
        } catch (Exception ex) {
            LogManager.log(ex, String.format("Order failed to save: %s", this));
            DeviceManager.recordException("Order failed to save");

            DeviceManager.recordAnalyticsEvent("db_order_save_failed", mobileId.toString());

            // The alert is shown only when the save runs on the main thread. Saves on background
            // threads just log and record the failure.
            if(Looper.myLooper() == Looper.getMainLooper())
                ICAlertDialog.error("Order failed to save!");

            return true;
        } finally {
            LogManager.log("Saving order %s...", this);
            ActiveAndroid.endTransaction();
            LogManager.log("%s saving transaction has been finished", this);
        }
        return true;
    }

    @Override
    public boolean deleteWithRelations() {
        ActiveAndroid.beginTransaction();
        try {
            // The order and its children are marked deleted first; this also releases bookings and
            // frees the related tables. The rows are then deleted, and the order itself is saved
            // with its deleted state.
            markAsDeleted();

            for(DBPayment payment: getPayments()) {
                payment.deleteWithRelations();
            }

            for(DBOrderItem item: getItems()) {
                item.deleteWithRelations();
            }

            for(DBOrderTax tax: getOrderTaxes()) {
                tax.deleteWithRelations();
            }

            for(DBTip tip: getTips()) {
                tip.deleteWithRelations();
            }

            for(DBOrderEmailReceipt emailReceipt: getOrderEmailReceipts()) {
                emailReceipt.deleteWithRelations();
            }

            for(DBOrderSmsReceipt smsReceipt: getOrderSmsReceipts()) {
                smsReceipt.deleteWithRelations();
            }

            saveWithoutRelations();

            broadcastEvent("ORDER_DELETED");

            ActiveAndroid.setTransactionSuccessful();
        } catch (Exception e) {
            LogManager.log(e);
        } finally {
            ActiveAndroid.endTransaction();
        }
        return true;
    }

    @Override
    public void markAsDeleted() {
        super.markAsDeleted();

        clearAssociatedAppointments();
        updateRelatedTablesStatus(DBRestaurantObject.Status.Available);

        for(DBPayment payment: getPayments()) {
            payment.markAsDeleted();
        }

        for(DBOrderItem item: getItems()) {
            item.markAsDeleted();
        }

        for(DBOrderTax tax: getOrderTaxes()) {
            tax.markAsDeleted();
        }

        for(DBTip tip: getTips()) {
            tip.markAsDeleted();
        }
    }

    /**
     * Reopens a stored order for editing. Items and payments are re-linked to this instance, tax
     * exemption is pushed down to items again, and the tips field is recomputed from the tip
     * records.
     */
    public void resume() {
        setChangesAllowed(true);
        setAstroRewardsRequested(false);
        for(DBOrderItem item: getItems()) {
            item.setOrder(this);
            item.setTaxExempt(isTaxExempt());
            item.resume();
        }

        for(DBPayment payment: getPayments()) {
            payment.setOrder(this);
        }

        this.tips = getTipAmount();

        DBWalkInCustomer.resumeWalkInCustomerForOrder(this);

        onOrderChanged();

        LogManager.log("Order resumed: %s", getDebugDescription());
    }

    /**
     * Requires createdOn to be set. An order that is not finalized is measured up to now. Seconds
     * are dropped: 3725 s gives "1 h 2 min", more than a day is still shown in hours, and under a
     * minute gives an empty string.
     */
    public String getDuration() {
        java.util.Date startDate = new java.util.Date(this.createdOn.getTime());
        java.util.Date endDate = this.finalizedDate != null
                ? new java.util.Date(this.finalizedDate.getTime())
                : new java.util.Date();

        long diff = endDate.getTime() - startDate.getTime();
        int totalSeconds = (int)(diff / 1000L);
        int hours = totalSeconds / 3600;
        int minutes = (totalSeconds % 3600) / 60;
        List<String> components = new ArrayList<>();
        if(hours > 0) {
            components.add(String.format(Locale.US, "%d h", hours));
        }

        if(minutes > 0) {
            components.add(String.format(Locale.US, "%d min", minutes));
        }

        return TextUtils.join(" ", components);
    }

    /**
     * Runs only for a finalized order with bookings. It checks the bookings out and copies each
     * item's price onto that item's bookings and addons.
     */
    private void checkoutAssociatedAppointments() {
        List<DBBooking> associatedBookings = getBookings();
        if(associatedBookings.isEmpty()) {
            return;
        }

        if(!isFinalized()) {
            return;
        }

        for(DBBooking booking: associatedBookings) {
            booking.setOrder(this);
            booking.saveWithStatus(DBBooking.BookingStatus.CheckedOut);
        }

        for(DBOrderItem item: getItems()) {
            for(DBBooking booking: item.getBookings()) {
                booking.price = item.getPrice();
                booking.saveWithoutRelations();
            }

            for(DBBookingAddon addon: item.getAddons()) {
                addon.price = item.getPrice();
                addon.markAsUpdated();
                addon.saveWithoutRelations();
            }
        }

        IntentBuilder.dataDidChange(DBBooking.class).broadcast();
    }

    /**
     * Unlinks the bookings from this order and its items, restores the status they had before
     * checkout, and uploads the changes.
     */
    public void clearAssociatedAppointments() {
        List<DBBooking> associatedBookings = getBookings();
        if(associatedBookings.isEmpty()) {
            return;
        }

        for(DBBooking booking: associatedBookings) {
            booking.setOrder(null);
            booking.setOrderItem(null);
            booking.restorePreCheckoutStatus();
        }

        WalkInAndBookingSyncManager.uploadBookingChanges();
    }
}

package com.velmeren.DB.Models;

import android.text.TextUtils;
import android.util.LongSparseArray;
import android.util.Pair;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.google.common.collect.Lists;
import com.velmeren.Configuration.PaymentMethod;
import com.velmeren.DB.Models.Menu.DBMenuModifier;
import com.velmeren.DB.Models.Menu.DBMenuProduct;
import com.velmeren.Devices.LocationHelper;
import com.velmeren.Helpers.Money;
import com.velmeren.Helpers.Shipping;
import com.velmeren.R;
import com.velmeren.Syncronization.Specific.Astro.AstroHelper;
import com.velmeren.isskit.DB.VersionedSyncableEntity;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

@Table(id = "_id", name = "DBOrder")
public class DBOrder extends VersionedSyncableEntity implements Serializable {
    @Column(name = "tableNumber")
    public String customReference;
    @Column
    public double discount;
    @Column
    public boolean isPriceIncludeTax;
    @Column
    public Double latitude;
    @Column
    public Double longitude;

    private DBTaxCategory mCachedTaxCategory;

    @Column
    public Integer orderTypeId;
    @Column
    public boolean shouldApplySalespersonToAllItems;
    @Column
    public boolean shouldApplyTaxCategoryToAllItems;
    @Column
    public String zipPostal;

    public boolean hasTagsApproved() {
        return getCustomAttributes().hasTagsApproved;
    }

    public void setTagsApproved(boolean value) {
        getCustomAttributes().hasTagsApproved = value;
    }

    /**
     * Returns null when no item has product or modifier tags. The header is added once, before the
     * first item's message, and each later item goes on a new line.
     */
    private String getTagsValidationMessage() {
        String errorMessage = null;
        List<DBOrderItem> items = getItems();
        if (items == null || items.isEmpty()) {
            return errorMessage;
        }

        for (DBOrderItem item : items) {
            DBProductService productService = item.getProductService();
            if (productService == null) {
                continue;
            }

            StringBuilder productTags = new StringBuilder();
            StringBuilder modifierTags = new StringBuilder();

            if (!TextUtils.isEmpty(productService.tags)) {
                productTags.append(LocalizationManager.getString(R.string.item_contains_tags_message, productService.tags));
            }

            for (List<DBMenuModifier.ModifierItem> modifierItems : item.getMenuModifiersItems().values()) {
                for (DBMenuModifier.ModifierItem modifierItem : modifierItems) {
                    if (!TextUtils.isEmpty(modifierItem.tags)) {
                        // The modifier heading goes before the first tagged modifier only; later
                        // ones are joined with ", ".
                        modifierTags.append(TextUtils.isEmpty(modifierTags)
                                ? LocalizationManager.getString(R.string.modifier_contain_tags_message)
                                : ", ");
                        modifierTags.append(String.format("%s - %s", modifierItem.modifierName, modifierItem.tags));
                    }
                }
            }

            if (!TextUtils.isEmpty(productTags) || !TextUtils.isEmpty(modifierTags)) {
                String requiredTagsMessage = LocalizationManager.getString(R.string.required_tags_approval_message,
                        item.getDisplayName(), productTags.toString(), modifierTags.toString());
                if (errorMessage == null) {
                    errorMessage = LocalizationManager.getString(R.string.verify_order_tags_message_header) + requiredTagsMessage;
                } else {
                    errorMessage += "\n" + requiredTagsMessage;
                }
            }
        }

        return errorMessage;
    }

    /**
     * Returns the message for the first failing rule, or an empty string when every discount's
     * customer requirement is met. With no valid customer, all discounts needing any kind of
     * customer are listed together. Email and address are checked only after that, so customer is
     * non-null there.
     */
    public String validateDiscountsExtraSettings(DBCustomer customer, List<DBDiscount> discounts) {
        boolean hasDiscountRequiredCustomer = false;
        boolean hasDiscountRequiredCustomerWithEmail = false;
        boolean hasDiscountRequiredCustomerWithAddress = false;
        Set<DBDiscount> discountsRequiredCustomer = new HashSet<>();
        Set<DBDiscount> discountsRequiredCustomerWithEmail = new HashSet<>();
        Set<DBDiscount> discountsRequiredCustomerWithAddress = new HashSet<>();
        for (DBDiscount discount : discounts) {
            DBDiscount.ExtraSettings extraSettings = discount.getExtraSettings();
            // A first-time-per-new-customer discount needs a customer even without the
            // requiresCustomer flag.
            if (extraSettings.requiresCustomer || discount.isFirstTimePerNewCustomer()) {
                hasDiscountRequiredCustomer = true;
                discountsRequiredCustomer.add(discount);
            }
            if (extraSettings.requiresCustomerWithEmail) {
                hasDiscountRequiredCustomerWithEmail = true;
                discountsRequiredCustomerWithEmail.add(discount);
            }
            if (extraSettings.requiresCustomerWithAddress) {
                hasDiscountRequiredCustomerWithAddress = true;
                discountsRequiredCustomerWithAddress.add(discount);
            }
        }

        if (hasDiscountRequiredCustomer || hasDiscountRequiredCustomerWithEmail || hasDiscountRequiredCustomerWithAddress) {
            if (!DBCustomer.isValidCustomer(customer)) {
                Set<DBDiscount> discountsRequireAnyCustomer = new HashSet<>(discountsRequiredCustomer);
                discountsRequireAnyCustomer.addAll(discountsRequiredCustomerWithEmail);
                discountsRequireAnyCustomer.addAll(discountsRequiredCustomerWithAddress);
                String discountsNames = getDiscountsNames(Lists.<DBDiscount>newArrayList(discountsRequireAnyCustomer));
                return LocalizationManager.getString(R.string.discount_customer_guest_validation, discountsNames);

            }

            if (hasDiscountRequiredCustomerWithEmail && TextUtils.isEmpty(customer.email)) {
                String discountsNames = getDiscountsNames(Lists.<DBDiscount>newArrayList(discountsRequiredCustomerWithEmail));
                return LocalizationManager.getString(R.string.discount_customer_email_validation, discountsNames);
            }

            if (hasDiscountRequiredCustomerWithAddress && !customer.isAddressValid()) {
                String discountsNames = getDiscountsNames(Lists.<DBDiscount>newArrayList(discountsRequiredCustomerWithAddress));
                return LocalizationManager.getString(R.string.discount_customer_address_validation, discountsNames);
            }
        }
        return "";
    }

    private static String getDiscountsNames(List<DBDiscount> discounts) {
        return ListHelper.join(discounts, ",\n", new ListHelper.ItemDelegate<DBDiscount, Object>() {
            @Override
            public Object getItem(DBDiscount item) {
                return item.getName();
            }
        });
    }

    /**
     * Always throws. For OutOfStockItems the type's text is used as a format string that gets the
     * item name. Discount and customer errors replace the message with the tag's text.
     */
    private void throwInvalidOrderException(OrderInvalidException.Type type, Object tag) throws OrderInvalidException {
        StringBuilder messageBuilder = new StringBuilder(type.toString());

        if (type == OrderInvalidException.Type.OutOfStockItems && tag instanceof DBOrderItem) {
            DBOrderItem item = (DBOrderItem) tag;
            messageBuilder = new StringBuilder(String.format(messageBuilder.toString(), item.name));
        }

        if (type == OrderInvalidException.Type.DiscountValidation && tag instanceof String) {
            messageBuilder = new StringBuilder((String) tag);
        }

        if (type == OrderInvalidException.Type.CustomerMissing && tag instanceof DBCompany.CustomerRequiredFor) {
            messageBuilder = new StringBuilder(tag.toString());
        }

        throw new OrderInvalidException(type, messageBuilder.toString(), tag);
    }

    /**
     * Items that already have a salesperson keep it.
     */
    private void assignSalespersonToItemsIfNeeded() {
        if (!shouldApplySalespersonToAllItems() || getSalesperson() == null) {
            return;
        }
        for (DBOrderItem item : getItems()) {
            if (item.getSalesPerson() != null) {
                continue;
            }
            item.setSalesPerson(getSalesperson());
        }
    }

    /**
     * Does nothing when shouldApply is false or no category is given; the flag is not cleared
     * then. System items, items with taxes disabled and products without a tax category keep their
     * own category.
     */
    public void assignTaxCategoryToItems(DBTaxCategory taxCategory, boolean shouldApply) {
        if (shouldApply && taxCategory != null) {
            shouldApplyTaxCategoryToAllItems = true;
            setAssignedTaxCategoryId(taxCategory.serverId);

            for (DBOrderItem item : getItems()) {
                DBProductService productService = item.getProductService();
                if (item.getItemSource().isSystem()
                        || item.isTaxesDisabled
                        || productService == null
                        || productService.taxCategoryId == null) {
                    continue;
                }
                item.setAssignedTaxCategory(taxCategory);
                item.onItemChanged();
            }
        }
    }

    /**
     * The category is looked up once and then served from the cache.
     */
    public DBTaxCategory getTaxCategory() {
        if (!shouldApplyTaxCategoryToAllItems() || getAssignedTaxCategoryId() == null) {
            return null;
        }

        if (mCachedTaxCategory == null) {
            mCachedTaxCategory = DBTaxCategory.findById(DBTaxCategory.class, getAssignedTaxCategoryId());
        }
        return mCachedTaxCategory;
    }

    public double getPaidTotal() {
        return getPaidTotal(null);
    }

    /**
     * An empty or null method name sums all payments. Each payment, including its overpayment, is
     * rounded to cents before summing, and refunds count as negative. Payments of 10.00 and 2.50
     * with a 3.00 refund give 9.50.
     */
    public double getPaidTotal(String paymentMethodName) {
        List<DBPayment> paymentsList = TextUtils.isEmpty(paymentMethodName)
                ? getPayments()
                : ListHelper.filter(getPayments(), it -> it.getMethodName().equals(paymentMethodName));

        double paidTotal = ListHelper.sumDouble(paymentsList, dbPayment -> {
            double paidAmount = Money.roundToCents(dbPayment.paymentAmount + dbPayment.overPaymentAmount);
            return dbPayment.isRefund() ? paidAmount * -1 : paidAmount;
        });

        return Money.roundToCents(paidTotal);
    }

    /**
     * The remaining balance: charge total minus all paid amounts, so it can be negative when
     * overpaid.
     */
    public double getTotalToPay() {
        return Money.subtract(getChargeTotal(), getPaidTotal());
    }

    public DBOrderItem duplicateOrderItem(DBOrderItem item) throws Exception {
        return duplicateOrderItem(item, 0);
    }

    public List<DBOrderItem> getEbtItems() {
        return ListHelper.filter(getItems(), new ListHelper.ItemDelegate<DBOrderItem, Boolean>() {
            @Override
            public Boolean getItem(DBOrderItem item) {
                DBProductService productService = item.getProductService();
                return productService != null && productService.ebtQualified;
            }
        });
    }

    /**
     * Returns null, with the order unchanged, when the item has no product. The product is
     * reloaded from its menu when possible so the copy uses current menu data. Quantity, price,
     * customer fields, attributes and modifiers are then copied from the source.
     */
    public DBOrderItem duplicateOrderItem(DBOrderItem item, int insertAt) throws Exception {
        DBProductService productService = item.getProductService();
        DBOrderItem duplicatedItem = null;
        if (productService != null) {
            //Get the latest info about product
            if (item.menuId != null) {
                DBMenuProduct.MenuProductItem menuProductItem = DBMenuProduct.getMenuProductItem(item.menuId, item.productId);
                if (menuProductItem != null) {
                    productService = DBProductService.createFromMenuProductItem(menuProductItem);
                }
            }

            duplicatedItem = addProductService(productService, false, false);

            duplicatedItem.quantity = item.quantity;
            duplicatedItem.setPrice(item.getPrice());
            duplicatedItem.actionsRequired = item.actionsRequired;
            duplicatedItem.customerGroupNumber = item.customerGroupNumber;
            duplicatedItem.customerId = item.customerId;
            duplicatedItem.customerMobileId = item.customerMobileId;

            duplicatedItem.setAttributes(item.getAttributes());
            duplicatedItem.setMenuModifiersItems(item.getMenuModifiersItems());

            addItem(duplicatedItem, insertAt);

            if (item.isMeal) {
                // The sides list is taken before any copies are added, so the new sides are not
                // duplicated again. Each side is inserted at the index just after the new main
                // item and moved into its meal group.
                List<DBOrderItem> sidesItems = getMealSidesItems(item.mealGroupNumber);
                int atIndex = getItems().indexOf(duplicatedItem) + 1;
                for (DBOrderItem sideItem : sidesItems) {
                    DBOrderItem duplicatedSide = duplicateOrderItem(sideItem, atIndex);
                    if (duplicatedSide != null) {
                        duplicatedSide.mealGroupNumber = duplicatedItem.mealGroupNumber;
                        duplicatedSide.isMeal = false;
                    }
                }
            }

            // Totals are recalculated once, after the main item and its sides are all in place.
            duplicatedItem.onItemChanged();
            onOrderChanged();
        }

        return duplicatedItem;
    }

    /**
     * With updateAllItems, item taxes are reset before each item is recalculated; order totals are
     * recomputed after all items.
     */
    private void recalculateTotal(boolean updateAllItems) {
        for (DBOrderItem item : getItems()) {
            if (updateAllItems) {
                item.resetTaxes();
            }
            item.onItemChanged();
        }
        onOrderChanged();
    }

    public DBOrderType getOrderType() {
        return orderTypeId == null ? null : DBOrderType.findByIdFromCache(orderTypeId);
    }

    /**
     * Changing the order type changes the shipping option, so all item taxes are recalculated.
     */
    public void setOrderType(DBOrderType orderType) {
        orderTypeId = orderType == null ? null : orderType.serverId;
        setShippingOption(Shipping.Type.fromOrderType(orderType));
        recalculateTotal(true);
    }

    /**
     * Sides share the meal group number but are not the meal item itself; null matches items with
     * no group.
     */
    public List<DBOrderItem> getMealSidesItems(final Integer mealGroupNumber) {
        return ListHelper.filter(getItems(), new ListHelper.ItemDelegate<DBOrderItem, Boolean>() {
            @Override
            public Boolean getItem(DBOrderItem item) {
                return Objects.equals(item.mealGroupNumber, mealGroupNumber) && !item.isMeal;
            }
        });
    }

    public DBOrderItem getMealMainItem(final Integer mealGroupNumber) {
        return ListHelper.firstOrDefault(getItems(), new ListHelper.ItemDelegate<DBOrderItem, Boolean>() {
            @Override
            public Boolean getItem(DBOrderItem item) {
                return Objects.equals(item.mealGroupNumber, mealGroupNumber) && item.isMeal;
            }
        });
    }

    public boolean isShippingInfoSupported() {
        return !isFullRefund() && !isAdditionalPayment();
    }

    /**
     * Refunds and additional payments are never preparable, whatever the shipping option.
     */
    public boolean isPreparable() {
        return isShippingInfoSupported() && getShippingOption().isPreparable();
    }

    /**
     * An empty order is not a full refund, and a single non-refund item makes the result false.
     */
    public boolean isFullRefund() {
        List<DBOrderItem> orderItems = getItems();

        if (orderItems.isEmpty()) {
            return false;
        }

        for (DBOrderItem orderItem : orderItems) {
            if (!orderItem.isRefund()) {
                return false;
            }
        }
        return true;
    }

    /**
     * An order from another company can be refunded only if the current company allows cross
     * refunds and both companies are either restaurants or not. After that, at least one
     * refundable item is required.
     */
    public boolean isRefundable() {
        if (!this.isFromCurrentCompany()) {
            // Check for cross-refund possibility
            DBCompany currentCompany = DBCompany.currentCompany();
            DBCompany orderCompany = getCompany();
            if (currentCompany == null || orderCompany == null
                    || !currentCompany.isCrossRefundEnabled()
                    || !Objects.equals(currentCompany.getBusinessType().isRestaurant(),
                    orderCompany.getBusinessType().isRestaurant())) {
                return false;
            }
        }

        for (DBOrderItem item : getItems()) {
            if (item.isRefundable()) {
                return true;
            }
        }

        return false;
    }

    /**
     * A return to the original card is possible only with exactly one payment, an integrated card
     * with a positive amount, and a non-zero provider id matching the new method's.
     */
    public boolean isReturnableById(PaymentMethod paymentMethod) {
        boolean isReturnable = false;
        boolean hasSinglePayment = getPayments().size() == 1;

        if (hasSinglePayment) {
            Integer newMethodId = paymentMethod.getMerchantProviderId();
            DBPayment payment = getPayments().get(0);
            PaymentMethod.Type paymentType = payment.getPaymentType();
            isReturnable = paymentType != null
                    && paymentType.isIntegratedCard()
                    && payment.paymentAmount > 0
                    && newMethodId != null
                    && newMethodId != 0
                    && newMethodId.equals(payment.creditCardProviderId);
        }

        return isReturnable;
    }

    /**
     * Totals are listed as subtotal, discount, tax, tip, service fee and total. The discount line
     * appears even at zero while automated discounts exist, and the total is what remains to pay.
     */
    public List<OrderTotal> getOrderTotals() {
        List<OrderTotal> result = new ArrayList<>();
        OrderTotal orderTotal = new OrderTotal(OrderTotal.Type.SUBTOTAL);
        orderTotal.mTitle = LocalizationManager.getString(R.string.receipt_subtotal);
        orderTotal.mValue = getSubTotalExclTax();
        result.add(orderTotal);

        double discountTotal = getDiscount();
        boolean hasAutoDiscounts = (DBDiscount.getAutomatedDiscounts().size() > 0);
        if (discountTotal != 0 || hasAutoDiscounts) {
            orderTotal = new OrderTotal(OrderTotal.Type.DISCOUNT);
            orderTotal.mTitle = LocalizationManager.getString(R.string.receipt_discount);
            orderTotal.mValue = discountTotal;
            result.add(orderTotal);
        }

        int taxLabelId = isPriceIncludeTax() ? R.string.receipt_tax_includes : R.string.receipt_tax;
        orderTotal = new OrderTotal(OrderTotal.Type.TAX);
        orderTotal.mTitle = LocalizationManager.getString(taxLabelId);
        orderTotal.mValue = Money.roundToCents(getTaxAmount());
        result.add(orderTotal);

        // Both the recorded tip and the pending tip are shown as one amount.
        double tipAmount = getTipAmount() + getPendingTipAmount();
        if (tipAmount != 0) {
            orderTotal = new OrderTotal(OrderTotal.Type.TIP);
            orderTotal.mTitle = LocalizationManager.getString(R.string.receipt_tip);
            orderTotal.mValue = tipAmount;
            result.add(orderTotal);
        }

        DBCompany company = DBCompany.currentCompany();
        if (company != null && company.isCdpEnabled() && !DBCompany.isCdpDiscount()) {
            orderTotal = new OrderTotal(OrderTotal.Type.CDP);
            orderTotal.mTitle = DBCompany.CdpNameType.getCurrentType().toString();
            orderTotal.mValue = getEstimatedServiceFee();
            // The service fee line is disabled when the terminal handles the fee.
            orderTotal.mEnabled = !DBCompany.isTerminalBasedCdpSupported();
            result.add(orderTotal);
        }

        OrderTotal grandTotal = new OrderTotal(OrderTotal.Type.TOTAL);
        grandTotal.mTitle = LocalizationManager.getString(R.string.receipt_total);
        grandTotal.mValue = getTotalToPay();
        result.add(grandTotal);

        return result;
    }

    public List<DBOrderItem> getDiscountItems() {
        List<DBOrderItem> result = new ArrayList<>();
        DBCompany company = DBCompany.currentCompany();
        if (company != null && company.shouldGroupDiscounts()) {
            // Group discounts by id or name
            LongSparseArray<Pair<DBDiscount, Double>> groups = new LongSparseArray<>();
            for (DBOrderDiscount orderDiscount : getActiveOrderDiscounts()) {
                // Zero-amount discounts and those whose discount record cannot be found get no
                // receipt line.
                if (orderDiscount.amount == 0) {
                    continue;
                }

                DBDiscount discount = orderDiscount.getDiscount();
                if (discount == null) {
                    continue;
                }

                long key = -1;
                if (orderDiscount.discountMobileId != null) {
                    key = orderDiscount.discountMobileId;
                }
                if (orderDiscount.discountId != null) {
                    key = orderDiscount.discountId;
                }
                if (orderDiscount.discountId == null && !TextUtils.isEmpty(orderDiscount.name)) {
                    key = orderDiscount.name.hashCode() + orderDiscount.amountType;
                }

                Pair<DBDiscount, Double> group = groups.get(key);
                Double groupAmount = group != null ? group.second : 0d;
                groupAmount += orderDiscount.amount;
                groups.put(key, new Pair<>(discount, groupAmount));
            }

            // Apply grouped discounts
            for (int i = 0; i < groups.size(); i++) {
                DBOrderItem item = new DBOrderItem(1);
                Pair<DBDiscount, Double> group = groups.valueAt(i);

                DBDiscount discount = group.first;
                Double amount = group.second;
                item.name = discount.getGroupedName(amount);
                item.setVisibleOnReceipt(discount.isVisibilityOnReceipt());
                // A group summing to 5.00 becomes a line with total -5.00, so it reduces the
                // receipt.
                item.setTotal(amount * -1);
                result.add(item);
            }
        }
        return result;
    }

    public boolean needsReferencePrompt() {
        DBCompany company = DBCompany.currentCompany();
        return (company != null && company.isOrderReferencePromptEnabled())
                && !isFullRefund() && !getCustomAttributes().referenceRequested;
    }

    private void generateOrderReferenceIfNeeded() {
        this.customReference = getNextOrderReference();
    }

    /**
     * A saved order always keeps its stored reference. A new order without one gets a default
     * number only in food businesses; otherwise the result may be empty.
     */
    public String getNextOrderReference() {
        // Return order reference for already saved orders.
        if (this.serverId != null) {
            return getOrderReference();
        }

        String newReference = this.customReference;
        if (TextUtils.isEmpty(newReference) && DBCompany.getCurrentBusinessType().isFoodBusiness()) {
            // Food businesses get a default order number.
            newReference = DBOrder.getNextDefaultOrderNumber();
        }
        return newReference;
    }

    /**
     * Falls back to the reference in custom attributes and copies it into customReference, so
     * later reads use the column.
     */
    public String getOrderReference() {
        if (!TextUtils.isEmpty(this.customReference)) {
            return this.customReference;
        }

        this.customReference = getCustomAttributes().reference;
        if (!TextUtils.isEmpty(this.customReference)) {
            return this.customReference;
        }

        return null;
    }

    /**
     * An empty value generates a reference instead. The prompt is always marked as done, so
     * needsReferencePrompt returns false afterwards.
     */
    public void setOrderReference(String newValue) {
        if (!TextUtils.isEmpty(newValue)) {
            this.customReference = newValue;
        } else {
            generateOrderReferenceIfNeeded();
        }

        getCustomAttributes().reference = this.customReference;
        getCustomAttributes().referenceRequested = true;
    }

    /**
     * A null location leaves the stored postal code and coordinates unchanged.
     */
    public void setLocationData(LocationHelper.LocationInfo locationInfo) {
        if (locationInfo == null) {
            return;
        }

        this.zipPostal = locationInfo.getPostalCode();
        this.latitude = locationInfo.getLatitude();
        this.longitude = locationInfo.getLongitude();
    }

    /**
     * Notes "No onions" produce the notes heading, a newline, "No onions" and a trailing newline;
     * empty notes give "".
     */
    public String getFormattedNotes(String notes) {
        if (TextUtils.isEmpty(notes)) {
            return "";
        }

        return String.format("%s\n%s\n",
                LocalizationManager.getString(R.string.receipt_order_notes), notes);
    }

    /**
     * Notes containing "Loyalty points" are left off kitchen output.
     */
    public String getKitchenNotes() {
        String notes = getOrderNotes();
        if (!TextUtils.isEmpty(notes) && !notes.contains("Loyalty points")) {
            return notes;
        }

        return "";
    }

    public String getOrderNotes() {
        return getCustomAttributes().notes;
    }

    public void setOrderNotes(String orderNotes) {
        getCustomAttributes().notes = orderNotes;
    }

    /**
     * Sums overpayment amounts. A positive overpayment on a refund is subtracted, so 2.00 paid and
     * a 0.50 refund give 1.50.
     */
    public Double getServiceFee() {
        double result = 0.0d;
        for (DBPayment payment : getPayments()) {
            double amountDue = payment.overPaymentAmount;
            if (payment.isRefund() && amountDue > 0) {
                amountDue = amountDue * -1;
            }

            result = Money.add(result, amountDue);
        }
        return result;
    }

    public boolean isQrCodeScanned() {
        return getCustomAttributes().qrCodeScanned;
    }

    public void setQrCodeScanned(boolean qrCodeScanned) {
        getCustomAttributes().qrCodeScanned = qrCodeScanned;
    }

    public boolean isPunchhPaymentEnabled() {
        return getCustomAttributes().punchhPaymentEnabled;
    }

    public void setPunchhPaymentEnabled(boolean punchhPaymentEnabled) {
        getCustomAttributes().punchhPaymentEnabled = punchhPaymentEnabled;
    }

    public String getQrCode() {
        return getCustomAttributes().qrCode;
    }

    public void setQrCode(String qrCode) {
        getCustomAttributes().qrCode = qrCode;
    }

    public String getBarcode() {
        return getCustomAttributes().barcode;
    }

    public void setBarcode(String barcode) {
        getCustomAttributes().barcode = barcode;
    }

    public int getPaymentTypeId() {
        return getCustomAttributes().paymentTypeId;
    }

    public void setPaymentTypeId(int paymentTypeId) {
        getCustomAttributes().paymentTypeId = paymentTypeId;
    }

    public String getGiftCardNumber() {
        return getCustomAttributes().giftCardNumber;
    }

    public void setGiftCardNumber(String giftCardNumber) {
        getCustomAttributes().giftCardNumber = giftCardNumber;
    }

    /**
     * When nothing is stored, a new empty list is returned, so adding to it does not change the
     * order; use the setter.
     */
    public List<AstroHelper.ProcessedItem> getAstroProcessedItems() {
        List<AstroHelper.ProcessedItem> processedItems = getCustomAttributes().astroProcessedItems;
        return processedItems == null ? new ArrayList<>() : processedItems;
    }

    public void setAstroProcessedItems(List<AstroHelper.ProcessedItem> processedItems) {
        // An empty list is stored as null
        List<AstroHelper.ProcessedItem> value = processedItems != null && processedItems.isEmpty() ? null : processedItems;
        getCustomAttributes().astroProcessedItems = value;
    }

    public void setAutomaticPaymentsProcessed(boolean automaticPaymentsProcessed) {
        getCustomAttributes().automaticPaymentsProcessed = automaticPaymentsProcessed;
    }

    public boolean isAutomaticPaymentsProcessed() {
        return getCustomAttributes().automaticPaymentsProcessed;
    }

    /**
     * True only once per scanned QR order, until automatic payments are marked processed.
     */
    public boolean shouldProcessAutomaticPayments() {
        return isQrCodeScanned() && !isAutomaticPaymentsProcessed();
    }
}

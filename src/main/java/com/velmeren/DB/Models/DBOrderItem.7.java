package com.velmeren.DB.Models;
import android.text.TextUtils;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.velmeren.DB.Models.Derivatives.OrderChildObject;
import com.velmeren.DB.Models.Menu.DBOrderItemMenuModifier;
import com.velmeren.Helpers.Money;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LogManager;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
@Table(name = "DBOrderItem", id = "_id")
public class DBOrderItem extends OrderChildObject implements Cloneable, Serializable {

    // region Properties

    @Column
    public double discount;

    @Column
    public double individualDiscount;

    /**
     * Queue of item-level discounts, consumed and cleared by recalculateItemLevelDiscounts.
     */
    private List<DBOrderDiscount> mItemLevelDiscountsToApply = new ArrayList<>();
    /**
     * Queue of order-level discounts, consumed and cleared by applyOrderLevelDiscounts.
     */
    private List<DBOrderDiscount> mOrderLevelDiscountsToApply = new ArrayList<>();
    private boolean mIsDiscountsCleared = false;

    @Column
    public String name;

    @Column
    public double quantity = 0d;

    @Column
    public double additionalTaxesValue;

    @Column
    public boolean returnToStock;

    @Column
    public Integer customerId;

    @Column
    public Long customerMobileId;

    @Column
    public boolean isService;

    @Column
    public boolean isMembership;

    @Column
    public Integer kitProductItemId;

    @Column
    public Integer mealGroupNumber;

    @Column
    public String customAttributes;

    @Column
    public Integer stylistId;

    @Column
    public Double cost;

    /**
     * Loaded using {@link DBOrderItem#customAttributes}
     */
    private OrderItemCustomAttributes mParsedCustomAttributes;

    // endregion

    // region Discount

    public boolean isDiscountApplicable(DBDiscount discount, DBOrderDiscount.AssignmentType discountAssignmentType) {
        // These item-level checks apply even with a null discount; a null discount only asks
        // whether this item can take discounts at all.
        if (!isDiscountAllowed() || getItemSource().isSystem() || isAstroFreeItem()) {
            return false;
        }
        if (discount == null) {
            return true;
        }

        DBOrder order = getOrder();

        // Payment-tied system discounts skip every other rule and only need loyalty payability
        // when special permission is required.
        if (discount.isSystemDiscount() && discount.paymentMobileId != null) { // discount tied to a payment
            return  !discount.requireSpecialPermission || isPayableByLoyalty();
        }

        // Kit and meal items are also checked against the product of their kit or of the meal's
        // main item.
        if (kitProductItemId != null || mealGroupNumber != null) {
            // check if it applicable for bundle items
            if (!discount.isApplicableToBundleItems) { return false; }

            DBProductService kitProductItem = null;

            if (kitProductItemId != null) {
                kitProductItem = getKitProductItem();
            } else if (order != null) {
                DBOrderItem mealMainItem = order.getMealMainItem(mealGroupNumber);
                if (mealMainItem != null) {
                    kitProductItem = mealMainItem.getProductService();
                }
            }

            if (kitProductItem != null && !discount.isProductApplicable(kitProductItem)) {
                return false;
            }
        }

        // check shipping options
        if (!discount.isApplicableFor(getShippingOption())) {
            return false;
        }

        // check product id
        DBProductService productService = getProductService();
        if (productService != null && !discount.isProductApplicable(productService)) {
            return false;
        }

        // check product tags
        if (!TextUtils.isEmpty(discount.productTags)) {
            // Tags are comma-separated and one shared tag is enough. split does not trim, so tags
            // with spaces around them must match exactly.
            if (productService == null
                    || TextUtils.isEmpty(productService.tags)
                    || !ListHelper.containsAny(Arrays.asList(productService.tags.split(",")), Arrays.asList(discount.productTags.split(",")))) {
                return false;
            }
        }

        // check subtotal
        if (discount.subtotalAmount > 0
                && discount.getSubtotalType() == DBDiscount.SubtotalType.Cart
                && order != null
                && discount.subtotalAmount > order.getSubTotalExclTax(true)) {
            return false;
        }

        // check item subtotal
        if (discount.subtotalAmount > 0
                && discountAssignmentType == DBOrderDiscount.AssignmentType.AssignedToItem
                && discount.getSubtotalType() == DBDiscount.SubtotalType.AffectedItems
                && discount.subtotalAmount > getSubTotal()) {
            return false;
        }

        // check brands
        List<DBDiscountBrands> discountBrands = DBDiscountBrands.getDiscountBrands(discount.serverId);
        // A discount with brands only fits products whose brand is in its list; products without a
        // brand never match.
        if (!discountBrands.isEmpty()) {
            if (productService == null
                    || productService.brandId == null
                    || !ListHelper.contains(discountBrands, b -> Objects.equals(productService.brandId, b.brandId))) {
                return false;
            }
        }

        // System discounts skip the category, SKU, applies-to and membership rules below.
        if (discount.isSystemDiscount()) { // System discounts have their own validation rules
            if (DBDiscount.getSystemDiscountCode(DBDiscount.SystemDiscountType.OnSaleItem).equals(discount.couponCode)) {
                return isActiveSale();
            }
            return true;
        }

        boolean isApplicable = true;

        if (discount.getType() == DBDiscount.Type.Category) { // check category
            isApplicable = discount.isCategoryApplicable(productService != null ? productService.getCategory() : null);
        }

        if (discount.getType() == DBDiscount.Type.SKU) { // check SKU
            isApplicable = discount.isProductWithSkuApplicable(productService);
        }

        // Cost-plus pricing requires a known positive cost.
        if (discount.getAmountType() == DBDiscount.AmountType.CostPlus) {
            isApplicable &= cost != null && cost > 0;
        }

        // applies-to narrowing only affects Subtotal and Category discounts. Product excludes
        // services, gift cards, memberships and kit items.
        if (discount.appliesTo != null && Arrays.asList(DBDiscount.Type.Subtotal, DBDiscount.Type.Category).contains(discount.getType())) {
            if (discount.appliesTo.intValue() == DBDiscount.AppliesFor.Product.getId()) {
                isApplicable &= !isService && !isGiftCard() && !isMembership && kitProductItemId == null;
            } else if (discount.appliesTo.intValue() == DBDiscount.AppliesFor.Service.getId()) {
                isApplicable &= isService;
            }
        }

        if (!isApplicable) return false;

        // Membership codes never apply to membership items. Products need an active product
        // membership code; services need the code on the order's or the item's synced customer.
        if (order != null && order.getMembershipDiscountCodes().contains((discount.couponCode))) {
            if (isMembership) { return false; }

            boolean containsActiveMembershipCode = order.getProductMembershipDiscountCodes().contains(discount.couponCode);
            if (!isService) {
                return containsActiveMembershipCode;
            } else {
                DBCustomer orderCustomer = order.getCustomer();
                DBCustomer itemCustomer = getCustomer();
                boolean containsOrderCustomerCode = DBCustomer.isValidSyncedCustomer(orderCustomer) && orderCustomer.getServiceMembershipDiscountCodes().contains(discount.couponCode);
                boolean containsItemCustomerCode = DBCustomer.isValidSyncedCustomer(itemCustomer) && itemCustomer.getServiceMembershipDiscountCodes().contains(discount.couponCode);

                return containsOrderCustomerCode || containsItemCustomerCode;
            }
        }

        return true;
    }

    public void recalculateItemLevelDiscounts() {
        // When discounts are not allowed, the queue is dropped and the saved discounts are left
        // untouched.
        if (!isDiscountAllowed()) {
            mItemLevelDiscountsToApply.clear();
            mIsDiscountsCleared = false;
            return;
        }

        // Recalculation is skipped only when queued discounts exist and neither the item, the
        // discount amount nor the discounts changed. An empty queue always forces recalculation of
        // the currently active item discounts.
        boolean recalculateSavedDiscounts = !(mItemLevelDiscountsToApply.size() != 0
                && !isItemChanged()
                && !isDiscountAmountChanged()
                && !isDiscountChanged());

        // With an empty queue, the item-assigned discounts already on the item are re-applied
        // instead.
        List<DBOrderDiscount> itemDiscountsToApply = mItemLevelDiscountsToApply.size() == 0
                ? getActiveOrderDiscounts(DBOrderDiscount.AssignmentType.AssignedToItem)
                : mItemLevelDiscountsToApply;

        // Item-assigned discounts are computed on what remains after automatic discounts, so
        // automatic ones always take precedence.
        double subtotal = Money.subtract(
                getSubTotal(),
                getDiscountAmount(DBOrderDiscount.AssignmentType.AssignedAutomatically)
        );
        double discount = getDiscountAmount(DBOrderDiscount.AssignmentType.AssignedToItem);
        List<DBOrderDiscount> savedOrderDiscounts = getOrderDiscounts(null);

        // Mark all saved discounts as deleted
        boolean hasPriceOverrideSaved = false;
        // Every item-assigned discount is first marked deleted, and unsaved ones are dropped from
        // the list. Those re-applied below are revived at the isDeleted reset.
        for (DBOrderDiscount dod : getOrderDiscounts(DBOrderDiscount.AssignmentType.AssignedToItem)) {
            if (!dod.isDeleted && DBDiscount.AmountType.isPriceOverrideType(dod.amountType)) {
                hasPriceOverrideSaved = true;
            }
            dod.markAsDeleted();
            if (!dod.isSaved()) {
                savedOrderDiscounts.remove(dod);
            }
        }

        double discountAmount = 0d;
        double remainingSubTotal = subtotal;
        boolean hasPriceOverrideToSave = false;

        for (DBOrderDiscount dod : itemDiscountsToApply) {
            LogManager.log("Applying discount: %s to item %s", this.discount, this);

            double dodAmount = dod.amount;
            if (DBDiscount.AmountType.isPriceOverrideType(dod.amountType)) {
                hasPriceOverrideToSave = true;
            }

            if (recalculateSavedDiscounts) {
                DBDiscount discountObj = dod.getDiscount();
                if (discountObj != null) {
                    // Each discount is calculated on the subtotal left after the previous ones, so
                    // list order changes the amounts.
                    dodAmount = discountObj.calculateAmount(this, remainingSubTotal).amount;
                }

                dod.amount = dodAmount;
            }

            // Caps the running total so discounts never exceed the subtotal in magnitude. Example:
            // subtotal 10, already applied 7, next 5 is cut to 3.
            if (Math.abs(discountAmount + dodAmount) > Math.abs(subtotal)) {
                dodAmount = Money.subtract(subtotal, discountAmount);
                dod.amount = dodAmount;
            }

            dod.isDeleted = false;
            if (!dod.isSaved()) {
                LogManager.log("Adding discount %s to discounts list", dod);
                savedOrderDiscounts.add(dod);
            }
            remainingSubTotal = Money.subtract(remainingSubTotal, dodAmount);
            discountAmount = Money.add(discountAmount, dodAmount);
        }

        this.setOrderDiscounts(savedOrderDiscounts);

        // Exact double comparison; any difference at all fires the amount-changed callback.
        if (discount != discountAmount) {
            onDiscountAmountChanged();
        }

        // Adding or removing a price-override discount counts as a discount change, not just an
        // amount change.
        if (hasPriceOverrideSaved != hasPriceOverrideToSave) {
            onDiscountChanged();
        }

        // The queue is single use; the next call without new queued discounts falls back to the
        // active ones.
        mItemLevelDiscountsToApply.clear();
        mIsDiscountsCleared = false;
    }

    public void applyOrderLevelDiscounts() {
        if (!isDiscountAllowed()) {
            mOrderLevelDiscountsToApply.clear();
            return;
        }

        // Mark all saved discounts as deleted
        List<DBOrderDiscount> savedDiscounts = getOrderDiscounts(DBOrderDiscount.AssignmentType.AssignedToOrder);
        List<DBOrderDiscount> orderDiscounts = getOrderDiscounts(null);
        // Same mark-deleted-then-revive scheme as for item-level discounts, limited to
        // order-assigned ones.
        for (DBOrderDiscount discount : savedDiscounts) {
            discount.markAsDeleted();
            if (!discount.isSaved()) {
                orderDiscounts.remove(discount);
            }
        }
        // The order-level part currently stored is the total discount minus the item's individual
        // discount. It is compared below with the sum of the queued amounts.
        double discountAmount = this.discount - individualDiscount, discountAmountToSave = 0;
        for (DBOrderDiscount dod : mOrderLevelDiscountsToApply) {
            LogManager.log("Applying discount: %s to item %s", dod, this);
            dod.isDeleted = false;
            if (!dod.isSaved()) {
                LogManager.log("Adding discount %s to discounts list", dod);
                orderDiscounts.add(dod);
            }
            discountAmountToSave = Money.add(discountAmountToSave, dod.amount);
        }
        this.setOrderDiscounts(orderDiscounts);

        if (discountAmount != discountAmountToSave) {
            onDiscountAmountChanged();
        }

        mOrderLevelDiscountsToApply.clear();
    }

    public void removeReservedDiscounts() {
        List<DBOrderDiscount> astroReservedDiscounts = new ArrayList<>();
        for (DBOrderDiscount dod : getOrderDiscounts(null)) {
            // Deleted or zero-amount discounts are removed. The exception is a live zero-amount
            // Astro discount assigned to the order, which is kept as a reservation and checked
            // against the automated discount.
            if (dod.isDeleted || dod.amount == 0) {
                DBDiscount discount = dod.getDiscount();

                if (!dod.isDeleted && discount != null && discount.getDiscountSource() == DBDiscount.DiscountSource.Astro
                        && dod.getAssignmentType() == DBOrderDiscount.AssignmentType.AssignedToOrder) {
                    astroReservedDiscounts.add(dod);
                } else {
                    dod.deleteWithRelations();
                }
            }
        }

        checkAstroReservedDiscounts(astroReservedDiscounts);
    }

    private void checkAstroReservedDiscounts(List<DBOrderDiscount> astroReservedDiscounts) {
        DBOrderDiscount automatedDiscount = getAutomatedOrderDiscount();
        if (automatedDiscount == null) {
            for (DBOrderDiscount astroDD : astroReservedDiscounts) {
                astroDD.deleteWithRelations();
            }
            return;
        }

        DBDiscount automatedSourceDiscount = automatedDiscount.getDiscount();
        if (automatedSourceDiscount == null || automatedSourceDiscount.getDiscountSource() != DBDiscount.DiscountSource.Astro) {
            for (DBOrderDiscount astroDD : astroReservedDiscounts) {
                astroDD.deleteWithRelations();
            }
            return;
        }

        double automatedDiscountAmount = automatedDiscount.amount;
        double automatedDiscountRate = automatedDiscount.rate;

        // Reservations need a non-zero amount and rate; this also keeps the division below from
        // dividing by a zero rate.
        if (automatedDiscountAmount == 0 || automatedDiscountRate == 0) {
            for (DBOrderDiscount astroDD : astroReservedDiscounts) {
                astroDD.deleteWithRelations();
            }
            return;
        }

        // Number of reservations the automated discount can cover, rounded up. The divisor is the
        // item price for percentage discounts and the rate otherwise. Example: amount 25, rate 10
        // gives ceil(2.5) = 3.
        int availableDiscountItems = (int) Math.ceil(Money.divide(
                automatedDiscountAmount,
                Objects.equals(Integer.valueOf(DBDiscount.AmountType.Percentage.getValue()), automatedSourceDiscount.amountType) ? getPrice() : automatedDiscountRate
        ));

        for (DBOrderDiscount astroDD : astroReservedDiscounts) {
            // Once the count is used up, the remaining reservations are deleted. Non-matching ones
            // are deleted without using up the count.
            if (availableDiscountItems <= 0) {
                astroDD.deleteWithRelations();
                continue;
            }

            DBDiscount dbDiscount = astroDD.getDiscount();
            if (dbDiscount == null || TextUtils.isEmpty(dbDiscount.externalId) || !dbDiscount.externalId.equals(automatedSourceDiscount.externalId)) {
                astroDD.deleteWithRelations();
            } else {
                availableDiscountItems--;
            }
        }
    }

    // endregion

    public boolean isRefund() {
        // Negative quantity marks a refund line.
        return quantity < 0d;
    }

    public boolean isRefundable() {
        // Quantities are rounded before comparing, so tiny floating remainders do not leave an
        // item refundable.
        return !isRefund() && Money.roundDecimalQuantity(quantity) > Money.roundDecimalQuantity(getRefundedQuantity());
    }

    public boolean isReturn() {
        return getMaxReturnQuantity() < 0d;
    }

    // region Attributes

    private String serializeAttributesToJSON(Map<DBProductAttributes, List<DBProductAttributesMap>> attributes) {
        // An empty map is stored as null, not as an empty JSON array.
        if (attributes.size() == 0) {
            return null;
        }

        JSONArray result = new JSONArray();

        for (Map.Entry<DBProductAttributes, List<DBProductAttributesMap>> entry : attributes.entrySet()) {
            JSONArray values = new JSONArray();

            for (DBProductAttributesMap attributesMap : entry.getValue()) {
                JSONObject jsonValue = new JSONObject();
                try {
                    jsonValue.putOpt("id", attributesMap.serverId);
                    jsonValue.putOpt("name", attributesMap.name);
                    jsonValue.putOpt("price", attributesMap.price);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                values.put(jsonValue);
            }

            JSONObject jsonAttribute = new JSONObject();
            try {
                jsonAttribute.putOpt("id", entry.getKey().serverId);
                jsonAttribute.putOpt("name", entry.getKey().name);
                jsonAttribute.putOpt("items", values);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            result.put(jsonAttribute);
        }

        return result.toString();
    }

    private Map<DBProductAttributes, List<DBProductAttributesMap>> deserializeAttributesFromJSON(String json) {
        // For attribute combinations, values are rebuilt from JSON alone instead of being looked
        // up by id.
        boolean isInherited = getContainsAttributeCombination();

        Map<DBProductAttributes, List<DBProductAttributesMap>> attributes = new HashMap<>();

        if (TextUtils.isEmpty(json)) {
            return attributes;
        }

        JSONArray attributesJsonArray;
        try {
            attributesJsonArray = new JSONArray(json);
        } catch (JSONException e) {
            e.printStackTrace();

            return attributes;
        }

        for (int i = 0; i < attributesJsonArray.length(); i++) {
            JSONObject jsonAttribute = attributesJsonArray.optJSONObject(i);
            if (jsonAttribute == null) {
                continue;
            }

            // Missing ids fall back to 0.
            Integer attributeId = jsonAttribute.optInt("id", 0);
            String attributeName = jsonAttribute.optString("name", "");
            JSONArray valuesJsonArray = jsonAttribute.optJSONArray("items");

            DBProductAttributes parentAttribute = isInherited
                    ? new DBProductAttributes()
                    : DBProductAttributes.productAttributesWithId(attributeId);

            // Attributes without an items array, or whose id lookup returns null, are left out
            // entirely.
            if (parentAttribute != null && valuesJsonArray != null) {
                // Copied so edits to name and id do not touch the looked-up instance.
                parentAttribute = parentAttribute.copy();
                parentAttribute.serverId = attributeId;

                parentAttribute.name = attributeName;

                List<DBProductAttributesMap> attributeValues = new ArrayList<>();

                for (int j = 0; j < valuesJsonArray.length(); j++) {
                    JSONObject jsonValue = valuesJsonArray.optJSONObject(j);
                    if (jsonValue == null) {
                        continue;
                    }

                    Integer valueId = jsonValue.optInt("id", 0);
                    String valueName = jsonValue.optString("name", "");
                    Double valuePrice = jsonValue.optDouble("price", 0.0);

                    DBProductAttributesMap valueObject = isInherited
                            ? new DBProductAttributesMap()
                            : DBProductAttributesMap.productAttributesMapWithId(valueId);

                    if (valueObject != null) {
                        valueObject = valueObject.copy();
                        valueObject.serverId = valueId;

                        valueObject.name = valueName;
                        // Prices are rounded to cents on load.
                        valueObject.price = Money.roundToCents(valuePrice);
                        attributeValues.add(valueObject);
                    }
                }

                attributes.put(parentAttribute, attributeValues);
            }
        }

        return attributes;
    }

    // endregion

    @Override
    public boolean saveWithoutRelations() {
        // The parsed attributes are written back to the JSON column before saving; the caches are
        // reloaded afterwards from the saved value.
        if (mParsedCustomAttributes != null) {
            this.customAttributes = mParsedCustomAttributes.toJson();
        }

        this.reloadCustomAttributes();
        this.reloadSignedWaivers();
        this.resetModifierCaches();

        return super.saveWithoutRelations();
    }

    @Override
    public void mapPropertyValuesFromJSON(JSONObject jsonObject) throws ParseException, IllegalAccessException {
        // Reloads only when the JSON string actually changed, so an in-memory parsed object
        // survives an identical update.
        String customAttributesJsonStrBeforeUpdate = this.customAttributes;

        super.mapPropertyValuesFromJSON(jsonObject);

        String customAttributesJsonStrAfterUpdate = this.customAttributes;
        if (!Objects.equals(customAttributesJsonStrAfterUpdate, customAttributesJsonStrBeforeUpdate)) {
            this.reloadCustomAttributes();
        }
    }

    @Override
    public boolean saveWithRelations() {
        // The item row is saved first, then each related object. The result is true whatever the
        // related saves return.
        super.saveWithRelations();

        DBGiftCard giftCard = getGiftCard();
        if (giftCard != null) {
            giftCard.saveWithRelations();
        }

        DBMembershipActivation membershipActivation = getMembershipActivation();
        if (membershipActivation != null) {
            membershipActivation.saveWithRelations();
        }

        for (DBOrderItemMenuModifier modifier : getMenuModifiers()) {
            modifier.saveWithRelations();
        }

        for (DBOrderDiscount discount : getOrderDiscounts(null)) {
            discount.saveWithRelations();
        }

        DBRefundDetails refundDetails = getRefundDetails();
        if (refundDetails != null) {
            refundDetails.saveWithRelations();
        }

        return true;
    }

    /**
     * completes {@link DBMembershipActivation}, if we have any
     */
    /* package */ void completeMembershipActivationIfNeeded() {
        DBMembershipActivation membershipActivation = getMembershipActivation();
        DBOrder order = getOrder();
        if (membershipActivation == null || order == null) {
            return;
        }

        // The stylist is used as the employee, falling back to the order's salesperson.
        membershipActivation.employeeId = this.stylistId;

        if (membershipActivation.employeeId == null) {
            membershipActivation.employeeId = order.salesPersonId;
        }

        membershipActivation.price = getPrice();
        membershipActivation.creationDate = order.createdOn;

        // The customer is filled only when the activation has none, taking the item's customer
        // first and then the order's.
        if (membershipActivation.customerMobileId == null) {
            membershipActivation.customerId = this.customerId;
            membershipActivation.customerMobileId = this.customerMobileId;
            if (membershipActivation.customerMobileId == null) {
                membershipActivation.customerId = order.customerId;
                membershipActivation.customerMobileId = order.customerMobileId;
            }
        }
    }

    /* package */ void reserveQuantityIfNeeded() {
        DBOrderItem originItem = getReturnItem();

        if (originItem != null && isRefund()) {
            // Refund quantity is negative, so subtracting it grows the refunded total. Example:
            // refunded 1, this line -2 gives 3.
            originItem.setRefundedQuantity(Money.roundDecimalQuantity(originItem.getRefundedQuantity() - this.quantity));
            originItem.markAsUpdated();
            originItem.saveWithoutRelations();
        }

        // Stock is reserved for sales and for refunds returned to stock; the quantity is passed
        // with its sign.
        boolean needToReserveStock = !(this.isRefund() && !this.returnToStock);

        DBProductService productService = this.getProductService();

        if (needToReserveStock && productService != null) {
            // A matrix variant reserves on the combination instead of on the product.
            DBProductAttributesMap matrixCombination = productService.matrixCombination;
            if (matrixCombination != null) {
                matrixCombination.reserveQuantity(this.quantity);
                matrixCombination.saveWithRelations();
            } else {
                productService.reserveQuantity(this.quantity);
                productService.saveWithRelations();
            }
        }
    }

    private void restoreAdditionalTaxesAmount() {
        double additionalTaxesValue = 0d;
        for (Map.Entry<String, String> amountByTax: getAmountByTaxMap().entrySet()) {
            try {
                // Tax amounts are stored as strings; non-numeric values are skipped, and the sum
                // uses 4 decimal places.
                additionalTaxesValue = Money.add(additionalTaxesValue, Double.valueOf(amountByTax.getValue()), 4);
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            }
        }
        this.additionalTaxesValue = additionalTaxesValue;
    }

    public void resume() {
        restoreAdditionalTaxesAmount();
        DBDiscount.createSaleDiscount(this);
        onItemChanged();
    }

    @Override
    public boolean deleteWithRelations() {
        // Related rows are deleted before the item itself.
        DBMembershipActivation membershipActivation = getMembershipActivation();
        if (membershipActivation != null) {
            membershipActivation.deleteWithRelations();
        }

        for (DBOrderItemMenuModifier modifier : getMenuModifiers()) {
            modifier.deleteWithRelations();
        }

        for (DBOrderDiscount discount : getOrderDiscounts(null)) {
            discount.deleteWithRelations();
        }

        return super.deleteWithRelations();
    }
}

package com.velmeren.DB.Models;
import android.text.TextUtils;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.velmeren.DB.Models.Derivatives.OrderChildObject;
import com.velmeren.DB.Models.Menu.DBMenuModifier;
import com.velmeren.DB.Models.Menu.DBMenuModifierSet;
import com.velmeren.DB.Models.Menu.DBOrderItemMenuModifier;
import com.velmeren.DB.Models.Restaurant.DBSentToKitchen;
import com.velmeren.DB.Models.Restaurant.DBVoidReport;
import com.velmeren.Devices.Printer.Printer;
import com.velmeren.Helpers.JsonParser;
import com.velmeren.Helpers.Money;
import com.velmeren.Helpers.Settings;
import com.velmeren.R;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@Table(name = "DBOrderItem", id = "_id")
public class DBOrderItem extends OrderChildObject implements Cloneable, Serializable {

    @Column
    public double price;

    @Column
    public double discount;

    @Column
    public double tax;

    @Column
    public double additionalTaxesValue;

    @Column
    public String additionalTaxes;

    @Column
    public String name;

    @Column
    public String categoryName = "";

    @Column
    public double total;

    @Column
    public double quantity = 0.0;

    @Column
    public double maxReturnQuantity = 0.0;

    @Column
    public String sku;

    @Column
    public Integer productId;

    @Column
    public Double cost;

    @Column
    public Integer customerId;

    @Column
    public Long customerMobileId;

    @Column
    public Integer menuId;

    @Column
    public boolean isMeal;

    @Column
    public Integer mealGroupNumber;

    @Column
    public Integer kitProductItemId;

    @Column
    public Integer kitGroupNumber;

    @Column
    public Integer customerGroupNumber;

    /** Date when item was put on hold */
    @Column
    public Date itemPutOnHoldDate;

    /** Date when order was last put on hold */
    @Column
    public Date orderLastPutOnHoldDate;

    /** Whether the item is a membership product */
    @Column
    public boolean isMembership;

    @Column
    public String externalTransactionData;

    private List<DBOrderItemMenuModifier> mMenuModifiers;

    /**
     * This is null until computed. It is cleared by resetModifierCaches.
     */
    private Boolean mRequiresModifiersCache;

    /**
     * Cached modifier items loaded from all attached modifiers
     */
    private Map<DBMenuModifierSet.ModifierSetItem, List<DBMenuModifier.ModifierItem>> mMenuModifiersItemsCache;

    private HashMap<String, String> mAmountByTaxMap;

    /**
     * This is set only by setMenuModifiers.
     */
    private Double mMenuModifiersCost;
    /**
     * Null means the value has not yet been read from the database.
     */
    private Boolean mIsSentToKitchen;

    /**
     * Cache removal cascades to the gift card, the discounts and the modifiers.
     */
    @Override
    public void removeFromCacheWithRelations() {
        super.removeFromCacheWithRelations();
        DBGiftCard giftCard = getGiftCard();
        if (giftCard != null) {
            giftCard.removeFromCacheWithRelations();
        }

        for (DBOrderDiscount discount : getOrderDiscounts(null)) {
            discount.removeFromCacheWithRelations();
        }

        for (DBOrderItemMenuModifier menuModifier : this.getMenuModifiers()) {
            menuModifier.removeFromCacheWithRelations();
        }
    }

    /**
     * Voiding an item that is already deleted does nothing. Automated discounts are disabled
     * before the total is recalculated, and then everything is saved together.
     */
    public void voidItem() {
        if (this.isDeleted) {
            return;
        }

        this.markAsDeleted();
        this.removeReservedDiscounts();
        this.setDisableAutomatedDiscounts(true);
        this.recalculateTotal(true);
        this.saveWithRelations();
    }

    /**
     * Deletion cascades to the membership activation, the modifiers and the discounts.
     */
    @Override
    public void markAsDeleted() {
        super.markAsDeleted();
        DBMembershipActivation membershipActivation = this.getMembershipActivation();
        if (membershipActivation != null) {
            membershipActivation.markAsDeleted();
        }

        for (DBOrderItemMenuModifier menuModifier : this.getMenuModifiers()) {
            menuModifier.markAsDeleted();
        }

        for (DBOrderDiscount discount : this.getOrderDiscounts(null)) {
            discount.markAsDeleted();
        }
    }

    public DBOrderItem createRefundOrderItem(DBOrder parentOrder) {
        if (!this.isRefundable()) {
            return null;
        }

        DBCompany company = DBCompany.currentCompany();
        DBOrder sourceOrder = this.getOrder();
        DBProductService productService;
        // The stored product link is used only for orders from the current company. Otherwise the
        // product is matched by id and sku.
        if (sourceOrder != null && sourceOrder.isFromCurrentCompany()) {
            productService = this.getProductService();
        } else {
            productService = DBProductService.matchProductService(this.productId, this.sku);
        }

        boolean itemIsMembership = productService != null && productService.isMembership();
        boolean refundSupported = company != null && company.getGiftCardProvider().isRefundSupported();

        // Memberships are never refunded. Gift cards are refused when the provider cannot refund
        // them, except for prepaid accounts.
        if (itemIsMembership || (!refundSupported && this.isGiftCard() && !this.isPrepaidAccount())) {
            return null;
        }

        DBOrderItem refundItem = new DBOrderItem(parentOrder);

        // An item that recorded no tax of any kind is treated as exempt, so the refund does not
        // add tax the sale never charged.
        boolean isTaxExempt = this.isTaxExempt() || (this.tax == 0.0 && this.additionalTaxesValue == 0.0 && mAmountByTaxMap == null && this.additionalTaxes == null);
        boolean isProductDeleted = productService == null;

        if (!isProductDeleted) {
            DBGiftCard giftCard = this.getGiftCard();
            String giftCardCode = this.getGiftCardCode();
            if (giftCard != null) {
                DBGiftCard refundGiftCard = DBGiftCard.createRefundGiftCard(giftCard);
                refundGiftCard.amount = this.getPrice();
                refundItem.setGiftCard(refundGiftCard);
            } else if (!TextUtils.isEmpty(giftCardCode)) {
                double price = this.getPrice();
                DBGiftCard refundGiftCard = new DBGiftCard(price, giftCardCode);
                refundGiftCard.isValidated = true;
                // A refund gift card created from a bare code carries a negative amount.
                refundGiftCard.amount = -price;
                refundItem.setGiftCard(refundGiftCard);
            }

            refundItem.setProductService(productService);
        }

        if (!isProductDeleted && this.getContainsAttributeCombination()) {
            // This writes matrix data onto the product object that the refund item is then linked
            // to.
            productService.matrixCombination = DBProductAttributesMap.getMatrixCombination(productService.serverId, this.sku, false);
            productService.matrixAttributes = DBProductAttributes.getProductMatrix(productService.serverId);
            refundItem.setContainsAttributeCombination(true);
        }

        if (!isProductDeleted && productService.isMatrix) {
            List<DBProductService.SearchItem> searchItems = DBProductService.searchProductsWithCombinations("sku = ?", new String[]{this.sku});
            // The sku is copied only when a product combination with that sku can still be found.
            if (!searchItems.isEmpty() && searchItems.get(0).id != null) {
                refundItem.sku = this.sku;
            }
        }

        refundItem.setAttributes(this.getAttributes());
        refundItem.setSalesPerson(this.getSalesPerson());

        String serialNumber = this.getSerialNumber();
        if (!TextUtils.isEmpty(serialNumber)) {
            refundItem.setSerialNumber(serialNumber);
        }

        String astroRewardId = this.getAstroRewardId();
        if (!TextUtils.isEmpty(astroRewardId)) {
            refundItem.setAstroRewardId(astroRewardId);
        }

        refundItem.setAstroFreeItem(this.isAstroFreeItem());
        refundItem.name = this.name;
        refundItem.categoryName = this.categoryName;
        refundItem.setTotal(-this.total);

        // Refunded quantity minus sold quantity gives a negative remaining quantity. For example,
        // 2 already refunded of 5 sold gives -3. It also caps maxReturnQuantity below.
        double remainingRefundQuantity = Money.roundDecimalQuantity(this.getRefundedQuantity() - this.quantity);
        refundItem.quantity = remainingRefundQuantity;

        refundItem.customerId = this.customerId;
        refundItem.customerMobileId = this.customerMobileId;
        refundItem.customerGroupNumber = this.customerGroupNumber;
        refundItem.maxReturnQuantity = remainingRefundQuantity;

        // Restaurant refunds default the customer group to 0 when the source item has none.
        if (refundItem.customerGroupNumber == null && DBCompany.getCurrentBusinessType().isRestaurant()) {
            refundItem.customerGroupNumber = 0;
        }

        refundItem.menuId = this.menuId;
        // This runs before setPrice below, so modifier prices here are computed from the refund
        // item's price as it stands at this point.
        refundItem.setMenuModifiersItems(this.getMenuModifiersItems());
        refundItem.isMeal = this.isMeal;
        refundItem.mealGroupNumber = this.mealGroupNumber;
        refundItem.kitProductItemId = this.kitProductItemId;
        refundItem.kitGroupNumber = this.kitGroupNumber;

        refundItem.setTaxExempt(isTaxExempt);

        refundItem.setExternalTransactionData(this.externalTransactionData);

        refundItem.setReturnItem(this);

        // The refund carries no tare weight. Weight items are labelled on the receipt as manually
        // weighed instead.
        refundItem.setTareWeight(null);

        if (this.getUnits().isWeight()) {
            refundItem.getCustomAttributes().receiptText = LocalizationManager.getString(R.string.receipt_manual_weight);
        }

        if (this.cost != null) {
            refundItem.cost = this.cost;
        }

        // Attribute and modifier costs are removed because attributes and modifiers are copied
        // onto the refund item separately. For example, 12.50 - 1.00 - 2.00 = 9.50.
        double itemRefundPrice = this.getPrice() - this.getAttributesCost() - this.getMenuModifiersCost();
        itemRefundPrice = Money.roundToCents(itemRefundPrice);

        refundItem.setPrice(itemRefundPrice);

        return refundItem;
    }

    public DBCategory getCategory() {
        DBProductService productService = this.getProductService();
        return productService != null && productService.getCategory() != null ? productService.getCategory() : null;
    }

    public boolean belongsToCategoryList(List<String> categories) {
        // Category server ids are compared as strings.
        return categories != null && this.getCategory() != null && categories.contains(this.getCategory().serverId.toString());
    }

    public String formatQuantity() {
        return formatQuantity(this.quantity, this.getUnits());
    }

    public static String formatQuantity(double quantity, DBProductService.UnitsOfMeasure units) {
        if (units == null || units == DBProductService.UnitsOfMeasure.EA) {
            // Each units, or no units, truncate toward zero, so 2.7 shows as "2".
            return String.valueOf((int) quantity);
        }

        if (!units.isWeight()) {
            quantity = Money.roundDecimalQuantity(quantity);
        }

        String stringQuantity = units.isWeight()
                ? Settings.getScaleDecimalFormatter().format(quantity)
                : BigDecimal.valueOf(quantity).toPlainString();

        // The US locale fixes the separator format regardless of the device locale.
        return String.format(Locale.US, "%s %s", stringQuantity, units.getDisplayValue());
    }

    public String getDisplayQuantity() {
        return getDisplayQuantity(this.quantity);
    }

    public String getDisplayQuantity(double quantity) {
        return String.format("x   %s", formatQuantity(quantity, this.getUnits()));
    }

    public String getDisplayPrice() {
        return getDisplayPrice(false);
    }

    public String getDisplayPrice(boolean includeDiscounts) {
        String units = this.getDisplayUnits();
        double price = this.getPrice();
        // A zero quantity skips the per-unit division. For example, a subtotal of 10.00 with a
        // hidden discount of 1.00 over 3 units shows @3.00.
        if (includeDiscounts && this.quantity != 0.0) {
            price = Money.roundToCents((this.getSubTotal() - this.getHiddenDiscountAmount()) / this.quantity);
        }
        return String.format("@%s%s", Money.formatCurrency(price), TextUtils.isEmpty(units) ? "" : "/" + units);
    }

    public void setSentToKitchen(boolean isSentToKitchen) {
        mIsSentToKitchen = isSentToKitchen;
    }

    /**
     * The first answer is read from the database and cached. setSentToKitchen overrides the cache
     * without writing anything.
     */
    public boolean isSentToKitchen() {
        if (mIsSentToKitchen != null) {
            return mIsSentToKitchen;
        }

        boolean isSentToKitchen = DBSentToKitchen.isItemSentToKitchen(this);
        mIsSentToKitchen = isSentToKitchen;

        return isSentToKitchen;
    }

    /**
     * With the OrderBarcode layout, items print even if they are not flagged for the kitchen. A
     * printer with no categories accepts every category.
     */
    public boolean isPrintableToKitchen(Printer printer) {
        if (this.isSaved() || this.productId != null) {
            if (printer.getKitchenReceiptLayoutOption() == Printer.KitchenReceiptLayoutOption.OrderBarcode || this.shouldBeSentToKitchen()) {
                return printer.getCategories() == null || belongsToCategoryList(printer.getCategories());
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    public boolean hasPrintableModifiers(final Collection<String> printableModifierTagMappings) {
        List<DBOrderItemMenuModifier> menuModifiers = this.getMenuModifiers();
        if (menuModifiers != null && !menuModifiers.isEmpty()) {
            for (DBOrderItemMenuModifier menuModifier : menuModifiers) {
                if (!menuModifier.isDeleted && menuModifier.isPrintableByTags(printableModifierTagMappings)) {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean isPrintableByTags(final Collection<String> printableTagsMappings) {
        if (printableTagsMappings != null && !printableTagsMappings.isEmpty()) {
            DBProductService productService = this.getProductService();
            if (productService != null && !TextUtils.isEmpty(productService.tags)) {
                return ListHelper.containsAny(printableTagsMappings, productService.getTags());
            }
        }

        return false;
    }

    public boolean isPrintableOnSummaryReceipt(final Collection<String> printableModifierTagMappings) {
        return hasPrintableModifiers(printableModifierTagMappings) || isPrintableByTags(printableModifierTagMappings);
    }

    /**
     * Unsaved items without a product always print. An item already sent, when not reprinting,
     * prints again only if the order was never put on hold, the item has no hold date, or both
     * hold dates are equal.
     */
    public boolean isPrintableToKitchen(boolean reprint) {
        if (!this.isSaved() && this.productId == null) {
            return true;
        }

        if (this.shouldBeSentToKitchen()) {
            if (!reprint && this.isSentToKitchen()) {
                Date lastPutOnHoldDate = this.orderLastPutOnHoldDate;
                if (lastPutOnHoldDate == null) {
                    return true;
                }

                Date putOnHoldDate = this.itemPutOnHoldDate;
                if (putOnHoldDate == null || lastPutOnHoldDate.compareTo(putOnHoldDate) == 0) {
                    return true;
                }
            } else {
                return true;
            }
        }

        return false;
    }

    public boolean isPrintableOnStarterReceipt() {
        DBProductService ps = this.getProductService();
        return ps != null && (ps.sku.equals("green_fee") || ps.sku.equals("cart_fee"));
    }

    public String getMenuModifiersAsString() {
        return JsonParser.toJson(this.getMenuModifiers());
    }

    public List<DBOrderItemMenuModifier> getMenuModifiers() {
        if (mMenuModifiers == null) {
            // Modifiers are found by server id when one exists, or by mobile id, so rows saved
            // before and after id assignment are both found.
            String query = this.serverId != null
                    ? "orderItemId = " + this.serverId.toString() + " OR "
                    : "";

            mMenuModifiers = new Select().from(DBOrderItemMenuModifier.class)
                    .where(query + "orderItemMobileId = ?", this.mobileId)
                    .execute();

            // An empty list replaces null so callers can iterate without checks.
            if (mMenuModifiers == null) {
                mMenuModifiers = new ArrayList<>();
            }
        }

        return mMenuModifiers;
    }

    public void setMenuModifiers(List<DBOrderItemMenuModifier> menuModifiers) {
        mMenuModifiers = menuModifiers;
        // The cost is recomputed and the derived caches are cleared whenever the list is replaced.
        mMenuModifiersCost = this.calculateMenuModifiersCost();
        this.resetModifierCaches();
    }

    /**
     * Get filtered modifier items loaded from all attached modifiers, grouped by their modifier set
     */
    public Map<DBMenuModifierSet.ModifierSetItem, List<DBMenuModifier.ModifierItem>> getMenuModifiersItems() {
        // The cache holds until resetModifierCaches or setMenuModifiers clears it. Deleted
        // modifiers are excluded.
        if (mMenuModifiersItemsCache != null) {
            return mMenuModifiersItemsCache;
        }

        Map<DBMenuModifierSet.ModifierSetItem, List<DBMenuModifier.ModifierItem>> modifierItems = new HashMap<>();
        for (DBOrderItemMenuModifier menuModifier : ListHelper.filter(this.getMenuModifiers(), (filterMenuModifier) -> !filterMenuModifier.isDeleted)) {
            DBMenuModifierSet.ModifierSetItem modifierSetItem = new DBMenuModifierSet.ModifierSetItem(menuModifier);
            // Modifiers whose ModifierSetItem values are equal share one list.
            List<DBMenuModifier.ModifierItem> items = modifierItems.get(modifierSetItem);

            if (items == null) {
                items = new ArrayList<>();
                modifierItems.put(modifierSetItem, items);
            }

            items.add(new DBMenuModifier.ModifierItem(menuModifier));
        }

        mMenuModifiersItemsCache = modifierItems;
        return modifierItems;
    }

    /**
     * Every existing modifier is marked deleted first, and only those matched by modifier id and
     * set id are revived below. Modifiers missing from the map stay deleted rather than being
     * removed. The map must not be null.
     */
    public void setMenuModifiersItems(Map<DBMenuModifierSet.ModifierSetItem, List<DBMenuModifier.ModifierItem>> modifierItems) {
        List<DBOrderItemMenuModifier> menuModifiers = this.getMenuModifiers();
        for (DBOrderItemMenuModifier menuModifier : menuModifiers) {
            menuModifier.markAsDeleted();
        }

        for (Map.Entry<DBMenuModifierSet.ModifierSetItem, List<DBMenuModifier.ModifierItem>> entry : modifierItems.entrySet()) {
            DBMenuModifierSet.ModifierSetItem setItem = entry.getKey();

            for (DBMenuModifier.ModifierItem modifierItem : entry.getValue()) {
                DBOrderItemMenuModifier menuModifier = ListHelper.firstOrDefault(menuModifiers, (filterMenuModifier) -> filterMenuModifier.modifierId.equals(modifierItem.id) && filterMenuModifier.modifierSetId.equals(setItem.id));

                if (menuModifier == null) {
                    menuModifier = new DBOrderItemMenuModifier();
                    menuModifier.orderItemMobileId = this.mobileId;
                    menuModifier.orderItemId = this.serverId;
                    menuModifier.orderMobileId = this.orderMobileId;
                    menuModifier.orderId = this.orderId;
                    menuModifier.modifierSetId = modifierItem.modifierSetId;
                    menuModifier.modifierSetName = setItem.modifierSetName;
                    menuModifier.modifierSetOnlineOrderName = setItem.onlineOrderName;
                    menuModifier.modifierSetCode = setItem.modifierSetCode;
                    menuModifier.modifierId = modifierItem.id;
                    menuModifier.modifierName = modifierItem.modifierName;
                    menuModifier.modifierOnlineOrderName = modifierItem.onlineOrderName;
                    menuModifier.modifierCode = modifierItem.modifierCode;
                    menuModifier.priceType = modifierItem.priceType;
                    menuModifier.priceAmount = modifierItem.price;
                    menuModifier.modifierOptionId = setItem.modifierOptionId;
                    menuModifier.modifierOptionName = setItem.modifierOptionName;
                    menuModifier.qrCodeSettings = modifierItem.qrCodeSettings;
                    // The new modifier is appended to the same list being searched, so later
                    // entries in this call can match and reuse it instead of adding a duplicate.
                    menuModifiers.add(menuModifier);
                }

                menuModifier.quantity = modifierItem.quantity;
                // The modifier price is derived from the item's current price, so this result
                // depends on the price being set before this method is called.
                menuModifier.price = modifierItem.getPrice(this.getPrice());
                menuModifier.modifierOptionValue = modifierItem.modifierOptionValue;
                menuModifier.pizzaSide = modifierItem.pizzaSide;
                menuModifier.isDeleted = false;
                menuModifier.markAsUpdated();
            }
        }

        this.setMenuModifiers(menuModifiers);
    }

    @Override
    protected void onPermanentIdAssigned(Integer serverId) {
        super.onPermanentIdAssigned(serverId);

        // Only activations not yet bound to a server id are rebound.
        List<DBMembershipActivation> membershipActivations = new Select().from(DBMembershipActivation.class)
                .where("orderItemMobileId = ?", this.mobileId)
                .and("orderItemId IS NULL")
                .execute();

        // Each child record gets the new server id and is saved on its own, so links made under
        // the mobile id survive the id change.
        for (DBOrderItemMenuModifier menuModifier : this.getMenuModifiers()) {
            menuModifier.orderItemId = serverId;
            menuModifier.orderItemMobileId = this.mobileId;
            menuModifier.saveWithoutRelations();
        }

        for (DBOrderDiscount discount : this.getOrderDiscounts(null)) {
            discount.orderItemId = serverId;
            discount.orderItemMobileId = this.mobileId;
            discount.saveWithoutRelations();
        }

        for (DBCustomerSale customerSale : this.getCustomerSales()) {
            customerSale.setOrderItem(this);
            customerSale.saveWithoutRelations();
        }

        for (DBBooking booking : this.getBookings()) {
            booking.setOrderItem(this);
            booking.saveWithoutRelations();
        }

        for (DBWalkInCustomer customer : this.getCheckIns()) {
            customer.setOrderItem(this);
            customer.saveWithoutRelations();
        }

        // Void reports for this item are found by mobile id and rebound to the server id.
        for (DBVoidReport voidReport : DBVoidReport.getAllWithEntityMobileId(1, this.mobileId)) {
            voidReport.entityId = serverId;
            voidReport.saveWithoutRelations();
        }

        for (DBMembershipActivation membershipActivation : membershipActivations) {
            membershipActivation.orderItemId = serverId;
            membershipActivation.saveWithoutRelations();
        }

        for (DBBookingAddon addon : this.getAddons()) {
            addon.orderItemId = serverId;
            addon.saveWithoutRelations();
        }

        for (DBSignedWaiver signedWaiver : this.getSignedWaivers()) {
            signedWaiver.signedForEntityId = serverId;
            signedWaiver.saveWithoutRelations();
        }

        DBRefundDetails refundRecord = this.getRefundDetails();
        if (refundRecord != null) {
            refundRecord.orderItemId = serverId;
            refundRecord.saveWithoutRelations();
        }
    }

    /**
     * Only the list and the derived caches are cleared. mMenuModifiersCost keeps its last computed
     * value.
     */
    public void reloadModifiers() {
        this.resetModifierCaches();
        mMenuModifiers = null;
    }

    public void resetModifierCaches() {
        mRequiresModifiersCache = null;
        mMenuModifiersItemsCache = null;
    }

    public boolean isPayableByLoyalty() {
        DBLoyaltyProgram loyaltyProgram = DBLoyaltyProgram.currentProgram();
        if (loyaltyProgram == null) {
            return false;
        }

        DBLoyaltyProgram.Provider provider = loyaltyProgram.getProvider();

        // Gift cards cannot be paid with loyalty under the Synergy or Thanx providers.
        boolean allowCards = (provider != DBLoyaltyProgram.Provider.Synergy && provider != DBLoyaltyProgram.Provider.Thanx);
        return allowCards || !this.isGiftCard();
    }

    public boolean isLoyaltyEligible() {
        DBLoyaltyProgram loyaltyProgram = DBLoyaltyProgram.currentProgram();
        if (loyaltyProgram == null) {
            return false;
        }

        if (this.isGiftCard()) {
            return false;
        }

        if (loyaltyProgram.getProvider() == DBLoyaltyProgram.Provider.BuiltIn) {
            DBProductService item = this.getProductService();
            if (item == null) {
                return false;
            }

            // Refund lines count only when the program deducts points on refund. A zero quantity
            // never counts.
            boolean sold = this.quantity > 0
                    || (this.quantity < 0 && loyaltyProgram.deductPointsOnRefund);

            boolean eligible = item.isService
                    ? loyaltyProgram.includeServiceSaleForPoints
                    : loyaltyProgram.includeProductSaleForPoint;

            return sold && eligible;
        } else {
            // For providers other than BuiltIn, any item that is not a gift card is eligible.
            return true;
        }
    }

}

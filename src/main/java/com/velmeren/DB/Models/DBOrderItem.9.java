package com.velmeren.DB.Models;

import android.content.Intent;
import android.text.TextUtils;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.google.gson.annotations.SerializedName;
import com.velmeren.DB.Models.Derivatives.OrderChildObject;
import com.velmeren.DB.Models.Menu.DBOrderItemMenuModifier;
import com.velmeren.DB.Models.Restaurant.DBSentToKitchen;
import com.velmeren.DB.Models.Restaurant.DBVoidReport;
import com.velmeren.Helpers.JsonParser;
import com.velmeren.Helpers.LocaleHelper;
import com.velmeren.Helpers.Money;
import com.velmeren.Helpers.Settings;
import com.velmeren.R;
import com.velmeren.Syncronization.Specific.EZLinks.EZLinksSyncManager;
import com.velmeren.Syncronization.Specific.TeeSheet.TeeSheetCustomer;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@Table(name = "DBOrderItem", id = "_id")
public class DBOrderItem extends OrderChildObject implements Cloneable, Serializable {

    @Column
    public String name;
    @Column
    public String sku;
    @Column
    public double quantity = 0;
    @Column
    public double total;
    @Column
    public Date processingEndDate;
    @Column
    public Integer kitProductItemId;
    @Column
    public double discount;
    @Column
    public Boolean sendToKitchen;
    @Column
    public boolean isDiscountsAutomationDisabled = false;
    @Column
    public boolean isTaxesDisabled = false;
    @Column
    public String additionalTaxes;
    @Column
    public boolean isService;
    @Column
    public boolean isMembership;
    @Column
    public String customAttributes;

    private OrderItemCustomAttributes mParsedCustomAttributes;

    private List<DBOrderItemMenuModifier> mMenuModifiers;

    @SuppressWarnings("unused")
    public enum ItemSource {
        Register(0),

        ImpulseBuy(1),

        Advertisement(2),

        DeliveryFee(3),

        UnpaidBalance(4),

        BookingDepositCharge(5),

        BookingDeposit(6),

        Charity(7),

        LateCheckoutFee(8),

        PetHealthOffer(9),
        ;

        private int value;
        ItemSource(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * An unknown value maps to Register, so stored items with an unrecognized source behave as
         * ordinary register items.
         */
        public static ItemSource fromValue(int value) {
            for (ItemSource source : values()) {
                if (source.getValue() == value) {
                    return source;
                }
            }
            return Register;
        }

        public boolean isSystem() {
            return isSystem(null);
        }

        // The given source is never treated as a system one
        public boolean isSystem(ItemSource allowedSource) {
            if (allowedSource == this) {
                return false;
            }
            return this == ItemSource.DeliveryFee || this == ItemSource.UnpaidBalance
                    || this == ItemSource.BookingDepositCharge || this == ItemSource.BookingDeposit || this == ItemSource.Charity;
        }

        /**
         * These sources bypass order type validation. DeliveryFee and Charity are system sources
         * but are still validated.
         */
        public boolean shouldSkipOrderTypeValidation() {
            return this == ItemSource.UnpaidBalance || this == ItemSource.BookingDepositCharge || this == ItemSource.BookingDeposit;
        }

        /**
         * DeliveryFee and UnpaidBalance are the only sources whose details cannot be changed.
         */
        public boolean allowToChangeItemDetails() {
            return this == Register || this == ImpulseBuy || this == Advertisement || this == BookingDeposit || this == Charity || this == LateCheckoutFee || this == PetHealthOffer;
        }
    }

    public int itemType;

    /**
     * A matrix combination's cost takes precedence over the product cost, and ingredient costs are
     * never added to it.
     */
    public Double getCostWithIngredients() {
        DBProductAttributesMap combination = getMatrixCombination();
        if (combination != null) {
            return combination.cost;
        }

        DBProductService productService = getProductService();
        if (productService == null) {
            return 0.;
        }

        double cost = productService.cost != null ? productService.cost : 0.;
        if (!productService.useIngredientCost) {
            return cost;
        }

        // Deleted modifiers are skipped. Money.add is used rather than plain double addition.
        for (DBOrderItemMenuModifier orderModifier : getMenuModifiers()) {
            if (!orderModifier.isDeleted) {
                cost = Money.add(cost, orderModifier.getIngredientsCost());
            }
        }
        return cost;
    }

    @Override
    public String toString() {
        // Only an explicit FALSE omits the kitchen part. A null sendToKitchen still appends
        // whether processing has ended.
        String sendToKitchenStr = Boolean.FALSE.equals(sendToKitchen)
                ? ""
                : String.format(":c:%s", processingEndDate != null);
        return String.format("%s:%s:p:%s:q:%s:t:%s:taxOn:%s:tax:%s:autoDiscOn:%s:disc:%s",
                super.toString(), name, getPrice(), quantity, total,
                !isTaxesDisabled, additionalTaxes, !isDiscountsAutomationDisabled, discount)
                + sendToKitchenStr;
    }

    private int getCharLimit(int paperWidthChars, int priceAndQuantityDelimLength) {
        return paperWidthChars - Money.formatCurrency(getVisibleTotal()).length() - formatQuantity().length() - priceAndQuantityDelimLength;
    }

    public String toString(int paperWidthChars) {
        String totalStr = Money.formatCurrency(getVisibleTotal());

        // A width of 0 means no layout: the raw total is printed unformatted and the name is
        // neither cut nor padded.
        if (paperWidthChars == 0) {
            return String.format("%s x %s %s ", this.formatQuantity(), name, total);
        }

        String itemName = this.name;
        String delim = " x ";
        // Example: a 32-char paper, total "$12.50" (6 chars) and quantity "2" (1 char) leave 32 -
        // 6 - 1 - 4 = 21 chars for the name. The 4 covers the " x " delimiter plus one separating
        // space.
        int charLimit = getCharLimit(paperWidthChars, 4);
        // With under 3 chars left, the name gets two more chars by switching to a one-char
        // delimiter (2 = " " plus the separating space).
        if (charLimit < 3) {
            // Fall back to a single-space delimiter when little room is left for the name
            charLimit = getCharLimit(paperWidthChars, 2);
            delim = " ";
        }
        // An overlong name is cut to charLimit - 1 chars (at least 1). The padding below restores
        // the width, so a cut name always ends in a space. For example, with a limit of 10,
        // "Cheeseburger" becomes "Cheesebur ".
        if (!TextUtils.isEmpty(itemName) && itemName.length() > charLimit) {
            itemName = itemName.substring(0, charLimit > 1 ? charLimit - 1 : 1);
        }
        // Padding keeps every line's total in the same column.
        while (itemName.length() < charLimit) {
            itemName += " ";
        }
        itemName = Character.toUpperCase(itemName.charAt(0)) + itemName.substring(1);
        return String.format("%s%s%s %s ", this.formatQuantity(), delim, itemName, totalStr);
    }

    @Override
    public Map<String, Object> toMapRepresentation() {
        // Write the parsed attributes back to the column first, because
        // super.toMapRepresentation() serializes the column. Edits made through the parsed object
        // would otherwise be lost.
        if (mParsedCustomAttributes != null) {
            this.customAttributes = mParsedCustomAttributes.toJson();
        }
        Map<String, Object> map = super.toMapRepresentation();

        DBGiftCard giftCard = getGiftCard();
        if (giftCard != null) {
            map.put("giftCard", giftCard.toMapRepresentation());
        }

        DBMembershipActivation membershipActivation = getMembershipActivation();
        if (membershipActivation != null) {
            map.put("membershipActivation", membershipActivation.toMapRepresentation());
        }

        List<Map<String, Object>> menuModifiers = new ArrayList<>();
        for (DBOrderItemMenuModifier orderModifier : getMenuModifiers()) {
            menuModifiers.add(orderModifier.toMapRepresentation());
        }
        map.put("menuModifiers", menuModifiers);

        List<Map<String, Object>> orderDiscounts = new ArrayList<>();
        for (DBOrderDiscount orderDiscount : getOrderDiscounts(null)) {
            orderDiscounts.add(orderDiscount.toMapRepresentation());
        }
        map.put("orderDiscounts", orderDiscounts);

        DBSentToKitchen sentToKitchen = DBSentToKitchen.findMostRecentForOrderItem(this);
        if (sentToKitchen != null) {
            map.put("sentToKitchenInfo", sentToKitchen.toMapRepresentation());
        }

        List<Map<String, Object>> voidReports = new ArrayList<>();
        List<DBVoidReport> dbVoidReports = DBVoidReport.getAllWithEntityMobileId(1, mobileId);
        for (DBVoidReport voidReport : dbVoidReports) {
            voidReports.add(voidReport.toMapRepresentation());
        }
        map.put("voidReports", voidReports);

        List<Map<String, Object>> signedWaivers = new ArrayList<>();
        for (DBSignedWaiver signedWaiver : DBSignedWaiver.getForOrderItem(this, true)) {
            signedWaivers.add(signedWaiver.toMapRepresentation());
        }
        map.put("signedWaivers", signedWaivers);

        DBRefundDetails refundDetails = getRefundDetails();
        if (refundDetails != null) {
            map.put("refundDetails", refundDetails.toMapRepresentation());
        }

        return map;
    }

    @Override
    public DBOrderItem clone() {
        DBOrderItem cloned = null;
        try {
            // super.clone() is shallow. The parsed attributes and the modifier list are copied so
            // that edits to the clone do not reach the original.
            cloned = (DBOrderItem) super.clone();

            if (mParsedCustomAttributes != null) {
                cloned.mParsedCustomAttributes = mParsedCustomAttributes.clone();
            }
            if (mMenuModifiers != null) {
                cloned.mMenuModifiers = new ArrayList<>();
                for (DBOrderItemMenuModifier orderModifier : mMenuModifiers) {
                    cloned.mMenuModifiers.add(orderModifier.clone());
                }
            }
            // The clone's modifier caches are cleared so it does not reuse state derived from the
            // original item.
            cloned.resetModifierCaches();
        } catch (CloneNotSupportedException e) {}
        return cloned;
    }

    public DBOrderItem clone(boolean resetMobileIds) {
        DBOrderItem cloned = clone();
        if (cloned != null && resetMobileIds) {
            // New identifiers keep the copy from colliding with the original when both are saved.
            cloned.generateIdentifiers();
        }
        return cloned;
    }

    public void performItemSplit(double firstQuantity, double secondQuantity) {
        DBOrder order = getOrder();
        if (order == null) {
            return;
        }

        try {
            // The first item is recalculated and saved before it is duplicated, so the copy starts
            // from the updated state. Its quantity is then overwritten with secondQuantity.
            quantity = firstQuantity;
            recalculateTotal(true);
            saveWithRelations();

            DBOrderItem itemCopy = order.duplicateOrderItem(this);
            // The sales person is set again explicitly on the copy.
            itemCopy.setSalesPerson(getSalesPerson());
            itemCopy.quantity = secondQuantity;
            itemCopy.recalculateTotal(true);
            onItemChanged();
            order.onOrderChanged();

            BroadcastManager.sendBroadcast(new Intent("SPLIT_ITEM_COMPLETED"));
        } catch (Exception e) {
            ICAlertDialog.error(e.getMessage());
        }
    }

    public boolean isEligibleForAutoSave() {
        DBProductService productService = getProductService();
        if (productService == null) {
            return false;
        }
        // Membership items, system-sourced items, miscellaneous products, items with an empty SKU
        // and the SKUs "000", "001" and "002" are never auto-saved.
        return !isMembership && !getItemSource().isSystem() && !productService.isMiscellaneous()
                && !TextUtils.isEmpty(sku) && !sku.equals("000") && !sku.equals("001") && !sku.equals("002");
    }

    public boolean isEligibleForTips() {
        // Gift cards, refunds and prepaid package sales (but not redemptions) never take tips,
        // whatever the tip settings say.
        if (isGiftCard()) {
            return false;
        }
        if (isRefund()) {
            return false;
        }
        if (isPrepaidPackage() && !isPrepaidPackageRedemption()) {
            return false;
        }

        DBProductService productService = getProductService();
        if (productService == null) {
            return false;
        }

        DBTipSettings tipSettings = DBTipSettings.currentTipSettings();

        // When tips are customized per item, the product's own flag decides. Otherwise the global
        // setting for services or products applies.
        if (tipSettings.customizedPerItem(isService)) {
            return productService.isEligibleForTips;
        }

        return tipSettings.enabledForItem(isService);
    }

    public boolean hasEztProCheckIns() {
        OrderItemCustomAttributes attributes = getCustomAttributes();
        // This is true when the parsed attributes exist and carry a check-in list, even an empty
        // one.
        return attributes != null && attributes.ezTeeProCheckIns != null;
    }

    public void saveSignedWaiverAttributesIfNeeded() {
        if (waiverCompleted()) {
            getCustomAttributes().waiverSigned = true;
        }
    }

    public boolean isProduct() {
        // Kit components (kitProductItemId set) and system-sourced items do not count as products,
        // which affects the ProductsOnly sales person rule.
        return !isService && !isGiftCard() && !isMembership
                && kitProductItemId == null && !getItemSource().isSystem();
    }

    public boolean isSalesPersonRequired(DBCompany company) {
        // With no company, or when the company does not require a sales person, the answer is
        // always false.
        if (company == null || !company.isSalesPersonRequired) {
            return false;
        }
        DBCompany.SalesPersonRequiredFor salesPersonRequiredFor = DBCompany.SalesPersonRequiredFor.fromId(company.salesPersonRequiredForId);
        return (salesPersonRequiredFor == DBCompany.SalesPersonRequiredFor.ProductAndServices)
                || (salesPersonRequiredFor == DBCompany.SalesPersonRequiredFor.ServicesOnly && isService)
                || (salesPersonRequiredFor == DBCompany.SalesPersonRequiredFor.ProductsOnly && this.isProduct());
    }

    public boolean isAstroProduct() {
        DBCompany company = DBCompany.currentCompany();
        if (company == null) {
            return false;
        }
        // An item counts as an Astro product only when the company's Astro configuration yields a
        // non-empty barcode for its SKU or product code and that barcode passes the Astro check.
        String astroBarcode = company.getAstroConfiguration().getMatchingFieldValue(this.getMatchingSku(), this.getMatchingProductCode());
        return !TextUtils.isEmpty(astroBarcode) && DBCompany.AstroConfiguration.isAstroProduct(astroBarcode);
    }

    // Restaurant-related classes

    public static class RestaurantOrderItem {
        public static final int SHARED_GROUP_NUMBER = 0;

        @Retention(RetentionPolicy.SOURCE)
        private @interface ItemType {
        }

        public static final int ITEM = 0;
        public static final int SECTION = 1;
        public static final int DISCOUNT = 2;

        public int groupNumber;
        public Object item;

        public @ItemType int itemType;
        private String name;

        public RestaurantOrderItem(Object anObject, @ItemType int anItemType) {
            itemType = anItemType;
            item = anObject;
        }

        public RestaurantOrderItem(int aGroupNumber, DBCustomer aCustomer) {
            itemType = SECTION;
            groupNumber = aGroupNumber;
            item = aCustomer;
        }

        public RestaurantOrderItem(int aGroupNumber, DBOrderItem anOrderItem) {
            itemType = ITEM;
            groupNumber = aGroupNumber;
            item = anOrderItem;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            // A name set with setName overrides everything else.
            if (this.name != null) {
                return this.name;
            } else if (itemType == ITEM) {
                return ((DBOrderItem) item).name;
            } else {
                DBCustomer customer = (DBCustomer) item;
                if (!DBCustomer.isValidCustomer(customer)) {
                    // A section without a valid customer is labelled by business type. In a
                    // full-service restaurant, group 0 (SHARED_GROUP_NUMBER) is the shared section
                    // and other groups read as "Guest #n".
                    if (DBCompany.getCurrentBusinessType() == DBCompany.BusinessType.FullServiceRestaurant) {
                        return groupNumber == 0
                                ? LocaleHelper.CUSTOMER_SHARED
                                : String.format(Locale.US, "%s #%d", LocaleHelper.CUSTOMER_GUEST, groupNumber);
                    } else {
                        return LocaleHelper.CUSTOMER_PLACEHOLDER;
                    }
                } else {
                    return customer.getFullName();
                }
            }
        }

        @Override
        public String toString() {
            return getName();
        }

        @Override
        public int hashCode() {
            // Sections hash by group number alone, so two sections of the same group are equal
            // whatever customer they hold.
            return itemType == SECTION ? groupNumber : item.hashCode();
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof RestaurantOrderItem)) {
                return false;
            }
            // Equality is decided by hashCode alone.
            return this.hashCode() == o.hashCode();
        }
    }

    public static class OrderItemCustomAttributes implements Cloneable {
        @SerializedName("tscgi")
        public List<TeeSheetCustomer> teeSheetCustomersInfo;
        @SerializedName("eztci")
        public List<EZLinksSyncManager.EZTeeProCheckIn> ezTeeProCheckIns;
        @SerializedName("gcc")
        public String giftCardCode;
        @SerializedName("wade")
        public boolean waiverDeclined;
        @SerializedName("wasi")
        public boolean waiverSigned;
        @SerializedName("units")
        public Integer units;
        @SerializedName("sd")
        public double serviceDiscount;
        @SerializedName("ecp")
        public boolean employeeCommissionProcessed;
        @SerializedName("aiid")
        public String astroItemId;
        @SerializedName("apps")
        public String astroProgramProgress;
        @SerializedName("deid")
        public List<String> discountExternalIds;
        @SerializedName("arid")
        public String astroRewardId;
        @SerializedName("afr")
        public boolean astroFreeItem;
        @SerializedName("apo")
        public Map<String, Integer> astroPreparedOffers;
        @SerializedName("aeo")
        public Map<String, Integer> astroRedeemedOffers;
        @SerializedName("cb")
        public String categoryBreadcrumbs;
        @SerializedName("st")
        public boolean splitTips;
        @SerializedName("notes")
        public String notes;
        @SerializedName("sc")
        public HashMap<Integer, Integer> splitCommission;
        @SerializedName("tare")
        public Double tare;
        @SerializedName("vn")
        public String vendorName;
        @SerializedName("adId")
        public String adId;
        @SerializedName("ipp")
        public boolean isPrepaidPackage;
        @SerializedName("weightPrecision")
        public Integer weightPrecision;
        @SerializedName("mId")
        public String membershipId;
        @SerializedName("mt")
        public Integer membershipTerm;
        @SerializedName("isd")
        public boolean isStoredDiscount;
        @SerializedName("serialNumber")
        public String serialNumber;
        @SerializedName("imr")
        public boolean isMembershipRefund;
        @SerializedName("rq")
        public double refundedQuantity;
        @SerializedName("containsAttributeCombination")
        public boolean containsAttributeCombination;
        @SerializedName("soa")
        public boolean stockOperationApplied;
        @SerializedName("receiptText")
        public String receiptText;

        public static OrderItemCustomAttributes fromJson(String json) {
            // Empty or null JSON yields a fresh instance, so a parse is only attempted on stored
            // text.
            return TextUtils.isEmpty(json)
                    ? new OrderItemCustomAttributes()
                    : JsonParser.fromJson(json, OrderItemCustomAttributes.class);
        }

        public String toJson() {
            return JsonParser.toJson(this);
        }

        @Override
        public OrderItemCustomAttributes clone() {
            OrderItemCustomAttributes cloned = null;
            try {
                cloned = (OrderItemCustomAttributes) super.clone();

                // Only the tee sheet customer list is deep-copied. The other lists and maps stay
                // shared between the original and the clone.
                if (teeSheetCustomersInfo != null) {
                    cloned.teeSheetCustomersInfo = new ArrayList<>();
                    for (TeeSheetCustomer c : teeSheetCustomersInfo) {
                        cloned.teeSheetCustomersInfo.add(c.clone());
                    }
                }
            } catch (CloneNotSupportedException e) {}
            return cloned;
        }
    }

    public static class ItemQrCodeInfo {
        @SerializedName("c")
        private String code;

        @SerializedName("qv")
        private String quantityValue;

        public String getCode() {
            return code;
        }

        /**
         * Integer.MIN_VALUE marks a missing or non-numeric quantity. hasQuantityValue relies on
         * this marker.
         */
        public int getQuantityValue() {
            try {
                return Integer.parseInt(quantityValue);
            } catch (NumberFormatException e) {
                return Integer.MIN_VALUE;
            }
        }

        public boolean hasQuantityValue() {
            return getQuantityValue() != Integer.MIN_VALUE;
        }

        @Override
        public String toString() {
            return "ItemQrCodeInfo{" +
                    "qrCodeCode='" + getCode() + '\'' +
                    ", qrCodeQuantityValue='" + getQuantityValue() + '\'' +
                    '}';
        }

        public static ItemQrCodeInfo fromJson(String json) {
            ItemQrCodeInfo qrCodeInfo = null;
            if (!TextUtils.isEmpty(json)) {
                try {
                    qrCodeInfo = JsonParser.fromJson(json, ItemQrCodeInfo.class);
                } catch (Exception e) {
                    LogManager.log(e, "ItemQrCodeInfo deserialization failed");
                }
            }
            // This never returns null. Bad or empty JSON gives an instance with null fields, and
            // bad JSON is also logged.
            return qrCodeInfo == null ? new ItemQrCodeInfo() : qrCodeInfo;
        }

        public String toJson() {
            return JsonParser.toJson(this);
        }
    }

    public interface ItemTaxProvider {
        Long getId();
        Double getTax();
    }

    public enum StockQuantityAlertMode {
        DISABLED(0, R.string.qoh_warning_disabled),
        ALL(1, R.string.qoh_warning_cart_and_popup),
        CART_ONLY(2, R.string.qoh_warning_cart_only),
        POPUP_ONLY(3, R.string.qoh_warning_popup_only);

        private final int id;
        private final int titleResId;

        StockQuantityAlertMode(int id, int titleResId) {
            this.id = id;
            this.titleResId = titleResId;
        }

        public int getId() {
            return id;
        }

        @Override
        public String toString() {
            return LocalizationManager.getString(titleResId);
        }

        /**
         * The result comes from the stored mode, not from this constant.
         */
        public boolean isEnabled() {
            return getMode() != DISABLED;
        }

        public boolean isPopupSupported() {
            return this == ALL || this == POPUP_ONLY;
        }

        public boolean isCartSupported() {
            return this == ALL || this == CART_ONLY;
        }

        public static final String STOCK_QUANTITY_ALERT_MODE = "STOCK_QUANTITY_ALERT_MODE";
        public static final String STOCK_QUANTITY_ALERT_THRESHOLD = "STOCK_QUANTITY_ALERT_THRESHOLD";

        public static final int DEFAULT_THRESHOLD = 1;

        public static List<StockQuantityAlertMode> getAll() {
            return Arrays.asList(StockQuantityAlertMode.values());
        }

        /**
         * Both null and unknown ids fall back to DISABLED.
         */
        public static StockQuantityAlertMode fromId(Integer id) {
            if (id == null) {
                return DISABLED;
            }

            for (StockQuantityAlertMode mode : StockQuantityAlertMode.values()) {
                if (mode.getId() == id) {
                    return mode;
                }
            }
            return DISABLED;
        }

        public static void setMode(StockQuantityAlertMode mode) {
            Settings.putInt(STOCK_QUANTITY_ALERT_MODE, mode.getId());
        }

        public static StockQuantityAlertMode getMode() {
            return fromId(Settings.getInt(STOCK_QUANTITY_ALERT_MODE, DISABLED.getId()));
        }

        public static void setThreshold(int stockQuantityThreshold) {
            Settings.putInt(STOCK_QUANTITY_ALERT_THRESHOLD, stockQuantityThreshold);
        }

        /**
         * Without a stored value, the threshold is DEFAULT_THRESHOLD (1).
         */
        public static int getThreshold() {
            return Settings.getInt(STOCK_QUANTITY_ALERT_THRESHOLD, DEFAULT_THRESHOLD);
        }

        public static void migrateMode() {
            // The stored mode is only changed when the legacy flag is true. Otherwise the current
            // mode is left as it is.
            boolean legacyEnableStockQuantityAlert = Settings.getBool("ENABLE_STOCK_QUANTITY_ALERT", false);
            if (legacyEnableStockQuantityAlert) {
                setMode(StockQuantityAlertMode.ALL);
            }
        }
    }
}

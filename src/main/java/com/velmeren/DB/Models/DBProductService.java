/*
 * Maps the DBProductService table through ActiveAndroid and holds the logic that turns a stored
 * product or service row into something sellable: effective price, sale state, kit component
 * prices, required attributes and modifiers, pre-selected modifiers and subscription options.
 * Transient fields such as matrixCombination, menuProduct and kitProductItem are attached after
 * loading and take precedence in getPrice, setPrice and the kit price helpers, so callers attach
 * them before reading prices. Search helpers build raw SQL over the table, optionally expanded
 * into matrix combination rows, and map each row into a SearchItem through mapFromCursor. Two
 * static caches keyed by serverId keep required-attribute and required-modifier answers until
 * their clear methods run, while saveWithoutRelations resets the cached display name, image URL
 * and subscription settings. Nested enums turn stored integer ids into kit, service, frequency and
 * receipt identifier types.
 */
package com.velmeren.DB.Models;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.velmeren.DB.Models.Menu.DBMenu;
import com.velmeren.DB.Models.Menu.DBMenuModifier;
import com.velmeren.DB.Models.Menu.DBMenuModifierItemMap;
import com.velmeren.DB.Models.Menu.DBMenuModifierSet;
import com.velmeren.DB.Models.Menu.DBMenuProduct;
import com.velmeren.DB.Models.Menu.DBMenuRelatedProduct;
import com.velmeren.DB.SearchResultItem;
import com.velmeren.Helpers.JsonParser;
import com.velmeren.Helpers.Money;
import com.velmeren.Helpers.Settings;
import com.velmeren.R;
import com.velmeren.UserSession;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.AssetManager;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;

import java.io.Serializable;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Model class for Table Product / Service
 */
@Table(name = "DBProductService", id = "_id")
public class DBProductService extends SyncableEntity implements Serializable {
    /**
     * Reserved SKU values; of these, only MISCELLANEOUS_SKU is compared in this class, by
     * isMiscellaneous.
     */
    public static final String SERVICE_SKU = "002";
    public static final String GIFT_CARD_SKU = "001";
    public static final String MISCELLANEOUS_SKU = "000";

    public static final String PRODUCT_SYNC_SCENARIO_DID_FINISH = "PRODUCT_SYNC_SCENARIO_DID_FINISH";

    @Column(index = true) public String name;
    @Column(index = true) public String keywords;
    @Column public Integer buttonColor;

    /**
     * Comma-separated tag list; getTags splits on commas, trims each part and drops blanks, so "a,
     * ,b" yields [a, b].
     */
    @Column(index = true) public String tags;

    /**
     * Used instead of imageUrl by getImageUrl only while SELF_ORDERING_ACTIVE is on and this value
     * is non-empty.
     */
    @Column public String ecommerceImageUrl;
    @Column public String qrCodeSettings;
    @Column(index = true) public String productCode;
    @Column public String productDescription;
    @Column public String productShortDescription;
    @Column public String specialReceiptText;
    @Column public Double cost;
    @Column public Integer costUnit;
    @Column public boolean useIngredientCost;
    /**
     * Nullable; getStock reads null as 0, and reserveQuantity turns null into 0 before
     * subtracting.
     */
    @Column public Double stock;
    /**
     * Base price; getPrice returns an attached matrix combination or menu product price instead,
     * and getKitPrice reads this field directly.
     */
    @Column public Double price;
    /**
     * Applies only while isActiveSale holds: it must be non-null, at least 0, strictly below price
     * and inside the sale date window.
     */
    @Column public Double salePrice;
    @Column public Integer productDiscountId;
    @Column public Integer serviceDiscountId;
    /**
     * Not a column: set on each component by the parent kit's getKitProducts from the kit item
     * quantity, and cleared by clearKitValues.
     */
    public Double kitQuantity;
    /**
     * Not a column: this component's per-unit share of the kit price, computed by the parent kit's
     * getKitProducts.
     */
    public Double kitPrice;
    @Column public Double memberPrice;
    /**
     * Not a column: the member-price counterpart of kitPrice, computed the same way from member
     * prices.
     */
    public Double kitMemberPrice;
    /**
     * When true and no component has a fixed price, every component keeps its own per-unit kit
     * price instead of sharing the kit's price.
     */
    @Column public boolean kitPricingMode;
    /**
     * Same switch as kitPricingMode, applied to member prices in getKitProducts.
     */
    @Column public boolean kitMemberPricingMode;
    /**
     * Both sale dates are optional; isActiveSale widens the start to the beginning of its day and
     * the end to the end of its day.
     */
    @Column public Date saleStartDate;
    @Column public Date saleEndDate;
    @Column public Date availableStartDate;
    @Column public Date availableEndDate;
    @Column public Integer ageRestriction;
    @Column public Integer resourceId;
    /**
     * Read by getFormattedServiceTime as minutes and split into hours by dividing by 60.
     */
    @Column public Integer serviceTime;
    @Column(index = true) public Integer categoryId;
    /**
     * Overwritten on save from DBCategory.cachedPathToRoot when categoryId is set and a path is
     * found; a null path keeps the old value.
     */
    @Column(index = true) public String categoryPath;
    @Column public Integer taxCategoryId;
    @Column public String binNumber;
    @Column public Integer manufacturerId;
    @Column public Integer brandId;
    @Column public Double reorderPoint;
    @Column public Double maxReorderPoint;
    @Column public Double purchasingQty;
    @Column public boolean hstRebateQualified;
    @Column public Integer rewardPoint;
    @Column public String availableShippingMethods;
    @Column public boolean enableSubscription;
    /**
     * JSON for SubscriptionSettings; when it is empty or an empty JSON object,
     * getSubscriptionSettings uses the company's settings or a built-in default.
     */
    @Column public String subscriptionSettings;
    @Column public boolean enableOnlineOrder;
    @Column public boolean sellOnline;
    @Column public boolean enableSerialNumber;
    @Column public boolean enablePayingByMembership;
    @Column public String downloadurl;
    @Column public Double splitPercentage;
    @Column public Double fixedFee;
    @Column public Integer maximumItemAllowed;
    /**
     * Resolved by getCompanionProduct, and only for services that have no rmptProductTypeId.
     */
    @Column public String companionProductSku;
    /**
     * Custom field values the service is available for, stored as "|fieldId:value|" entries.
     */
    @Column public String serviceAvailability;
    /**
     * Comma-separated custom field IDs that are checked against {@link #serviceAvailability}.
     */
    @Column public String serviceAvailabilityFields;
    @Column(index = true) public String sku;
    /**
     * Rows with this flag set are left out of both search queries.
     */
    @Column public boolean isNotForSale = false;
    @Column public boolean trackInventory;
    @Column public boolean allowNegativeInventory = true;
    @Column public String purchasingSku;
    @Column public boolean quickCheckout = true;
    /**
     * In some cases a product may not need to be sent to the kitchen.
     * The flag is only honoured for restaurants, see {@link #shouldBeSentToKitchen()}.
     */
    @Column public boolean sendToKitchen = true;

    /**
     * When isImageChanged is set, toMapRepresentation reads this as a local file path and sends
     * the decoded bitmap as Base64 in place of the path.
     */
    @Column public String imageUrl;
    @Column public boolean isImageChanged;
    @Column public boolean ebtQualified = false;
    @Column public boolean isAffectedByManualDiscounts = true;
    @Column public boolean isAffectedByAutomatedDiscounts = true;
    @Column public boolean isEligibleForTips = true;
    @Column public boolean useVendorInfoForFrequentFeeder;
    @Column public int mealType;
    @Column public Integer maximumSelection;
    @Column public boolean isPreparationRequired = true;
    @Column public boolean isMeal;
    @Column public boolean isKit;
    @Column public boolean isMatrix;
    @Column public boolean isShipOnly;
    /**
     * Read through ProductKitType.fromId, where null or an unknown id means None.
     */
    @Column public Integer productKitTypeId;
    @Column public boolean priceCanBeFree;
    @Column public boolean isCustomerFavorite;

    @Column public Integer displayOrder;

    @Column public Integer companyId;

    /**
     * Any value above 0 makes the product measurable, which blocks grouping and, without a
     * predefinedPrice, triggers special handling.
     */
    @Column public Integer priceUnit;
    @Column public Double tareWeight;
    @Column public boolean isDiscontinued;
    @Column public Integer waiverId;
    @Column public boolean isService;
    @Column public boolean isGiftCard;
    @Column public boolean isPrepaidPackage;
    /**
     * Read through ServiceType.fromId, where null, 0 and unknown ids all give Service.
     */
    @Column public Integer serviceTypeId;

    /**
     * A value above 0 marks a membership product, though isMembership also requires a
     * non-restaurant business type.
     */
    @Column public Integer rmptProductTypeId;

    @Column public boolean rmptIsRecurring;
    /**
     * Read through MembershipFrequencyType.fromId; null, 0 or an unknown id gives None.
     */
    @Column public Integer rmptPayFrequencyId;
    @Column public Integer rmptCustomPayFrequencyValue;
    @Column public Integer rmptDefaultTerm;
    @Column public Double rmptLateFee;
    @Column public Integer rmptLateFeeWindow;
    @Column public boolean rmptChargeInFull;
    @Column public boolean rmptAllowBalanceAccumulation;
    @Column public boolean rmptAutoRenew;
    @Column public String onlineOrderName;
    public DBWalkInCustomer walkInCustomer;
    @Column public String by;

    /**
     * Transient source markers, cleared together by clearItemSourceInfo.
     */
    public Integer adId;
    public Integer itemSource;
    /**
     * Transient link to the kit row, set when this product is loaded as a component by
     * getKitProducts; it switches getKitPrice and getKitMemberPrice to the kit overrides.
     */
    public DBKitProductItem kitProductItem;
    public List<DBProductAttributes> matrixAttributes; //if matrix product
    public DBProductAttributesMap matrixCombination;   //if matrix product
    public DBMenuProduct menuProduct; //if product was created from a menu product item
    public DBMenuRelatedProduct relatedProduct; //if product came from related products list
    /**
     * Transient; a non-null value stops grouping and lets a measurable product skip special
     * handling.
     */
    public Double predefinedPrice;

    @Column public boolean qualifiedForInstallment;

    private boolean mIsGroupingEnabled = true;

    /**
     * Parsed lazily from subscriptionSettings; cleared by reloadSubscriptionSettings, which every
     * save calls.
     */
    private SubscriptionSettings mSubscriptionSettingsCache;

    /**
     * Built once by getPreSelectedModifiers and kept for the life of this instance; nothing in
     * this class resets it.
     */
    private Map<DBMenuModifierSet.ModifierSetItem, List<DBMenuModifier.ModifierItem>> mPreSelectedModifiersCache;

    /**
     * Shared by all instances and keyed by serverId, so an answer computed for one loaded copy
     * serves every copy of that product until clearRequiredAttributes runs.
     */
    private static SparseBooleanArray mRequiredAttributesCache = new SparseBooleanArray();
    /**
     * Shared by all instances and keyed by serverId; the first getRequiredModifiers call for a
     * product fixes its list until clearRequiredModifiers runs.
     */
    private static SparseArray<List<DBMenuModifierSet.ModifierSetItem>> mRequiredModifiersCache = new SparseArray<>();
    /**
     * Null until hasAttributes first runs; an attached matrix combination forces both to false on
     * the next call.
     */
    private Boolean mHasAttributes, mHasModifiers;
    /**
     * getCategory reloads this whenever categoryId no longer matches the cached category's
     * serverId.
     */
    private DBCategory mCategory;
    /**
     * Cached results of getImageUrl and getDisplayName; saveWithoutRelations clears them, and
     * until then a change to SELF_ORDERING_ACTIVE does not affect them.
     */
    private String mImageUrl, mDisplayName;

    public boolean isGroupingEnabled() {
        return mIsGroupingEnabled;
    }

    public void enableGrouping(boolean enable) {
        mIsGroupingEnabled = enable;
    }

    /**
     * Every condition must hold: no predefined price, matrix combination, kit link, service, gift
     * card, meal, serial number, measured unit, waiver, zero price or attribute or modifier
     * reported by hasAttributes. Passing null to hasRequiredModifiers means no order type can mark
     * a required modifier set optional here.
     */
    public boolean canBeGrouped() {
        return isGroupingEnabled() && predefinedPrice == null
                && this.matrixCombination == null && kitProductItem == null
                && !isService && !isGiftCard && !isMeal && !enableSerialNumber && !isMeasurable()
                && !hasRequiredAttributes() && !hasRequiredModifiers(null) && !hasAttributes()
                && Double.compare(price, 0) != 0 && waiverId == null;
    }

    /**
     * Call after attribute data changes; until then hasRequiredAttributes keeps returning the
     * stored answer for every serverId.
     */
    public static void clearRequiredAttributes() {
        mRequiredAttributesCache.clear();
    }

    /**
     * Call after modifier data or the always-display-disabled-items setting changes; until then
     * getRequiredModifiers returns the stored list.
     */
    public static void clearRequiredModifiers() {
        mRequiredModifiersCache.clear();
    }

    /**
     * Returns null for non-services, for services with an rmptProductTypeId, for an empty
     * companion SKU, or when no row matches.
     */
    public DBProductService getCompanionProduct() {
        if(isService && rmptProductTypeId == null && !TextUtils.isEmpty(companionProductSku)) {
            // The combination-aware search runs first; its sku column holds the combination SKU
            // where a combination row exists, so a combination SKU yields the parent product with
            // that combination attached.
            List<SearchItem> items = searchProductsWithCombinations("sku = ?", new String[] { companionProductSku });
            if(items.isEmpty()) {
                // The plain product search is tried only when the combination-aware search finds
                // nothing.
                items = searchProducts("sku = ?", companionProductSku);
                if(!items.isEmpty()) {
                    return DBProductService.createFromSearchItem(items.get(0));
                }
            } else {
                return DBProductService.createFromSearchItem(items.get(0));
            }
        }

        return null;
    }

    /**
     * Per-unit kit price: the kit item's priceAsKit override when present, otherwise the base
     * price field, rounded to cents.
     */
    private Double getKitPrice() {
        return Money.roundToCents(kitProductItem != null && kitProductItem.priceAsKit != null ? kitProductItem.priceAsKit : this.price);
    }

    /**
     * Per-unit kit price times the kit item quantity, or times 1 when there is no kit item; e.g.
     * 2.50 with quantity 3 gives 7.50.
     */
    private Double getKitTotal() {
        return Money.multiply(getKitPrice(), kitProductItem == null ? 1 :  kitProductItem.quantity);
    }

    /**
     * Falls back to memberPrice and then to 0, so a component without any member pricing
     * contributes 0 to member totals.
     */
    private Double getKitMemberPrice() {
        double value =  kitProductItem != null && kitProductItem.memberPriceAsKit != null ? kitProductItem.memberPriceAsKit : (memberPrice == null ? 0 : memberPrice);
        return Money.roundToCents(value);
    }

    private Double getKitMemberTotal() {
        return Money.multiply(getKitMemberPrice(), kitProductItem == null ? 1 :  kitProductItem.quantity);
    }

    /**
     * The first call fixes the result; SELF_ORDERING_ACTIVE is read only then, until
     * saveWithoutRelations clears the cache.
     */
    public String getDisplayName() {
        if(mDisplayName != null) return mDisplayName;

        String displayName = null;
        if (!TextUtils.isEmpty(onlineOrderName) && Settings.getBool("SELF_ORDERING_ACTIVE")) {
            displayName = onlineOrderName;
        } else {
            displayName = name;
        }

        mDisplayName = displayName;
        return displayName;
    }

    /**
     * Same caching rule as getDisplayName: the self-ordering check runs only on the first call
     * after a save.
     */
    public String getImageUrl() {
        if(mImageUrl != null) return mImageUrl;

        String imageUrl = null;
        if (!TextUtils.isEmpty(ecommerceImageUrl) && Settings.getBool("SELF_ORDERING_ACTIVE")) {
            imageUrl = ecommerceImageUrl;
        } else {
            imageUrl = this.imageUrl;
        }

        mImageUrl = imageUrl;
        return imageUrl;
    }

    /**
     * An attached matrix combination decides from its own sale data; otherwise the base price and
     * sale fields are checked.
     */
    public boolean isActiveSale() {
        if (matrixCombination != null) {
            return matrixCombination.isActiveSale();
        }

        return isActiveSale(price, salePrice, saleStartDate, saleEndDate);
    }

    /**
     * E.g. price 10, salePrice 8, start date today and no end date is active from the start of
     * today onward; a salePrice of 10 or -1 is never active.
     */
    public static boolean isActiveSale(Double price, Double salePrice, java.util.Date saleStartDate, java.util.Date saleEndDate) {
        long currentDate = DateUtil.timeInMillis();
        return salePrice != null
                && salePrice < price
                && salePrice >= 0
                && (saleStartDate == null || currentDate >= DateUtil.beginningOfDay(saleStartDate).getTime())
                && (saleEndDate == null || currentDate <= DateUtil.endOfDay(saleEndDate).getTime());
    }

    /**
     * The order of precedence is matrix combination, then menu product, then base price; the sale
     * price is never applied here.
     */
    public Double getPrice() {
        if (matrixCombination != null) {
            return matrixCombination.price;
        } else if (menuProduct != null) {
            return menuProduct.price;
        }

        return price;
    }

    /**
     * Writes the attached override as well as the base field, so getPrice returns the new value
     * whichever source is attached.
     */
    public void setPrice(Double price) {
        if (matrixCombination != null) {
            matrixCombination.price = price;
        } else if (menuProduct != null) {
            menuProduct.price = price;
        }

        this.price = price;
    }

    /**
     * Returns the highest restriction of this product and, for kits, of its components, with 0
     * meaning none; e.g. a kit with no restriction whose components have 18 and 21 gives 21.
     */
    public int getAgeRestriction() {
        int result = 0;
        if (ageRestriction != null) {
            result = ageRestriction;
        }

        // Each call on a kit runs the component queries of getKitProducts again.
        if (isKit) {
            /* If the age restricted product is part of a bundle,
            the age restriction for the bundle product is the age restriction of the component product.*/
            for (DBProductService item : getKitProducts()) {
                if (item.ageRestriction != null && item.ageRestriction > result) {
                    result = item.ageRestriction;
                }
            }
        }

        return result;
    }

    public void clearItemSourceInfo() {
        adId = null;
        itemSource = null;
    }

    public boolean isProductGroup() {
        return ProductKitType.fromId(productKitTypeId) == ProductKitType.ProductGroup;
    }

    /**
     * Starts from this product's own price and lowers it to the cheapest component price, skipping
     * components without one; for a non-group or an empty group it returns getPrice unchanged.
     */
    public Double getLowestPriceInGroup() {
        if (!isProductGroup()) {
            return getPrice();
        }

        List<DBProductService> products = getKitProducts();
        if (products.isEmpty()) {
            return getPrice();
        }

        Double result = getPrice();
        for (DBProductService i : products) {
            Double price = i.getPrice();
            if (price == null) {
                continue;
            }
            result = Math.min(result, price);
        }

        return result;
    }

    public double getStock() {
        return stock == null ? 0 : stock;
    }

    /**
     * Builds the settings once and then returns the same object until reloadSubscriptionSettings
     * or a save clears it.
     */
    public SubscriptionSettings getSubscriptionSettings() {
        if (mSubscriptionSettingsCache == null) {
            String json = subscriptionSettings;
            // An empty string or empty JSON object means the product has no settings of its own,
            // so the company's settings are used, or the built-in default when no company is
            // loaded.
            if (TextUtils.isEmpty(json) || JsonParser.isEmptyJson(json)) {
                DBCompany company = DBCompany.currentCompany();
                if (company == null) {
                    // the default settings
                    json = "{\"f\":[1,2,3,4],\"p\":3}";
                } else {
                    json = company.getSubscriptionSettings();
                }
            }

            // fromJson never returns null, so the cache is always filled after this line.
            mSubscriptionSettingsCache = SubscriptionSettings.fromJson(json);
        }

        return mSubscriptionSettingsCache;
    }

    public void reloadSubscriptionSettings() {
        mSubscriptionSettingsCache = null;
    }

    /**
     * Builds one option per configured frequency, all with the settings' single period and no
     * shipping option; e.g. frequencies [1, 2] with period 3 give two Monthly options.
     */
    public List<SubscriptionOption> getSubscriptionOptions() {
        if (!enableSubscription) {
            return Collections.emptyList();
        }

        SubscriptionSettings settings = getSubscriptionSettings();
        MembershipFrequencyType period = MembershipFrequencyType.fromId(settings.period);
        List<SubscriptionOption> result = new ArrayList<>();
        // Null frequencies, as left by an empty or failed parse, give an empty list.
        for (int freq : settings.frequencies == null ? new int[0] : settings.frequencies) {
            result.add(new SubscriptionOption(freq, period, null));
        }

        return result;
    }

    /**
     * True for Boarding and Daycare service types; a null serviceTypeId maps to Service and so
     * gives false.
     */
    public boolean isBoardingSupported() {
        ServiceType serviceType = ServiceType.fromId(serviceTypeId);
        return ServiceType.getBoardingRelatedTypes().contains(serviceType);
    }

    /**
     * Compares ids directly, so a null or unknown id never matches, unlike ServiceType.fromId
     * which maps those to Service.
     */
    public boolean isBoardingType() {
        return serviceTypeId != null && serviceTypeId == ServiceType.Boarding.getId();
    }

    public boolean isDaycareType() {
        return serviceTypeId != null && serviceTypeId == ServiceType.Daycare.getId();
    }

    /**
     * Returns at most the first three characters of the trimmed name; e.g. "  Coffee" gives "Cof",
     * "Ab" gives "Ab", and null or empty gives "".
     */
    public static String placeholderFromName(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }

        name = name.trim();

        return name.substring(0, Math.min(3, name.length()));
    }

    public boolean isMiscellaneous() {
        return !TextUtils.isEmpty(sku) && sku.equals(MISCELLANEOUS_SKU);
    }

    /**
     * Queries only when nothing is cached or the cached category has a different serverId, so
     * repeated calls on an unchanged product hit the database once.
     */
    public DBCategory getCategory() {
        if(categoryId != null && (mCategory == null || !mCategory.serverId.equals(categoryId))) {
            mCategory = DBCategory.findById(DBCategory.class, categoryId);
        }

        return mCategory;
    }

    /**
     * Looks the resource up within the current session company, skipping deleted rows; returns
     * null when resourceId is null or no row matches.
     */
    public DBBookingResources getResource() {
        if(resourceId == null) return null;
        int companyId = UserSession.getInstance().getCurrentCompanyId();

        return new Select()
            .from(DBBookingResources.class)
            .where("id =?", resourceId)
            .and("isDeleted = 0")
            .and("companyId = ?", companyId)
            .executeSingle();
    }

    public static List<DBProductService> getCurrentServices() {
        return getCurrentServicesSelection().execute();
    }

    /**
     * Returned unexecuted so callers can add conditions or ordering before executing it, as
     * getCurrentServices does at once.
     */
    public static From getCurrentServicesSelection() {
        int companyId = UserSession.getInstance().getCurrentCompanyId();

        return new Select()
                .from(DBProductService.class)
                .and("isDeleted = 0")
                .and("isService = 1")
                .and("companyId = ?", companyId);
    }

    /**
     * Caches two answers on the instance: whether any non-deleted type-0 attribute mapping exists
     * for this product in the current company, and whether any modifier set exists.
     */
    public boolean hasAttributes() {
        // With a chosen combination both answers become false, so a product with a picked matrix
        // combination reports no attributes or modifiers.
        if (matrixCombination != null) {
            mHasAttributes = mHasModifiers = false;
        }

        if (mHasAttributes == null) {
            mHasAttributes = new Select()
                    .from(DBProductAttributesMap.class)
                    .join(DBProductAttributes.class).on("DBProductAttributesMap.productAttributeId == DBProductAttributes.id")
                    .where("DBProductAttributesMap.productId == ?", serverId)
                    .and("DBProductAttributes.attributeType == 0")
                    .and("DBProductAttributesMap.attributeType == 0")
                    .and("DBProductAttributes.isDeleted == 0")
                    .and("DBProductAttributesMap.isDeleted == 0")
                    .and("DBProductAttributes.companyId == ?", UserSession.getInstance().getCurrentCompanyId())
                    .and("DBProductAttributesMap.companyId == ?", UserSession.getInstance().getCurrentCompanyId())
                    .count() > 0;
        }

        if (mHasModifiers == null) {
            mHasModifiers = DBMenuModifierSet.getModifierSetItems(this).size() > 0;
        }

        // Either attributes or modifier sets are enough; required flags are not considered here.
        return mHasAttributes || mHasModifiers;
    }

    /**
     * Uses caching for better performance.
     */
    public boolean hasRequiredAttributes() {
        // Matrix combinations and gift cards skip the lookup and start from false, but
        // requiresSpecialHandling can still make the result true.
        boolean hasRequiredAttributes = false;
        if (this.matrixCombination == null && !isGiftCard) {
            // A key index below 0 means this serverId has not been looked up yet; the count of
            // required, non-deleted type-0 attributes is then stored as a boolean.
            if(mRequiredAttributesCache.indexOfKey(serverId) < 0) {
                Integer count = new Select()
                        .from(DBProductAttributes.class)
                        .join(DBProductAttributesMap.class).on("DBProductAttributes.id == DBProductAttributesMap.productAttributeId")
                        .where("DBProductAttributesMap.productId == ?", serverId)
                        .and("DBProductAttributesMap.isDeleted == 0")
                        .and("DBProductAttributes.attributeType == 0")
                        .and("DBProductAttributes.isRequired == 1")
                        .and("DBProductAttributes.isDeleted == 0")
                        .count();

                mRequiredAttributesCache.append(serverId, count > 0);
            }

            hasRequiredAttributes = mRequiredAttributesCache.get(serverId);
        }

        return hasRequiredAttributes || requiresSpecialHandling();
    }

    /**
     * Java binds && tighter than ||, so this reads as (measurable and no predefinedPrice) or
     * miscellaneous or membership; a measurable product with a predefinedPrice needs no special
     * handling.
     */
    public boolean requiresSpecialHandling() {
        return isMeasurable() && predefinedPrice == null || isMiscellaneous() || isMembership();
    }

    /**
     * Gets required modifiers list depending on the "always display disabled items" setting.
     * Uses caching for better performance.
     */
    public List<DBMenuModifierSet.ModifierSetItem> getRequiredModifiers() {
        // The always-display-disabled-items setting in effect at the first call decides the cached
        // list, since the cache key is only serverId.
        if(mRequiredModifiersCache.indexOfKey(serverId) < 0) {
            List<DBMenuModifierSet.ModifierSetItem> modifiers = ListHelper.filter(
                    DBMenuModifierSet.getModifierSetItems(this, Settings.isAlwaysDisplayDisabledItems()),
                    new ListHelper.ItemDelegate<DBMenuModifierSet.ModifierSetItem, Boolean>() {
                @Override
                public Boolean getItem(DBMenuModifierSet.ModifierSetItem item) {
                    // Keeps only sets flagged required that contain at least one modifier; a null
                    // modifiersCount counts as empty.
                    return item.isRequired() && item.modifiersCount != null && item.modifiersCount > 0;
                }
            });

            mRequiredModifiersCache.append(serverId, modifiers);
        }

        return mRequiredModifiersCache.get(serverId);
    }

    /**
     * Both branches return lists that cannot be modified, so callers copy before adding tags.
     */
    public List<String> getTags() {
        return TextUtils.isEmpty(tags)
                ? Collections.emptyList()
                : Arrays.stream(tags.split(","))
                        .map(String::trim)
                        .filter(tag -> !TextUtils.isEmpty(tag))
                        .toList();
    }

    /**
     * Removes required sets that are optional for the order's type; a null order passes a null
     * type to isOptionalForOrderType.
     */
    public List<DBMenuModifierSet.ModifierSetItem> getRequiredModifiers(DBOrder order) {
        final DBOrderType orderType = order == null ? null : order.getOrderType();
        return ListHelper.filter(getRequiredModifiers(), new ListHelper.ItemDelegate<DBMenuModifierSet.ModifierSetItem, Boolean>() {
            @Override
            public Boolean getItem(DBMenuModifierSet.ModifierSetItem item) {
                return !item.isOptionalForOrderType(orderType);
            }
        });
    }

    /**
     * Services, gift cards and memberships never count modifier sets here, but still return true
     * when requiresSpecialHandling holds.
     */
    public boolean hasRequiredModifiers(DBOrder order) {
        return (supportsModifiers() && !getRequiredModifiers(order).isEmpty()) || requiresSpecialHandling();
    }

    /**
     * True only while no combination is attached and the base product has matrix attributes.
     */
    public boolean needsMatrixCombinationSelection() {
        if (this.matrixCombination != null) {
            return false;
        }

        List<DBProductAttributes> attributes = DBProductAttributes.getProductMatrix(serverId);

        return attributes.size() > 0;
    }

    /**
     * Maps each modifier set to the modifiers that start selected, with product-level overrides
     * for selection, price and default quantity; the map is cached and is empty when hasAttributes
     * is false.
     */
    public Map<DBMenuModifierSet.ModifierSetItem, List<DBMenuModifier.ModifierItem>> getPreSelectedModifiers() {
        if (mPreSelectedModifiersCache != null) {
            return mPreSelectedModifiersCache;
        }

        Map<DBMenuModifierSet.ModifierSetItem, List<DBMenuModifier.ModifierItem>> result = new HashMap<>();
        if (!hasAttributes()) {
            mPreSelectedModifiersCache = result;
            return result;
        }

        // Product-level entries for this product's modifiers, carrying a selected flag, a price
        // and a default quantity.
        List<DBMenuModifierItemMap> modifierItemMaps = DBMenuModifierItemMap.getMenuModifierDefaults(serverId);
        List<DBMenuModifierSet.ModifierSetItem> setItems = DBMenuModifierSet.getModifierSetItems(this);
        List<DBMenuModifier> modifiers = DBMenuModifier.getMenuModifiers(this, setItems);

        // Sets in which this product marks at least one modifier as selected; in those sets a
        // modifier's own default flag is ignored.
        Set<Integer> setIdsWithPreSelectedModifiers = new HashSet<>();
        for (DBMenuModifierItemMap modifierItemMap : modifierItemMaps) {
            if (modifierItemMap.isSelectedByDefault && modifierItemMap.modifierSetId != null) {
                setIdsWithPreSelectedModifiers.add(modifierItemMap.modifierSetId);
            }
        }

        for (final DBMenuModifierSet.ModifierSetItem setItem : setItems) {
            // Modifiers belonging to the current set, matched by set id.
            List<DBMenuModifier> items = ListHelper.filter(modifiers, modifier -> Objects.equals(modifier.modifierSetId, setItem.id));

            boolean setHasPreSelectedModifiers = setIdsWithPreSelectedModifiers.contains(setItem.id);

            for (final DBMenuModifier item : items) {
                boolean isPreSelected;

                // Matches by modifier id only, so the first entry with that id is used.
                DBMenuModifierItemMap itemMap = ListHelper.firstOrDefault(modifierItemMaps, new ListHelper.ItemDelegate<DBMenuModifierItemMap, Boolean>() {
                    @Override
                    public Boolean getItem(DBMenuModifierItemMap itemMap) {
                        return itemMap.modifierId.equals(item.serverId);
                    }
                });

                // E.g. in a set where the product marks Cheese as selected, a Bacon modifier with
                // its own default on but no product entry stays unselected; in a set without
                // product marks Bacon would be selected.
                if (setHasPreSelectedModifiers) {
                    isPreSelected = itemMap != null && itemMap.isSelectedByDefault;
                } else {
                    // Outside such sets a product entry still wins over the modifier's own
                    // default, which applies only when no entry exists.
                    isPreSelected = itemMap != null ? itemMap.isSelectedByDefault : item.selectedByDefault;
                }

                if (isPreSelected) {
                    // Copy data
                    DBMenuModifier.ModifierItem itemToAdd = new DBMenuModifier.ModifierItem(item);
                    // Option id and value are reset so the pre-selected item starts with no option
                    // chosen.
                    itemToAdd.modifierOptionId = null;
                    itemToAdd.modifierOptionValue = null;

                    // Check for price overriding
                    itemToAdd.price = itemMap != null ? itemMap.price : itemToAdd.price;

                    // Check for default quantity only if we can modify it
                    int defaultQuantity = itemMap != null ? itemMap.defaultSelectedQuantity : item.defaultSelectedQuantity;
                    // With quantity selection off the quantity is forced to 1; e.g. a default of 3
                    // gives 3 when selection is enabled and 1 when it is not.
                    itemToAdd.quantity = itemToAdd.enableQuantitySelection ? defaultQuantity : 1;

                    // Add item
                    List<DBMenuModifier.ModifierItem> itemList = result.get(setItem);
                    // Items are grouped by set item as a map key, so this relies on
                    // ModifierSetItem's equals and hashCode.
                    if (itemList == null) {
                        itemList = new ArrayList<>();
                    }
                    itemList.add(itemToAdd);
                    result.put(setItem, itemList);
                }
            }
        }

        mPreSelectedModifiersCache = result;

        return result;
    }

    /**
     * if product should be sent to kitchen
     *
     * @return sendToKitchen flag value in case of restaurant industry
     * otherwise - true
     */
    public boolean shouldBeSentToKitchen() {
        return sendToKitchen || !DBCompany.getCurrentBusinessType().isRestaurant();
    }

    /**
     * No company filter is applied, so any non-deleted row with an age restriction above 0 counts.
     */
    public static boolean hasAgeRestrictedItems() {
        return new Select().from(DBProductService.class)
                .where("isDeleted = 0 AND ageRestriction > 0")
                .exists();
    }

    /**
     * additionalFilter is appended as a raw SQL condition without bound parameters; when several
     * rows match, executeSingle returns just one.
     */
    public static DBProductService findBySku(String sku, String additionalFilter) {
        From selection = new Select()
                .from(DBProductService.class)
                .where("isDeleted = 0")
                .and("sku = ?", sku);

        if(!TextUtils.isEmpty(additionalFilter)) selection.and(additionalFilter);

        return (DBProductService)selection.executeSingle();
    }

    /**
     * Builds one bound OR group, e.g. two SKUs give "(sku = ? OR sku = ?)" with both values bound
     * in order; null or empty input returns an empty list without querying.
     */
    public static List<DBProductService> findBySkuList(String [] skus, String additionalFilter) {
        if(skus == null || skus.length ==  0) return new ArrayList<>();

        Object [] parameters = new Object[skus.length];
        From selection = new Select()
                .from(DBProductService.class)
                .where("isDeleted = 0");

        List<String> conditions = new ArrayList<>();
        for(int i = 0; i < skus.length; i++) {
            conditions.add("sku = ?");
            parameters[i] = skus[i];
        }

        selection.and("(" + ListHelper.join(conditions, " OR ") + ")", parameters);
        if(!TextUtils.isEmpty(additionalFilter)) selection.and(additionalFilter);

        return selection.execute();
    }

    /**
     * An empty whereFilter returns every non-deleted row.
     */
    public static List<DBProductService> find(String whereFilter) {
        From selection = new Select()
                .from(DBProductService.class)
                .where("isDeleted = 0");

        if(!TextUtils.isEmpty(whereFilter)) selection.and(whereFilter);

        return selection.execute();
    }

    /**
     * Returns one non-deleted gift card row or null; no company filter is applied.
     */
    public static DBProductService getGiftCard() {
        return (DBProductService)new Select()
                .from(DBProductService.class)
                .where("isDeleted = 0 AND isGiftCard = 1")
                .executeSingle();
    }

    /**
     * E.g. 45 gives "45" and the minutes label, 120 gives "2" directly followed by the hour label,
     * and 90 gives "1" plus hour label, a space, "30" plus the short minutes label; null gives "".
     */
    public String getFormattedServiceTime(){
        if(serviceTime == null) {
            return "";
        }
        long hours = serviceTime / 60;

        if (hours == 0){
            return String.format("%s %s", this.serviceTime, LocalizationManager.getString(R.string.min));
        }
        // Reached only when at least one full hour exists, so the short minutes label appears only
        // alongside hours.
        long minutes = serviceTime % 60;

        if (minutes == 0){
            return String.format("%s%s", hours, LocalizationManager.getString(R.string.hour));
        }

        return String.format("%s%s %s%s", hours, LocalizationManager.getString(R.string.hour), minutes, LocalizationManager.getString(R.string.min_short));
    }

    /**
     * Later checks win: a membership id above 0 beats gift card, which beats service, which beats
     * the plain product label.
     */
    public String getProductTypeDescription() {
        int resId = R.string.product_type_product;

        if (isService) {
            resId = R.string.product_type_service;
        }

        if (isGiftCard) {
            resId = R.string.product_type_gift_card;
        }

        if (rmptProductTypeId != null && rmptProductTypeId > 0) {
            resId = R.string.product_type_membership;
        }

        return LocalizationManager.getString(resId);
    }

    /**
     * The field is a primitive boolean, boxed for the comparison, so this returns the flag itself.
     */
    public boolean useVendor() {
        return Boolean.TRUE.equals(useVendorInfoForFrequentFeeder);
    }

    public double getPurchasingQuantity() {
        return purchasingQty != null ? purchasingQty : 1;
    }

    /**
     * Returns the purchasing pack size only when the scanned code is the purchasing SKU, that SKU
     * differs from the selling SKU, the product is not measured and the pack size is above 1.
     */
    public double getQuantityForScannedProduct(String scannedValue) {
        if (!TextUtils.isEmpty(scannedValue) && Objects.equals(purchasingSku, scannedValue)
                && !Objects.equals(sku, purchasingSku) && !isMeasurable()
                && purchasingQty != null && purchasingQty > 1) {
            // E.g. scanning the case code with purchasingQty 12.0 gives 12; a fractional size such
            // as 2.5 is cut to 2 by intValue.
            return purchasingQty.intValue();
        }

        return 1;
    }

    /**
     * In vendor mode both SKU and product code matching use purchasingSku.
     */
    public String getMatchingSku() {
        return useVendor() ? purchasingSku : sku;
    }

    public String getMatchingProductCode() {
        return useVendor() ? purchasingSku : productCode;
    }

    /**
     * True for a zero price marked as allowed to be free, for gift cards that are zero-priced or
     * whose provider is not terminal-based, and for serial-numbered products; getPrice is unboxed,
     * so it needs a non-null price.
     */
    public boolean hasOptions() {
        double price = getPrice();
        DBCompany company = DBCompany.currentCompany();
        boolean shouldHandleOnPaxDevice = company != null && !company.getGiftCardProvider().isTerminalBased();
        return (price == 0 && priceCanBeFree) || (isGiftCard && (price == 0 || shouldHandleOnPaxDevice)) || enableSerialNumber;
    }

    public boolean isMeasurable() {
        return priceUnit != null && priceUnit > 0;
    }

    /**
     * Services, gift cards and memberships take no modifiers.
     */
    public boolean supportsModifiers() {
        return !isService && !isGiftCard && !isMembership();
    }

    /**
     * Unlike isMembership, this query does not check the business type or the company.
     */
    public static List<DBProductService> getMembershipProducts() {
        return new Select().from(DBProductService.class)
                .where("rmptProductTypeId IS NOT NULL AND rmptProductTypeId > 0")
                .and("isDeleted = 0")
                .execute();
    }

    /**
     * Restaurant businesses never treat a product as a membership, whatever rmptProductTypeId
     * holds.
     */
    public boolean isMembership() {
        return !DBCompany.getCurrentBusinessType().isRestaurant() && rmptProductTypeId != null && rmptProductTypeId > 0;
    }

    /**
     * Recurring memberships map to RecurringCharge, the rest to Membership.
     */
    public MembershipType getMembershipType() {
        if (!isMembership()) {
            return MembershipType.None;
        }

        return rmptIsRecurring ? MembershipType.RecurringCharge : MembershipType.Membership;
    }

    public MembershipFrequencyType getMembershipFrequencyType() {
        if (!isMembership()) {
            return MembershipFrequencyType.None;
        }

        return MembershipFrequencyType.fromId(rmptPayFrequencyId);
    }

    /**
     * Subtracts in place and returns the new stock, which can drop below 0; nothing is saved here.
     */
    public Double reserveQuantity(Double quantity) {
        if (stock == null) {
            stock = 0d;
        }

        stock = stock - quantity;

        return stock;
    }

    /**
     * Resets the transient kit link and derived kit values so this instance reads as a standalone
     * product again.
     */
    public void clearKitValues() {
        kitProductItem = null;
        kitQuantity = null;
        kitPrice = null;
        kitMemberPrice = null;
    }

    public List<DBProductService> getKitProducts() {
        return getKitProducts(null, null);
    }

    /**
     * Loads this kit's non-deleted components, attaches each one's kit item and sets kitQuantity,
     * kitPrice and kitMemberPrice. Fixed-price components keep their own kit price; the rest share
     * what remains of the kit price, or of the boundary arguments, after fixed totals. Non-kits
     * get an empty list, and each call builds new component objects.
     */
    public List<DBProductService> getKitProducts(Double boundariesOverPrice, Double boundariesOverKitMemberPrice) {
        if (!isKit) {
            return new ArrayList<>();
        }

        // The join keeps only kit items whose product row exists and is not deleted.
        List<DBKitProductItem> items = new Select()
                .from(DBKitProductItem.class)
                .innerJoin(DBProductService.class).on("DBKitProductItem.productId = DBProductService.id AND DBProductService.isDeleted = 0")
                .where("DBKitProductItem.kitProductId = ? AND DBKitProductItem.isDeleted = 0", serverId)
                .execute();

        // Joins the component product ids with commas, e.g. items for products 5 and 9 give "5,9"
        // for the IN clause below.
        String ids = ListHelper.join(items, ",", new ListHelper.ItemDelegate<DBKitProductItem, Object>() {
            @Override
            public Object getItem(DBKitProductItem item) {
                return item.productId;
            }
        });

        List<DBProductService> products = new Select()
                .from(DBProductService.class)
                .where("id IN (" + ids + ") AND isDeleted = 0")
                .execute();

        // One random group id per call is set on the kit item of every component loaded by this
        // call, so they share one kit group id.
        final int kitId = SyncableEntity.getRandomNumber().intValue();
        for (final DBProductService i : products) {
            i.kitProductItem = ListHelper.firstOrDefault(items, new ListHelper.ItemDelegate<DBKitProductItem, Boolean>() {
                @Override
                public Boolean getItem(DBKitProductItem item) {
                    return item.productId.equals(i.serverId);
                }
            });

            if (i.kitProductItem != null) {
                i.kitProductItem.setKitGroupId(kitId);
            }
        }

        // Components whose kit item fixes the price; their totals are taken off the top before the
        // rest is shared.
        List<DBProductService> productsWithFixedPrice = ListHelper.filter(products, new ListHelper.ItemDelegate<DBProductService, Boolean>() {
            @Override
            public Boolean getItem(DBProductService item) {
                return item.kitProductItem != null && item.kitProductItem.isFixedPrice;
            }
        });

        // Components that share the remaining price; a component without a kit item is treated as
        // sharing.
        List<DBProductService> productsWithPortionalPrice = ListHelper.filter(products, new ListHelper.ItemDelegate<DBProductService, Boolean>() {
            @Override
            public Boolean getItem(DBProductService item) {
                return item.kitProductItem == null || !item.kitProductItem.isFixedPrice;
            }
        });

        // Integer sum of sharing components' quantities, used only when their combined kit total
        // is 0.
        Integer totalQuantity = ListHelper.sumInt(productsWithPortionalPrice, new ListHelper.ItemDelegate<DBProductService, Integer>() {
            @Override
            public Integer getItem(DBProductService item) {
                return item.kitProductItem.quantity;
            }
        });

        Double totalPrice = ListHelper.sumDouble(productsWithFixedPrice, new ListHelper.ItemDelegate<DBProductService, Double>() {
            @Override
            public Double getItem(DBProductService item) {
                return item.getKitTotal();
            }
        });

        Double totalKitMemberPrice = ListHelper.sumDouble(productsWithFixedPrice, new ListHelper.ItemDelegate<DBProductService, Double>() {
            @Override
            public Double getItem(DBProductService item) {
                return item.getKitMemberTotal();
            }
        });

        // Remaining amount to share: the kit price, or boundariesOverPrice, minus fixed-component
        // totals; e.g. a 30.00 kit with one fixed component totalling 10.00 leaves 20.00.
        Double boundaryPrice = Money.subtract(boundariesOverPrice != null ? boundariesOverPrice : price, totalPrice);
        // The member base falls back from boundariesOverKitMemberPrice to memberPrice, then to the
        // regular base, before fixed member totals are subtracted.
        Double memberBoundaryPrice = Money.subtract(boundariesOverKitMemberPrice != null ? boundariesOverKitMemberPrice : (memberPrice != null ? memberPrice : (boundariesOverPrice != null ? boundariesOverPrice : price)), totalKitMemberPrice);

        Double totalPriceAsKit = ListHelper.sumDouble(productsWithPortionalPrice, new ListHelper.ItemDelegate<DBProductService, Double>() {
            @Override
            public Double getItem(DBProductService item) {
                return item.getKitTotal();
            }
        });

        Double totalKitMemberPriceAsKit = ListHelper.sumDouble(productsWithPortionalPrice, new ListHelper.ItemDelegate<DBProductService, Double>() {
            @Override
            public Double getItem(DBProductService item) {
                return item.getKitMemberTotal();
            }
        });

        for (DBProductService i : products) {
            i.kitQuantity = Double.valueOf(i.kitProductItem.quantity);

            // A sharing component's unit price is scaled by boundary over the sharing totals, e.g.
            // boundary 10.00 over totals 20.00 halves a 6.00 unit price to 3.00; with totals of 0,
            // boundary 12.00 over quantity 4 gives 3.00 per unit.
            if ((kitPricingMode && productsWithFixedPrice.size() == 0) || i.kitProductItem.isFixedPrice) {
                // Kept when kitPricingMode is on and no component is fixed, or when this component
                // is itself fixed.
                i.kitPrice = i.getKitPrice();
            } else if (totalPriceAsKit != 0) {
                // Spread the remaining price proportionally, never below 0
                i.kitPrice = Math.max(Money.multiply(i.getKitPrice(), boundaryPrice / totalPriceAsKit), 0);
            } else {
                // Sum of portional prices is 0: split the remaining price evenly over the total quantity
                i.kitPrice = Math.max(Money.roundToCents(boundaryPrice / totalQuantity), 0);
            }

            // The member price follows the same three cases, using member totals and the member
            // boundary; e.g. member boundary 8.00 over member totals 16.00 halves each member unit
            // price.
            if ((kitMemberPricingMode && productsWithFixedPrice.size() == 0) || i.kitProductItem.isFixedPrice) {
                i.kitMemberPrice = i.getKitMemberPrice();
            } else if (totalKitMemberPriceAsKit != 0) {
                // Spread the remaining member price proportionally, never below 0
                i.kitMemberPrice = Math.max(Money.multiply(i.getKitMemberPrice(), memberBoundaryPrice / totalKitMemberPriceAsKit), 0);
            } else {
                // Sum of portional member prices is 0: split the remaining member price evenly over the total quantity
                i.kitMemberPrice = Math.max(Money.roundToCents(memberBoundaryPrice / totalQuantity), 0);
            }
        }

        return products;
    }

    /**
     * E.g. the localized SKU label with the SKU, then a new line with the category label and name
     * when a category is found.
     */
    public String getDetailedDescription() {
        String result = String.format("%s: %s", LocalizationManager.getString(R.string.sku), sku);

        DBCategory category = getCategory();
        String categoryName = category != null
                ? String.format("%s: %s", LocalizationManager.getString(R.string.category), category.name)
                : null;

        if (!TextUtils.isEmpty(categoryName)) {
            result += String.format("\n%s", categoryName);
        }

        return result;
    }

    /**
     * Returns null without querying when serverId is null, even if a SKU is given.
     */
    public static DBProductService matchProductService(Integer serverId, String sku) {
        if (serverId == null) {
            return null;
        }

        // search by id or sku, preferring an id match
        DBProductService product = new Select()
                .from(DBProductService.class)
                .where("id=?", serverId)
                .or("(sku=?)", sku)
                .orderBy(String.format("id = %s desc, sku = %s and isDeleted = 0 desc", serverId, DatabaseUtils.sqlEscapeString(sku)))
                .executeSingle();

        // When nothing matched directly, the combination-aware search resolves the SKU to its
        // parent product id.
        if (product == null) {
            List<SearchItem> searchItems = searchProductsWithCombinations("sku = ?", new String[]{sku});
            if (!searchItems.isEmpty() && searchItems.get(0).id != null) {
                product = findById(DBProductService.class, searchItems.get(0).id);
            }
        }

        return product;
    }

    /**
     * Results list customer favourites first, then sort by name.
     */
    public static List<SearchItem> searchProducts(String where, String... args) {
        return ListHelper.processCursor(SearchItem.class, getSearchProductsCursor(where, "name", args), new ListHelper.ICursorMapper<SearchItem>() {
            @Override
            public void mapEntity(SearchItem item, Cursor cursor) {
                item.mapFromCursor(cursor);
            }
        });
    }

    /**
     * sortBy is inserted after "ORDER BY P.isCustomerFavorite DESC, ", so it only orders within
     * favourites and non-favourites.
     */
    public static Cursor getSearchProductsCursor(String where, String sortBy, String... args) {
        return ActiveAndroid.rawQuery(getSearchProductsQuery(where, sortBy), args);
    }

    public static List<SearchItem> searchProductsWithCombinations(String where, String[] args) {
        return ListHelper.processCursor(SearchItem.class, getSearchProductsWithCombinationsCursor(where, args), new ListHelper.ICursorMapper<SearchItem>() {
            @Override
            public void mapEntity(SearchItem item, Cursor cursor) {
                item.mapFromCursor(cursor);
            }
        });
    }

    public static Cursor getSearchProductsWithCombinationsCursor(String where, String[] args) {
        String query = getSearchProductsWithCombinationsQuery(where);
        return ActiveAndroid.rawQuery(query, args);
    }

    /**
     * Yields one row per matrix combination, or one row for a product with none; combination
     * values override product values through COALESCE, so a product with three combinations gives
     * three rows sharing its id.
     */
    private static String getSearchProductsWithCombinationsQuery(String where) {
        String subQuery = "SELECT P.* FROM (SELECT "
                + "PS.[id] _id, "
                + "PS.[id] id, "
                + "PAM.[id] matrixCombinationId, "
                + "COALESCE(PAM.[name], PS.[name]) name, "
                + "PAM.[name] combinationName, "
                + "CASE WHEN PAM.[productId] IS NULL THEN PS.[sku] ELSE PAM.[sku] END sku, "
                + "PS.[productCode] productCode, "
                + "COALESCE(PAM.[price], PS.[price]) price, "
                + "COALESCE(PAM.[salePrice], PS.[salePrice]) salePrice, "
                + "COALESCE(PAM.[saleStartDate], PS.[saleStartDate]) saleStartDate, "
                + "COALESCE(PAM.[saleEndDate], PS.[saleEndDate]) saleEndDate, "
                + "PS.[isService] isService, "
                + "PS.[isMatrix] isMatrix, "
                + "PS.[isGiftCard] isGiftCard, "
                + "PS.[isKit] isKit, "
                + "PS.[productKitTypeId] productKitTypeId, "
                + "PS.[rmptProductTypeId] rmptProductTypeId, "
                + "PS.[categoryId] categoryId, "
                + "PS.[categoryPath] categoryPath, "
                + "PS.[manufacturerId] vendorId, "
                + "PS.[tags] tags, "
                + "PS.[keywords] keywords, "
                + "PS.[purchasingSku] purchasingSku, "
                + "PS.[useVendorInfoForFrequentFeeder] useVendorInfoForFrequentFeeder, "
                + "PS.[isCustomerFavorite] isCustomerFavorite, "
                + "COALESCE(PAM.[imageUrl], PS.[imageUrl]) imageUrl, "
                + "PS.[quickCheckout] quickCheckout, "
                + "PAM.[selectedMatrix] combinationData, "
                + "PS.[trackInventory] trackInventory, "
                + "PS.serviceTypeId, "
                + "PS.serviceAvailability, "
                + "PS.serviceAvailabilityFields, "
                + "COALESCE(PAM.[stockQuantity], PS.[stock]) stockQuantity "
                + "FROM [DBProductService] PS "
                + "LEFT JOIN [DBProductAttributesMap] PAM ON PAM.[productId] = PS.[id] AND PAM.[attributeType] = 1 AND PAM.[isDeleted] = 0 WHERE PS.[isDeleted] = 0 AND PS.[isNotForSale] = 0 " + getSelfOrderingFilter() + ") P ";

        // The filter applies to the outer aliases, so callers write conditions on column names as
        // projected here, such as sku or price.
        if (!TextUtils.isEmpty(where)) {
            subQuery += String.format("WHERE %s ", where);
        }

        subQuery += "ORDER BY P.[name]";

        return subQuery;
    }

    /**
     * Plain-product variant: NULL placeholders fill the combination columns that mapFromCursor
     * reads, and the outer query adds the category's button colour.
     */
    private static String getSearchProductsQuery(String where, String sortBy) {
        String subQuery = "SELECT P.* FROM (SELECT "
                + "PS.[id] _id, "
                + "PS.[id] id, "
                + "NULL matrixCombinationId, "
                + "PS.[name] name, "
                + "NULL combinationName, "
                + "PS.[buttonColor] buttonColor, "
                + "PS.[saleStartDate] saleStartDate, "
                + "PS.[saleEndDate] saleEndDate, "
                + "PS.[salePrice] salePrice, "
                + "PS.[price] price, "
                + "PS.[serviceTime] serviceTime, "
                + "PS.[sku] sku, "
                + "PS.[purchasingSku] purchasingSku, "
                + "PS.[useVendorInfoForFrequentFeeder] useVendorInfoForFrequentFeeder, "
                + "PS.[productCode] productCode, "
                + "PS.[isService] isService, "
                + "PS.[isMatrix] isMatrix, "
                + "PS.[isGiftCard] isGiftCard, "
                + "PS.[isKit] isKit, "
                + "PS.[productKitTypeId] productKitTypeId, "
                + "PS.[rmptProductTypeId] rmptProductTypeId, "
                + "PS.[categoryId] categoryId, "
                + "PS.[categoryPath] categoryPath, "
                + "PS.[manufacturerId] vendorId, "
                + "PS.[tags] tags, "
                + "PS.[keywords] keywords, "
                + "PS.[isCustomerFavorite] isCustomerFavorite, "
                + "PS.[imageUrl] imageUrl, "
                + "PS.[quickCheckout] quickCheckout, "
                + "NULL combinationData, "
                + "PS.[trackInventory] trackInventory, "
                + "PS.[stock] stockQuantity, "
                + "PS.serviceTypeId, "
                + "PS.serviceAvailability, "
                + "PS.serviceAvailabilityFields, "
                + "PS.displayOrder "
                + "FROM [DBProductService] PS WHERE PS.[isDeleted] = 0 AND PS.[isNotForSale] = 0 " + getSelfOrderingFilter() + ") P ";

        // The filter runs inside the subquery, so categoryButtonColor cannot be used in it.
        if (!TextUtils.isEmpty(where)) {
            subQuery += String.format("WHERE %s", where);
        }

        String query = String.format("SELECT P.*, C.buttonColor categoryButtonColor FROM (%s) P LEFT JOIN DBCategory C ON P.categoryId = C.id", subQuery);
        query += " ORDER BY P.isCustomerFavorite DESC, " + sortBy;

        return query;
    }

    /**
     * Restricts to the Service type with availability fields set; a null employee or employee id
     * leaves out the employee assignment filter.
     */
    public static List<DBProductService> getAvailableServicesFor(DBEmployee employee) {
        From selection = new Select()
                .from(DBProductService.class)
                .where("isDeleted = 0 AND serviceTypeId = ? AND ServiceAvailabilityFields IS NOT NULL", ServiceType.Service.getId());

        if (employee != null && employee.serverId != null) {
            selection.and("id IN (SELECT productId FROM DBEmployeeService WHERE employeeId = ? AND isDeleted = 0 AND isEnabled = 1)",
                    employee.serverId);
        }

        return selection.execute();
    }

    /**
     * Returns a comma-joined id list of services matching the customer's fields, or null when the
     * business is not pet-related, the customer is invalid, or no service qualifies for matching.
     */
    public static String getServiceAvailabilityOrderBy(DBCustomer customer, DBEmployee employee) {
        String idSorting = null;
        if (DBCompany.isPetIndustry() && DBCustomer.isValidCustomer(customer)) {
            List<DBProductService> services = getAvailableServicesFor(employee);
            if (!services.isEmpty()) {
                List<DBProductService> filteredServices = ProductServiceMatcher.findAvailableProductsForCustomer(customer, services);
                idSorting = ListHelper.join(filteredServices, item -> item.serverId);
            }
        }

        return idSorting;
    }

    /**
     * Appended to both search queries and relies on their PS alias.
     */
    public static String getSelfOrderingFilter() {
        return Settings.getBool("SELF_ORDERING_ACTIVE") ? " AND PS.[enableOnlineOrder] = 1 " : "";
    }

    /**
     * Reloads the full row by id; for a combination result it also attaches the combination and
     * the product's matrix attributes, so getPrice then returns the combination price. Returns
     * null when the row no longer exists.
     */
    public static DBProductService createFromSearchItem(SearchItem item) {
        DBProductService product = findById(DBProductService.class, item.id);
        if (item.matrixCombinationId != null && product != null) {
            product.matrixCombination = DBProductAttributesMap.productAttributesMapWithId(item.matrixCombinationId);
            product.matrixAttributes = DBProductAttributes.getProductMatrix(item.id);
        }

        return product;
    }

    /**
     * The menu product is attached so getPrice and setPrice use the menu price.
     */
    public static DBProductService createFromMenuProductItem(DBMenuProduct.MenuProductItem item) {
        DBProductService product = findById(DBProductService.class, item.productId);
        product.menuProduct = DBMenuProduct.findById(DBMenuProduct.class, item.id);
        return product;
    }

    /**
     * The related product is attached for reference only; getPrice does not read it.
     */
    public static DBProductService createFromRelatedProductItem(DBMenuProduct.RelatedProductItem item) {
        DBProductService product = DBProductService.findById(DBProductService.class, item.productId);
        product.relatedProduct = DBMenuRelatedProduct.findById(DBMenuRelatedProduct.class, item.id);
        return product;
    }

    /**
     * Counts non-deleted services of the given types; only for the Service type is the count
     * limited to services enabled for the employee. A null or empty type list returns 0.
     */
    public static int getEmployeeServicesCount(Integer employeeId, ServiceType serviceType, List<ServiceType> serviceTypes) {
        if (serviceTypes == null || serviceTypes.isEmpty()) {
            return 0;
        }

        String serviceTypeFilter = ServiceType.buildServiceTypeFilter(serviceTypes);
        From selection = new Select()
                .from(DBProductService.class)
                .where("isDeleted = 0 AND isService = 1 AND " + serviceTypeFilter);

        if (serviceType == ServiceType.Service) {
            selection.and("id IN (SELECT productId FROM DBEmployeeService WHERE employeeId = ? AND isDeleted = 0 AND isEnabled = 1)",
                    employeeId);
        }

        return selection.count();
    }

    /**
     * Returns the longest serviceTime among online-sold services of the current company, or 0 when
     * none has a time or the cursor is null.
     */
    public static int getSellOnlineServiceMaxTime() {
        int currentCompanyId = UserSession.getInstance().getCurrentCompanyId();
        final Cursor cursor = ActiveAndroid.rawQuery(String.format("SELECT MAX(serviceTime) maxServiceTime FROM (%s)",
                "SELECT * FROM DBProductService WHERE isDeleted = 0 AND isService = 1 AND companyId = ? AND sellOnline = 1"), new String[]{String.valueOf(currentCompanyId)});
        if (cursor != null) {
            try {
                if (cursor.moveToFirst() && !cursor.isNull(0)) {
                    return cursor.getInt(0);
                }
            } finally {
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * Joins the add-on product ids linked to this product into one string, or returns null for a
     * null product.
     */
    public static String getRecommendedOrderBy(DBProductService product) {
        if (product == null) {
            return null;
        }

        return ListHelper.join(DBProductAddon.getForProduct(product.serverId), new ListHelper.ItemDelegate<DBProductAddon, Object>() {
            @Override
            public Object getItem(DBProductAddon item) {
                return item.productId2;
            }
        });
    }

    public String getTaxCategoryName() {
        if (taxCategoryId == null) {
            return null;
        }

        DBTaxCategory taxCategory = SyncableEntity.findById(DBTaxCategory.class, taxCategoryId);
        if (taxCategory == null) {
            return null;
        }

        return taxCategory.name;
    }

    public String getShortWaiverName() {
        if (waiverId == null) {
            return null;
        }

        DBWaiver waiver = DBWaiver.getWaiver(waiverId);
        if (waiver == null) {
            return null;
        }
        // Statements over 50 characters are cut to 47 plus "...", so the result never exceeds 50;
        // e.g. a 60-character statement becomes its first 47 characters and the ellipsis.
        return waiver.statement.length() > 50 ? waiver.statement.substring(0, 47) + "..." : waiver.statement;
    }

    public String getBrandName() {
        if (brandId == null) {
            return null;
        }

        DBBrand brand = SyncableEntity.findById(DBBrand.class, brandId);
        if (brand == null) {
            return null;
        }

        return brand.name;
    }

    @Override
    public boolean saveWithoutRelations() {
        if(categoryId != null) {
            String categoryTreePath = DBCategory.cachedPathToRoot(categoryId);
            if(categoryTreePath != null) {
                categoryPath = categoryTreePath;
            }
        }

        //reload subscription settings
        reloadSubscriptionSettings();
        mDisplayName = null;
        mImageUrl = null;

        return super.saveWithoutRelations();
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public Map<String, Object> toMapRepresentation() {
        // Only a locally changed image is decoded from the file at imageUrl, and its Base64 form
        // replaces the path value; a file that cannot be decoded leaves the map as the parent
        // built it.
        Map<String, Object> map = super.toMapRepresentation();

        if(isImageChanged && imageUrl != null) {
            Bitmap bitmap = BitmapFactory.decodeFile(imageUrl);
            if (bitmap != null) map.put("imageUrl", AssetManager.toBase64(bitmap) );
        }

        return map;
    }

    @Override
    public boolean equals(Object object) {
        // A discount-to-product link counts as equal when its productId equals this serverId; all
        // other objects use the parent's equality.
        if(object instanceof DBDiscountAppliedToProductService) {
            return ((DBDiscountAppliedToProductService) object).productId.equals(serverId);
        }

        return super.equals(object);
    }

    /**
     * Unit of measurements
     */
    public enum UnitsOfMeasure {
        /**
         * Declaration order is the stored integer, since fromInteger indexes values(): EA is 0, OZ
         * 1 and so on, so reordering changes how stored values read.
         */
        EA(""),
        OZ("oz"),
        LB("lb"),
        G("g"),
        KG("kg"),
        L("l"),
        GAL("gal");

        private String mDisplayValue;

        UnitsOfMeasure(String value) {
            mDisplayValue = value;
        }

        public static UnitsOfMeasure fromInteger(int value) {
            UnitsOfMeasure[] values = values();

            // Out-of-range values fall back to EA instead of failing.
            if (value < 0 || value >= values.length) {
                return EA;
            }

            return values[value];
        }

        /**
         * Only the input is lowercased before comparing, e.g. "KG" gives KG; unknown text gives
         * EA.
         */
        public static UnitsOfMeasure fromString(String displayValue) {
            if (TextUtils.isEmpty(displayValue)) {
                return EA;
            }

            for (UnitsOfMeasure mu : values()) {
                if (mu.getDisplayValue().equals(displayValue.toLowerCase())) {
                    return mu;
                }
            }

            return EA;
        }

        public boolean isMeasurement() {
            return this != EA;
        }

        /**
         * Weight and volume units are disjoint, and EA is neither.
         */
        public boolean isWeight() {
            return this == OZ || this == LB || this == G || this == KG;
        }

        public boolean isVolume() { return this == L || this == GAL; }

        public String getDisplayValue() {
            return mDisplayValue;
        }
    }

    /**
     * Ids stored in productKitTypeId; fromId returns None for null or any unknown id.
     */
    public enum ProductKitType {
        None(0),
        Bundle(1),
        PrepaidPackage(2),
        ProductGroup(3);

        public static ProductKitType fromId(Integer id) {
            if (id == null) {
                return None;
            }

            for (ProductKitType type : values()) {
                if (type.mId == id) {
                    return type;
                }
            }

            return None;
        }

        private final int mId;

        ProductKitType(int id) {
            mId = id;
        }
    }

    /**
     * Each type carries an id, a name resource and an optional icon resource; only Boarding and
     * Daycare have an icon.
     */
    public enum ServiceType {
        Service(0, R.string.service, null),
        ClassEvent(1, R.string.class_event, null),
        Boarding(2, R.string.booking_boarding, com.velmeren.isskit.R.string.icon_moon_o),
        AddOn(3, R.string.addon, null),
        Daycare(4, R.string.booking_daycare, com.velmeren.isskit.R.string.icon_sun_o);

        /**
         * Not used as a type id; fromId would map it to Service.
         */
        public static int UNKNOWN_ID = -1;

        private final int mId;
        private final int mResourceId;
        private final Integer mIconResId;

        ServiceType(int id, int resourceId, Integer iconId) {
            mId = id;
            mResourceId = resourceId;
            mIconResId = iconId;
        }

        public int getId() {
            return mId;
        }

        public String getName() {
            return LocalizationManager.getString(mResourceId);
        }

        public int getNameResId() {
            return mResourceId;
        }

        public Integer getIconRes() {
            return mIconResId;
        }

        /**
         * Null, 0 and unknown ids all resolve to Service.
         */
        public static ServiceType fromId(Integer id) {
            if (id == null || id == 0) {
                return Service;
            }

            for (ServiceType type : values()) {
                if (type.getId() == id) {
                    return type;
                }
            }

            return Service;
        }

        public static List<ServiceType> getBoardingRelatedTypes() {
            return Arrays.asList(Boarding, Daycare);
        }

        /**
         * Always Service and AddOn, plus Daycare when the given type is Boarding; e.g. Daycare
         * itself gives only Service and AddOn.
         */
        public static List<ServiceType> getBookingRelatedTypes(ServiceType serviceTypeId) {
            List<ServiceType> types = new ArrayList<>();
            types.add(Service);
            types.add(AddOn);

            if (serviceTypeId == Boarding) {
                types.add(Daycare);
            }

            return types;
        }

        /**
         * Joins the listed types' ids into an SQL IN clause; getEmployeeServicesCount checks for
         * an empty list before calling it.
         */
        public static String buildServiceTypeFilter(List<ServiceType> serviceTypes) {
            return String.format("serviceTypeId in (%s)", ListHelper.join(ListHelper.map(serviceTypes, ServiceType::getId)));
        }
    }

    /**
     * Each type has a name resource and a second resource that getName(true) uses for subscription
     * labels.
     */
    public enum MembershipFrequencyType {
        OneTime(-1, R.string.one_time, R.string.one_time),
        None(0, R.string.none, R.string.none),
        Daily(1, R.string.frequency_daily, R.string.day),
        Weekly(2, R.string.frequency_weekly, R.string.week),
        Monthly(3, R.string.frequency_monthly, R.string.month),
        Yearly(4, R.string.frequency_yearly, R.string.year),
        Custom(5, R.string.frequency_custom, R.string.frequency_custom);

        /**
         * Offered delivery frequencies include OneTime but not None or Custom.
         */
        private static final List<MembershipFrequencyType> DELIVERY_FREQUENCIES = List.of(OneTime, Daily, Weekly, Monthly, Yearly);

        /**
         * Built once from values() when the enum initialises, so fromId is a sparse-array lookup.
         */
        private static final SparseArray<MembershipFrequencyType> MEMBERSHIP_FREQUENCY_MAP = createMap();

        private static SparseArray<MembershipFrequencyType> createMap() {
            SparseArray<MembershipFrequencyType> map = new SparseArray<>();
            for (MembershipFrequencyType type : values()) {
                map.put(type.mId, type);
            }

            return map;
        }

        public static List<MembershipFrequencyType> getDeliveryFrequencyTypes() {
            return DELIVERY_FREQUENCIES;
        }

        /**
         * Null and 0 give None, as does any id not in the map; -1 gives OneTime.
         */
        public static MembershipFrequencyType fromId(Integer id) {
            if (id == null || id == 0) {
                return None;
            }

            MembershipFrequencyType type = MEMBERSHIP_FREQUENCY_MAP.get(id);
            return type == null ? None : type;
        }

        private final int mId;
        private final int mResourceId;
        private final int mSubscriptionResourceId;

        MembershipFrequencyType(int id, int resourceId, int subscriptionResourceId) {
            mId = id;
            mResourceId = resourceId;
            mSubscriptionResourceId = subscriptionResourceId;
        }

        public int getId() {
            return mId;
        }

        public String getName() {
            return LocalizationManager.getString(mResourceId);
        }

        public String getName(boolean titleResource) {
            return titleResource ? LocalizationManager.getString(mSubscriptionResourceId) : getName();
        }

        /**
         * Adds inDays units of this frequency, e.g. Weekly with 3 adds 21 days and Custom with
         * daysInTerm 10 and inDays 2 adds 20 days; OneTime and None return a date at the same
         * instant.
         */
        public java.util.Date calculateFinishDate(java.util.Date startDate, int inDays, int daysInTerm) {
            // A null start or a non-positive count returns startDate itself.
            if (startDate == null || inDays <= 0) {
                return startDate;
            }

            java.util.Calendar cal = java.util.Calendar.getInstance();
            cal.setTime(startDate);
            switch (this) {
                case Daily:
                    cal.add(java.util.Calendar.DAY_OF_YEAR, inDays);
                    break;
                case Weekly:
                    cal.add(java.util.Calendar.WEEK_OF_YEAR, inDays);
                    break;
                case Monthly:
                    cal.add(java.util.Calendar.MONTH, inDays);
                    break;
                case Yearly:
                    cal.add(java.util.Calendar.YEAR, inDays);
                    break;
                case Custom:
                    cal.add(java.util.Calendar.DAY_OF_YEAR, daysInTerm*inDays);
                    break;
            }

            return cal.getTime();
        }

        public static SparseArray<MembershipFrequencyType> getAllAsMap() {
            return MEMBERSHIP_FREQUENCY_MAP;
        }
    }

    /**
     * The chosen type is stored in Settings under its integer id by saveType and read back by
     * getType, with SKU as the default.
     */
    public enum ReceiptIdentifierType {
        SKU(1, R.string.product_identifier_sku),
        PRODUCT_CODE(2, R.string.product_identifier_product_code);

        private static final String RECEIPT_IDENTIFIER_TYPE_FOR_PRODUCT = "RECEIPT_IDENTIFIER_TYPE_FOR_PRODUCT";

        private final int id;
        private final int titleResId;

        ReceiptIdentifierType(int id, int titleResId) {
            this.id = id;
            this.titleResId = titleResId;
        }

        @Override
        public String toString() {
            return LocalizationManager.getString(titleResId);
        }

        /**
         * Null or unknown ids give SKU.
         */
        public static ReceiptIdentifierType fromId(Integer id) {
            if (id == null) {
                return SKU;
            }

            for (ReceiptIdentifierType type : values()) {
                if (type.id == id) return type;
            }

            return SKU;
        }

        public static List<ReceiptIdentifierType> getAll() {
            return Arrays.asList(ReceiptIdentifierType.values());
        }

        public static void saveType(ReceiptIdentifierType type) {
            Settings.putInt(RECEIPT_IDENTIFIER_TYPE_FOR_PRODUCT, type.id);
        }

        public static ReceiptIdentifierType getType() {
            return fromId(Settings.getInt(RECEIPT_IDENTIFIER_TYPE_FOR_PRODUCT, SKU.id));
        }
    }

    /**
     * Gson-mapped settings with short JSON keys: f holds the frequency list and p the period id
     * later read by MembershipFrequencyType.fromId.
     */
    public static class SubscriptionSettings {

        @Expose @SerializedName("f") public int [] frequencies;
        @Expose @SerializedName("p") public int period;

        /**
         * Never returns null: empty input or a parse failure, which is logged, gives an empty
         * instance with null frequencies and period 0.
         */
        public static SubscriptionSettings fromJson(String json) {

            SubscriptionSettings result = null;
            if(!TextUtils.isEmpty(json)) {

                try {

                    result = JsonParser.fromJson(json, DBProductService.SubscriptionSettings.class);

                } catch (Exception e) {
                    LogManager.log(e, "SubscriptionSettings deserialization failed");
                }
            }

            if(result == null) {
                result = new DBProductService.SubscriptionSettings();
            }

            return result;
        }

        public String toJson() {
            return JsonParser.toJson(this);
        }
    }

    /**
     * Pairs a frequency count with a period type, plus a shipping option id that can be set after
     * creation.
     */
    public static class SubscriptionOption {
        private final int frequency;
        private final MembershipFrequencyType period;

        private Integer shippingOptionId;

        public SubscriptionOption(int frequency, MembershipFrequencyType period, Integer shippingOptionId) {
            this.frequency = frequency;
            this.period = period;
            this.shippingOptionId = shippingOptionId;
        }

        public int getFrequency() {
            return frequency;
        }

        public MembershipFrequencyType getPeriod() {
            return period;
        }

        public Integer getShippingOptionId() {
            return shippingOptionId;
        }

        public void setShippingOptionId(Integer shippingOptionId) {
            this.shippingOptionId = shippingOptionId;
        }

        @Override
        public String toString() {
            // OneTime shows only its subscription label; the other periods fill the plan template
            // with the frequency and the period's subscription label.
            if (period == MembershipFrequencyType.OneTime) {
                return period.getName(true);
            }

            return String.format(LocalizationManager.getString(R.string.select_subscription_plan), frequency, period.getName(true));
        }
    }

    /**
     * Returned by getMembershipType: None for non-memberships, otherwise chosen by
     * rmptIsRecurring.
     */
    public enum MembershipType {
        None,
        Membership,
        RecurringCharge,
    }

    /**
     * Row mapped from either search query; getId tells combination rows apart from their parent,
     * so equals treats each combination as its own item.
     */
    public static class SearchItem extends SearchResultItem {
        public Integer _id;
        public Integer id;
        public Integer matrixCombinationId;
        public String name;
        public String combinationName;
        public String sku;
        public String purchasingSku;
        public Boolean useVendorInfoForFrequentFeeder;
        public String productCode;
        public Double price;
        public Double salePrice;
        public java.util.Date saleStartDate;
        public java.util.Date saleEndDate;
        public Boolean isService;
        public Boolean isMatrix;
        public Boolean isGiftCard;
        public Boolean isKit;
        public Integer rmptProductTypeId;
        public Integer categoryId;
        public Integer vendorId;
        public String tags;
        public String keywords;
        public Boolean isCustomerFavorite;
        public String imageUrl;
        public String combinationData;
        public Boolean trackInventory;
        public Double stockQuantity;

        public Integer selectedQuantity;

        public SearchItem mapFromCursor(Cursor cursor) {
            // Columns are found by the aliases both queries share; integer and double columns read
            // NULL as 0, so rmptProductTypeId, categoryId, vendorId, price and stockQuantity never
            // come back null here.
            this._id = cursor.getInt(cursor.getColumnIndex("_id"));
            this.id = cursor.getInt(cursor.getColumnIndex("id"));
            // Only matrixCombinationId, salePrice and the sale dates keep SQL NULL as Java null.
            this.matrixCombinationId = cursor.isNull(cursor.getColumnIndex("matrixCombinationId")) ? null : cursor.getInt(cursor.getColumnIndex("matrixCombinationId"));
            this.name = cursor.getString(cursor.getColumnIndex("name"));
            this.combinationName = cursor.getString(cursor.getColumnIndex("combinationName"));
            this.sku = cursor.getString(cursor.getColumnIndex("sku"));
            this.purchasingSku = cursor.getString(cursor.getColumnIndex("purchasingSku"));
            this.useVendorInfoForFrequentFeeder = cursor.getInt(cursor.getColumnIndex("useVendorInfoForFrequentFeeder")) != 0;
            this.productCode = cursor.getString(cursor.getColumnIndex("productCode"));
            this.price = cursor.getDouble(cursor.getColumnIndex("price"));

            int salePriceIndex = cursor.getColumnIndex("salePrice");
            int saleStartDateIndex = cursor.getColumnIndex("saleStartDate");
            int saleEndDateIndex = cursor.getColumnIndex("saleEndDate");
            this.salePrice = cursor.isNull(salePriceIndex) ? null : cursor.getDouble(salePriceIndex);
            // Sale dates are read as epoch milliseconds.
            this.saleStartDate = cursor.isNull(saleStartDateIndex) ? null : new java.util.Date(cursor.getLong(saleStartDateIndex));
            this.saleEndDate = cursor.isNull(saleEndDateIndex) ? null : new java.util.Date(cursor.getLong(saleEndDateIndex));

            this.isService = cursor.getInt(cursor.getColumnIndex("isService")) != 0;
            this.isMatrix = cursor.getInt(cursor.getColumnIndex("isMatrix")) != 0;
            this.isGiftCard = cursor.getInt(cursor.getColumnIndex("isGiftCard")) != 0;
            this.isKit = cursor.getInt(cursor.getColumnIndex("isKit")) != 0;
            this.rmptProductTypeId = cursor.getInt(cursor.getColumnIndex("rmptProductTypeId"));
            this.categoryId = cursor.getInt(cursor.getColumnIndex("categoryId"));
            this.vendorId = cursor.getInt(cursor.getColumnIndex("vendorId"));
            this.tags = cursor.getString(cursor.getColumnIndex("tags"));
            this.keywords = cursor.getString(cursor.getColumnIndex("keywords"));
            this.isCustomerFavorite = cursor.getInt(cursor.getColumnIndex("isCustomerFavorite")) != 0;
            this.imageUrl = cursor.getString(cursor.getColumnIndex("imageUrl"));
            this.combinationData = cursor.getString(cursor.getColumnIndex("combinationData"));
            this.trackInventory = cursor.getInt(cursor.getColumnIndex("trackInventory")) != 0;
            this.stockQuantity = cursor.getDouble(cursor.getColumnIndex("stockQuantity"));

            // The selected quantity starts at 0 for every freshly mapped row.
            this.selectedQuantity = 0;

            return this;
        }

        @Override
        public Integer getId() {
            // Combination rows report the combination id so two combinations of one product stay
            // distinct, while getProductId still gives the parent id.
            return matrixCombinationId == null ? id : matrixCombinationId;
        }

        @Override
        public Integer getProductId() {
            return id;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getCombinationName() {
            return combinationName;
        }

        @Override
        public String getSku() {
            return sku;
        }

        public String getMatchingSku() {
            // The flag is unboxed; mapFromCursor always sets it to true or false.
            return useVendorInfoForFrequentFeeder ? purchasingSku : sku;
        }

        public String getMatchingProductCode() {
            return useVendorInfoForFrequentFeeder ? purchasingSku : productCode;
        }

        @Override
        public String getProductCode() {
            return productCode;
        }

        @Override
        public Double getPrice() {
            // Applies the sale price while the sale is active, unlike DBProductService.getPrice.
            return DBProductService.isActiveSale(price, salePrice, saleStartDate, saleEndDate) ? salePrice : price;
        }

        @Override
        public String getImageUrl() {
            return imageUrl;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof SearchItem)) {
                return false;
            }

            SearchItem item = (SearchItem)obj;

            // Equality uses only the product id and the combination id.
            return Objects.equals(id, item.id) && Objects.equals(matrixCombinationId, item.matrixCombinationId);
        }

        @Override
        public String getCategoryName() {
            return null;
        }

        @Override
        public DBMenu getMenu() {
            return null;
        }
    }

    /**
     * Static helpers that keep only the services whose availability entries match a customer's
     * relevant custom field values.
     */
    public static class ProductServiceMatcher {

        private ProductServiceMatcher() {
        }

        /**
         * Filter products by customer fields
         *
         * @param customer customer whose custom fields are matched
         * @param products products to filter
         * @return filtered products
         */
        public static List<DBProductService> findAvailableProductsForCustomer(DBCustomer customer, List<DBProductService> products) {
            // A customer with none of the relevant fields gets an empty list, not every product.
            Map<Integer, String> fieldValues = getRelevantCustomerFields(customer);
            if (fieldValues.isEmpty()) {
                return Collections.emptyList();
            }

            return ListHelper.filter(products, product -> isProductMatch(product, fieldValues));
        }

        /**
         * A product matches only when the customer has a value for every listed field id and each
         * value appears as an exact "|id:value|" entry; e.g. fields "3,7" with customer values 3→x
         * and 7→y need both "|3:x|" and "|7:y|".
         */
        private static boolean isProductMatch(DBProductService product, Map<Integer, String> customerFields) {
            boolean productCanBeMapped = !TextUtils.isEmpty(product.serviceAvailabilityFields)
                    && !TextUtils.isEmpty(product.serviceAvailability);

            // A product missing either string never matches; if no listed id parses, the id set is
            // empty and the product matches.
            if (productCanBeMapped) {
                Set<Integer> fieldIds = new HashSet<>();
                for(String fieldIdStr : product.serviceAvailabilityFields.split(",")) {
                    try {
                        fieldIds.add(Integer.parseInt(fieldIdStr.trim()));
                    } catch (NumberFormatException e) {
                        LogManager.log("Error parsing ID from string: " + fieldIdStr + ". This ID ignored");
                    }
                }

                Set<Integer> customerFieldIds = customerFields.keySet();
                if (!customerFieldIds.containsAll(fieldIds)) {
                    return false;
                }

                for(Integer fieldId : fieldIds) {
                    String fieldValue = customerFields.get(fieldId);
                    // The pipes delimit entries, so "|3:1|" does not match inside "|3:12|".
                    String availabilityEntry = "|" + fieldId + ":" + fieldValue + "|";
                    if (!product.serviceAvailability.contains(availabilityEntry)) {
                        return false;
                    }
                }

                return true;
            }

            return false;
        }

        /**
         * Get relevant customer fields.
         *
         * @param customer customer whose custom field values are read
         * @return map where key is customer field ID, value is customer field value
         */
        private static Map<Integer, String> getRelevantCustomerFields(DBCustomer customer) {
            // Keeps only ids in DBFormFieldSettings.ALL_PET_DESCRIPTORS, so a product that lists
            // any other field id can never match.
            Map<Integer, String> map = customer.getCustomFieldsValues();
            if (map.isEmpty()) {
                return map;
            }

            Set<Integer> relevantIds = DBFormFieldSettings.ALL_PET_DESCRIPTORS;
            Map<Integer, String> filteredFields = new HashMap<>();
            for(Map.Entry<Integer, String> fieldInfo : map.entrySet()) {
                if (relevantIds.contains(fieldInfo.getKey())) {
                    filteredFields.put(fieldInfo.getKey(), fieldInfo.getValue());
                }
            }

            return filteredFields;
        }
    }
}

/*
 * Stores a discount definition as an ActiveAndroid row and works out how much it takes off order
 * items, whether it is applied by hand or automatically. Static finders start from one shared
 * query that filters by deletion, date window, register or online availability and manual versus
 * automated role. They then drop scheduled discounts that have no matching weekday time range.
 * getAutomationSettings parses the automationSettings JSON into one of the nested settings
 * classes. Each of those picks eligible order items in tryToApplyDiscount, attaches automated
 * DBOrderDiscount rows to them and records on the order how many times the discount was used.
 * Applied categories, applied products and per-customer sales are held in static SparseArrays
 * shared by all instances, and only the clear methods reset them.
 */
package com.velmeren.DB.Models;

import android.text.TextUtils;
import android.util.SparseArray;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.velmeren.Helpers.JsonParser;
import com.velmeren.Helpers.Money;
import com.velmeren.Helpers.Settings;
import com.velmeren.Helpers.Shipping;
import com.velmeren.R;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "DBDiscount", id = "_id")
public class DBDiscount extends SyncableEntity implements Cloneable {
    private static final String TAG = DBDiscount.class.getSimpleName();

    @Column(index = true)
    public String discountName;

    /**
     * Coupon codes act as identifiers beyond lookup: the baseDiscounts and invalidate lists in the
     * automation settings match order discounts by this value, and the customer sales cache is
     * keyed by it. System discounts get one of the system codes.
     */
    @Column(index = true)
    public String couponCode;

    /**
     * Read through getTaxBehavior, which maps any unknown id to DISCOUNT.
     */
    @Column
    public int taxBehaviorId;

    /**
     * How this value is read depends on amountType. It is a currency value for Amount,
     * PriceOverride and AmountPerItem, and a percent for Percentage and CostPlus, as
     * getFormattedAmount shows. In distributed automated discounts it is the total that gets
     * spread across lines.
     */
    @Column
    public double amount;

    /**
     * Raw AmountType value. A null, 0 or unknown value makes getAmountType return null, and
     * calculateAmount and getDiscountAmount then return details with a zero amount.
     */
    @Column
    public Integer amountType;

    /**
     * SubtotalType id. AffectedItems makes getAffectedItems require that the affected lines
     * together reach subtotalAmount.
     */
    @Column
    public Integer subtotalType;

    /**
     * Threshold that is checked only when subtotalType is AffectedItems.
     */
    @Column
    public double subtotalAmount;

    /**
     * Inverted flag: 0 means the discount is shown on the receipt, and any other value hides it
     * (see isVisibilityOnReceipt).
     */
    @Column
    public int visibilityOnReceipt;

    @Column
    public boolean requireSpecialPermission = false;

    @Column
    public boolean isApplicableToBundleItems = true;

    /**
     * When true, the finders keep the discount only while one of its DBDiscountTimeRange rows
     * covers the current weekday and time. A scheduled discount with no ranges is filtered out.
     */
    @Column
    public boolean isScheduled = false;

    /**
     * Compared in SQL against the current time in milliseconds. A null or 0 value puts no lower
     * bound on availability.
     */
    @Column
    public Date expStartDate;

    /**
     * Inclusive upper bound in the finder query, and the only date isExpired checks. A null value
     * means the discount never expires.
     */
    @Column
    public Date expEndDate;

    /**
     * LimitationType value. OneTimeForNewCustomer forces getDiscountLimitation to 1.
     */
    @Column
    public Integer discountLimitationType;

    @Column
    public Integer discountLimitation;

    /**
     * Used instead of availableOnRegister by getDiscountsQuery when the SELF_ORDERING_ACTIVE
     * setting is on.
     */
    @Column
    public boolean availableOnline;

    /**
     * A non-null value marks a server discount as a loyalty discount, and a value of 0 or more
     * lists it in getPointBasedDiscounts.
     */
    @Column
    public Integer pointCost;

    /**
     * Defaults to Subtotal. getType also reads null, 0 and unknown values as Subtotal.
     */
    @Column
    public Integer discountType = Type.Subtotal.getValue();

    @Column
    public boolean availableOnRegister;

    @Column
    public String productTags;

    /**
     * Splits discounts between the manual and automated finders. It also selects which product
     * flag isProductApplicable reads.
     */
    @Column
    public boolean isAutomationEnabled;

    /**
     * Sort key (ascending) for automated and cart-restriction queries. The generated sale discount
     * uses AUTOMATED_DISCOUNT_APPLY_ORDER_SYSTEM (-1) so it sorts before discounts at the default
     * 0.
     */
    @Column
    public Integer automationApplyOrder;

    /**
     * JSON read by the AutomationSettingsBase subclasses. Every class reads "type" and
     * "conditionCheckMode", and each subclass reads its own keys.
     */
    @Column
    public String automationSettings;

    /**
     * AutomationType value. getDiscountsQuery treats values below 100 as automated discounts and
     * values above 100 as cart restrictions.
     */
    @Column
    public Integer automationType;

    @Column
    public Integer companyId;

    @Column
    public Integer buttonColor;

    /**
     * For non-system discounts, wraps the display name in the localized campaign format inside
     * getFormattedName.
     */
    @Column
    public boolean onlyForMarketing;

    @Column
    public Integer discountSourceId;

    /**
     * Queried together with automationType ProductBundle by
     * getDiscountsWithProgressTrackingEnabledQuery.
     */
    @Column
    public boolean enableProgressTracking;

    @Column
    public String imageUrl;

    /**
     * Looked up by findByExternalId as a suffix match.
     */
    @Column
    public String externalId;

    @Column
    public Integer appliesTo;

    /**
     * JSON array of Shipping.Type ids, for example "[1,3]". An empty or unparsable value makes the
     * discount apply to every shipping type.
     */
    @Column
    public String appliesToShippingOptions;

    /**
     * JSON with short keys that maps onto ExtraSettings. It is parsed lazily by getExtraSettings.
     */
    @Column
    public String extraSettings;

    @Column
    public Long paymentMobileId;

    private Integer mManagerEmployeeId;

    /**
     * In-memory text that getFormattedName appends to system discount names as "name / reason".
     */
    private String mApplyingReason;

    /**
     * Lazily parsed form of appliesToShippingOptions. saveWithoutRelations resets it to null so
     * the next read parses again.
     */
    private Set<Integer> mCachedShippingIds;

    /**
     * Lazily parsed form of extraSettings. It is reset on saveWithoutRelations like the shipping
     * id cache.
     */
    private ExtraSettings mParsedExtraSettings;

    /**
     * A null or unknown subtotalType maps to Cart, so no affected-items threshold applies.
     */
    public SubtotalType getSubtotalType() {
        return SubtotalType.fromId(subtotalType);
    }

    public void setApplyingReason(String reason) {
        mApplyingReason = reason;
    }

    /**
     * Passing null clears the stored id. Otherwise the manager's serverId is copied, which may
     * itself be null for an unsynced employee.
     */
    public void setManagerEmployeeId(DBEmployee manager) {
        mManagerEmployeeId = ((manager == null) ? null : manager.serverId);
    }

    public Integer getManagerEmployeeId() {
        return mManagerEmployeeId;
    }

    public DiscountSource getDiscountSource() {
        return DiscountSource.fromId(discountSourceId);
    }

    public TaxBehavior getTaxBehavior() {
        return TaxBehavior.fromId(taxBehaviorId);
    }

    /**
     * The system order (-1) sorts ahead of the default (0) in the ascending automationApplyOrder
     * ordering. The default is also stamped on every automated DBOrderDiscount built by
     * AutomationSettingsBase.
     */
    public static final int AUTOMATED_DISCOUNT_APPLY_ORDER_SYSTEM = -1;
    public static final int AUTOMATED_DISCOUNT_APPLY_ORDER_DEFAULT = 0;

    /**
     * Fallback coupon codes for system discounts. getSystemDiscountCode returns them when the
     * current company gives no override.
     */
    public static final String SYSTEM_CODE_SALE = "_Sale_";
    public static final String SYSTEM_CODE_SIMPLE = "_";
    public static final String SYSTEM_CODE_PAYMENT = "_Payment_";
    public static final String SYSTEM_CODE_ORIGINAL = "_Original_";
    public static final String SYSTEM_CODE_CDP = "_ServiceFee_";
    public static final String SYSTEM_CODE_ASTRO = "Astro";

    /**
     * Ids here are the keys of the company's system discount code map read by
     * getSystemDiscountCode.
     */
    public enum SystemDiscountType {
        OnSaleItem(1, SYSTEM_CODE_SALE),
        LoyaltyDiscount(2, SYSTEM_CODE_PAYMENT),
        OriginalDiscountRefund(3, SYSTEM_CODE_ORIGINAL),
        SimpleDiscount(4, SYSTEM_CODE_SIMPLE),
        AstroDiscount(5, SYSTEM_CODE_ASTRO);

        private final int mId;
        private final String mDefaultCode;

        SystemDiscountType(int id, String defaultCode) {
            mId = id;
            mDefaultCode = defaultCode;
        }

        public int getId() {
            return mId;
        }

        public String getDefaultCode() {
            return mDefaultCode;
        }

        /**
         * A null or unrecognized id falls back to SimpleDiscount, so callers always get a type
         * with a default code.
         */
        public static SystemDiscountType fromValue(Integer value) {
            if (value == null) {
                return SimpleDiscount;
            }

            for(SystemDiscountType type: values()) {
                if(value.equals(type.getId())) {
                    return type;
                }
            }
            return SimpleDiscount;
        }
    }

    /**
     * Static per-discount caches keyed by the discount's int serverId, shared by every instance
     * until clearCachedCategories or clearCachedProducts swaps in an empty array.
     */
    private static SparseArray<List<DBDiscountAppliedToCategories>> mCachedCategories = new SparseArray<>();
    private static SparseArray<Map<Integer, DBDiscountAppliedToProductService>> mCachedProducts = new SparseArray<>();
    /**
     * Per-customer sales keyed by customer server id, then coupon code, then quantity.
     * ProductBundleAutomationSettings reads it to count units the customer already bought.
     */
    private static SparseArray<Map<String, Map<String, Double>>> mCachedSales = new SparseArray<>();

    public static void clearCachedCategories() {
        mCachedCategories = new SparseArray<>();
    }

    public static void clearCachedProducts() {
        mCachedProducts = new SparseArray<>();
    }

    /**
     * The first map stored for a customer is kept and later calls are ignored. To replace it,
     * clearCachedSales has to run first.
     */
    public static void addCachedSales(int customerId, Map<String, Map<String, Double>> discountsSales) {
        if(!containsCachedSales(customerId)) {
            mCachedSales.append(customerId, discountsSales);
        }
    }

    public static boolean containsCachedSales(int customerId) {
        return mCachedSales.get(customerId) != null;
    }

    public static void clearCachedSales() {
        mCachedSales = new SparseArray<>();
    }

    /**
     * Keeps one locally created SKU discount per product that turns the item's active sale price
     * into an automated price override. Repeat calls reuse and update the existing discount
     * instead of creating another.
     */
    public static void createSaleDiscount(DBOrderItem orderItem) {
        if (orderItem == null || !orderItem.isActiveSale()) {
            return;
        }

        Double salePrice = orderItem.getSalePrice();
        if (salePrice == null) {
            return;
        }

        // Matches the relation row for this product whose id column is null, which is the kind of
        // row this method creates.
        String query = "id is null AND productId = ?";
        DBDiscountAppliedToProductService saleDiscountRel = new Select()
                .from(DBDiscountAppliedToProductService.class)
                .where(query, orderItem.productId)
                .executeSingle();

        DBDiscount saleDiscount = null;
        if (saleDiscountRel != null) {
            // The sale discount has no server id, so it is found through the relation's
            // discountMobileId.
            saleDiscount = SyncableEntity.findByMobileId(DBDiscount.class, saleDiscountRel.discountMobileId);
        }

        String systemCode = getSystemDiscountCode(SystemDiscountType.OnSaleItem);

        if (saleDiscount == null) {
            // A new sale discount is an automated SKU discount that overrides the price to
            // salePrice. Its settings JSON sets type 1 (QuantityBased), conditionCheckMode 1
            // (PerProduct) and minQuantity 1 with no maximum.
            saleDiscount = new DBDiscount(salePrice, AmountType.PriceOverride, LocalizationManager.getString(R.string.sale), systemCode);
            saleDiscount.availableOnRegister = true;
            saleDiscount.isAutomationEnabled = true;
            saleDiscount.automationApplyOrder = AUTOMATED_DISCOUNT_APPLY_ORDER_SYSTEM;
            saleDiscount.discountType = Type.SKU.getValue();
            saleDiscount.automationType = AutomationType.QuantityBased.getValue();
            saleDiscount.automationSettings = "{\"type\":1,\"conditionCheckMode\":1,\"minQuantity\":1,\"maxQuantity\":null}";

            // Saved before the relation row is built, because that row copies
            // saleDiscount.mobileId.
            saleDiscount.saveWithoutRelations();

            saleDiscountRel = new DBDiscountAppliedToProductService();
            saleDiscountRel.discountMobileId = saleDiscount.mobileId;
            saleDiscountRel.productId = orderItem.productId;

            saleDiscountRel.saveWithoutRelations();

        } else {
            // The existing discount takes the current sale price and system code, which picks up
            // any change since it was created, and is saved again.
            if (saleDiscount.amount != salePrice) {
                saleDiscount.amount = salePrice;
            }

            saleDiscount.couponCode = systemCode;

            saleDiscount.saveWithoutRelations();
        }
    }

    /**
     * An empty id set means no shipping restriction, so every shipping type qualifies.
     */
    public boolean isApplicableFor(Shipping.Type shippingType) {
        Set<Integer> ids  = getApplicableShippingIds();
        if (ids.isEmpty()) {
            return true;
        }
        return ids.contains(shippingType.id);
    }

    /**
     * Parses once per instance. The field is set to an empty set before parsing, so an empty
     * column, a null parse result or a JsonSyntaxException all leave the empty set cached.
     * Example: "[2,5]" yields {2, 5}.
     */
    private Set<Integer> getApplicableShippingIds() {
        if (mCachedShippingIds != null) {
            return mCachedShippingIds;
        }
        mCachedShippingIds = Collections.emptySet();
        if (TextUtils.isEmpty(appliesToShippingOptions)) {
            return mCachedShippingIds;
        }
        try {
            java.lang.reflect.Type type = new TypeToken<HashSet<Integer>>(){}.getType();
            Set<Integer> result = new Gson().fromJson(appliesToShippingOptions, type);
            if (result != null) {
                mCachedShippingIds = result;
            }
        } catch (JsonSyntaxException e) {
            LogManager.logWithPrefix(TAG, "Failed to parse shipping options", e);
        }
        return mCachedShippingIds;
    }

    public boolean isVisibilityOnReceipt() {
        return visibilityOnReceipt == 0;
    }

    /**
     * An empty externalId returns null without a query. The LIKE pattern starts with wildcards, so
     * it matches the first non-deleted row whose externalId ends with the given value.
     */
    public static DBDiscount findByExternalId(String externalId) {
        if (TextUtils.isEmpty(externalId)) {
            return null;
        }
        return new Select()
                .from(DBDiscount.class)
                .where("externalId LIKE ?", "%%%" + externalId)
                .and("isDeleted = 0")
                .executeSingle();
    }

    /**
     * New discounts start with the Amount type so getAmountType is never null for them.
     */
    public DBDiscount() {
        super();
        amountType = AmountType.getDefault().getValue();
    }

    public DBDiscount(double amount, DBDiscount.AmountType amountType) {
        this(amount, amountType, null, null);
    }

    /**
     * Name and coupon code may be null. The sale discount passes a localized name and its system
     * code.
     */
    public DBDiscount(double amount, DBDiscount.AmountType amountType, String name, String couponCode) {
        this();
        this.amount = amount;
        this.amountType = amountType.getValue();
        this.discountName = name;
        this.couponCode = couponCode;
    }

    public boolean isFirstTimePerNewCustomer() {
        return getLimitationType() == LimitationType.OneTimeForNewCustomer;
    }

    /**
     * A null limitation counts as 0. OneTimeForNewCustomer returns 1 whatever the stored number
     * is.
     */
    public int getDiscountLimitation() {
        int limitation = discountLimitation == null ? 0 : discountLimitation;
        return isFirstTimePerNewCustomer() ? 1 : limitation;
    }

    /**
     * Only the end date is checked. A null end date never expires, and the start date is left to
     * the finder query.
     */
    public boolean isExpired() {
        return expEndDate != null && expEndDate.getTime() < DateUtil.timeInMillis();
    }

    /**
     * Falls back to the enum's default code when there is no current company, when its code map is
     * empty, or when the entry for this type's id is missing or empty.
     */
    public static String getSystemDiscountCode(SystemDiscountType type) {
        DBCompany currentCompany = DBCompany.currentCompany();
        if (currentCompany == null) {
            return type.getDefaultCode();
        }
        Map<Integer, String> codes = currentCompany.getSystemDiscountCodes();
        if (codes.isEmpty()) {
            return type.getDefaultCode();
        }
        String code = codes.get(type.getId());
        return TextUtils.isEmpty(code) ? type.getDefaultCode() : code;
    }

    /**
     * Disabled discounts and automation types above CartRestriction (100), such as
     * QuantityRestriction (101), get base settings with type None, so their tryToApplyDiscount
     * returns false. RewardPoints, None and CartRestriction itself also reach the default branch.
     */
    public AutomationSettingsBase getAutomationSettings() {
        if (!isAutomationEnabled || automationType > AutomationType.CartRestriction.getValue()) {
            return new AutomationSettingsBase();
        }

        switch (AutomationType.fromValue(automationType)) {
            case QuantityBased:
                return new QuantityBasedAutomationSettings(this, automationSettings);

            case SmartBundle:
                return new SmartBundleAutomationSettings(this, automationSettings);

            case XPerCategory:
                return new XPerCategoryAutomationSettings(this, automationSettings);

            case ProductBundle:
                return new ProductBundleAutomationSettings(this, automationSettings);

            case ProductSubscription:
                return new ProductSubscriptionAutomationSettings(this, automationSettings);

            default:
                return new AutomationSettingsBase();
        }
    }

    public static DBDiscount findByCouponCode(String couponCode) {
        return findByCouponCode(couponCode, Role.ManualDiscount);
    }

    /**
     * A null code returns null without a query. The first row in the role's query with this exact
     * couponCode is then passed through the schedule check, which may also return null.
     */
    public static DBDiscount findByCouponCode(String couponCode, Role discountRole) {
        if (couponCode == null) {
            return null;
        }
        return filterBySchedule(
                (DBDiscount) getDiscountsQuery(discountRole)
                    .and("d.couponCode = ?", couponCode)
                    .executeSingle()
        );
    }

    /**
     * Keeps manual discounts whose pointCost is set and non-negative, because a null pointCost is
     * treated as -1 in the condition.
     */
    public static List<DBDiscount> getPointBasedDiscounts() {
        return filterBySchedule(
                getDiscountsQuery(Role.ManualDiscount)
                        .where("ifnull(pointCost, -1) >= 0")
                        .execute()
        );
    }

    public static List<DBDiscount> getValidDiscounts() {
        return filterBySchedule(
                getDiscountsQuery(Role.ManualDiscount).execute()
        );
    }

    public static List<DBDiscount> getAutomatedDiscounts() {
        return getAutomatedDiscounts(null, null);
    }

    /**
     * Either filter may be null to skip it. The result keeps the CartRestriction-free,
     * apply-order-sorted shape of the AutomatedDiscount role and then goes through the schedule
     * filter.
     */
    public static List<DBDiscount> getAutomatedDiscounts(AutomationType automationType, DiscountSource source) {
        From query = getDiscountsQuery(Role.AutomatedDiscount);

        if (automationType != null) {
            query = query.where("d.automationType = ?", automationType.getValue());
        }

        if (source != null) {
            query = query.where("d.discountSourceId = ?", source.getId());
        }

        return filterBySchedule(query.execute());
    }

    public static List<DBDiscount> getDiscountsWithProgressTrackingEnabled() {
        return getDiscountsWithProgressTrackingEnabledQuery().execute();
    }

    protected static From getDiscountsQuery(Role discountRole) {
        return getDiscountsQuery(discountRole, DBDiscount.class);
    }

    /**
     * Builds the shared base query on alias "d" with these conditions: not deleted, automation
     * flag matching the role, inside the start/end window, and available on the active channel.
     * Automated and cart-restriction roles also get an automationType range and ascending
     * automationApplyOrder.
     */
    protected static From getDiscountsQuery(Role discountRole, Class<? extends Model> table) {
        final long currentTimeInMillis = DateUtil.timeInMillis();

        // SELF_ORDERING_ACTIVE selects the online availability column instead of the register one.
        String availabilityFilterField = Settings.getBool("SELF_ORDERING_ACTIVE")
            ? "d.availableOnline"
            : "d.availableOnRegister";

        String availabilityFilter = String.format(" AND %s = 1 ", availabilityFilterField);
        // ManualDiscount matches isAutomationEnabled = false. Both AutomatedDiscount and
        // CartRestriction match true.
        boolean automationEnabled = discountRole != Role.ManualDiscount;

        int cartRestrictionAutomationType = AutomationType.CartRestriction.getValue();

        // Dates are compared as milliseconds. A null or 0 bound is open, and both bounds are
        // inclusive, so a discount ending at the current millisecond still matches.
        From query = new Select()
                .from(table).as("d")
                .where("d.isDeleted == 0 AND d.isAutomationEnabled == ? AND (ifnull(d.expStartDate, 0) == 0 OR d.expStartDate <= ?) AND (ifnull(d.expEndDate, 0) == 0 OR d.expEndDate >= ?)" + availabilityFilter,
                    automationEnabled, currentTimeInMillis, currentTimeInMillis);

        // The split is strict on both sides of 100. CartRestriction returns types above 100 and
        // AutomatedDiscount types below 100, so a stored type of exactly 100 is in neither.
        switch (discountRole) {
            case CartRestriction:
                query.and("d.automationType > ?", cartRestrictionAutomationType)
                    .orderBy("d.automationApplyOrder ASC");
                break;
            case AutomatedDiscount:
                query.and("d.automationType < ?", cartRestrictionAutomationType)
                    .orderBy("d.automationApplyOrder ASC");
                break;
            default:
                break;
        }

        return query;
    }

    /**
     * Unscheduled discounts pass untouched, and if none are scheduled the list comes back as is.
     * Otherwise the time ranges of all scheduled ones load in one call, and any scheduled discount
     * without an active range is removed from the same list, which is returned.
     */
    private static List<DBDiscount> filterBySchedule(List<DBDiscount> discounts) {
        List<DBDiscount> scheduledDiscounts = new ArrayList<>();
        for (DBDiscount discount : discounts) {
            if (discount.isScheduled) {
                scheduledDiscounts.add(discount);
            }
        }

        if (scheduledDiscounts.isEmpty()) {
            return discounts;
        }

        final List<DBDiscountTimeRange> timeRanges = DBDiscountTimeRange.getForDiscounts(scheduledDiscounts);

        for (final DBDiscount discount : scheduledDiscounts) {
            if (filterBySchedule(discount, timeRanges) == null) {
                // List.remove uses the overridden equals, so it drops the entry with the same
                // serverId, or the same mobileId when there is no serverId.
                discounts.remove(discount);
            }
        }

        return discounts;
    }

    /**
     * Null and unscheduled discounts are returned unchanged. A scheduled one loads its own ranges
     * and is returned only if one is active now.
     */
    public static DBDiscount filterBySchedule(DBDiscount discount) {
        if (discount != null && discount.isScheduled) {
            return filterBySchedule(discount, DBDiscountTimeRange.getForDiscount(discount));
        }

        return discount;
    }

    /**
     * Keeps the discount if a range with its serverId matches today's weekday (a null day matches
     * every day) and contains the current milliseconds since midnight, with null bounds open and
     * both ends inclusive. Example: a range of 32400000 to 61200000 (9:00 to 17:00) keeps the
     * discount at noon.
     */
    private static DBDiscount filterBySchedule(final DBDiscount discount, List<DBDiscountTimeRange> timeRanges) {
        if (timeRanges.isEmpty()) {
            return null;
        }

        // The weekday compared with DBDiscountTimeRange.day is DateUtil.dayOfWeek() minus one.
        final int currentWeekDay = DateUtil.dayOfWeek() - 1;
        final long currentTimeMilliseconds = DateUtil.millisSinceBeginningOfDay();

        List<DBDiscountTimeRange> timeRangesSubset = ListHelper.filter(timeRanges, new ListHelper.ItemDelegate<DBDiscountTimeRange, Boolean>() {
            @Override
            public Boolean getItem(DBDiscountTimeRange item) {
                if (item.discountId == null || !item.discountId.equals(discount.serverId)) {
                    return false;
                }
                if (item.day != null && !item.day.equals(currentWeekDay)) {
                    return false;
                }
                return true;
            }
        });

        if (timeRangesSubset.isEmpty()) {
            return null;
        }

        for (DBDiscountTimeRange timeRange : timeRangesSubset) {
            boolean timeIsAfterStart = timeRange.startTimeMilliseconds == null || currentTimeMilliseconds >= timeRange.startTimeMilliseconds;
            boolean timeIsBeforeEnd = timeRange.endTimeMilliseconds == null || currentTimeMilliseconds <= timeRange.endTimeMilliseconds;

            if (timeIsAfterStart && timeIsBeforeEnd) {
                return discount;
            }
        }

        return null;
    }

    /**
     * Automated discounts of the ProductBundle type (5) whose enableProgressTracking column is
     * set.
     */
    public static From getDiscountsWithProgressTrackingEnabledQuery() {
        Integer productBundle = AutomationType.ProductBundle.getValue();

        return getDiscountsQuery(Role.AutomatedDiscount)
                .and("d.automationType == ? AND d.enableProgressTracking == 1", productBundle);
    }

    /**
     * Narrows the progress-tracking query with a join to non-deleted product relations for this
     * productId. The id is written into the join condition as text.
     */
    public static List<DBDiscount> getFrequentFeederDiscountsForProduct(Integer productId) {
        return getDiscountsWithProgressTrackingEnabledQuery()
                .join(DBDiscountAppliedToProductService.class).as("p")
                .on("d.id = p.discountId AND p.isDeleted = 0 AND p.productId = " + productId)
                .execute();
    }

    /**
     * Results are cached per discount id; system discounts are always queried.
     */
    public List<DBDiscountAppliedToCategories> getAppliedCategories() {
        // The cache is keyed by the int server id, which a system discount does not have, so the
        // query runs every time.
        if (isSystemDiscount()) {
            return queryAppliedCategoriesWithBreadcrumbs();
        }

        // Uses indexOfKey rather than a null get, so a cached empty list is reused instead of
        // being queried again.
        if (mCachedCategories.indexOfKey(serverId) < 0) {
            mCachedCategories.append(serverId, queryAppliedCategoriesWithBreadcrumbs());
        }

        return mCachedCategories.get(serverId);
    }

    /**
     * Selects every relation column but takes breadCrumb from the joined DBCategory, so each
     * result carries its category's path for isCategoryApplicable. Only non-deleted relation rows
     * are joined.
     */
    private List<DBDiscountAppliedToCategories> queryAppliedCategoriesWithBreadcrumbs() {
        List<String> columnNames = getModelColumnNames(DBDiscountAppliedToCategories.class);
        String[] columns = new String[columnNames.size()];
        for (int i = 0; i < columnNames.size(); i++) {
            String column = columnNames.get(i);
            // Example: column "amount" becomes "DBDiscountAppliedToCategories.amount", while
            // "breadCrumb" becomes "DBCategory.breadCrumb AS breadCrumb".
            columns[i] = column.equals("breadCrumb") ? "DBCategory.breadCrumb AS breadCrumb" : "DBDiscountAppliedToCategories." + column;
        }

        From query = new Select(columns)
                .from(DBDiscountAppliedToCategories.class)
                .join(DBCategory.class)
                .on("DBDiscountAppliedToCategories.categoryId = DBCategory.id AND DBDiscountAppliedToCategories.isDeleted = 0");

        // Discounts without a server id link to their relations through discountMobileId. Synced
        // ones use discountId.
        if (serverId == null) {
            query.where("DBDiscountAppliedToCategories.discountMobileId = ?", mobileId);
        } else {
            query.where("DBDiscountAppliedToCategories.discountId = ?", serverId);
        }

        return query.execute();
    }

    /**
     * Results are cached per discount id; system discounts are always queried.
     */
    public Map<Integer, DBDiscountAppliedToProductService> getAppliedProducts() {
        // System discounts skip the int-keyed cache for the same reason as in
        // getAppliedCategories.
        if (isSystemDiscount()) {
            return queryAppliedProductsWithSku();
        }

        if (mCachedProducts.indexOfKey(serverId) < 0) {
            mCachedProducts.append(serverId, queryAppliedProductsWithSku());
        }

        return mCachedProducts.get(serverId);
    }

    /**
     * Same shape as the category query, with productName and productSku taken from
     * DBProductService. Rows are keyed by productId, rows without one are dropped, and a later row
     * with the same productId replaces an earlier one.
     */
    private Map<Integer, DBDiscountAppliedToProductService> queryAppliedProductsWithSku() {
        List<String> columnNames = getModelColumnNames(DBDiscountAppliedToProductService.class);
        String[] columns = new String[columnNames.size()];
        for (int i = 0; i < columnNames.size(); i++) {
            String column = columnNames.get(i);
            if (column.equals("productName")) {
                column = "DBProductService.name AS productName";
            } else if (column.equals("productSku")) {
                column = "DBProductService.sku AS productSku";
            } else {
                column = "DBDiscountAppliedToProductService." + column;
            }
            columns[i] = column;
        }

        From query = new Select(columns)
                .from(DBDiscountAppliedToProductService.class)
                .join(DBProductService.class)
                .on("DBDiscountAppliedToProductService.productId = DBProductService.id AND DBDiscountAppliedToProductService.isDeleted = 0");

        if (serverId == null) {
            query.where("DBDiscountAppliedToProductService.discountMobileId = ?", mobileId);
        } else {
            query.where("DBDiscountAppliedToProductService.discountId = ?", serverId);
        }

        List<DBDiscountAppliedToProductService> products = query.execute();
        Map<Integer, DBDiscountAppliedToProductService> result = new HashMap<>();
        for (DBDiscountAppliedToProductService product : products) {
            if (product.productId != null) {
                result.put(product.productId, product);
            }
        }

        return result;
    }

    /**
     * Computes the discount for one order item against the given amount, the value the discount is
     * taken from. The returned details carry this discount's type and its amount as the rate. A
     * null amount type returns them with a zero amount.
     */
    public DiscountAmountDetails calculateAmount(final DBOrderItem item, final double amount) {
        DiscountAmountDetails details = new DiscountAmountDetails(this);

        AmountType amountType = getAmountType();
        if (amountType == null) {
            return details;
        }

        switch (amountType) {
            case Percentage:
                details.amount = calculatePercentDiscountAmount(this.amount, amount);
                break;
            case Amount:
                details.amount = calculateDiscountAmount(this.amount, amount);
                break;
            case PriceOverride: {
                // Measurement units count as one unit, so the override price applies once per
                // line. Example: override 3 on a weighed line worth 10 gives 10 - 3 = 7.
                double quantity = item.getUnits().isMeasurement() ? 1.0d : item.quantity;
                details.amount = DBDiscount.calculatePriceOverrideDiscountAmount(this.amount, quantity, amount);
                break;
            }
            case CostPlus:
                // A missing cost is treated as 0 before the cost-plus price is built.
                double itemCost = (item.cost == null) ? 0.0 : item.cost;
                details.amount = DBDiscount.calculateCostPlusDiscountAmount(this.amount, itemCost, item.quantity, amount);
                break;
            case AmountPerItem:
                // The per-item amount is multiplied by quantity and then capped. Example: 1.50 × 4
                // = 6.00 off a line worth 5.00 becomes 5.00.
                details.amount = DBDiscount.calculateDiscountAmount(this.amount * item.quantity, amount);
                break;
            case Custom:
                // Custom replaces the whole details object, so rate and type come from the
                // matching product or category relation instead of this discount.
                details = DBDiscount.calculateCustomDiscountAmount(this, item, item.quantity, amount);
                break;
        }

        return details;
    }

    /**
     * Turns a markup percent on cost into an override price. Example: rate 20 and cost 5 give
     * price 6; with quantity 2 and amount 20, the override total 12 leaves a discount of 8.
     */
    public static double calculateCostPlusDiscountAmount(double ratePercent, double itemCost, double quantity, final double amount) {
        double price = Money.add(ratePercent * itemCost / 100d, itemCost);
        return DBDiscount.calculatePriceOverrideDiscountAmount(price, quantity, amount);
    }

    /**
     * Example: 15 percent of 40.00 is 6.00, which is then rounded and capped by
     * calculateDiscountAmount.
     */
    public static double calculatePercentDiscountAmount(double ratePercent, double amount) {
        return DBDiscount.calculateDiscountAmount(ratePercent * amount / 100d, amount);
    }

    /**
     * Returns 0 when the override total exceeds the amount, so the price is never raised. Example:
     * override 8 × 3 = 24 against 30 gives 6 off; against 20 it gives 0.
     */
    public static double calculatePriceOverrideDiscountAmount(double priceOverride, double quantity, double amount) {
        double discountedAmount = priceOverride * quantity;
        if (discountedAmount > amount) {
            return 0d;
        }

        return DBDiscount.calculateDiscountAmount(amount - discountedAmount, amount);
    }

    /**
     * Rounds the discount to cents, caps its size at the size of the amount and gives it the
     * amount's sign. Example: 5 against a refund amount of -20 gives -5, and 15 against 10 gives
     * 10.
     */
    public static double calculateDiscountAmount(double discountAmount, double amount) {
        return Money.roundToCents(amount / Math.abs(amount) * Math.min(Math.abs(Money.roundToCents(discountAmount)), Math.abs(amount)));
    }

    /**
     * Subtotal discounts, items without a product, products or categories with no matching
     * relation, and relations missing a type or rate all return zero details. Only Percentage and
     * AmountPerItem relation types produce an amount; other types keep amount 0 but still report
     * their type and rate.
     */
    public static DiscountAmountDetails calculateCustomDiscountAmount(DBDiscount discount, DBOrderItem item, double quantity, double amount) {
        DiscountAmountDetails details = new DiscountAmountDetails();

        Type discountType = discount.getType();
        if (discountType == Type.Subtotal) {
            return details;
        }

        DBProductService product = item.getProductService();
        if (product == null) {
            return details;
        }

        Double rate = null;
        AmountType itemAmountType = null;

        switch (discountType) {
            case SKU:
                DBDiscountAppliedToProductService discountProduct = discount.getApplicableDiscountProduct(product);
                if (discountProduct == null) {
                    return details;
                }

                if (discountProduct.amountType != null) {
                    itemAmountType = AmountType.fromValue(discountProduct.amountType);
                }

                rate = discountProduct.amount;
                break;
            case Category:
                DBCategory category = product.getCategory();
                DBDiscountAppliedToCategories discountCategory = discount.getApplicableDiscountCategory(category);
                if (discountCategory == null) {
                    return details;
                }

                if (discountCategory.amountType != null) {
                    itemAmountType = AmountType.fromValue(discountCategory.amountType);
                }

                rate = discountCategory.amount;
                break;
        }

        if (itemAmountType == null || rate == null) {
            return details;
        }

        details.amountType = itemAmountType;
        details.rate = rate;

        switch (itemAmountType) {
            case Percentage:
                details.amount = DBDiscount.calculatePercentDiscountAmount(rate, amount);
                break;
            case AmountPerItem:
                details.amount = DBDiscount.calculateDiscountAmount(Money.multiply(rate, quantity), amount);
                break;
        }

        return details;
    }

    /**
     * Unlike getAmountType, this never returns null: null, 0 and unknown values all read as
     * Subtotal.
     */
    public Type getType() {
        if (discountType == null || discountType == 0) {
            return Type.Subtotal;
        }

        for (int i = 0; i < Type.values().length; i++) {
            Type currentType = Type.values()[i];
            if (currentType.getValue() == discountType) {
                return currentType;
            }
        }
        return Type.Subtotal;
    }

    /**
     * Returns null for null, 0 or unknown values, whereas AmountType.fromValue falls back to
     * Amount. Callers use the null to mean that no amount is computed.
     */
    public AmountType getAmountType() {
        if (amountType == null || amountType == 0) {
            return null;
        }

        for (int i = 0; i < AmountType.values().length; i++) {
            AmountType currentType = AmountType.values()[i];
            if (currentType.getValue() == amountType) {
                return currentType;
            }
        }
        return null;
    }

    public LimitationType getLimitationType() {
        return LimitationType.fromValue(discountLimitationType);
    }

    /**
     * Amount-like types use currency formatting. Percent types print the raw double, so 10 becomes
     * "10.0%" and CostPlus gives "+10.0%". Custom and unknown types give an empty string.
     */
    public String getFormattedAmount() {
        AmountType amountType = getAmountType();

        if (amountType != null) {
            switch (amountType) {
                case Amount:
                case PriceOverride:
                case AmountPerItem:
                    return Money.formatCurrency(amount);

                case Percentage:
                    return String.format("%s%%", amount);

                case CostPlus:
                    return String.format("+%s%%", amount);
            }
        }

        return "";
    }

    /**
     * Produces "name (amount, expires date)". Percent types print with a space, as in "10.0 %",
     * and PriceOverride prefixes the localized new-price label.
     */
    @Override
    public String toString() {
        String amountString = Money.formatCurrency(this.amount);

        AmountType amountType = getAmountType();
        if (amountType == AmountType.Percentage || amountType == AmountType.CostPlus) {
            amountString = String.format("%s %%", this.amount);
        }

        if(amountType == AmountType.PriceOverride) {
            amountString = String.format("%s - %s", LocalizationManager.getString(R.string.discount_new_price), amountString);
        }

        String expires;
        if (expEndDate == null) {
            expires = LocalizationManager.getString(R.string.discount_expires_never);
        } else {
            expires = LocalizationManager.formatDate(expEndDate, 524292);
        }

        String name = isSystemDiscount() ? getFormattedName() : getName();

        return String.format("%s (%s, %s %s)", name, amountString, LocalizationManager.getString(R.string.discount_expires).toLowerCase(), expires);
    }

    /**
     * When company grouping is on and the discount is a fixed Amount smaller than amountLimit, the
     * name is prefixed with how many copies cover the limit. Example: amount 5 with limit 12 gives
     * ceil(2.4) = 3, so "3 x name". Amount 10 with limit 8 gives the plain name.
     */
    public String getGroupedName(double amountLimit) {
        DBCompany company = DBCompany.currentCompany();

        if (isSystemDiscount() || company == null || !company.shouldGroupDiscounts()) {
            return getFormattedName();
        }

        if (getAmountType() == AmountType.Amount) {
            int repeatCount = (amount < amountLimit) ? (int)Math.ceil(Money.divide(amountLimit, amount)) : 0;

            if (repeatCount > 1) {
                return String.format("%s x %s", String.valueOf(repeatCount), getFormattedName());
            }
        }

        return getFormattedName();
    }

    /**
     * Trims surrounding whitespace. A null name stays null.
     */
    public String getName() {
        return discountName != null ? discountName.trim() : null;
    }

    /**
     * For system discounts, an empty name falls back to the localized simple-discount label, then
     * the applying reason and a percent suffix are added. Example: no name, reason "Damaged", 10
     * percent gives "label / Damaged - 10.0%". Marketing-only discounts are wrapped in the
     * campaign format instead.
     */
    public String getFormattedName() {
        String name = getName();

        if(isSystemDiscount()) {
            if(TextUtils.isEmpty(name)) {
                name = LocalizationManager.getString(R.string.simple_discount);
            }

            if(!TextUtils.isEmpty(mApplyingReason)) {
                name = String.format("%s / %s", name, mApplyingReason);
            }

            // The percent suffix is skipped when the name already contains "%", so a name such as
            // "10% off" is not repeated.
            if(getAmountType() == AmountType.Percentage && !name.contains("%")) {
                name = String.format("%s - %s", name, getFormattedAmount());
            }
        } else if(onlyForMarketing) {
            name = String.format(LocalizationManager.getString(R.string.campain_discount_name), name);
        }

        return name;
    }

    /**
     * System discounts are defined here as those with no server id, such as the locally created
     * sale discount. The caches and equals depend on this distinction.
     */
    public boolean isSystemDiscount() {
        return serverId == null;
    }

    /**
     * System discounts are excluded first, which also means serverId is non-null when it is
     * compared with 0. After that, a point cost or a negative server id marks the discount as
     * loyalty.
     */
    public boolean isLoyaltyDiscount() {
        return !isSystemDiscount() && (pointCost != null || serverId < 0);
    }

    public boolean isCategoryApplicable(DBCategory category) {
        return getApplicableDiscountCategory(category) != null;
    }

    /**
     * Matches the category itself or, when child categories are included, any category below it in the breadcrumb.
     */
    public static boolean isCategoryApplicable(DBCategory category, DBDiscountAppliedToCategories discountCategory) {
        // A null category never matches. Child matching needs the " >> " separator: with rule
        // breadcrumb "Drinks", the category "Drinks >> Tea" matches but "Drinks Hot" does not.
        if (category == null) {
            return false;
        }

        if (category.serverId.equals(discountCategory.categoryId)) {
            return true;
        }

        if (discountCategory.includeChildCategories && !TextUtils.isEmpty(discountCategory.breadCrumb)) {
            String breadCrumb = discountCategory.breadCrumb + " >> ";
            if (!TextUtils.isEmpty(category.breadCrumb)) {
                if (category.breadCrumb.startsWith(breadCrumb)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns the first applied-category row, in query order, that matches directly or through the
     * breadcrumb. Null means the category is not covered.
     */
    public DBDiscountAppliedToCategories getApplicableDiscountCategory(DBCategory category) {
        List<DBDiscountAppliedToCategories> discountCategories = getAppliedCategories();

        if (discountCategories.isEmpty()) {
            return null;
        }

        for (DBDiscountAppliedToCategories discountCategory : discountCategories) {
            if (isCategoryApplicable(category, discountCategory)) {
                return discountCategory;
            }
        }

        return null;
    }

    /**
     * Manual and automated discounts consult different per-product opt-in flags. A null product is
     * never applicable.
     */
    public boolean isProductApplicable(DBProductService product) {
        if (product != null) {
            return isAutomationEnabled ? product.isAffectedByAutomatedDiscounts : product.isAffectedByManualDiscounts;
        }

        return false;
    }

    public boolean isProductWithSkuApplicable(DBProductService product) {
        return getApplicableDiscountProduct(product) != null;
    }

    /**
     * True only for a list of exactly one non-null discount whose serverId passes
     * SyncableEntity.isValidEntityId.
     */
    public static boolean hasSingleSavedDiscount(List<DBDiscount> discounts) {
        if (discounts != null && discounts.size() == 1) {
            DBDiscount discount = discounts.get(0);
            return discount != null && SyncableEntity.isValidEntityId(discount.serverId);
        }

        return false;
    }

    /**
     * Looks the product up by serverId, because the applied-products map is keyed by the
     * relation's productId.
     */
    public DBDiscountAppliedToProductService getApplicableDiscountProduct(DBProductService product) {
        if (product == null) {
            return null;
        }

        DBDiscountAppliedToProductService discountProduct = getAppliedProducts().get(product.serverId);

        return discountProduct;
    }

    @Override
    public boolean saveWithoutRelations() {
        // Only the per-instance parse caches are dropped here. The static category, product and
        // sales caches stay until their clear methods run.
        mParsedExtraSettings = null;
        mCachedShippingIds = null;
        return super.saveWithoutRelations();
    }

    @Override
    public DBDiscount clone() {
        try {
            // A CloneNotSupportedException makes this return null instead of throwing.
            return (DBDiscount) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Identity is the serverId when the other discount has one, and otherwise the mobileId, so
        // two unsynced copies of one row compare equal. filterBySchedule relies on this when it
        // removes entries.
        if (obj instanceof DBDiscount) {
            DBDiscount other = (DBDiscount) obj;
            if (other.serverId != null) {
                return Objects.equals(other.serverId, this.serverId);
            }
            return Objects.equals(other.mobileId, this.mobileId);
        }
        return super.equals(obj);
    }

    public ExtraSettings getExtraSettings() {
        if (mParsedExtraSettings == null) {
            mParsedExtraSettings = ExtraSettings.fromJson(extraSettings);
        }
        return mParsedExtraSettings;
    }

    /**
     * Selects which slice of discounts getDiscountsQuery returns: manual, automated below type
     * 100, or cart restrictions above 100.
     */
    public enum Role {
        ManualDiscount,
        AutomatedDiscount,
        CartRestriction
    }

    /**
     * Values from 100 up are cart restrictions. They are kept out of the automated finder and get
     * no settings subclass in getAutomationSettings.
     */
    public enum AutomationType {
        None(0),
        QuantityBased(1),
        SmartBundle(2),
        XPerCategory(3),
        RewardPoints(4),
        ProductBundle(5),
        ProductSubscription(6),

        CartRestriction(100),
        QuantityRestriction(101);

        private int mValue;

        AutomationType(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }

        /**
         * Null and unrecognized values map to None, which stops tryToApplyDiscount.
         */
        public static AutomationType fromValue(Integer value) {
            if (value == null) {
                return None;
            }

            for (AutomationType type : AutomationType.values()) {
                if (type.getValue() == value) {
                    return type;
                }
            }
            return None;
        }
    }

    /**
     * Stored ids are not in declaration order: PerProduct is 1, Aggregated 2 and PerLineItem 3.
     * Unknown ids fall back to PerLineItem.
     */
    public enum AutomationConditionCheckMode {
        PerLineItem(3),
        PerProduct(1),
        Aggregated(2);

        private int mValue;

        AutomationConditionCheckMode(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }

        public static AutomationConditionCheckMode fromValue(int value) {
            for (AutomationConditionCheckMode type : AutomationConditionCheckMode.values()) {
                if (type.getValue() == value) {
                    return type;
                }
            }
            return PerLineItem;
        }
    }

    /**
     * Role of a product or category relation inside a split smart bundle, read by
     * filterItemsByRole. Null and unknown ids count as SourceAndTarget.
     */
    public enum ItemRole {
        SourceAndTarget(0),
        Source(1),
        Target(2);

        private final int mId;

        public int getId() {
            return mId;
        }

        ItemRole(int id) {
            mId = id;
        }

        public static ItemRole fromId(Integer id) {
            if (id == null) {
                return SourceAndTarget;
            }

            for (ItemRole role: values()) {
                if (id.equals(role.getId())) {
                    return role;
                }
            }
            return SourceAndTarget;
        }
    }

    /**
     * Holds the parsed automation settings shared by all automated types and the helpers they use.
     * tryToApplyDiscount gates on type and base discounts, getAffectedItems picks the lines, and
     * the getOrderDiscount overloads build automated order discounts for them.
     */
    public static class AutomationSettingsBase {
        public AutomationType type;
        public AutomationConditionCheckMode conditionCheckMode;

        public DBDiscount discount;

        /**
         * Filled by getAffectedItems with the relations it matched, keyed by product serverId and
         * category serverId. filterItemsByRole reads these maps afterwards, so getAffectedItems
         * has to run first.
         */
        protected Map<Integer, DBDiscountAppliedToProductService> appliedProductsMap;
        protected Map<Integer, DBDiscountAppliedToCategories> appliedCategoriesMap;

        /**
         * When set, items that already carry a qualifying manual discount are left out of the
         * candidates (see getItems).
         */
        public boolean invalidateByManualDiscount;
        /**
         * Makes SmartBundle use the number of base discounts already applied as its usage limit.
         */
        public boolean restrictByBaseDiscount;
        /**
         * Coupon codes of discounts that must already be on the order before this one applies. An
         * empty list imposes no requirement.
         */
        public ArrayList<String> baseDiscounts;
        public ArrayList<String> invalidateByList;
        public ArrayList<String> invalidateByAllExcept;
        /**
         * True for fixed Amount discounts checked per product or aggregated. One amount is then
         * spread over several lines instead of being computed per line.
         */
        public boolean requiresDiscountDistribution;

        /**
         * Settings built this way keep type None, so tryToApplyDiscount returns false right away.
         * getAutomationSettings returns them for discounts that should not apply.
         */
        protected AutomationSettingsBase() {
            type = AutomationType.None;
            conditionCheckMode = AutomationConditionCheckMode.PerLineItem;

            appliedProductsMap = new HashMap<>();
            appliedCategoriesMap = new HashMap<>();

            baseDiscounts = new ArrayList<>();
            invalidateByList = new ArrayList<>();
            invalidateByAllExcept = new ArrayList<>();
        }

        public AutomationSettingsBase(DBDiscount discount, String settings) {
            this();

            this.discount = discount;

            try {
                JSONObject jsonSettings = new JSONObject(settings);

                // A missing "type" key reads as 0, which is None, so the discount does nothing
                // even when its automationType column is set.
                type = AutomationType.fromValue(jsonSettings.optInt("type"));
                conditionCheckMode = AutomationConditionCheckMode.fromValue(jsonSettings.optInt("conditionCheckMode", AutomationConditionCheckMode.PerLineItem.getValue()));

                invalidateByManualDiscount = jsonSettings.optBoolean("invalidateByManualDiscount", false);

                // Coupon code lists come from comma-separated strings such as "A,B".
                baseDiscounts.addAll(parseDiscountsList(jsonSettings, "discounts"));
                restrictByBaseDiscount = jsonSettings.optBoolean("restrictByBaseDiscount");

                if (invalidateByManualDiscount) {
                    // The invalidate lists are read only when invalidateByManualDiscount is set,
                    // and stay empty otherwise.
                    invalidateByList.addAll(parseDiscountsList(jsonSettings, "invalidateByList"));
                    invalidateByAllExcept.addAll(parseDiscountsList(jsonSettings, "invalidateByAllExcept"));
                }
            } catch (JSONException e) {
                // Invalid settings
                type = AutomationType.None;
            }

            // Evaluated even when parsing fails. Example: an Amount discount in PerProduct mode
            // needs distribution, while the same discount in PerLineItem mode does not.
            requiresDiscountDistribution = discount.amountType != null &&
                    discount.amountType == AmountType.Amount.getValue() &&
                    conditionCheckMode != AutomationConditionCheckMode.PerLineItem;
        }

        /**
         * An absent or empty field splits into one empty string, which is turned into an empty
         * list. "A,B" gives ["A", "B"].
         */
        private List<String> parseDiscountsList(JSONObject settings, String field) {
            String fieldValue = settings.optString(field, "");
            String[] fieldParts = fieldValue.split(",");

            return Arrays.asList((fieldParts.length == 1 && TextUtils.isEmpty(fieldParts[0])) ? new String[]{} : fieldParts);
        }

        /**
         * Returns order items that can take this automated discount. Lines excluded by a manual
         * discount are dropped, as are lines that already hold a live automated discount, have
         * automated discounts disabled, or are rejected by isDiscountApplicable.
         */
        protected List<DBOrderItem> getItems(DBOrder order) {
            List<DBOrderItem> itemsSubset = new ArrayList<>();

            for (DBOrderItem item : order.getItems()) {
                if (invalidateByManualDiscount) {
                    boolean isInvalidated = true;

                    List<DBOrderDiscount> orderDiscounts = item.getActiveOrderDiscounts(null);
                    for (DBOrderDiscount orderDiscount : orderDiscounts) {
                        // Automatically assigned discounts never count toward the exclusion, only
                        // manual ones.
                        if (orderDiscount.assignmentType == DBOrderDiscount.AssignmentType.AssignedAutomatically.getId()) {
                            continue;
                        }

                        // With both lists empty, any manual discount excludes the line.
                        if (!invalidateByList.isEmpty() || !invalidateByAllExcept.isEmpty()) {
                            DBDiscount discount = orderDiscount.getDiscount();

                            if (discount == null) {
                                continue;
                            }

                            // A manual code qualifies if it is in invalidateByList or missing from
                            // a non-empty invalidateByAllExcept. Example: with invalidateByList
                            // ["A"] and no except list, a manual "A" excludes the line while "B"
                            // does not.
                            boolean isAllowed = invalidateByList.contains(discount.couponCode) ||
                                    (!invalidateByAllExcept.isEmpty() && !invalidateByAllExcept.contains(discount.couponCode));
                            if (!isAllowed) {
                                continue;
                            }
                        }

                        isInvalidated = false;
                        break;
                    }

                    // Despite the flag's name, a false isInvalidated means a qualifying manual
                    // discount was found, and the line is skipped.
                    if (!isInvalidated) {
                        continue;
                    }
                }

                DBOrderDiscount automatedOrderDiscount = item.getAutomatedOrderDiscount();
                // A line whose automated discount is deleted or not applied counts as free.
                if ((automatedOrderDiscount == null || automatedOrderDiscount.isDeleted || !item.isAutomatedDiscountApplied()) &&
                        !item.isDisableAutomatedDiscounts() && item.isDiscountApplicable(discount, DBOrderDiscount.AssignmentType.AssignedAutomatically)) {
                    itemsSubset.add(item);
                }
            }

            return itemsSubset;
        }

        /**
         * Counts base discounts applied at order level plus those on each given item. Pending
         * item-level discounts are used first, and the item's active assigned discounts are used
         * when none are pending. Returns 0 when there are no base discounts.
         */
        protected int getBaseDiscountsAppliedCount(DBOrder order, List<DBOrderItem> items) {
            if (baseDiscounts.isEmpty()) {
                return 0;
            }

            int result = getBaseDiscountsAppliedCountForOrder(order);

            for (DBOrderItem item : items) {
                // Lines whose item-level discounts were cleared add nothing to the count.
                if (item.isItemLevelDiscountsCleared()) {
                    continue;
                }

                List<DBOrderDiscount> itemLevelDiscounts = item.getItemLevelDiscountsToApply();
                if (itemLevelDiscounts.isEmpty()) {
                    // if there are no unapplied discounts but original item still has them
                    itemLevelDiscounts = item.getActiveOrderDiscounts(DBOrderDiscount.AssignmentType.AssignedToItem);
                }

                itemLevelDiscounts = ListHelper.filter(itemLevelDiscounts, new ListHelper.ItemDelegate<DBOrderDiscount, Boolean>() {
                    @Override
                    public Boolean getItem(DBOrderDiscount orderDiscount) {
                        DBDiscount discount = orderDiscount.getDiscount();

                        if (discount == null) {
                            return false;
                        }

                        return baseDiscounts.contains(discount.couponCode);
                    }
                });

                result += itemLevelDiscounts.size();
            }

            return result;
        }

        /**
         * Counts order-level discounts whose coupon code is in baseDiscounts, preferring pending
         * ones and falling back to applied ones. The count is 0 when order discounts were cleared.
         */
        private int getBaseDiscountsAppliedCountForOrder(DBOrder order) {
            int result = 0;

            if (!order.isDiscountsCleared()) {
                List<DBDiscount> orderDiscounts = order.getDiscountsToApply();

                // if there are no unapplied discounts but order still has them
                if (orderDiscounts.isEmpty()) {
                    orderDiscounts = order.getAppliedDiscounts(false);
                }

                orderDiscounts = ListHelper.filter(orderDiscounts, new ListHelper.ItemDelegate<DBDiscount, Boolean>() {
                    @Override
                    public Boolean getItem(DBDiscount discount) {
                        return baseDiscounts.contains(discount.couponCode);
                    }
                });

                result += orderDiscounts.size();
            }
            return result;
        }

        /**
         * Base gate for all subclasses. It fails when the type is None or no line qualifies. With
         * base discounts configured, it passes only if one of them is on any order line (active or
         * pending) or pending at order level.
         */
        public boolean tryToApplyDiscount(DBOrder order, DBOrder.DiscountApplyDecision confirmationDecision) {
            if (type == AutomationType.None) {
                return false;
            }

            List<DBOrderItem> items = getItems(order);
            if (items.size() == 0) {
                return false;
            }

            if (baseDiscounts.size() > 0) {
                for (DBOrderItem item : order.getItems()) {
                    List<DBOrderDiscount> orderDiscounts = item.getActiveOrderDiscounts(null);
                    // Pending item-level discounts are appended to the active ones so a base
                    // discount counts before it is applied.
                    orderDiscounts.addAll(item.getItemLevelDiscountsToApply());

                    DBOrderDiscount matchingOrderDiscount = ListHelper.firstOrDefault(orderDiscounts, new ListHelper.ItemDelegate<DBOrderDiscount, Boolean>() {
                        @Override
                        public Boolean getItem(DBOrderDiscount orderDiscount) {
                            if (orderDiscount.getDiscount() == null) {
                                return false;
                            }

                            return baseDiscounts.contains(orderDiscount.getDiscount().couponCode);
                        }
                    });

                    if (matchingOrderDiscount != null) {
                        return true;
                    }
                }

                // At order level only pending discounts are checked, not the already applied list.
                List<DBDiscount> orderDiscounts = order.getDiscountsToApply();

                if (!orderDiscounts.isEmpty()) {
                    DBDiscount matchingDiscount = ListHelper.firstOrDefault(orderDiscounts, new ListHelper.ItemDelegate<DBDiscount, Boolean>() {
                        @Override
                        public Boolean getItem(DBDiscount discount) {
                            return baseDiscounts.contains(discount.couponCode);
                        }
                    });

                    return matchingDiscount != null;
                }

                return false;
            }

            return true;
        }

        /**
         * Narrows getItems to lines with positive quantity that match the discount type, recording
         * the matched relations in the maps. Each match is inserted at the front, so the result
         * runs in reverse order of the candidates.
         */
        protected List<DBOrderItem> getAffectedItems(DBOrder order) {
            List<DBOrderItem> itemsSubset = new ArrayList<>();

            List<DBOrderItem> items = getItems(order);

            switch (discount.getType()) {
                case Subtotal:
                    for (DBOrderItem item : items) {
                        if (item.quantity > 0) {
                            itemsSubset.add(0, item);
                        }
                    }
                    break;
                case SKU:
                    for (DBOrderItem item : items) {
                        if (item.quantity <= 0) {
                            continue;
                        }

                        DBProductService product = item.getProductService();
                        if (product == null) {
                            continue;
                        }

                        DBDiscountAppliedToProductService discountProduct = discount.getApplicableDiscountProduct(product);
                        if (discountProduct == null) {
                            continue;
                        }

                        itemsSubset.add(0, item);
                        appliedProductsMap.put(product.serverId, discountProduct);
                    }
                    break;
                case Category:
                    for (DBOrderItem item : items) {
                        if (item.quantity <= 0) {
                            continue;
                        }

                        DBProductService product = item.getProductService();
                        if (product == null) {
                            continue;
                        }

                        DBCategory category = product.getCategory();
                        if (category == null) {
                            continue;
                        }

                        DBDiscountAppliedToCategories discountCategory = discount.getApplicableDiscountCategory(category);
                        if (discountCategory == null) {
                            continue;
                        }

                        itemsSubset.add(0, item);
                        appliedCategoriesMap.put(category.serverId, discountCategory);
                    }
                    break;
            }

            // Example: with subtotalAmount 50 and affected lines totalling 40, every line is
            // dropped and nothing applies.
            if (discount.getSubtotalType() == SubtotalType.AffectedItems) {
                double affectItemsTotal = ListHelper.sumDouble(itemsSubset, new ListHelper.ItemDelegate<DBOrderItem, Double>() {
                    @Override
                    public Double getItem(DBOrderItem item) {
                        return item.getSubTotal();
                    }
                });

                if (discount.subtotalAmount > affectItemsTotal) {
                    itemsSubset.clear();
                }
            }

            return itemsSubset;
        }

        /**
         * With applyMinimumLimit, a fixed Amount becomes a per-unit amount capped at the line
         * value. Example: amount 2, quantity 3, price 5 gives details.amount 2, then min(15, 6) =
         * 6.
         */
        protected DBOrderDiscount getOrderDiscount(DBOrder order, DBOrderItem orderItem, double quantity, double fullPrice, boolean applyMinimumLimit) {
            final double itemCost = (orderItem.cost == null) ? 0.0 : orderItem.cost;
            DiscountAmountDetails details = getDiscountAmount(orderItem, quantity, itemCost, fullPrice);

            if (discount.getAmountType() == AmountType.Amount && applyMinimumLimit) {
                double itemSubTotal = Money.multiply(fullPrice, quantity);
                double discountAmount = Money.multiply(details.amount, quantity);

                details.amount = Math.min(itemSubTotal, discountAmount);
            }

            DBOrderDiscount orderDiscount = getOrderDiscount(order, orderItem, details);
            orderDiscount.amount = details.amount;

            return orderDiscount;
        }

        /**
         * Builds an automated order discount at the default apply order and attaches the details.
         * Subclasses call it with empty details to mark lines that count toward a bundle but get
         * no amount.
         */
        protected DBOrderDiscount getOrderDiscount(DBOrder order, DBOrderItem orderItem, DiscountAmountDetails details) {
            DBOrderDiscount orderDiscount = new DBOrderDiscount(discount, orderItem, order);
            orderDiscount.applyOrder = AUTOMATED_DISCOUNT_APPLY_ORDER_DEFAULT;
            orderDiscount.setAssignmentType(DBOrderDiscount.AssignmentType.AssignedAutomatically);
            orderDiscount.setAmountDetails(details);

            return orderDiscount;
        }

        /**
         * Same type switch as calculateAmount, but against quantity × fullPrice and with the given
         * quantity. PriceOverride here does not reduce measurement units to one.
         */
        protected DiscountAmountDetails getDiscountAmount(DBOrderItem orderItem, double quantity, double itemCost, double fullPrice) {
            DiscountAmountDetails details = new DiscountAmountDetails(discount);

            if (discount.getAmountType() == null) {
                return details;
            }

            final double amountToCalculateWith = quantity * fullPrice;

            switch (discount.getAmountType()) {
                case Percentage:
                    details.amount = DBDiscount.calculatePercentDiscountAmount(discount.amount, amountToCalculateWith);
                    break;
                case Amount:
                    details.amount = DBDiscount.calculateDiscountAmount(discount.amount, amountToCalculateWith);
                    break;
                case PriceOverride:
                    details.amount = DBDiscount.calculatePriceOverrideDiscountAmount(discount.amount, quantity, amountToCalculateWith);
                    break;
                case CostPlus:
                    details.amount = DBDiscount.calculateCostPlusDiscountAmount(discount.amount, itemCost, quantity, amountToCalculateWith);
                    break;
                case AmountPerItem:
                    details.amount = DBDiscount.calculateDiscountAmount(discount.amount * quantity, amountToCalculateWith);
                    break;
                case Custom:
                    details = DBDiscount.calculateCustomDiscountAmount(discount, orderItem, quantity, amountToCalculateWith);
                    break;
            }

            return details;
        }

        /**
         * Splits discount.amount across lines by the share of each line's full value. Example: 10
         * over three lines worth 5 each gives 3.33 and 3.33, and the last line gets 10 - 6.66 =
         * 3.34.
         */
        protected void distributeProportionally(DBOrder order, Map<DBOrderItem, Double> quantityPerItem) {
            if (quantityPerItem.isEmpty()) {
                return;
            }

            double totalAmount = 0;
            for (Map.Entry<DBOrderItem, Double> quantityEntry : quantityPerItem.entrySet()) {
                // The denominator covers only the quantities in the map, not the whole line
                // quantity.
                totalAmount = Money.add(totalAmount, quantityEntry.getValue() * quantityEntry.getKey().getFullPrice());
            }

            double amountToDistribute = discount.amount;
            int currentIndex = 0;

            for (Map.Entry<DBOrderItem, Double> quantityEntry : quantityPerItem.entrySet())  {
                DBOrderItem orderItem = quantityEntry.getKey();

                double quantity = quantityEntry.getValue();
                double itemFullPrice = orderItem.getFullPrice() * quantity;

                double proportion;
                double distributedAmount;

                // The last entry in LinkedHashMap order takes whatever is left, so the parts add
                // up to discount.amount exactly despite rounding.
                if (++currentIndex == quantityPerItem.size()) {
                    distributedAmount = amountToDistribute;
                } else {
                    proportion = itemFullPrice / totalAmount;
                    distributedAmount = Money.roundToCents(discount.amount * proportion);
                    amountToDistribute = Money.subtract(amountToDistribute, distributedAmount);
                }

                DiscountAmountDetails details = new DiscountAmountDetails(discount);
                // Each share is then capped at the line's value for its quantity by
                // calculateDiscountAmount.
                details.amount = DBDiscount.calculateDiscountAmount(distributedAmount, quantity * orderItem.getFullPrice());

                DBOrderDiscount orderDiscount = getOrderDiscount(order, orderItem, details);
                orderDiscount.setAmountDetails(details);
                orderDiscount.amount = details.amount;
                orderDiscount.quantity = 1;

                orderItem.setAutomatedOrderDiscount(orderDiscount);
            }
        }
    }

    /**
     * Discount that triggers on a minimum quantity, limited by an optional maximum, and can target
     * only the cheapest units.
     */
    public static class QuantityBasedAutomationSettings extends AutomationSettingsBase {
        public Integer minQuantity;
        public Integer maxQuantity;
        public Target target;
        public Integer numberOfItemsToDiscount;

        public QuantityBasedAutomationSettings(DBDiscount discount, String settings) {
            super(discount, settings);

            try {
                JSONObject jsonSettings = new JSONObject(settings);

                // optInt returns 0 for missing keys. The checks below turn a 0 quantity bound into
                // no bound.
                minQuantity = jsonSettings.optInt("minQuantity");
                maxQuantity = jsonSettings.optInt("maxQuantity");
                target = Target.fromValue(jsonSettings.optInt("target"));
                numberOfItemsToDiscount = jsonSettings.optInt("numberOfItemsToDiscount", 1);

            } catch (JSONException e) {
                // Invalid settings
                minQuantity = 1;
                maxQuantity = 1;
                numberOfItemsToDiscount = 1;
                target = Target.AllItems;
            }

            if (minQuantity == 0) {
                minQuantity = null;
            }

            if (maxQuantity == 0) {
                maxQuantity = null;
            }

            // numberOfItemsToDiscount is kept at least 1.
            if (numberOfItemsToDiscount <= 0) {
                numberOfItemsToDiscount = 1;
            }
        }

        @Override
        public boolean tryToApplyDiscount(DBOrder order, DBOrder.DiscountApplyDecision confirmationDecision) {
            boolean result = super.tryToApplyDiscount(order, confirmationDecision);
            if (!result) {
                return false;
            }

            boolean appliedDiscount = false;
            int discountQuantity = 0;

            // Candidates come from getAffectedItems, which also fills the relation maps.
            List<DBOrderItem> items = getAffectedItems(order);

            switch (conditionCheckMode) {
                case PerLineItem:
                    for(DBOrderItem item : items) {
                        double quantity = item.quantity;

                        // Example: with minQuantity 2 and maxQuantity 5, a line of 7 is discounted
                        // on 5 units and a line of 1 is skipped.
                        if ((minQuantity == null) || (quantity >= minQuantity)) {
                            if ((maxQuantity != null) && (quantity > maxQuantity)) {
                                quantity = maxQuantity;
                            }

                            // when "target == Target.ItemsWithLowestPrice" then "discountedQuantity = numberOfItemsToDiscount"
                            DBOrderDiscount orderDiscount = getOrderDiscount(order, item,
                                    target == Target.ItemsWithLowestPrice ? numberOfItemsToDiscount : quantity, item.getFullPrice(), true);
                            // In this mode every discounted line counts as one use of the
                            // discount.
                            discountQuantity++;
                            orderDiscount.quantity = 1;

                            item.setAutomatedOrderDiscount(orderDiscount);

                            appliedDiscount = true;
                        }
                    }
                    break;

                // Groups lines by productId and checks the summed quantity against the bounds.
                // Example: minQuantity 3, lowest-price target with 1 item, product lines of 2 and
                // 2. The total of 4 qualifies, the first line gets 1 discounted unit, and the
                // second gets a zero-amount marker.
                case PerProduct:
                    Set<Integer> productIds = new HashSet<>();

                    for (DBOrderItem item : items) {
                        if (productIds.contains(item.productId)) {
                            continue;
                        }
                        productIds.add(item.productId);

                        final DBOrderItem currentItem = item;

                        List<DBOrderItem> productItemsSubset = ListHelper.filter(items, new ListHelper.ItemDelegate<DBOrderItem, Boolean>() {
                            @Override
                            public Boolean getItem(DBOrderItem item) {
                                return currentItem.productId.equals(item.productId);
                            }
                        });

                        double productTotalQuantity = ListHelper.sumDouble(productItemsSubset, new ListHelper.ItemDelegate<DBOrderItem, Double>() {
                            @Override
                            public Double getItem(DBOrderItem item) {
                                return item.quantity;
                            }
                        });

                        if ((minQuantity == null) || (productTotalQuantity >= minQuantity)) {
                            if ((maxQuantity != null) && (productTotalQuantity > maxQuantity)) {
                                productTotalQuantity = maxQuantity;
                            }

                            discountQuantity++;

                            // when "target == Target.ItemsWithLowestPrice" then "discountedQuantity = numberOfItemsToDiscount"
                            double discountedQuantity = target == Target.ItemsWithLowestPrice ? numberOfItemsToDiscount : productTotalQuantity;
                            double affectedQuantity = 0;
                            double remainingDiscountedQuantity = 0;

                            Map<DBOrderItem, Double> quantityPerItem = new LinkedHashMap<>();

                            for (DBOrderItem productItem : productItemsSubset) {
                                double quantity = productItem.quantity;

                                // affectedQuantity tracks units counted toward the capped product
                                // total, and the loop stops once it is reached.
                                if (affectedQuantity + quantity > productTotalQuantity) {
                                    quantity = productTotalQuantity - affectedQuantity;
                                }
                                if (quantity == 0) {
                                    break;
                                }
                                affectedQuantity += quantity;

                                // Separately, remainingDiscountedQuantity tracks how many units
                                // actually received a discount, up to discountedQuantity.
                                if (remainingDiscountedQuantity + productItem.quantity > discountedQuantity) {
                                    quantity = discountedQuantity - remainingDiscountedQuantity;
                                } else {
                                    quantity = productItem.quantity;
                                }

                                DBOrderDiscount orderDiscount = null;

                                // Lines past the discounted units still get an automated order
                                // discount with zero amount.
                                if (quantity == 0) {
                                    orderDiscount = getOrderDiscount(order, productItem, new DiscountAmountDetails(discount));
                                } else {
                                    remainingDiscountedQuantity += quantity;
                                    if (!requiresDiscountDistribution) {
                                        orderDiscount = getOrderDiscount(order, productItem, quantity, productItem.getFullPrice(), true);
                                        orderDiscount.quantity = 1;
                                    }
                                }

                                // With distribution, lines are only collected here, and amounts
                                // are assigned by distributeProportionally after the product loop.
                                if (requiresDiscountDistribution && quantity > 0) {
                                    quantityPerItem.put(productItem, quantity);
                                } else if (orderDiscount != null) {
                                    productItem.setAutomatedOrderDiscount(orderDiscount);
                                }

                                appliedDiscount = true;
                            }

                            if (requiresDiscountDistribution) {
                                distributeProportionally(order, quantityPerItem);
                            }
                        }
                    }
                    break;

                // Checks the total quantity of all candidate lines against minQuantity.
                case Aggregated:
                    double totalQuantity = ListHelper.sumDouble(items, new ListHelper.ItemDelegate<DBOrderItem, Double>() {
                        @Override
                        public Double getItem(DBOrderItem item) {
                            return item.quantity;
                        }
                    });

                    if ((minQuantity == null) || (totalQuantity >= minQuantity)) {
                        Integer discountQuantityLimit = maxQuantity;

                        // With the lowest-price target, the discounted units are capped at
                        // numberOfItemsToDiscount and lines are ordered cheapest first by
                        // getPrice.
                        if (target == Target.ItemsWithLowestPrice) {
                            discountQuantityLimit = numberOfItemsToDiscount;
                            ListHelper.orderBy(items, new ListHelper.ItemCompareDelegate<DBOrderItem>() {
                                @Override
                                public Integer compare(DBOrderItem item1, DBOrderItem item2) {
                                    return (int) Math.signum(item1.getPrice() - item2.getPrice());
                                }
                            });
                        }

                        double affectedQuantity = 0;
                        double remainingDiscountedQuantity = 0;

                        Map<DBOrderItem, Double> quantityPerItem = new LinkedHashMap<>();

                        for (DBOrderItem item : items) {
                            double quantity = item.quantity;

                            // maxQuantity caps the counted units across lines, and the loop stops
                            // once the cap is used up.
                            if ((maxQuantity != null) && (affectedQuantity + quantity > maxQuantity)) {
                                quantity = maxQuantity - affectedQuantity;
                            }
                            if (quantity == 0) {
                                break;
                            }

                            double discountedQuantity = item.quantity;
                            // Separately from the max cap, the discounted units stop at
                            // discountQuantityLimit, and later counted lines get zero-amount
                            // markers.
                            if (discountQuantityLimit != null && (remainingDiscountedQuantity + discountedQuantity > discountQuantityLimit)) {
                                discountedQuantity = discountQuantityLimit - remainingDiscountedQuantity;
                            }

                            DBOrderDiscount orderDiscount = null;

                            if (discountedQuantity == 0) {
                                orderDiscount = getOrderDiscount(order, item, new DiscountAmountDetails(discount));
                            } else {
                                if (!requiresDiscountDistribution) {
                                    orderDiscount = getOrderDiscount(order, item, discountedQuantity, item.getFullPrice(), true);
                                    orderDiscount.quantity = 1;
                                }

                                remainingDiscountedQuantity += discountedQuantity;
                            }

                            if (requiresDiscountDistribution && discountedQuantity > 0) {
                                quantityPerItem.put(item, discountedQuantity);
                            } else if (orderDiscount != null) {
                                item.setAutomatedOrderDiscount(orderDiscount);
                            }

                            affectedQuantity += quantity;
                            appliedDiscount = true;
                        }

                        if (requiresDiscountDistribution) {
                            distributeProportionally(order, quantityPerItem);
                        }

                        // the aggregated mode counts as a single discount application
                        discountQuantity = 1;
                    }
                    break;
            }

            // The usage count is stored on the order only when at least one application happened.
            if (discountQuantity > 0) {
                order.setAutoDiscountQuantity(discount, discountQuantity);
            }

            return appliedDiscount;
        }
    }

    /**
     * Bundle discount: every quantity units form one bundle, with optional usage limits,
     * cheapest-item targeting and a source/target split.
     */
    public static class SmartBundleAutomationSettings extends AutomationSettingsBase {
        public Integer quantity;
        public Integer numberOfItemsToDiscount;
        public Integer usageQuantity;
        public Target target;
        public boolean splitBySourceAndTarget;

        public SmartBundleAutomationSettings(DBDiscount discount, String settings) {
            super(discount, settings);

            try {
                JSONObject jsonSettings = new JSONObject(settings);

                quantity = jsonSettings.optInt("quantity");
                numberOfItemsToDiscount = jsonSettings.optInt("numberOfItemsToDiscount", 1);
                usageQuantity = jsonSettings.optInt("usageQuantity");
                target = Target.fromValue(jsonSettings.optInt("target"));
                splitBySourceAndTarget = jsonSettings.optBoolean("splitBySourceAndTarget");

            } catch (JSONException e) {
                // Invalid settings
                quantity = 1;
                numberOfItemsToDiscount = 1;
                usageQuantity = null;
                target = Target.AllItems;
            }

            // A bundle size of 0 becomes 1, because the size is used as a divisor and modulus
            // below.
            if (quantity == 0) {
                quantity = 1;
            }

            // A non-positive usage limit means unlimited.
            if (usageQuantity != null && usageQuantity <= 0) {
                usageQuantity = null;
            }

            if (numberOfItemsToDiscount <= 0) {
                numberOfItemsToDiscount = 1;
            }
        }

        /**
         * Subtotal discounts return every line with a product, whatever the role. SKU and Category
         * discounts keep lines whose recorded relation has exactly this role, and SourceAndTarget
         * relations match neither Source nor Target.
         */
        protected List<DBOrderItem> filterItemsByRole(List<DBOrderItem> items, final ItemRole itemRole) {
            List<DBOrderItem> categoryItems = new ArrayList<>();

            for (DBOrderItem item : items) {
                DBProductService product = item.getProductService();

                if (product == null) {
                    continue;
                }

                switch(discount.getType()) {
                    case Subtotal:
                        categoryItems.add(item);
                        break;

                    case SKU:
                        DBDiscountAppliedToProductService appliedProduct = appliedProductsMap.get(product.serverId);
                        if (appliedProduct != null && appliedProduct.getItemRole() == itemRole) {
                            categoryItems.add(item);
                        }
                        break;

                    case Category:
                        // Looked up by product.categoryId, while getAffectedItems stored entries
                        // under category.serverId.
                        DBDiscountAppliedToCategories appliedCategory = appliedCategoriesMap.get(product.categoryId);
                        if (appliedCategory != null && appliedCategory.getItemRole() == itemRole) {
                            categoryItems.add(item);
                        }
                        break;
                }
            }

            return categoryItems;
        }

        @Override
        public boolean tryToApplyDiscount(DBOrder order, DBOrder.DiscountApplyDecision confirmationDecision) {
            boolean result = super.tryToApplyDiscount(order, confirmationDecision);
            if (!result) {
                return false;
            }

            int discountQuantity = 0;
            boolean appliedDiscount = false;

            List<DBOrderItem> items = getAffectedItems(order);

            Integer discountQuantityLimit = usageQuantity;

            // With restrictByBaseDiscount, the number of base discounts already applied becomes
            // the bundle limit. Example: 2 base discounts applied allow 2 bundles.
            if (restrictByBaseDiscount && !baseDiscounts.isEmpty()) {
                discountQuantityLimit = getBaseDiscountsAppliedCount(order, items);
            }

            // The unit cap is the bundle size times the limit. Example: bundles of 3 with limit 2
            // allow 6 units.
            Double maxQuantity = discountQuantityLimit == null ? null : (double) (quantity * discountQuantityLimit);

            switch (conditionCheckMode) {
                // Bundles are counted per product. Example: size 3 and 7 units of a product give 6
                // units, so 2 bundles. With the lowest-price target and 1 item to discount, 2
                // units are discounted and the rest of the 6 get zero-amount markers.
                case PerProduct: {
                    Set<Integer> productIds = new HashSet<>();
                    double affectedQuantity = 0;

                    for (DBOrderItem item : items) {
                        if (productIds.contains(item.productId)) {
                            continue;
                        }
                        productIds.add(item.productId);

                        final DBOrderItem currentItem = item;

                        List<DBOrderItem> productItemsSubset = ListHelper.filter(items, new ListHelper.ItemDelegate<DBOrderItem, Boolean>() {
                            @Override
                            public Boolean getItem(DBOrderItem item) {
                                return currentItem.productId.equals(item.productId);
                            }
                        });

                        double itemQuantity = ListHelper.sumDouble(productItemsSubset, new ListHelper.ItemDelegate<DBOrderItem, Double>() {
                            @Override
                            public Double getItem(DBOrderItem item) {
                                return item.quantity;
                            }
                        });

                        if (itemQuantity >= quantity) {
                            // Rounds the product total down to whole bundles.
                            double calculatedQuantity = itemQuantity - itemQuantity % quantity;

                            if (maxQuantity != null && affectedQuantity + calculatedQuantity > maxQuantity) {
                                calculatedQuantity = maxQuantity - affectedQuantity;
                            }

                            // Once the cap is used up, this break ends the whole product loop, not
                            // just this product.
                            if (calculatedQuantity == 0) {
                                break;
                            }

                            int productQuantity = (int) Math.round(calculatedQuantity / quantity);
                            discountQuantity += productQuantity;

                            double discountedQuantity = target == Target.ItemsWithLowestPrice
                                    ? productQuantity * numberOfItemsToDiscount
                                    : calculatedQuantity;

                            double currentDiscountedQuantity = 0;

                            for (DBOrderItem productItem : productItemsSubset) {
                                double quantity = productItem.quantity;

                                if (currentDiscountedQuantity + quantity > calculatedQuantity) {
                                    quantity = calculatedQuantity - currentDiscountedQuantity;
                                }
                                if (quantity == 0) {
                                    break;
                                }

                                double itemDiscountedQuantity = productItem.quantity;
                                if (currentDiscountedQuantity + itemDiscountedQuantity > discountedQuantity) {
                                    itemDiscountedQuantity = discountedQuantity - currentDiscountedQuantity;
                                }

                                DBOrderDiscount orderDiscount;

                                // Bundle units beyond the discounted quantity get zero-amount
                                // markers.
                                if (itemDiscountedQuantity == 0) {
                                    orderDiscount = getOrderDiscount(order, productItem, new DiscountAmountDetails(discount));
                                } else {
                                    orderDiscount = getOrderDiscount(order, productItem, itemDiscountedQuantity, productItem.getFullPrice(), true);
                                    // The order discount records bundles touched, rounded up.
                                    // Example: 2 discounted units with size 3 give 1.
                                    orderDiscount.quantity = (int) Math.ceil(itemDiscountedQuantity / this.quantity);
                                }

                                productItem.setAutomatedOrderDiscount(orderDiscount);

                                currentDiscountedQuantity += quantity;

                                appliedDiscount = true;
                            }

                            affectedQuantity += calculatedQuantity;
                        }
                    }
                    break;
                }
                // Each line forms bundles on its own. Example: size 2 with a line of 5 gives 4
                // units in 2 bundles. With the lowest-price target and 1 item to discount, the
                // discount covers 2 units.
                case PerLineItem: {
                    double affectedQuantity = 0;

                    for (DBOrderItem item : items) {
                        if (item.quantity < quantity) {
                            continue;
                        }

                        double calculatedQuantity = item.quantity - item.quantity % quantity;

                        if (maxQuantity != null && affectedQuantity + calculatedQuantity > maxQuantity) {
                            calculatedQuantity = maxQuantity - affectedQuantity;
                        }

                        if (calculatedQuantity == 0) {
                            break;
                        }

                        int lineQuantity = (int)Math.round(calculatedQuantity / quantity);
                        DBOrderDiscount orderDiscount = getOrderDiscount(order, item,
                                target == Target.ItemsWithLowestPrice ? numberOfItemsToDiscount * lineQuantity : calculatedQuantity,
                                item.getFullPrice(), true);

                        orderDiscount.quantity = lineQuantity;
                        discountQuantity += orderDiscount.quantity;
                        item.setAutomatedOrderDiscount(orderDiscount);

                        affectedQuantity += calculatedQuantity;

                        appliedDiscount = true;
                    }
                    break;
                }
                // Without a split, all candidate lines are pooled into bundles. With a split,
                // source lines fill each bundle and target lines receive the discount.
                case Aggregated:
                    if (!splitBySourceAndTarget) {
                        double totalQuantity = ListHelper.sumDouble(items, new ListHelper.ItemDelegate<DBOrderItem, Double>() {
                            @Override
                            public Double getItem(DBOrderItem item) {
                                return item.quantity;
                            }
                        });

                        if (totalQuantity >= quantity) {
                            // Example: size 3 with 8 pooled units gives 6, so 2 bundles, before
                            // the max cap.
                            double calculatedQuantity = totalQuantity - totalQuantity % quantity;

                            if (maxQuantity != null && calculatedQuantity > maxQuantity) {
                                calculatedQuantity = maxQuantity;
                            }

                            discountQuantity += Math.round(calculatedQuantity / quantity);

                            double discountedQuantity;
                            double affectedQuantity = 0;

                            List<DBOrderItem> subItems;
                            List<DBOrderItem> remainingItems;
                            // For the lowest-price target, cheapest lines are pulled off the local
                            // list until enough units are covered. Example: size 3, 1 item to
                            // discount, single units priced 2, 5 and 9. Only the line at 2 is
                            // discounted, and the others become zero-amount markers.
                            if (target == Target.ItemsWithLowestPrice) {
                                discountedQuantity = numberOfItemsToDiscount * (calculatedQuantity / quantity);

                                ListHelper.orderBy(items, new ListHelper.ItemCompareDelegate<DBOrderItem>() {
                                    @Override
                                    public Integer compare(DBOrderItem item1, DBOrderItem item2) {
                                        return (int) Math.signum(item1.getPrice() - item2.getPrice());
                                    }
                                });
                                subItems = new ArrayList<>();

                                int discountedQuantityLowest = 0;

                                while (discountedQuantityLowest < discountedQuantity && items.size() != 0) {
                                    DBOrderItem itemWithLowestPrice = items.get(0);
                                    items.remove(0);

                                    double quantity = itemWithLowestPrice.quantity;

                                    if (discountedQuantityLowest + quantity > discountedQuantity) {
                                        quantity = discountedQuantity - discountedQuantityLowest;
                                    }

                                    subItems.add(itemWithLowestPrice);
                                    // affectedQuantity adds whole line quantities, even when only
                                    // part of a line is discounted.
                                    affectedQuantity += itemWithLowestPrice.quantity;
                                    discountedQuantityLowest = (int) (discountedQuantityLowest + quantity);
                                }

                                remainingItems = items;
                            } else {
                                subItems = items;
                                remainingItems = new ArrayList<>();
                                discountedQuantity = calculatedQuantity;
                            }

                            double currentDiscountedQuantity = 0;

                            for (DBOrderItem item : subItems) {
                                double quantity = item.quantity;

                                if (currentDiscountedQuantity + quantity > discountedQuantity) {
                                    quantity = discountedQuantity - currentDiscountedQuantity;
                                }
                                if (quantity == 0) {
                                    break;
                                }

                                DBOrderDiscount orderDiscount = getOrderDiscount(order, item, quantity, item.getFullPrice(), true);
                                // The bundles counted on each order discount step by
                                // numberOfItemsToDiscount when targeting cheapest items, and by
                                // the bundle size otherwise.
                                int discountQuantityJump = target == Target.ItemsWithLowestPrice ? numberOfItemsToDiscount : this.quantity;
                                orderDiscount.quantity = (int)Math.ceil(quantity / discountQuantityJump);

                                item.setAutomatedOrderDiscount(orderDiscount);

                                currentDiscountedQuantity += quantity;

                                appliedDiscount = true;
                            }

                            // Mark the remaining items that complete the bundle without a discount amount
                            if (affectedQuantity < calculatedQuantity) {
                                // Only the lines not pulled off for discounting are marked, up to
                                // the bundle units. Without the lowest-price target this list is
                                // empty.
                                for (DBOrderItem item : remainingItems) {
                                    double quantity = item.quantity;

                                    if (affectedQuantity + quantity > calculatedQuantity) {
                                        quantity = calculatedQuantity - affectedQuantity;
                                    }
                                    if (quantity == 0) {
                                        break;
                                    }
                                    DBOrderDiscount itemDiscount = getOrderDiscount(order, item, new DiscountAmountDetails(discount));

                                    item.setAutomatedOrderDiscount(itemDiscount);

                                    affectedQuantity += quantity;
                                }
                            }
                        }
                    } else {
                        // Source and target lines come from the relation roles recorded by
                        // getAffectedItems. If either group is empty, nothing applies.
                        List<DBOrderItem> sourceItems = filterItemsByRole(items, ItemRole.Source);
                        List<DBOrderItem> targetItems = filterItemsByRole(items, ItemRole.Target);
                        if (sourceItems.isEmpty() || targetItems.isEmpty()) {
                            break;
                        }

                        // Each bundle needs quantity - numberOfItemsToDiscount source units and
                        // numberOfItemsToDiscount target units. Example: size 3 with 1 to discount
                        // needs 2 source and 1 target.
                        double baseQuantity = quantity - numberOfItemsToDiscount;
                        double targetGroupQuantity = numberOfItemsToDiscount;

                        double sourceQuantity = ListHelper.sumDouble(sourceItems, new ListHelper.ItemDelegate<DBOrderItem, Double>() {
                            @Override
                            public Double getItem(DBOrderItem item) {
                                return item.quantity;
                            }
                        });
                        double targetQuantity = ListHelper.sumDouble(targetItems, new ListHelper.ItemDelegate<DBOrderItem, Double>() {
                            @Override
                            public Double getItem(DBOrderItem item) {
                                return item.quantity;
                            }
                        });

                        if (sourceQuantity < baseQuantity || targetQuantity < targetGroupQuantity) {
                            break;
                        }

                        // Both sides are rounded down to whole groups and then capped by the usage
                        // limit.
                        sourceQuantity = sourceQuantity - sourceQuantity % baseQuantity;
                        targetQuantity = targetQuantity - targetQuantity % targetGroupQuantity;

                        Double sourceMaxQuantity = discountQuantityLimit == null ? null : discountQuantityLimit * baseQuantity;
                        Double targetMaxQuantity = discountQuantityLimit == null ? null : discountQuantityLimit * targetGroupQuantity;

                        if (sourceMaxQuantity != null && sourceQuantity > sourceMaxQuantity) {
                            sourceQuantity = sourceMaxQuantity;
                        }
                        if (targetMaxQuantity != null && targetQuantity > targetMaxQuantity) {
                            targetQuantity = targetMaxQuantity;
                        }

                        // The number of complete bundles is the smaller of the two group counts.
                        // Example: 5 source units round to 4 (2 groups) and 2 target units give 2
                        // groups, so 2 bundles.
                        int times = Math.min(
                                (int)Math.round(sourceQuantity / baseQuantity),
                                (int)Math.round(targetQuantity / targetGroupQuantity)
                        );

                        sourceQuantity = times * baseQuantity;
                        targetQuantity = times * targetGroupQuantity;
                        discountQuantity = times;

                        // Target lines are discounted cheapest first, up to the matched target
                        // units.
                        ListHelper.orderBy(targetItems, new ListHelper.ItemCompareDelegate<DBOrderItem>() {
                            @Override
                            public Integer compare(DBOrderItem item1, DBOrderItem item2) {
                                return (int) Math.signum(item1.getPrice() - item2.getPrice());
                            }
                        });

                        double currentDiscountedQuantity = 0;
                        // appliedDiscount is reported only from target lines, because source lines
                        // get no amount.
                        appliedDiscount = false;

                        for (DBOrderItem item : targetItems) {
                            double quantity = item.quantity;

                            if (currentDiscountedQuantity + quantity > targetQuantity) {
                                quantity = targetQuantity - currentDiscountedQuantity;
                            }
                            if (quantity == 0) {
                                break;
                            }

                            DBOrderDiscount orderDiscount = getOrderDiscount(order, item, quantity, item.getFullPrice(), true);
                            orderDiscount.quantity = (int) Math.ceil(quantity / targetGroupQuantity);

                            appliedDiscount = true;

                            item.setAutomatedOrderDiscount(orderDiscount);

                            currentDiscountedQuantity += quantity;
                        }

                        // Source items get a plain automated discount without an amount
                        currentDiscountedQuantity = 0;
                        for (DBOrderItem item : sourceItems) {
                            double quantity = item.quantity;

                            if (currentDiscountedQuantity + quantity > sourceQuantity) {
                                quantity = sourceQuantity - currentDiscountedQuantity;
                            }
                            if (quantity == 0) {
                                break;
                            }
                            item.setAutomatedOrderDiscount(getOrderDiscount(order, item, new DiscountAmountDetails(discount)));

                            currentDiscountedQuantity += quantity;
                        }
                    }
                    break;
            }

            if (discountQuantity > 0) {
                order.setAutoDiscountQuantity(discount, discountQuantity);
            }

            return appliedDiscount;
        }
    }

    /**
     * Discount that requires a set quantity from every applied category in the same order, as in
     * buying items from each listed category.
     */
    public static class XPerCategoryAutomationSettings extends AutomationSettingsBase {
        public AppliesTo appliesTo;
        public Integer usageQuantity;

        public XPerCategoryAutomationSettings(DBDiscount discount, String settings) {
            super(discount, settings);

            try {
                JSONObject jsonSettings = new JSONObject(settings);

                // A missing appliesTo reads as 0, which maps to IndividualItems.
                appliesTo = AppliesTo.fromValue(jsonSettings.optInt("appliesTo"));
                usageQuantity = jsonSettings.optInt("usageQuantity");

            } catch (JSONException e) {
                // Invalid settings
                appliesTo = AppliesTo.IndividualItems;
                usageQuantity = null;
            }

            if (usageQuantity != null && usageQuantity <= 0) {
                usageQuantity = null;
            }
        }

        @Override
        public boolean tryToApplyDiscount(DBOrder order, DBOrder.DiscountApplyDecision confirmationDecision) {
            boolean result = super.tryToApplyDiscount(order, confirmationDecision);
            if (!result) {
                return false;
            }

            boolean appliedDiscount = false;

            List<DBOrderItem> items = getAffectedItems(order);

            // Determine accordingly to each category item
            // how many discount applications can we utilize

            List<Integer> applicableCategoryIds = new ArrayList<>();
            List<DBDiscountAppliedToCategories> appliedCategories = discount.getAppliedCategories();

            SparseArray<Double> requiredQuantityPerCategory = new SparseArray<>();
            int expectedAutoDiscountQuantity = Integer.MAX_VALUE;

            for (final DBDiscountAppliedToCategories appliedCategory : appliedCategories) {
                // A category without a quantity requires one unit.
                double requiredQuantity = appliedCategory.quantity == null ? 1.0 : appliedCategory.quantity;
                requiredQuantityPerCategory.put(appliedCategory.categoryId, requiredQuantity);

                double categoryQuantity = ListHelper.sumDouble(items, new ListHelper.ItemDelegate<DBOrderItem, Double>() {
                    @Override
                    public Double getItem(DBOrderItem item) {
                        DBProductService product = item.getProductService();
                        if (product != null && isCategoryApplicable(product.getCategory(), appliedCategory)) {
                            // Measurable products count as one unit per line, whatever their
                            // weight.
                            return product.isMeasurable() ? 1.0 : item.quantity;
                        } else {
                            return 0.0;
                        }
                    }
                });

                // Each satisfied category limits how many times the discount fits. Example:
                // category A needs 2 and has 5, category B needs 1 and has 3, giving min(2, 3) = 2
                // applications.
                if (categoryQuantity >= requiredQuantity) {
                    int autoDiscountQuantity = (int)Math.floor(categoryQuantity / requiredQuantity);
                    if (autoDiscountQuantity < expectedAutoDiscountQuantity) {
                        expectedAutoDiscountQuantity = autoDiscountQuantity;
                    }

                    applicableCategoryIds.add(appliedCategory.categoryId);
                }
            }

            // If any applied category is short, nothing is discounted.
            if (applicableCategoryIds.size() != appliedCategories.size()) {
                return false;
            }

            // usageQuantity lowers the count of applications when it is smaller.
            int discountQuantityLimit = usageQuantity != null && (usageQuantity < expectedAutoDiscountQuantity)
                    ? usageQuantity
                    : expectedAutoDiscountQuantity;

            // Now go through the items and apply the automated discounts
            SparseArray<Double> categoryUsedQuantity = new SparseArray<>();

            double totalSubtotal = 0;

            // Percent-style discounts, and fixed amounts set to individual items, are computed per
            // line. A fixed Amount on an ItemGroup is instead spread over the included lines in
            // two passes.
            if (discount.getAmountType() != AmountType.Amount || appliesTo == AppliesTo.IndividualItems) {
                for (DBOrderItem item : items) {
                    DBProductService product = item.getProductService();
                    if (product == null) {
                        continue;
                    }

                    DBDiscountAppliedToCategories appliedCategory = discount.getApplicableDiscountCategory(product.getCategory());
                    if (appliedCategory == null) {
                        continue;
                    }

                    if (categoryUsedQuantity.indexOfKey(appliedCategory.categoryId) < 0) {
                        categoryUsedQuantity.put(appliedCategory.categoryId, 0.0);
                    }

                    double quantity = product.isMeasurable() ? 1.0 : item.quantity;

                    double fullPrice = item.getFullPrice();
                    double usedQuantity = categoryUsedQuantity.get(appliedCategory.categoryId);

                    Double categoryRequiredQuantity = requiredQuantityPerCategory.get(appliedCategory.categoryId);
                    if (categoryRequiredQuantity == null) {
                        continue;
                    }

                    // Each category contributes at most its required quantity times the number of
                    // applications. Extra units are cut and later lines are skipped.
                    double requiredQuantity = categoryRequiredQuantity * discountQuantityLimit;

                    if (usedQuantity >= requiredQuantity) {
                        continue;
                    } else if ((usedQuantity + quantity) > requiredQuantity) {
                        quantity = requiredQuantity - usedQuantity;
                    }

                    DBOrderDiscount orderDiscount = getOrderDiscount(order, item, quantity, fullPrice, true);
                    orderDiscount.quantity = (int)Math.ceil(quantity / categoryRequiredQuantity);
                    item.setAutomatedOrderDiscount(orderDiscount);

                    categoryUsedQuantity.put(appliedCategory.categoryId, usedQuantity + quantity);

                    appliedDiscount = true;
                }
            } else {
                // First pass: sums the value of the units that will be included, with the same
                // per-category caps as the second pass.
                for (DBOrderItem item : items) {
                    DBProductService product = item.getProductService();
                    if (product == null) {
                        continue;
                    }

                    DBDiscountAppliedToCategories appliedCategory = discount.getApplicableDiscountCategory(product.getCategory());
                    if (appliedCategory == null) {
                        continue;
                    }

                    if (categoryUsedQuantity.indexOfKey(appliedCategory.categoryId) < 0) {
                        categoryUsedQuantity.put(appliedCategory.categoryId, 0.0);
                    }

                    double quantity = product.isMeasurable() ? 1.0 : item.quantity;

                    double fullPrice = item.getFullPrice();
                    double includedQuantity = categoryUsedQuantity.get(appliedCategory.categoryId);

                    Double categoryRequiredQuantity = requiredQuantityPerCategory.get(appliedCategory.categoryId);
                    if (categoryRequiredQuantity == null) {
                        continue;
                    }

                    double requiredQuantity = categoryRequiredQuantity * discountQuantityLimit;

                    if (includedQuantity >= requiredQuantity) {
                        continue;
                    } else if ((includedQuantity + quantity) > requiredQuantity) {
                        quantity = requiredQuantity - includedQuantity;
                    }

                    totalSubtotal = Money.add(totalSubtotal, Money.multiply(fullPrice, quantity));

                    categoryUsedQuantity.put(appliedCategory.categoryId, includedQuantity + quantity);
                }

                // Used counts are reset so the second pass applies the same caps from the start.
                categoryUsedQuantity.clear();

                // The pool is the fixed amount times the applications, capped at the included
                // value. Example: amount 10 and 1 application over lines worth 6 and 4 gives 6 and
                // 4.
                double amountToDistribute = Math.min(discount.amount * discountQuantityLimit, totalSubtotal);
                DBOrderItem lastItemWithAmount = null;
                DBOrderDiscount lastOrderDiscount = null;
                double distributedAmount = 0;

                for (DBOrderItem item : items) {
                    DBProductService product = item.getProductService();
                    if (product == null) {
                        continue;
                    }

                    DBDiscountAppliedToCategories appliedCategory = discount.getApplicableDiscountCategory(product.getCategory());
                    if (appliedCategory == null) {
                        continue;
                    }

                    if (categoryUsedQuantity.indexOfKey(appliedCategory.categoryId) < 0) {
                        categoryUsedQuantity.put(appliedCategory.categoryId, 0.0);
                    }

                    double quantity = product.isMeasurable() ? 1.0 : item.quantity;
                    double includedQuantity = categoryUsedQuantity.get(appliedCategory.categoryId);

                    Double categoryRequiredQuantity = requiredQuantityPerCategory.get(appliedCategory.categoryId);
                    if (categoryRequiredQuantity == null) {
                        continue;
                    }

                    double requiredQuantity = categoryRequiredQuantity * discountQuantityLimit;
                    if (includedQuantity >= requiredQuantity) {
                        continue;
                    } else if ((includedQuantity + quantity) > requiredQuantity) {
                        quantity = requiredQuantity - includedQuantity;
                    }

                    // No minimum limit here, because the amount is replaced right below with the
                    // line's proportional share.
                    DBOrderDiscount orderDiscount = getOrderDiscount(order, item, quantity, item.getFullPrice(), false);
                    orderDiscount.quantity = (int)Math.ceil(quantity / categoryRequiredQuantity);

                    double itemFullPrice = Money.multiply(item.getFullPrice(), quantity);
                    double amount = 0;
                    if (totalSubtotal != 0) {
                        amount = Money.multiply(itemFullPrice, amountToDistribute / totalSubtotal);
                    }

                    orderDiscount.amount = amount;
                    distributedAmount = Money.add(distributedAmount, amount);

                    item.setAutomatedOrderDiscount(orderDiscount);

                    categoryUsedQuantity.put(appliedCategory.categoryId, includedQuantity + quantity);

                    lastItemWithAmount = item;
                    lastOrderDiscount = orderDiscount;
                    appliedDiscount = true;
                }

                // The difference left by rounding each share is added to the last line that
                // received an amount.
                if (amountToDistribute != distributedAmount && lastItemWithAmount != null) {
                    // rounding
                    double difference = Money.subtract(amountToDistribute, distributedAmount);
                    if (difference != 0) {
                        lastOrderDiscount.amount = Money.add(lastOrderDiscount.amount, difference);

                        lastItemWithAmount.setAutomatedOrderDiscount(lastOrderDiscount);
                    }
                }
            }

            // Records the number of applications on the order, which may exceed the lines actually
            // discounted.
            if (discountQuantityLimit > 0) {
                order.setAutoDiscountQuantity(discount, discountQuantityLimit);
            }

            return appliedDiscount;
        }
    }

    /**
     * Bundle discount that also counts units the customer bought earlier under this coupon, so
     * purchases can complete a bundle across orders.
     */
    public static class ProductBundleAutomationSettings extends AutomationSettingsBase {
        public Integer quantity;
        public Integer usageQuantity;
        public Integer numberOfItemsToDiscount;
        public ProcessingType processingType;
        public boolean enableProgressTracking;

        public ProductBundleAutomationSettings(DBDiscount discount, String settings) {
            super(discount, settings);

            try {
                JSONObject jsonSettings = new JSONObject(settings);

                quantity = jsonSettings.optInt("quantity");
                usageQuantity = jsonSettings.optInt("usageQuantity");
                // numberOfItemsToDiscount defaults to the bundle size, so the whole bundle is
                // discounted.
                numberOfItemsToDiscount = jsonSettings.optInt("numberOfItemsToDiscount", quantity);
                processingType = ProcessingType.fromValue(jsonSettings.optInt("processingType"));
                enableProgressTracking = jsonSettings.optBoolean("enableProgressTracking");

            } catch (JSONException e) {
                // Invalid settings
                quantity = 1;
                usageQuantity = null;
                numberOfItemsToDiscount = 1;
                processingType = ProcessingType.AllAffectedProducts;
                enableProgressTracking = false;
            }

            if (quantity == 0) {
                quantity = 1;
            }

            if (usageQuantity != null && usageQuantity <= 0) {
                usageQuantity = null;
            }

            // A 0 count also falls back to the bundle size.
            if (numberOfItemsToDiscount == 0) {
                numberOfItemsToDiscount = quantity;
            }
        }

        @Override
        public boolean tryToApplyDiscount(DBOrder order, DBOrder.DiscountApplyDecision confirmationDecision) {
            boolean result = super.tryToApplyDiscount(order, confirmationDecision);

            DBCustomer customer = order.getCustomer();
            int discountQuantity = 0;

            // The discount also needs a customer and at least one applied product, in addition to
            // the base gate.
            result = result & customer != null & discount.getAppliedProducts().size() > 0;

            if (!result) {
                return false;
            }

            // Quantities the customer already bought under this discount, keyed by SKU
            Map<String, Map<String, Double>> customerSales = customer.serverId == null ? null : DBDiscount.mCachedSales.get(customer.serverId);
            // Without a customer server id or cached sales, prior purchases count as zero.
            if (customerSales == null) {
                customerSales = new HashMap<>();
            }

            Map<String, Double> allDiscountsSales = customerSales.get(discount.couponCode);
            if (allDiscountsSales == null) {
                allDiscountsSales = new HashMap<>();
            }

            List<DBOrderItem> items = getAffectedItems(order);

            Double maxQuantity = null;

            if (usageQuantity != null) {
                maxQuantity = (double) (quantity * usageQuantity);
            }

            double totalQuantity = 0;
            double calculatedQuantity = 0;

            if (processingType == ProcessingType.AllAffectedProducts) {
                for (String key : allDiscountsSales.keySet()) {
                    double quantity = 0;
                    if (allDiscountsSales.containsKey(key)) {
                        Double value = allDiscountsSales.get(key);
                        // Cached quantities are cut to whole units by intValue.
                        quantity = value == null ? 0 : value.intValue();
                    }

                    // Example: bundle size 5 with 7 units sold earlier gives 5 units in completed
                    // bundles and 2 left over.
                    double value = quantity - quantity % this.quantity;

                    totalQuantity += quantity;
                    calculatedQuantity += value;
                }

                // In AllAffectedProducts mode, a customer whose completed bundles already reach
                // the usage cap gets nothing.
                result = maxQuantity == null || calculatedQuantity < maxQuantity;
            }

            if (!result) {
                return false;
            }

            // Only the PerProduct mode is handled in this switch.
            switch (conditionCheckMode) {
                case PerProduct:
                    Set<Integer> productIds = new HashSet<>();
                    result = false;

                    for (DBOrderItem item : items) {
                        if (productIds.contains(item.productId)) {
                            continue;
                        }

                        double distributedQuantity;

                        // IndividualProducts takes the customer's history from the line's SKU and
                        // carries that product's leftover units into the bundle count. Products
                        // already at the cap are skipped.
                        if (processingType == ProcessingType.IndividualProducts) {
                            productIds.add(item.productId);

                            double quantity = 0;
                            if (allDiscountsSales.containsKey(item.sku)) {
                                Double value = allDiscountsSales.get(item.sku);
                                quantity = value == null ? 0 : value.intValue();
                            }

                            calculatedQuantity = quantity - quantity % this.quantity;
                            totalQuantity = quantity;

                            double remainder = (int)totalQuantity % this.quantity;

                            if (maxQuantity != null && calculatedQuantity >= maxQuantity) {
                                continue;
                            }

                            distributedQuantity = remainder;
                        } else {
                            // AllAffectedProducts carries the leftover from the summed history
                            // instead.
                            distributedQuantity = (int)totalQuantity % this.quantity;
                        }

                        final DBOrderItem currentItem = item;

                        // AllAffectedProducts treats every candidate line as one group, and the
                        // loop ends after the first pass.
                        List<DBOrderItem> productItemsSubset = ListHelper.filter(items, new ListHelper.ItemDelegate<DBOrderItem, Boolean>() {
                            @Override
                            public Boolean getItem(DBOrderItem item) {
                                if (processingType == ProcessingType.AllAffectedProducts) {
                                    return true;
                                } else {
                                    return currentItem.productId.equals(item.productId);
                                }
                            }
                        });

                        double itemQuantity = ListHelper.sumDouble(productItemsSubset, new ListHelper.ItemDelegate<DBOrderItem, Double>() {
                            @Override
                            public Double getItem(DBOrderItem item) {
                                return item.quantity;
                            }
                        });

                        itemQuantity = itemQuantity + distributedQuantity;

                        if (itemQuantity >= quantity) {
                            // Only new units that complete bundles count. Example: size 5 with 3
                            // carried over and 2 in the cart gives 5 - 0 - 3 = 2 new units.
                            double bundleQuantity = itemQuantity - (itemQuantity % quantity) - distributedQuantity;

                            if (maxQuantity != null && calculatedQuantity + bundleQuantity > maxQuantity) {
                                bundleQuantity = maxQuantity - calculatedQuantity;
                            }

                            if (bundleQuantity == 0) {
                                break;
                            }

                            discountQuantity += Math.round(bundleQuantity / quantity);

                            // A partly new bundle counts as a whole one. Example: 2 new units of
                            // size 5 give 0.4, rounded up to 1 bundle and discount.amount once.
                            double bundleCount = bundleQuantity / quantity;
                            bundleCount = (bundleCount % 1) == 0 ? bundleCount :
                                    (bundleCount - (bundleCount % 1) + 1);
                            double discountedQuantity = Math.round(bundleCount * numberOfItemsToDiscount);
                            double discountedAmount = bundleCount * discount.amount;

                            double currentQuantity = 0;
                            double currentAmount = 0;

                            for (DBOrderItem item2 : productItemsSubset) {
                                double quantity = item2.quantity;

                                if (currentQuantity + quantity > discountedQuantity) {
                                    quantity = discountedQuantity - currentQuantity;
                                }
                                if (quantity == 0) {
                                    break;
                                }

                                // isLast is based on position in the group, so the last line takes
                                // the remainder only if the loop reaches it.
                                int index = productItemsSubset.indexOf(item2);
                                boolean isLast = (index == productItemsSubset.size() - 1);

                                DBOrderDiscount orderDiscount = getOrderDiscount(order, item2, quantity, discountedQuantity, discountedAmount, currentAmount, item2.getFullPrice(), isLast);
                                orderDiscount.quantity = (int) Math.ceil(quantity / this.quantity);
                                currentAmount += orderDiscount.amount;

                                // With the Store decision the amount is moved to reservedAmount
                                // and the applied amount is zero.
                                if (confirmationDecision == DBOrder.DiscountApplyDecision.Store) {
                                    orderDiscount.reservedAmount = orderDiscount.amount;
                                    orderDiscount.amount = 0.0;
                                } else {
                                    orderDiscount.reservedAmount = 0.0;
                                }

                                item2.setAutomatedOrderDiscount(orderDiscount);

                                currentQuantity += quantity;

                                result = true;
                            }

                            calculatedQuantity += discountedQuantity;
                        }

                        if (processingType == ProcessingType.AllAffectedProducts) {
                            break;
                        }
                    }
                    break;
            }

            if (discountQuantity > 0) {
                order.setAutoDiscountQuantity(discount, discountQuantity);
            }

            return result;
        }

        /**
         * For fixed amounts, each line gets its unit share of the bundle total, the last line gets
         * what is left, and each is capped at the line's value. Example: 10 over 3 discounted
         * units in single-unit lines gives 3.33, 3.33 and 3.34.
         */
        protected DBOrderDiscount getOrderDiscount(DBOrder order, DBOrderItem orderItem, double quantity, double numberOfItemsToDiscount, double discountTotalAmount, double discountCurrentAmount, double fullPrice, boolean isLast) {
            DBOrderDiscount orderDiscount = super.getOrderDiscount(order, orderItem, quantity, fullPrice, false);

            if (discount.getAmountType() == AmountType.Amount) {
                double proportionate = Money.roundToCents((quantity / numberOfItemsToDiscount) * discountTotalAmount);
                double fullPriceCents = Money.roundToCents(quantity * fullPrice);
                double finalAmount = proportionate;

                if (isLast) {
                    finalAmount = Money.roundToCents(discountTotalAmount - discountCurrentAmount);
                }

                orderDiscount.amount = finalAmount > fullPriceCents ? fullPriceCents : finalAmount;
            }

            return orderDiscount;
        }
    }

    /**
     * Discounts every line of a subscription-enabled product that has a subscription period
     * selected, counting one use per line.
     */
    public static class ProductSubscriptionAutomationSettings extends AutomationSettingsBase {
        public ProductSubscriptionAutomationSettings(DBDiscount discount, String settings) {
            super(discount, settings);
        }

        @Override
        public boolean tryToApplyDiscount(DBOrder order, DBOrder.DiscountApplyDecision confirmationDecision) {
            boolean result = super.tryToApplyDiscount(order, confirmationDecision);
            if (!result) {
                return false;
            }

            List<DBOrderItem> items = getAffectedItems(order);
            if (items.isEmpty()) {
                return false;
            }

            int discountQuantity = 0;

            for (DBOrderItem item : items) {
                DBOrderDiscount orderDiscount = getOrderDiscount(order, item, item.quantity, item.getFullPrice(), true);
                discountQuantity += 1;
                item.setAutomatedOrderDiscount(orderDiscount);
            }

            if (discountQuantity > 0) {
                order.setAutoDiscountQuantity(discount, discountQuantity);
            }

            return true;
        }

        @Override
        protected List<DBOrderItem> getAffectedItems(DBOrder order) {
            // Keeps only the affected lines whose product allows subscriptions and whose chosen
            // option has a period other than None.
            List<DBOrderItem> filteredItems = new ArrayList<>();
            List<DBOrderItem> items = super.getAffectedItems(order);

            if (items.isEmpty()) {
                return items;
            }

            for (DBOrderItem item : items) {
                DBProductService product = item.getProductService();
                if (product != null && product.enableSubscription) {
                    DBProductService.SubscriptionOption option = item.getSubscriptionOption();
                    if (option != null && option.getPeriod() != DBProductService.MembershipFrequencyType.None) {
                        filteredItems.add(item);
                    }
                }
            }

            return filteredItems;
        }
    }

    public enum AppliesFor {
        All(0),
        Product(1),
        Service(2);

        private final int mId;

        public int getId() {
            return mId;
        }

        AppliesFor(int id) {
            mId = id;
        }

        /**
         * Null and unknown ids map to All.
         */
        public static AppliesFor fromId(Integer id) {
            if(id == null) {
                return AppliesFor.All;
            }

            for(AppliesFor item: values()) {
                if(id.equals(item.getId())) {
                    return item;
                }
            }
            return AppliesFor.All;
        }
    }

    public enum DiscountSource {
        BuiltIn(0),
        Astro(1);

        private int mId;

        public int getId() {
            return mId;
        }

        DiscountSource(int id) {
            mId = id;
        }

        /**
         * Null and unknown ids map to BuiltIn.
         */
        public static DiscountSource fromId(Integer id) {
            if (id == null) {
                return DiscountSource.BuiltIn;
            }

            for (DiscountSource item: values()) {
                if (id.equals(item.getId())) {
                    return item;
                }
            }
            return DiscountSource.BuiltIn;
        }
    }

    public enum Target {
        AllItems(0),
        ItemsWithLowestPrice(1);

        private final int mValue;

        Target(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }

        /**
         * Null and unknown values map to AllItems, so every unit is discounted.
         */
        public static Target fromValue(Integer value) {
            if (value == null) {
                return Target.AllItems;
            }

            for (Target item: values()) {
                if (value.equals(item.getValue())) {
                    return item;
                }
            }
            return Target.AllItems;
        }
    }

    public enum AppliesTo {
        ItemGroup(1),
        IndividualItems(2);

        private int mValue;

        AppliesTo(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }

        /**
         * Unknown values, including the 0 that optInt returns for a missing key, map to
         * IndividualItems.
         */
        public static AppliesTo fromValue(int value) {
            for (AppliesTo type : values()) {
                if (type.getValue() == value) {
                    return type;
                }
            }
            return IndividualItems;
        }
    }

    public enum ProcessingType {
        IndividualProducts(1),
        AllAffectedProducts(2);

        private int mValue;

        ProcessingType(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }

        /**
         * Unknown values, including a missing key's 0, map to AllAffectedProducts.
         */
        public static ProcessingType fromValue(int value) {
            for (ProcessingType type : values()) {
                if (type.getValue() == value) {
                    return type;
                }
            }
            return AllAffectedProducts;
        }
    }

    /**
     * Stored values skip 4. Null and unknown values map to Unlimited.
     */
    public enum LimitationType {
        Unlimited(0),
        NTimesOnly(1),
        NTimesPerCustomer(2),
        NTimesPerOrder(3),
        OneTimeForNewCustomer(5);

        private int mValue;

        LimitationType(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }

        public static LimitationType fromValue(Integer value) {
            if(value == null) {
                return LimitationType.Unlimited;
            }

            for(LimitationType limitationType: LimitationType.values()) {
                if(value.equals(limitationType.getValue())) {
                    return limitationType;
                }
            }
            return Unlimited;
        }
    }

    /**
     * Has no lookup method of its own: getType does the lookup, and SKU and Category pick where
     * relation rows come from.
     */
    public enum Type {
        Subtotal(1),
        SKU(2),
        Category(3);

        private int mValue;

        Type(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

    public enum AmountType {
        Amount(1),
        Percentage(2),
        PriceOverride(3),
        CostPlus(4),
        AmountPerItem(5),
        Custom(99);

        private int mValue;

        AmountType(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }

        public static AmountType getDefault() {
            return AmountType.Amount;
        }

        /**
         * Falls back to Amount for null and unknown values, unlike DBDiscount.getAmountType, which
         * returns null.
         */
        public static AmountType fromValue(Integer value) {
            if (value == null) {
                return getDefault();
            }

            for (AmountType type : values()) {
                if (type.getValue() == value) {
                    return type;
                }
            }

            return getDefault();
        }

        /**
         * Both types set a price rather than subtracting from it: CostPlus builds its price from
         * cost and markup.
         */
        public static boolean isPriceOverrideType(Integer value) {
            return value != null && (value == PriceOverride.getValue() ||
                    value == CostPlus.getValue());
        }
    }

    public enum SubtotalType {
        Cart(0),
        AffectedItems(1);

        private final int mId;

        public int getId() {
            return mId;
        }

        SubtotalType(int id) {
            mId = id;
        }

        public static SubtotalType fromId(Integer id) {
            if (id == null) {
                return Cart;
            }

            for (SubtotalType item: values()) {
                if (id.equals(item.getId())) {
                    return item;
                }
            }
            return Cart;
        }
    }

    public enum TaxBehavior {
        DISCOUNT(0),
        REBATE(1);

        private final int id;

        TaxBehavior(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public boolean isDiscount() {
            return this == TaxBehavior.DISCOUNT;
        }

        public boolean isRebate() {
            return this == TaxBehavior.REBATE;
        }

        /**
         * Null and unknown ids map to DISCOUNT.
         */
        public static TaxBehavior fromId(Integer id) {
            if(id == null) {
                return DISCOUNT;
            }

            for(TaxBehavior item : values()) {
                if(id == item.getId()) {
                    return item;
                }
            }
            return DISCOUNT;
        }
    }

    /**
     * Customer requirements read from the discount's extraSettings JSON under short keys. Any key
     * that is missing leaves its flag false.
     */
    public static class ExtraSettings {
        @Expose
        @SerializedName("cr")
        public boolean requiresCustomer;

        @Expose
        @SerializedName("er")
        public boolean requiresCustomerWithEmail;

        @Expose
        @SerializedName("ar")
        public boolean requiresCustomerWithAddress;

        /**
         * An empty or null string gives an instance with every flag false, without calling the
         * parser.
         */
        public static ExtraSettings fromJson(String json) {
            if (TextUtils.isEmpty(json)) {
                return new ExtraSettings();
            }
            return JsonParser.fromJson(json, ExtraSettings.class);
        }
    }

    /**
     * Result of an amount calculation: the money taken off, the type used and the rate (the
     * configured value, such as a percent or an amount).
     */
    public static class DiscountAmountDetails {
        public double amount;
        public AmountType amountType;
        public double rate;

        /**
         * Used where no discount is known. The rate stays 0 and the type defaults to Amount.
         */
        public DiscountAmountDetails() {
            amountType = AmountType.getDefault();
        }

        /**
         * Copies the discount's type (Amount when it is unset) and its configured amount as the
         * rate, leaving the computed amount at 0 until the caller fills it.
         */
        public DiscountAmountDetails(DBDiscount discount) {
            this.amountType = discount.getAmountType();
            if (amountType == null) {
                amountType = AmountType.getDefault();
            }
            rate = discount.amount;
        }
    }
}

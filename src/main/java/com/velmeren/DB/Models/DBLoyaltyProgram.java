/*
 * Stores one company's loyalty program settings as a database row and answers questions about
 * whichever program is current. currentProgram loads the newest enabled row once and keeps it in a
 * static cache, which clearCache and every saveWithoutRelations reset. The static predicates and
 * formatReward all read that cached program to decide provider, redemption style and how a reward
 * is shown. getExchangeRate parses the timeframeSettings JSON lazily and keeps only timeframes
 * relevant to the current company. It then picks one active timeframe by isHigherPriority and
 * applies its multiplier, together with any lead-source multiplier, to the base rate.
 */
package com.velmeren.DB.Models;

import android.text.TextUtils;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.velmeren.Helpers.Money;
import com.velmeren.Helpers.Settings;
import com.velmeren.R;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@Table(name = "DBLoyaltyProgram", id = "_id")
public class DBLoyaltyProgram extends SyncableEntity {

    public static final String EMPTY_PROGRAM_NAME_PLACEHOLDER = "Loyalty";
    private static final double DEFAULT_REWARD_POINTS_CONVERSION_RATE = 1.0;
    public static final String BIRTHDAY_REWARD_KEYWORD = "birthday";

    @Column(name = "companyId")
    public Integer companyId;

    @Column(name = "enabled")
    public boolean enabled;

    @Column(name = "includeProductSaleForPoint")
    public boolean includeProductSaleForPoint;

    @Column(name = "includeServiceSaleForPoints")
    public boolean includeServiceSaleForPoints;

    @Column(name = "pointsForPurchase")
    public Integer pointsForPurchase;

    @Column(name = "dollarsForPurchase")
    public double dollarsForPurchase;

    @Column(name = "pointsForSignup")
    public Integer pointsForSignup;

    @Column(name = "exchangeRate")
    public double exchangeRate;

    @Column(name = "minimalRedeemableAmount")
    public double minimalRedeemableAmount;

    @Column(name = "deductPointsOnRefund")
    public boolean deductPointsOnRefund;

    @Column(name = "maxRedeemableAmount")
    public Double maxRedeemableAmount;

    @Column(name = "by")
    public String by;

    @Column(name = "showPointsOnCustomerReceipts")
    public boolean showPointsOnCustomerReceipts;

    @Column(name = "loyaltyProvider")
    public Integer loyaltyProvider;

    @Column(name = "redemptionType")
    public int redemptionType;

    @Column(name = "programName")
    public String programName;

    @Column(name = "rewardPointsConversionRate")
    public Double rewardPointsConversionRate;

    @Column(name = "timeframeSettings")
    public String timeframeSettings;

    /**
     * Null means not loaded yet, so while no enabled row exists the query runs again on every
     * call.
     */
    private static DBLoyaltyProgram sCurrentProgram;
    public static DBLoyaltyProgram currentProgram() {
        if (sCurrentProgram != null) {
            return sCurrentProgram;
        }

        // When several rows are enabled, ordering by descending _id makes the most recently
        // inserted one win.
        sCurrentProgram = new Select()
                .from(DBLoyaltyProgram.class)
                .where("enabled = 1")
                .orderBy("_id DESC")
                .executeSingle();
        return sCurrentProgram;
    }

    public static void clearCache() {
        sCurrentProgram = null;
    }

    /**
     * A null program fails every provider check, so all the static is-provider predicates return
     * false when no program is enabled.
     */
    private static boolean checkProvider(DBLoyaltyProgram program, Provider provider) {
        return program != null && program.getProvider() == provider;
    }

    public static boolean isBuiltIn(DBLoyaltyProgram program) {
        return checkProvider(program, Provider.BuiltIn);
    }

    public static boolean isBuiltIn() {
        return isBuiltIn(currentProgram());
    }

    public static boolean isSynergy() {
        return isSynergy(currentProgram());
    }

    public static boolean isSynergy(DBLoyaltyProgram program) {
        return checkProvider(program, Provider.Synergy);
    }

    public static boolean isSumup() {
        return isSumup(currentProgram());
    }

    public static boolean isSumup(DBLoyaltyProgram program) {
        return checkProvider(program, Provider.Sumup);
    }

    public static boolean isPunchh() {
        return isPunchh(currentProgram());
    }

    public static boolean isPunchh(DBLoyaltyProgram program) {
        return checkProvider(program, Provider.Punchh);
    }

    public static boolean isThanx() {
        return isThanx(currentProgram());
    }

    public static boolean isThanx(DBLoyaltyProgram program) {
        return checkProvider(program, Provider.Thanx);
    }

    public static boolean requiresPointsCalculation() {
        return requiresPointsCalculation(currentProgram());
    }

    public static boolean requiresPointsCalculation(DBLoyaltyProgram program) {
        // Unknown or null provider ids map to None, which does not require points calculation;
        // only BuiltIn and Sumup do.
        return program != null && program.getProvider().requiresPointsCalculation();
    }

    public static boolean isPointBasedDiscount() {
        return isPointBasedDiscount(currentProgram());
    }

    /**
     * Sumup, Punchh and Thanx always count as point based; a built-in program counts only with the
     * PointBasedDiscount redemption type. isBuiltIn runs first, so getRedemptionType is never
     * reached on a null program.
     */
    public static boolean isPointBasedDiscount(DBLoyaltyProgram program) {
        return isSumup(program)
                || isPunchh(program)
                || isThanx(program)
                || (isBuiltIn(program) && program.getRedemptionType() == RedemptionType.PointBasedDiscount);
    }

    public static String getCurrentProgramName() {
        return getCurrentProgramName(LocalizationManager.getString(R.string.payment_method_RewardPoints));
    }

    /**
     * Synergy passes shouldApplyAsDiscount but fails the isBuiltIn check, so only built-in
     * Discount programs with the setting on apply before payment.
     */
    public static boolean shouldApplyBeforePayment() {
        return isBuiltIn()
                && Settings.getBool("APPLY_LOYALTY_PROGRAM_BEFORE_PAYMENT")
                && shouldApplyAsDiscount();
    }

    public static boolean shouldApplyAsDiscount() {
        DBLoyaltyProgram loyaltyProgram = DBLoyaltyProgram.currentProgram();

        if (loyaltyProgram == null) {
            return false;
        }

        return (DBLoyaltyProgram.isBuiltIn() && loyaltyProgram.getRedemptionType() == DBLoyaltyProgram.RedemptionType.Discount)
                || DBLoyaltyProgram.isSynergy();
    }

    public static String getCurrentProgramName(String defaultProgramName) {
        DBLoyaltyProgram loyaltyProgram = DBLoyaltyProgram.currentProgram();
        return loyaltyProgram != null && !TextUtils.isEmpty(loyaltyProgram.programName) ? loyaltyProgram.programName : defaultProgramName;
    }

    public Provider getProvider() {
        return Provider.fromId(loyaltyProvider);
    }

    public RedemptionType getRedemptionType() {
        return RedemptionType.fromId(redemptionType);
    }

    /**
     * Null or zero points are never redeemable. Built-in programs also require at least
     * minimalRedeemableAmount; any other provider accepts any nonzero value.
     */
    public boolean isRewardRedeemable(Double points) {
        if (points == null || points == 0) {
            return false;
        }

        if (isBuiltIn(this)) {
            return points >= minimalRedeemableAmount;
        }

        return true;
    }

    /**
     * The built-in branch is checked first. A built-in program that is neither point based nor
     * shows points on receipts falls through to the plain currency format at the end.
     */
    public static String formatReward(double reward, boolean includeCurrency) {
        DBLoyaltyProgram loyaltyProgram = DBLoyaltyProgram.currentProgram();

        if (isBuiltIn(loyaltyProgram)) {
            if (isPointBasedDiscount(loyaltyProgram)) {
                return LocalizationManager.getString(R.string.customer_reward_points_format, (int) reward);
            }
            else if (loyaltyProgram.showPointsOnCustomerReceipts) {
                if (includeCurrency && loyaltyProgram.isRewardRedeemable(reward)) {
                    return Money.formatCurrency(reward);
                } else {
                    // With no stored conversion rate the reward converts one to one. The reward is
                    // scaled by 100 first, so 2.5 becomes 250.0 before the rate is applied and the
                    // result is truncated to int.
                    double exchangeRate = loyaltyProgram.rewardPointsConversionRate != null ?
                            loyaltyProgram.rewardPointsConversionRate : DEFAULT_REWARD_POINTS_CONVERSION_RATE;
                    int points = (int) Money.multiply(reward * 100, exchangeRate);
                    return LocalizationManager.getString(R.string.customer_reward_points_format, points);
                }
            }
        }

        // Sumup and Punchh truncate to whole points. Thanx keeps two decimals, and the US locale
        // keeps a dot as the decimal separator whatever the device locale is.
        if (isSumup(loyaltyProgram) || isPunchh(loyaltyProgram)) {
            return LocalizationManager.getString(R.string.customer_reward_points_format, (int) reward);
        } else if (isThanx(loyaltyProgram)) {
            return LocalizationManager.getString(R.string.customer_reward_points_format, String.format(Locale.US, "%.2f", reward));
        }
        return Money.formatCurrency(reward);
    }

    /**
     * Returns the base rate when no category, brand or lead source is given, or when timeframe
     * settings are absent or unparsable. Otherwise the rate is the base rate times the chosen
     * timeframe's multiplier times the best lead-source multiplier. For example, base 1.0, chosen
     * multiplier 2 and lead-source multiplier 1.5 give 3.0.
     */
    public double getExchangeRate(Integer categoryChecksum, Integer brandId, String leadSourceGroup) {
        if (categoryChecksum == null && brandId == null && leadSourceGroup == null) {
            return exchangeRate;
        }

        LoyaltyTimeFrameSettings timeFrameSettings = getLoyaltyTimeFrameSettings();
        if (timeFrameSettings == null) {
            return exchangeRate;
        }

        double exchangeRate = this.exchangeRate;
        // Starting at 1 means a lead-source multiplier only takes effect when it is above 1.
        double leadSourceMultiplier = 1;

        LoyaltyTimeFrame selectedTimeFrame = null;

        boolean higherMultiplierPreferred =
                timeFrameSettings.getTimeFramePriority() == TimeFramePriority.HigherMultiplier;

        List<LoyaltyTimeFrame> companyTimeFrames = timeFrameSettings.getCompanyTimeFrames();

        for (LoyaltyTimeFrame timeframe : companyTimeFrames) {
            if (!timeframe.isActive()) {
                continue;
            }

            double timeframeMultiplier = timeframe.mMultiplier;

            boolean matchesLeadSource = timeframe.mLeadSourceGroups != null
                    && timeframe.mLeadSourceGroups.contains(leadSourceGroup);

            // A lead-source match that raises the multiplier consumes the timeframe, so it never
            // competes as the selected timeframe even if its type is not LeadSource. A match with
            // a lower multiplier falls through to the normal checks.
            if (matchesLeadSource && timeframeMultiplier > leadSourceMultiplier) {
                leadSourceMultiplier = timeframeMultiplier;
                continue;
            }

            if (timeframe.getTimeFrameType() == TimeFrameType.LeadSource) {
                continue;
            }

            // Priority is checked before matching. A timeframe that outranks the current selection
            // but fails the category or brand match leaves the selection unchanged.
            boolean isHigherPriority = timeframe.isHigherPriority(selectedTimeFrame, higherMultiplierPreferred);
            if (!isHigherPriority) {
                continue;
            }

            // A missing or empty category list matches any category, including a null checksum.
            boolean isCategoryMatching = (timeframe.mCategoryChecksums == null || timeframe.mCategoryChecksums.isEmpty())
                    || timeframe.mCategoryChecksums.contains(categoryChecksum);

            // Brands are compared through the checksum that DBBrand derives from brandId, not
            // through the id itself.
            boolean isBrandMatching = (timeframe.mBrands == null || timeframe.mBrands.isEmpty())
                    || timeframe.mBrands.contains(DBBrand.getChecksumForId(brandId));

            if (isCategoryMatching && isBrandMatching) {
                selectedTimeFrame = timeframe;
            }
        }

        if (selectedTimeFrame != null) {
            exchangeRate *= selectedTimeFrame.mMultiplier;
        }

        return exchangeRate * leadSourceMultiplier;
    }

    private LoyaltyTimeFrameSettings mLoyaltyTimeFrameSettings;
    /**
     * Parses once and caches the result. If the JSON is null or parsing throws, the field stays
     * null, so the next call tries again. A successful parse logs every timeframe.
     */
    private LoyaltyTimeFrameSettings getLoyaltyTimeFrameSettings() {
        if (mLoyaltyTimeFrameSettings == null) {
            try {
                mLoyaltyTimeFrameSettings = new Gson().fromJson(timeframeSettings, LoyaltyTimeFrameSettings.class);
            }
            catch (Exception e) {
                LogManager.log(e);
            }

            if (mLoyaltyTimeFrameSettings == null) {
                return null;
            }

            StringBuilder sb = new StringBuilder("Current loyalty timeframes:").append(System.lineSeparator());
            for (LoyaltyTimeFrame timeframe: mLoyaltyTimeFrameSettings.getTimeFrames()) {
                sb.append(timeframe.toString()).append(System.lineSeparator());
            }
            LogManager.log(sb.toString());
        }

        return mLoyaltyTimeFrameSettings;
    }

    /**
     * Call this after timeframeSettings changes; otherwise the parsed settings from the first call
     * stay in use for this object's lifetime.
     */
    public void resetLoyaltyTimeFrameSettings() {
        mLoyaltyTimeFrameSettings = null;
    }

    @Override
    public boolean saveWithoutRelations() {
        // The static cache must be cleared before saving, so that the next currentProgram call
        // re-queries and picks up enabled or id changes.
        clearCache();
        return super.saveWithoutRelations();
    }

    public enum TimeFrameType {
        DateRange(0),
        Day(1),
        LeadSource(2);

        int mId;

        TimeFrameType(int id) {
            mId = id;
        }

        /**
         * Ids that match no constant fall back to DateRange.
         */
        public static TimeFrameType fromId(int id) {
            for (TimeFrameType type: TimeFrameType.values()) {
                if (id == type.mId) {
                    return type;
                }
            }

            return TimeFrameType.DateRange;
        }
    }

    public enum TimeFramePriority {
        DateRange(0),
        HigherMultiplier(1);

        int mId;

        TimeFramePriority(int id) {
            mId = id;
        }

        /**
         * Ids that match no constant fall back to DateRange priority.
         */
        static TimeFramePriority fromId(int id) {
            for (TimeFramePriority type: TimeFramePriority.values()) {
                if (id == type.mId) {
                    return type;
                }
            }

            return TimeFramePriority.DateRange;
        }
    }

    public enum RedemptionType {
        Tender(0),
        Discount(1),
        PointBasedDiscount(2)
        ;

        private final int mId;

        RedemptionType(int id) {
            mId = id;
        }

        public int getId() {
            return mId;
        }

        /**
         * Null or unknown ids default to Tender.
         */
        public static RedemptionType fromId(Integer id) {
            if (id == null) {
                return Tender;
            }

            for (RedemptionType type: values()) {
                if (id.equals(type.getId())) {
                    return type;
                }
            }
            return Tender;
        }
    }

    public enum Provider {
        None(-1),
        BuiltIn(0),
        Synergy(1),
        LevelUp(30),
        Sumup(40),
        Punchh(50),
        Thanx(60);

        private final int mId;

        Provider(int id) {
            mId = id;
        }

        public int getId() {
            return mId;
        }

        /**
         * Null or unknown ids map to None, which fails every provider predicate.
         */
        public static Provider fromId(Integer id) {
            if (id == null) {
                return None;
            }

            for (Provider type: values()) {
                if (id.equals(type.getId())) {
                    return type;
                }
            }
            return None;
        }

        public boolean requiresPointsCalculation() {
            return Arrays.asList(BuiltIn, Sumup).contains(this);
        }
    }

    /**
     * The JSON uses single-letter keys: p for the priority id and tf for the timeframe list.
     */
    public static class LoyaltyTimeFrameSettings {
        @SerializedName("p")
        private int mPriority;

        @SerializedName("tf")
        private List<LoyaltyTimeFrame> mTimeFrames;

        private TimeFramePriority mTimeFramePriority;
        /**
         * Converted from the raw id on first call and cached afterwards.
         */
        TimeFramePriority getTimeFramePriority() {
            if (mTimeFramePriority == null) {
                mTimeFramePriority = TimeFramePriority.fromId(mPriority);
            }
            return mTimeFramePriority;
        }

        private List<LoyaltyTimeFrame> getTimeFrames() {
            return mTimeFrames;
        }

        /**
         * Drops timeframes whose relevance is NotRelated, meaning those limited to other locations
         * or read while no current company exists.
         */
        private List<LoyaltyTimeFrame> getCompanyTimeFrames() {
            final List<LoyaltyTimeFrame.CompanyRelevance> applicableRelevances = Arrays.asList(
                    LoyaltyTimeFrame.CompanyRelevance.ForAllCompanies,
                    LoyaltyTimeFrame.CompanyRelevance.ForSpecificCompany
            );
            return ListHelper.filter(getTimeFrames(), new ListHelper.ItemDelegate<LoyaltyTimeFrame, Boolean>() {
                @Override
                public Boolean getItem(LoyaltyTimeFrame timeFrame) {
                    return applicableRelevances.contains(timeFrame.getCompanyRelevance());
                }
            });
        }
    }

    /**
     * A multiplier window with optional brand, category, location and lead-source filters. The
     * start and end values are compared against DateUtil.unixTimestamp of now.
     */
    public static class LoyaltyTimeFrame {
        @SerializedName("b")
        private List<Integer> mBrands;

        @SerializedName("s")
        private Long mStart;

        @SerializedName("e")
        private Long mEnd;

        @SerializedName("m")
        private double mMultiplier;

        @SerializedName("c")
        private List<Integer> mCategoryChecksums;

        @SerializedName("t")
        private int mType;

        @SerializedName("d")
        private Integer mDayOfTheWeek;

        @SerializedName("l")
        private List<Integer> mLocations;

        @SerializedName("g")
        private List<String> mLeadSourceGroups;

        private TimeFrameType mTimeFrameType;
        public TimeFrameType getTimeFrameType() {
            if (mTimeFrameType == null) {
                mTimeFrameType = TimeFrameType.fromId(mType);
            }
            return mTimeFrameType;
        }

        /**
         * A window missing either bound is never active, and both bounds are inclusive. For Day
         * timeframes the weekday must match, and then only the time of day is compared. For
         * example, a start of 90000 becomes 90000 % 86400 = 3600, one hour into the day.
         */
        public boolean isActive() {
            if (mStart == null || mEnd == null) {
                return false;
            }

            long now = DateUtil.unixTimestamp(DateUtil.now());
            long start = mStart;
            long end = mEnd;

            if (getTimeFrameType() == TimeFrameType.Day) {
                long dayOfWeek = DateUtil.dayOfWeek();
                // The stored weekday is expected to be one less than the value DateUtil.dayOfWeek
                // returns.
                if (dayOfWeek - 1 != mDayOfTheWeek) {
                    return false;
                }
                now = DateUtil.millisSinceBeginningOfDay() / 1000;
                start %= 86400;
                end %= 86400;
            }

            return start <= now && now <= end;
        }

        /**
         * Tie-breakers apply in order: a specific company beats all companies; then a higher
         * multiplier if that is preferred; then DateRange beats other types; then the longer
         * duration wins. All comparisons are strict, so on a full tie the timeframe selected
         * earlier in the list keeps its place.
         */
        boolean isHigherPriority(LoyaltyTimeFrame other, boolean higherMultiplierPreferred) {
            if (other == null) {
                return true;
            }

            int myRelevance = getCompanyRelevance().getPriority();
            int otherRelevance = other.getCompanyRelevance().getPriority();

            if (myRelevance != otherRelevance) {
                return myRelevance > otherRelevance;
            }

            if (higherMultiplierPreferred) {
                return mMultiplier > other.mMultiplier;
            }

            if (getTimeFrameType() != other.getTimeFrameType()) {
                return getTimeFrameType() == TimeFrameType.DateRange;
            }

            return getDurationInSeconds() > other.getDurationInSeconds();
        }

        /**
         * Uses the raw start and end values, not the modulo-86400 times of day that isActive uses
         * for Day timeframes.
         */
        private long getDurationInSeconds() {
            return mStart != null && mEnd != null ? mEnd - mStart : 0;
        }

        /**
         * Recomputed on each call from the current company. An empty or missing location list
         * applies to every company; otherwise the company's serverId must be listed.
         */
        CompanyRelevance getCompanyRelevance() {
            DBCompany company = DBCompany.currentCompany();
            if (company == null) {
                // This would be weird if happened.
                return CompanyRelevance.NotRelated;
            }

            if (mLocations ==  null || mLocations.isEmpty()) {
                return CompanyRelevance.ForAllCompanies;
            }

            if (mLocations.contains(company.serverId)) {
                return CompanyRelevance.ForSpecificCompany;
            }

            return CompanyRelevance.NotRelated;
        }

        @Override
        public String toString() {
            // Reads the clock and the current company through isActive and getCompanyRelevance, so
            // the output depends on when it is called.
            return this.getClass().getSimpleName()
                    + "@" + getTimeFrameType()
                    + ":multiplier " + mMultiplier
                    + ":" + (isActive() ? "active" : "inactive")
                    + ":duration " + getDurationInSeconds()
                    + ":relevance " + getCompanyRelevance();
        }

        public enum CompanyRelevance {
            NotRelated(0),
            ForAllCompanies(1),
            ForSpecificCompany(2);

            private int mPriority;

            CompanyRelevance(int priority) {
                mPriority = priority;
            }

            public int getPriority() {
                return mPriority;
            }
        }
    }
}

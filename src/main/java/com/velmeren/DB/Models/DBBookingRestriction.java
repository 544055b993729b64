/*
 * Stores booking limits that apply to listed employees on given weekdays, with employee ids,
 * per-day settings and rules kept as JSON text columns. Each instance parses those columns lazily
 * into its own caches. A static cache, built from every non-deleted restriction, sums
 * limitPerPeriod per employee and weekday for getTotalLimitPerPeriodFor; clearCaches,
 * saveWithRelations and clearEmployeeLimitsCache drop it so the next lookup rebuilds it.
 */
package com.velmeren.DB.Models;

import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.velmeren.Helpers.JsonParser;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.LogManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@Table(name = "DBBookingRestriction", id = "_id")
public class DBBookingRestriction extends SyncableEntity {
    @Column
    public String employeeIds;

    @Column
    public String dayTimeRestrictions;

    @Column
    public String rules;

    @Column
    public Integer limitPerPeriod;

    @Column
    public Integer companyId;

    @Column
    public boolean excludeOtherPets = false;

    @Column
    public boolean excludeOtherServices = false;

    private List<Integer> mEmployeeIdsCache;
    private List<DayTimeRestriction> mDayTimeRestrictionsCache;
    private List<Rule> mRulesCache;

    /**
     * Employee id to a map from weekday index 0 to 6 to summed limit; null means not built yet,
     * while an empty map means built with nothing found.
     */
    private static SparseArray<SparseIntArray> sEmployeeLimitsCache;

    /**
     * Returns null when the employee has no enabled limit on that weekday, which is distinct from
     * a limit of zero.
     */
    public static Integer getTotalLimitPerPeriodFor(Integer employeeId, Date date) {
        if (sEmployeeLimitsCache == null) {
            updateCache();
        }

        date = date == null ? DateUtil.now() : date;
        Calendar c = Calendar.getInstance();
        c.setTime(date);

        // Calendar counts Sunday as 1, so subtracting one gives Sunday 0 through Saturday 6, the
        // scale this lookup uses for DayTimeRestriction.day.
        int dayOfWeek = c.get(Calendar.DAY_OF_WEEK) - 1;

        SparseIntArray limits = sEmployeeLimitsCache.get(employeeId);
        if (limits != null && limits.indexOfKey(dayOfWeek) >= 0) {
            return limits.get(dayOfWeek);
        }

        return null;
    }

    /**
     * Replaces the cache with an empty map before querying, so even with no restrictions it stays
     * non-null and is not rebuilt until cleared. Restrictions of every company are read, since the
     * query does not filter on companyId.
     */
    public static synchronized void updateCache() {
        sEmployeeLimitsCache = new SparseArray<>();

        List<DBBookingRestriction> rules = new Select()
                .from(DBBookingRestriction.class)
                .where("isDeleted = 0")
                .execute();

        if (rules == null || rules.isEmpty()) {
            return;
        }

        for (DBBookingRestriction rule : rules) {
            List<Integer> employeeIds = rule.getEmployeeIds();
            List<DayTimeRestriction> timeRestrictions = rule.getDayTimeRestrictions();
            // A restriction without employees, without a limit or without day settings adds
            // nothing.
            if (employeeIds == null || employeeIds.isEmpty() || rule.limitPerPeriod == null
                    || timeRestrictions == null || timeRestrictions.isEmpty()) {
                continue;
            }

            for (Integer employeeId : employeeIds) {
                SparseIntArray limits = sEmployeeLimitsCache.get(employeeId);
                if (limits == null) {
                    limits = new SparseIntArray();
                    sEmployeeLimitsCache.put(employeeId, limits);
                }

                for (DayTimeRestriction timeRestriction : timeRestrictions) {
                    if (!timeRestriction.enabled) {
                        continue;
                    }

                    // Limits from several restrictions add up per enabled day: limits of 3 and 2
                    // both enabled on day 1 for employee 7 give employee 7 a limit of 5 on day 1.
                    int count = limits.get(timeRestriction.day, 0);
                    limits.put(timeRestriction.day, count + rule.limitPerPeriod);
                }
            }
        }
    }

    public static void clearEmployeeLimitsCache() {
        sEmployeeLimitsCache = null;
    }

    public static class Rule {
        @SerializedName("breeds")
        public List<Integer> breeds;

        @SerializedName("coats")
        public List<Integer> coats;

        @SerializedName("sizes")
        public List<Integer> sizes;

        @SerializedName("ruleType")
        public Integer ruleType;

        @SerializedName("limitPerRule")
        public Integer limitPerRule;

        @SerializedName("petType")
        public Integer petType;

        @SerializedName("services")
        public List<Integer> services;

        /**
         * Returns a fresh empty list when services is null, so callers can iterate without a null
         * check; adding to that list does not change the rule.
         */
        public List<Integer> getServicesSafe() {
            return services == null ? new ArrayList<>() : services;
        }
    }

    public static class DayTimeRestriction {
        @SerializedName("startTime")
        public java.sql.Date startTime;

        @SerializedName("endTime")
        public java.sql.Date endTime;

        @SerializedName("day")
        public int day;

        @SerializedName("dayOfWeek")
        public String dayOfWeek;

        @SerializedName("enabled")
        public boolean enabled;

        @SerializedName("startTimeObjectString")
        public String startTimeObjectString;

        @SerializedName("endTimeObjectString")
        public String endTimeObjectString;
    }

    /**
     * Each of these getters parses once per instance; reassigning the column does not refresh the
     * parsed list until clearCaches runs.
     */
    public List<DayTimeRestriction> getDayTimeRestrictions() {
        if (mDayTimeRestrictionsCache == null) {
            mDayTimeRestrictionsCache = parseDayTimeRestrictions(dayTimeRestrictions);
        }

        return mDayTimeRestrictionsCache;
    }

    public List<Rule> getRules() {
        if (mRulesCache == null) {
            mRulesCache = parseRules(rules);
        }

        return mRulesCache;
    }

    public List<Integer> getEmployeeIds() {
        if (mEmployeeIdsCache == null) {
            mEmployeeIdsCache = parseEmployeeIds(employeeIds);
        }

        return mEmployeeIdsCache;
    }

    /**
     * Also drops the shared static limits cache, because a change to any one restriction alters
     * the summed limits.
     */
    public void clearCaches() {
        mEmployeeIdsCache = null;
        mDayTimeRestrictionsCache = null;
        mRulesCache = null;

        sEmployeeLimitsCache = null;
    }

    @Override
    public boolean saveWithRelations() {
        clearCaches();

        return super.saveWithRelations();
    }

    /**
     * Blank text gives an empty list; any parse failure is logged and also yields an empty list
     * instead of throwing.
     */
    private static List<Integer> parseEmployeeIds(String serialized) {
        if (TextUtils.isEmpty(serialized)) {
            return new ArrayList<>();
        }

        try {
            Type type = new TypeToken<List<Integer>>(){}.getType();
            return (List<Integer>) JsonParser.fromJson(serialized, type);
        }
        catch (Exception e) {
            LogManager.log(e, "EmployeeIds deserialization failed");
            return new ArrayList<>();
        }
    }

    /**
     * Same blank and failure handling as parseEmployeeIds, for the per-day settings.
     */
    private static List<DayTimeRestriction> parseDayTimeRestrictions(String serialized) {
        if (TextUtils.isEmpty(serialized)) {
            return new ArrayList<>();
        }

        try {
            Type type = new TypeToken<List<DayTimeRestriction>>(){}.getType();
            return (List<DayTimeRestriction>) JsonParser.fromJson(serialized, type);
        }
        catch (Exception e) {
            LogManager.log(e, "DayTimeRestrictions deserialization failed");
            return new ArrayList<>();
        }
    }

    /**
     * Same blank and failure handling as parseEmployeeIds, for the rule list.
     */
    private static List<Rule> parseRules(String serialized) {
        if (TextUtils.isEmpty(serialized)) {
            return new ArrayList<>();
        }

        try {
            Type type = new TypeToken<List<Rule>>(){}.getType();
            return (List<Rule>) JsonParser.fromJson(serialized, type);
        }
        catch (Exception e) {
            LogManager.log(e, "Rules deserialization failed");
            return new ArrayList<>();
        }
    }
}

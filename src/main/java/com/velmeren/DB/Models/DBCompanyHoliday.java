/*
 * Stores a company's holidays, each either a single day or a date range with optional open and
 * close times and a message, and answers calendar questions from them. Every query skips rows
 * whose isDeleted is nonzero. getAll takes an explicit company id, while getOfRange uses the
 * session's current company. getHolidayFlagsForRange and countHolidays build on those queries to
 * mark or count holiday days, and getHolidayDescription turns a list into text with one line per
 * entry.
 */
package com.velmeren.DB.Models;

import android.text.TextUtils;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.velmeren.R;
import com.velmeren.UserSession;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.LocalizationManager;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

@Table(name = "DBCompanyHoliday", id = "_id")
public class DBCompanyHoliday extends SyncableEntity {

    /**
     * Each constant carries the integer stored in the type column.
     */
    public enum Type {
        DateRange(0),
        Day(1);

        private final int id;

        Type(int id) {
            this.id = id;
        }

        public static Type fromId(int id) {
            for (Type type : Type.values()) {
                if (type.id == id) {
                    return type;
                }
            }

            // Any unknown code falls back to Day, so a row with type 5 is treated as a single day
            // on startDate.
            return Day;
        }
    }

    @Column
    public Integer companyId;

    @Column
    public Date startDate;

    @Column
    public Date endDate;

    @Column
    public String openTime;

    @Column
    public String closeTime;

    @Column
    public Integer overrides;

    @Column
    public int type;

    @Column
    public String message;

    /**
     * Returns Calendar day-of-year numbers. A range delegates to DateUtil.convertToDaysOfYear, and
     * a Day gives the single number of startDate, for example February 1 gives 32. Missing dates
     * give an empty set.
     */
    public Set<Integer> getDaysOfYear() {
        Set<Integer> result = new HashSet<>();

        final Type type = getType();
        if (type == Type.DateRange && this.startDate != null && this.endDate != null) {
            return DateUtil.convertToDaysOfYear(this.startDate, this.endDate);
        }

        if (type == Type.Day && this.startDate != null) {
            Calendar calendar = DateUtil.getCalendar(this.startDate);
            result.add(calendar.get(Calendar.DAY_OF_YEAR));
        }

        return result;
    }

    public DBCompanyHoliday.Type getType() {
        return DBCompanyHoliday.Type.fromId(this.type);
    }

    /**
     * The company comes from the argument, not from the session as in getOfRange.
     */
    public static List<DBCompanyHoliday> getAll(Integer companyId) {
        return new Select().from(DBCompanyHoliday.class)
                .where("isDeleted = 0")
                .and("companyId = ?", companyId)
                .execute();
    }

    /**
     * Widens one date to its whole day, so any holiday touching that day is returned.
     */
    public static List<DBCompanyHoliday> getOfRange(java.util.Date date) {
        java.util.Date beginningOfDay = DateUtil.beginningOfDay(date);
        java.util.Date endOfDay = DateUtil.endOfDay(date);

        return getOfRange(beginningOfDay, endOfDay);
    }

    public static List<DBCompanyHoliday> getOfRange(java.util.Date rangeStart, java.util.Date rangeEnd) {
        // Dates are compared as epoch millis. The first clause catches entries overlapping the
        // range. The second catches entries starting inside it, which is the only way a row with a
        // null endDate can match, since comparisons with NULL are not true in SQL.
        return new Select().from(DBCompanyHoliday.class)
                .where("isDeleted = 0")
                .and("companyId = ?", UserSession.getInstance().getCurrentCompanyId())
                .and("((startDate <= ? AND endDate >= ?) OR (startDate >= ? AND startDate <= ?))", rangeEnd.getTime(), rangeStart.getTime(), rangeStart.getTime(), rangeEnd.getTime())
                .execute();
    }

    /**
     * Generates list of booleans: true - holiday / false - working day for the specified date range
     */
    public static List<Boolean> getHolidayFlagsForRange(java.util.Date startDate, int itemCount) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startDate);

        // With exactly seven items the start moves back to the first day of that week for the
        // default locale, so a Wednesday yields flags for its whole week. Other counts start at
        // startDate itself.
        if (itemCount == 7) {
            calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
        }

        java.util.Date rangeStart = DateUtil.beginningOfDay(calendar.getTime());
        // The last day is itemCount - 1 days after the start, so seven items from Sunday end at
        // the end of Saturday.
        calendar.add(Calendar.DAY_OF_MONTH, itemCount - 1);
        java.util.Date rangeEnd = DateUtil.endOfDay(calendar.getTime());

        List<DBCompanyHoliday> holidays = getOfRange(rangeStart, rangeEnd);
        List<Boolean> holidayFlags = new ArrayList<>(Collections.nCopies(itemCount, false));

        for (int i = 0; i < itemCount; ++i) {
            // Recomputed from rangeStart on each pass, so slot i is exactly i days after the
            // start.
            calendar.setTime(rangeStart);
            calendar.add(Calendar.DAY_OF_MONTH, i);
            java.util.Date date = DateUtil.beginningOfDay(calendar.getTime());

            for (DBCompanyHoliday companyHoliday : holidays) {
                // A day matches when startDate holds exactly that midnight in millis, or when the
                // day lies between startDate and endDate inclusive.
                if (Objects.equals(companyHoliday.startDate, date)
                        || (companyHoliday.startDate != null && date.getTime() >= companyHoliday.startDate.getTime()
                            && companyHoliday.endDate != null && date.getTime() <= companyHoliday.endDate.getTime())) {
                    holidayFlags.set(i, true);
                    // One matching holiday is enough for the slot.
                    break;
                }
            }
        }

        return holidayFlags;
    }

    public static String getHolidayDescription(List<DBCompanyHoliday> holidays) {
        // The pattern gives US English month names, such as "December 25", whatever the localized
        // labels are.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM dd", Locale.US);
        StringBuilder builder = new StringBuilder();
        for (DBCompanyHoliday companyHoliday : holidays) {
            String startDate = dateFormat.format(companyHoliday.startDate);
            String endDate = null;
            if (companyHoliday.endDate != null) {
                endDate = dateFormat.format(companyHoliday.endDate);
            }

            String description;
            // An entry with neither time is shown with the closed label. Otherwise it is shown
            // with the special schedule label followed by whichever times are set.
            if (companyHoliday.openTime == null && companyHoliday.closeTime == null) {
                description = LocalizationManager.getString(R.string.holiday_closed) + " " + startDate;
                if (endDate != null) {
                    description += " - " + endDate;
                }
            } else {
                description = LocalizationManager.getString(R.string.holiday_special_schedule) + " " + startDate;
                if (endDate != null) {
                    description += " - " + endDate;
                }

                description += ". ";

                if (!TextUtils.isEmpty(companyHoliday.openTime)) {
                    description += LocalizationManager.getString(R.string.store_opens_at) + " " + DateUtil.formatTime(companyHoliday.openTime);
                }

                if (!TextUtils.isEmpty(companyHoliday.closeTime)) {
                    // The localized "and" joins the two times only when an opening time was
                    // written first.
                    if (!TextUtils.isEmpty(companyHoliday.openTime)) {
                        description += " " + LocalizationManager.getString(R.string.and) + " ";
                    }

                    description += LocalizationManager.getString(R.string.closes_at) + " " + DateUtil.formatTime(companyHoliday.closeTime);
                }
            }

            if (!TextUtils.isEmpty(companyHoliday.message)) {
                description += ". " + LocalizationManager.getString(R.string.reason) + " - " + companyHoliday.message;
            }

            // Entries are separated by newlines, and each one ends with a period.
            if (builder.length() > 0) {
                builder.append("\n");
            }

            builder.append(description);
            builder.append(".");
        }

        return builder.toString();
    }

    /**
     * Counts the days from startDate to endDate that fall on a holiday day of the current company.
     * It returns 0 for null dates, no current company or no holidays.
     */
    public static int countHolidays(java.util.Date startDate, java.util.Date endDate) {
        int holidayCount = 0;
        if (startDate == null || endDate == null) {
            return holidayCount;
        }

        DBCompany currentCompany = DBCompany.currentCompany();
        if (currentCompany == null) {
            return holidayCount;
        }

        List<DBCompanyHoliday> holidays = DBCompanyHoliday.getAll(currentCompany.serverId);
        if (holidays.isEmpty()) {
            return holidayCount;
        }

        // Both sides are sets of day-of-year numbers, so the year is ignored and overlapping
        // holidays count once. A holiday on January 1 matches January 1 of any year.
        Set<Integer> batchDays = DateUtil.convertToDaysOfYear(startDate, endDate);

        Set<Integer> holidayDays = new HashSet<>();
        for (DBCompanyHoliday holiday : holidays) {
            holidayDays.addAll(holiday.getDaysOfYear());
        }

        for (Integer day : batchDays) {
            if (holidayDays.contains(day)) {
                holidayCount++;
            }
        }

        return holidayCount;
    }
}

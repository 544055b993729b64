/*
 * Holds one company's weekly schedule as an open and a close value for each weekday, and checks
 * dates against it. Only the time of day of the stored values is used. isBeforeOpen and
 * isAfterClose move it onto the day being checked, and setWorkingTimeToDate copies its hour and
 * minute onto a given date. Each static check queries the current company's non-deleted row again,
 * so isWithinWorkingHours runs the query twice. A missing row or a missing time counts as outside
 * working hours.
 */
package com.velmeren.DB.Models;

import android.util.Pair;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.velmeren.UserSession;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.DateUtil;

import java.sql.Date;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

@Table(name = "DBCompanyHour", id = "_id")
public class DBCompanyHour extends SyncableEntity {

    public static final float DEFAULT_MIN_WORKING_HOUR = 0;
    public static final float DEFAULT_MAX_WORKING_HOUR = 24;

    @Column
    public Date sundayOpen;

    @Column
    public Date mondayOpen;

    @Column
    public Date tuesdayOpen;

    @Column
    public Date wednesdayOpen;

    @Column
    public Date thursdayOpen;

    @Column
    public Date fridayOpen;

    @Column
    public Date saturdayOpen;

    @Column
    public Date sundayClose;

    @Column
    public Date mondayClose;

    @Column
    public Date tuesdayClose;

    @Column
    public Date wednesdayClose;

    @Column
    public Date thursdayClose;

    @Column
    public Date fridayClose;

    @Column
    public Date saturdayClose;

    @Column
    public Integer companyId;

    /**
     * Callers handle a null result as having no schedule.
     */
    public static DBCompanyHour getCurrentCompanyWorkingHours() {
        return new Select().from(DBCompanyHour.class)
                .where("companyId = ?", UserSession.getInstance().getCurrentCompanyId())
                .and("isDeleted = 0")
                .executeSingle();
    }

    /**
     * True only when both checks are false. With no schedule both return true, so the result is
     * false.
     */
    public static boolean isWithinWorkingHours(java.util.Date dateOfOrder) {
        return !isBeforeOpen(dateOfOrder) && !isAfterClose(dateOfOrder);
    }

    public static boolean isBeforeOpen(java.util.Date dateOfOrder) {
        DBCompanyHour companyWorkingHours = DBCompanyHour.getCurrentCompanyWorkingHours();
        if (companyWorkingHours == null) {
            return true;
        }

        // Only the time of day survives. For example, an open value at 09:30 adds 34,200,000 ms to
        // DateUtil.beginningOfDay(dateOfOrder). A negative difference is read as the order being earlier than
        // opening.
        java.util.Date openDate = companyWorkingHours.getWorkingTimeForDate(dateOfOrder).first;
        if (openDate == null) {
            return true;
        }

        java.util.Date startDate = DateUtil.beginningOfDay(dateOfOrder);
        java.util.Date startTime = DateUtil.addMillisToDate(startDate, DateUtil.millisSinceBeginningOfDay(openDate));

        long orderStartDiffInSeconds = DateUtil.dateDifference(dateOfOrder, startTime, TimeUnit.SECONDS);

        return orderStartDiffInSeconds < 0;
    }

    public static boolean isAfterClose(java.util.Date dateOfOrder) {
        DBCompanyHour companyWorkingHours = DBCompanyHour.getCurrentCompanyWorkingHours();
        if (companyWorkingHours == null) {
            return true;
        }

        java.util.Date closeDate = companyWorkingHours.getWorkingTimeForDate(dateOfOrder).second;
        if (closeDate == null) {
            return true;
        }

        // The close time is moved onto the order's day in the same way as opening, so a close at
        // 18:00 gives 18:00 that day. A positive difference means the order is later, and an order
        // exactly at closing, with a difference of 0, still counts as within hours.
        java.util.Date startDate = DateUtil.beginningOfDay(dateOfOrder);
        java.util.Date endTime = DateUtil.addMillisToDate(startDate, DateUtil.millisSinceBeginningOfDay(closeDate));

        long orderEndDiffInSeconds = DateUtil.dateDifference(dateOfOrder, endTime, TimeUnit.SECONDS);

        return orderEndDiffInSeconds > 0;
    }

    /**
     * DateUtil.dayOfWeek is used as a Calendar day constant. Either half of the pair is null for a
     * day with no stored time.
     */
    public Pair<java.util.Date, java.util.Date> getWorkingTimeForDate(java.util.Date date) {
        int dayOfWeek = DateUtil.dayOfWeek(date);

        java.util.Date workingHoursOpen = getOpenCloseDateForDay(dayOfWeek, true);
        java.util.Date workingHoursClose = getOpenCloseDateForDay(dayOfWeek, false);

        return new Pair<>(workingHoursOpen, workingHoursClose);
    }

    /**
     * Set dates of working time to the specified date
     */
    public static Pair<java.util.Date, java.util.Date> setWorkingTimeToDate(java.util.Date date) {
        // Callers always receive a pair, never null, and both halves are null when no time can be
        // set.
        if (date == null) {
            return new Pair<>(null, null);
        }

        final DBCompanyHour workingHour = DBCompanyHour.getCurrentCompanyWorkingHours();
        Pair<java.util.Date, java.util.Date> workingTime = workingHour != null ? workingHour.getWorkingTimeForDate(date) : null;
        if (workingTime == null || workingTime.first == null || workingTime.second == null) {
            return new Pair<>(null, null);
        }

        Calendar startDate = DateUtil.getCalendar(date);
        Calendar endDate = DateUtil.getCalendar(date);

        Calendar workingTimeStart = DateUtil.getCalendar(workingTime.first);
        Calendar workingTimeEnd = DateUtil.getCalendar(workingTime.second);

        int startHour = workingTimeStart.get(Calendar.HOUR_OF_DAY);
        int startMinutes = workingTimeStart.get(Calendar.MINUTE);

        // Only the hour and minute are replaced, so the seconds and millis of the input remain. An
        // input of 14:05:30 with opening at 09:00 gives 09:00:30.
        startDate.set(Calendar.HOUR_OF_DAY, startHour);
        startDate.set(Calendar.MINUTE, startMinutes);

        java.util.Date start = startDate.getTime();

        int endHour = workingTimeEnd.get(Calendar.HOUR_OF_DAY);
        int endMinutes = workingTimeEnd.get(Calendar.MINUTE);

        endDate.set(Calendar.HOUR_OF_DAY, endHour);
        endDate.set(Calendar.MINUTE, endMinutes);

        java.util.Date end = endDate.getTime();

        return new Pair<>(start, end);
    }

    /**
     * Expects Calendar.SUNDAY (1) through Calendar.SATURDAY (7). Any other value returns null.
     */
    private java.util.Date getOpenCloseDateForDay(int dayOfWeek, boolean getOpenDate) {
        java.util.Date workingHoursTime = null;
        switch (dayOfWeek) {
            case Calendar.SUNDAY:
                workingHoursTime = getOpenDate ? this.sundayOpen : this.sundayClose;
                break;
            case Calendar.MONDAY:
                workingHoursTime = getOpenDate ? this.mondayOpen : this.mondayClose;
                break;
            case Calendar.TUESDAY:
                workingHoursTime = getOpenDate ? this.tuesdayOpen : this.tuesdayClose;
                break;
            case Calendar.WEDNESDAY:
                workingHoursTime = getOpenDate ? this.wednesdayOpen : this.wednesdayClose;
                break;
            case Calendar.THURSDAY:
                workingHoursTime = getOpenDate ? this.thursdayOpen : this.thursdayClose;
                break;
            case Calendar.FRIDAY:
                workingHoursTime = getOpenDate ? this.fridayOpen : this.fridayClose;
                break;
            case Calendar.SATURDAY:
                workingHoursTime = getOpenDate ? this.saturdayOpen : this.saturdayClose;
                break;
        }
        return workingHoursTime;
    }

    public Pair<java.util.Date, java.util.Date> getWorkingTimeForWeek(java.util.Date weekDate) {
        java.util.Date workingHoursOpen = null;
        java.util.Date workingHoursClose = null;

        // Visits Calendar.SUNDAY through Calendar.SATURDAY in turn.
        for(int i = 1; i <= 7; ++i) {
            java.util.Date currentDayOpenTime = getOpenCloseDateForDay(i, true);
            // The kept value is replaced when its difference from this day's value is positive,
            // which by the sign read in isBeforeOpen means this day opens earlier. A day with no
            // time never replaces a set value.
            if (workingHoursOpen == null || (currentDayOpenTime != null && DateUtil.dateDifference(workingHoursOpen, currentDayOpenTime, TimeUnit.MINUTES) > 0)) {
                workingHoursOpen = currentDayOpenTime;
            }
            java.util.Date currentDayCloseTime = getOpenCloseDateForDay(i, false);
            // By the same sign, a negative difference means this day closes later, so the latest
            // closing is kept.
            if (workingHoursClose == null || (currentDayCloseTime != null && DateUtil.dateDifference(workingHoursClose, currentDayCloseTime, TimeUnit.MINUTES) < 0)) {
                workingHoursClose = currentDayCloseTime;
            }
        }

        final Calendar referenceCalendar = Calendar.getInstance();
        referenceCalendar.setTime(weekDate);

        // Only when no weekday has a time does the result fall back to the start and end of
        // weekDate's own day. Stored times are returned as they are.
        if (workingHoursOpen == null) {
            workingHoursOpen = DateUtil.beginningOfDay(referenceCalendar.getTime());
        }
        if (workingHoursClose == null) {
            workingHoursClose = DateUtil.endOfDay(referenceCalendar.getTime());
        }

        return new Pair<>(workingHoursOpen, workingHoursClose);
    }
}

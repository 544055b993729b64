/*
 * Static date and time helpers built around one shared GregorianCalendar, sCalendar, whose time
 * zone is set through updateTimeZone. Many range and shift helpers clone sCalendar, so their
 * results follow that zone and its first day of week. Others, such as the same-day checks, the
 * of(...) builders and the age formatting, use Calendar.getInstance and so the device default
 * zone. Compound helpers build on simpler ones: endOfWeek and endOfMonth start from
 * beginningOfWeek and beginningOfMonth, which start from beginningOfDay. The class also holds a
 * day-of-week enum, a years/months/days period, and parsing and formatting for fixed string
 * patterns.
 */
package com.velmeren.isskit.Helpers;

import android.text.format.DateUtils;

import com.velmeren.isskit.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

public class DateUtil {
    public static final long MILLISECONDS_IN_DAY = 86400000L;
    public static final int MINUTES_PER_HOUR = 60;
    public static final int MILLISECONDS_PER_MINUTE = 60000;
    public static final int SECONDS_PER_DAY = 86400;
    public static final int DAYS_IN_LEAP_YEAR = 366;

    /**
     * Maps a Sunday-based index (id 0–6) to the matching Calendar.DAY_OF_WEEK constant (field
     * 1–7).
     */
    public enum DayType {
        Sunday(0, Calendar.SUNDAY),
        Monday(1, Calendar.MONDAY),
        Tuesday(2, Calendar.TUESDAY),
        Wednesday(3, Calendar.WEDNESDAY),
        Thursday(4, Calendar.THURSDAY),
        Friday(5, Calendar.FRIDAY),
        Saturday(6, Calendar.SATURDAY);

        private final int id;
        private final int calendarField;

        DayType(int id, int calendarField) {
            this.id = id;
            this.calendarField = calendarField;
        }

        public int getId() {
            return this.id;
        }

        public int getField() {
            return this.calendarField;
        }

        @Override
        public String toString() {
            // One uppercase letter, so Sunday and Saturday both print "S", and Tuesday and
            // Thursday both print "T"; it cannot tell those days apart.
            return name().substring(0, 1).toUpperCase();
        }

        public String getShortName() {
            // First three letters of the constant name, e.g. "Wed"; not localized.
            return name().substring(0, 3);
        }

        public static List<DayType> getAll() {
            // Fixed-size list in declaration order, Sunday first; Arrays.asList rejects add and
            // remove.
            return Arrays.asList(DayType.values());
        }

        /**
         * Linear search by id; returns null for a null argument or an id outside 0–6, e.g.
         * fromId(7) is null.
         */
        public static DayType fromId(Integer id) {
            if (id == null) {
                return null;
            }

            for (DayType dayType : values()) {
                if (dayType.getId() == id) {
                    return dayType;
                }
            }

            return null;
        }

        /**
         * Same as fromId but keyed on the Calendar constant, e.g. getByField(Calendar.MONDAY),
         * which is 2, gives Monday; null for null or no match.
         */
        public static DayType getByField(Integer field) {
            if (field == null) {
                return null;
            }

            for (DayType dayType : values()) {
                if ((dayType.getField() == field)) {
                    return dayType;
                }
            }

            return null;
        }
    }

    /**
     * Result of getElapsedPeriod; the fields are calendar components, not totals, so 1 year 2
     * months is 14 months in all.
     */
    public static class DatePeriod {
        public final int years;
        public final int months;
        public final int days;

        public DatePeriod(int years, int months, int days) {
            this.years = years;
            this.months = months;
            this.days = days;
        }
    }

    private static final String DATE_FORMAT = "yyyy-MM-dd";

    /**
     * Shared parser that reads "yyyy-MM-dd" as UTC, so "2015-05-24" becomes midnight UTC of that
     * day whatever the device zone; convertToDates uses it.
     */
    static public final SimpleDateFormat sDateFormat;
    static {
        sDateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        sDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Template calendar cloned by the helpers below; its time zone decides where their day, week
     * and month boundaries fall. It starts with the device default zone and locale.
     */
    public static Calendar sCalendar = new GregorianCalendar();

    /**
     * Returns a fresh clone positioned at date, so callers can change it without touching
     * sCalendar.
     */
    public static Calendar getCalendar(Date date) {
        final Calendar cal = (Calendar) sCalendar.clone();
        cal.clear();
        cal.setTime(date);
        return cal;
    }

    public static Calendar getCalendar(long millis) {
        final Calendar cal = (Calendar) sCalendar.clone();
        cal.clear();
        cal.setTimeInMillis(millis);
        return cal;
    }

    /**
     * Affects every later clone of sCalendar; methods that use Calendar.getInstance keep the
     * device default zone.
     */
    public static void updateTimeZone(TimeZone timeZone) {
        sCalendar.setTimeZone(timeZone);
    }

    // Returns current day of week
    public static int dayOfWeek() {
        return dayOfWeek(now());
    }

    // Returns day of week of date
    public static int dayOfWeek(final Date date) {
        // The value is a Calendar constant, 1 for Sunday to 7 for Saturday, in sCalendar's zone;
        // DayType.getByField turns it into the enum.
        return getCalendar(date).get(Calendar.DAY_OF_WEEK);
    }

    // Returns day of week of millis
    public static int dayOfWeek(long millis) {
        return getCalendar(millis).get(Calendar.DAY_OF_WEEK);
    }

    /**
     * Midnight of the date's day in sCalendar's zone; the same instant can fall on a different day
     * after updateTimeZone.
     */
    public static Date beginningOfDay(final Date date) {
        final Calendar cal = (Calendar) sCalendar.clone();
        cal.clear();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }


    public static Date beginningOfDay() {
        return beginningOfDay(now());
    }

    /**
     * Last millisecond of the day (23:59:59.999), so beginningOfDay to endOfDay covers the whole
     * day under inclusive checks such as isInRange.
     */
    public static Date endOfDay(final Date date) {
        final Calendar cal = (Calendar) sCalendar.clone();
        cal.clear();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        cal.set(Calendar.MILLISECOND, 999);
        return cal.getTime();
    }

    public static Date endOfDay() {
        return endOfDay(now());
    }

    public static Date beginningOfWeek(final Date date) {
        final Calendar cal = (Calendar) sCalendar.clone();
        cal.clear();
        Date startOfDay = beginningOfDay(date);
        cal.setTime(startOfDay);
        // Setting DAY_OF_WEEK keeps the calendar within its current week, as defined by its first
        // day of week, so this moves back to that day; e.g. with Monday first, a Thursday goes to
        // the Monday three days earlier.
        cal.set(Calendar.DAY_OF_WEEK, sCalendar.getFirstDayOfWeek());
        return cal.getTime();
    }

    public static Date beginningOfWeek() {
        return beginningOfWeek(now());
    }

    public static Date endOfWeek(final Date date) {
        Date beginningOfWeek = beginningOfWeek(date);
        final Calendar cal = (Calendar) sCalendar.clone();
        cal.clear();
        Date endTime = endOfDay(beginningOfWeek);
        cal.setTime(endTime);
        // Six days after the end of the first day gives 23:59:59.999 on the seventh day; DATE
        // arithmetic keeps the wall-clock time across DST changes.
        cal.add(Calendar.DATE, 6);
        return cal.getTime();
    }

    public static Date endOfWeek() {
        return endOfWeek(now());
    }

    public static Date beginningOfMonth(final Date date) {
        final Calendar cal = (Calendar) sCalendar.clone();
        cal.clear();
        Date startOfDay = beginningOfDay(date);
        cal.setTime(startOfDay);
        // Day 1 of the same month at midnight, in sCalendar's zone.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        return cal.getTime();
    }

    public static Date beginningOfMonth() {
        return beginningOfMonth(now());
    }

    public static Date endOfMonth(final Date date) {
        Date beginningOfMonth = beginningOfMonth(date);
        final Calendar cal = (Calendar) sCalendar.clone();
        cal.clear();
        Date endTime = endOfDay(beginningOfMonth);
        cal.setTime(endTime);
        // Starting on the first at 23:59:59.999, one month forward then one day back lands on the
        // month's last day, e.g. Feb 1 → Mar 1 → Feb 28 (29 in leap years).
        cal.add(Calendar.MONTH, 1);
        cal.add(Calendar.DATE, -1);
        return cal.getTime();
    }

    public static Date endOfMonth() {
        return endOfMonth(now());
    }

    /**
     * Exact millisecond offset with no calendar rules, unlike the add…ToDate helpers below, so
     * adding a day's worth of millis across a DST change can shift the clock time by an hour.
     */
    public static Date addMillisToDate(final Date date, long millis) {
        return new Date(date.getTime() + millis);
    }

    public static Date addSecondsToDate(final Date date, int seconds) {
        return shiftDate(date, Calendar.SECOND, seconds);
    }

    public static Date addMinutesToDate(final Date date, int minutes) {
        return shiftDate(date, Calendar.MINUTE, minutes);
    }

    public static Date addHoursToDate(final Date date, int hours) {
        return shiftDate(date, Calendar.HOUR_OF_DAY, hours);
    }

    public static Date addDaysToDate(final Date date, int days) {
        return shiftDate(date, Calendar.DAY_OF_YEAR, days);
    }

    public static Date addYearsToDate(final Date date, int years) {
        return shiftDate(date, Calendar.YEAR, years);
    }

    public static Date addWeeksToDate(final Date date, int weeks) {
        return shiftDate(date, Calendar.WEEK_OF_YEAR, weeks);
    }

    public static Date addMonthsToDate(final Date date, int months) {
        return shiftDate(date, Calendar.MONTH, months);
    }

    /**
     * Midnight of the following day; truncating first makes the result independent of the date's
     * time of day.
     */
    public static Date getNextDay(final Date date) {
        return addDaysToDate(beginningOfDay(date), 1);
    }

    /**
     * Both bounds are inclusive, so a date equal to toPickedDate is in range; any null argument
     * gives false, and a from bound after the to bound gives false for every date.
     */
    public static boolean isInRange(final Date date, final Date fromPickedDate, final Date toPickedDate){
        boolean isInRange = false;
        if (date != null && fromPickedDate !=null && toPickedDate !=null) {
            long fromTime = fromPickedDate.getTime();
            long toTime = toPickedDate.getTime();
            long currentTime = date.getTime();

            if(fromTime<=currentTime && toTime>=currentTime){
                isInRange = true;
            }
        }
        return isInRange;
    }

    /**
     * Compares year and day of year in the device default zone from Calendar.getInstance, not in
     * sCalendar's; isSameDate is the variant that returns false for null arguments.
     */
    public static boolean isOnTheSameDay(Date date1, Date date2) {
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        cal1.setTime(date1);
        cal2.setTime(date2);
        if (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
                && cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR)) {
            return true;
        }
        return false;
    }

    /**
     * Compare two dates ignoring time info
     */
    public static boolean isSameDate(final Date date1, final Date date2) {
        if (date1 == null || date2 == null) {
            return false;
        }

        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        cal1.setTime(date1);
        cal2.setTime(date2);

        // Checking YEAR as well as DAY_OF_YEAR keeps Jan 1 2015 and Jan 1 2016 apart.
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Keeps dateToChange's day and takes hour, minute, second and millisecond from dateWithTime,
     * e.g. May 24 08:00 and Jan 1 17:30 give May 24 17:30. The time is read in the default zone
     * but applied in sCalendar's. A null dateToChange means now, and a null dateWithTime returns
     * that base date unchanged.
     */
    public static Date setSameTime(final Date dateToChange, final Date dateWithTime) {
        final Date date = (dateToChange == null ? now() : dateToChange);
        if (dateWithTime == null) {
            return date;
        }

        Calendar timeOnlyCalendar = Calendar.getInstance();
        timeOnlyCalendar.setTime(dateWithTime);

        Calendar resultCalendar = getCalendar(date);
        return of(resultCalendar, timeOnlyCalendar.get(Calendar.HOUR_OF_DAY), timeOnlyCalendar.get(Calendar.MINUTE), timeOnlyCalendar.get(Calendar.SECOND), timeOnlyCalendar.get(Calendar.MILLISECOND));
    }

    /**
     * Mirror of setSameTime: keeps the time of day and copies year, month and day from
     * dateOnlySource, read in the default zone. All three fields are set before getTime, so they
     * resolve together; e.g. base Mar 31 with source Feb 10 gives Feb 10, with no rollover through
     * Feb 31.
     */
    public static Date setSameDate(final Date dateToChange, final Date dateOnlySource) {
        final Date date = (dateToChange == null ? now() : dateToChange);
        if (dateOnlySource == null) {
            return date;
        }

        Calendar dateOnlyCalendar = Calendar.getInstance();
        dateOnlyCalendar.setTime(dateOnlySource);

        Calendar resultCalendar = getCalendar(date);
        resultCalendar.set(Calendar.YEAR, dateOnlyCalendar.get(Calendar.YEAR));
        resultCalendar.set(Calendar.MONTH, dateOnlyCalendar.get(Calendar.MONTH));
        resultCalendar.set(Calendar.DAY_OF_MONTH, dateOnlyCalendar.get(Calendar.DAY_OF_MONTH));

        return resultCalendar.getTime();
    }

    /**
     * Valid means from midnight 100 years ago (inclusive) up to today's midnight (exclusive), so
     * any time today fails and only earlier days pass; null gives false.
     */
    public static boolean isValidDoB(final Date dob) {
        boolean res = false;

        Date maxDate = beginningOfDay();
        Date minDate = addYearsToDate(maxDate, -100);
        if (dob != null) {
            res = dob.compareTo(minDate) >= 0 && dob.compareTo(maxDate) < 0;
        }
        return res;
    }

    /**
     * Calendar.add carries overflow into larger fields and clamps the day of month, e.g. Jan 31
     * plus one month is Feb 28 (or 29), and Jan 31 plus one day is Feb 1. Negative values shift
     * backwards, in sCalendar's zone.
     */
    private static Date shiftDate(final Date date, int field, int shift_value) {
        final Calendar cal = (Calendar) sCalendar.clone();
        cal.clear();
        cal.setTime(date);
        cal.add(field, shift_value);
        return cal.getTime();
    }

    public static long timeInMillis() {
        return System.currentTimeMillis();
    }

    /**
     * Milliseconds elapsed since midnight in sCalendar's zone, e.g. 01:30 gives 5400000.
     */
    public static long millisSinceBeginningOfDay() {
        return timeInMillis() - DateUtil.beginningOfDay().getTime();
    }

    public static long millisSinceBeginningOfDay(final Date date) {
        return date.getTime() - DateUtil.beginningOfDay(date).getTime();
    }

    public static java.sql.Date sqlNow() {
        return new java.sql.Date(timeInMillis());
    }

    /**
     * Both conversions carry the millisecond value across, so the time of day stays in the
     * java.sql.Date.
     */
    public static java.sql.Date toSqlDate(final Date date) {
        return new java.sql.Date(date.getTime());
    }

    public static Date fromSqlDate(final java.sql.Date sqlDate) {
        return new Date(sqlDate.getTime());
    }

    public static Date now() {
        return new Date();
    }

    /**
     * Return java.sql.Date with given device's default time zone.
     *
     * @param hour   hour in range 0-23
     * @param minute 0-59
     */
    public static java.sql.Date ofSql(final int hour, final int minute) {
        // getInstance starts at the current instant, so the result is today at hour:minute:00.000
        // in the default zone.
        Calendar calendar = Calendar.getInstance();
        return toSqlDate(of(calendar, hour, minute, 0, 0));
    }

    /**
     * Return java.util.Date with given device's default time zone.
     *
     * @param hour   hour in range 0-23
     * @param minute 0-59
     */
    public static Date of(final int hour, final int minute) {
        // The result is today's date at that time.
        Calendar calendar = Calendar.getInstance();
        return of(calendar, hour, minute, 0, 0);
    }

    /**
     * Like of the fixed {@code hour} on the date with time zone and returns a new {@link Date}
     * instance with the same date day, month and year.
     *
     * @param date   date whose day, month and year to be set to a new {@code Date}
     * @param hour   between 0 and 23
     * @param minute between 0 and 59
     * @return a non-null {@code Date} instance
     */
    public static Date of(final Date date, final int hour, final int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return of(calendar, hour, minute, 0, 0);
    }

    /**
     * Returns a new {@link Date} instance using calendar
     * with the same date day, month and year and time of day (hour, minute, second, millisecond).
     *
     * @param calendar calendar
     * @param hour   between 0 and 23
     * @param minute between 0 and 59
     * @param second between 0 and 59
     * @param ms     between 0 and 999
     * @return a non-null {@code Date} instance
     */
    public static Date of(final Calendar calendar, final int hour, final int minute, final int second, final int ms) {
        // Changes the calendar it is given and returns its new time; each caller in this class
        // passes a fresh instance. The default lenient calendar rolls values over, e.g. hour 24
        // becomes 00 on the next day.
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        calendar.set(Calendar.MILLISECOND, ms);
        return calendar.getTime();
    }

    /**
     * Return java.util.Date with given device's default time zone.
     *
     * @param year  four digits year
     * @param month 1-12
     * @param day   1-31
     */
    public static Date of(final Integer year, final Integer month, final Integer day) {
        Date resultDate = null;

        try {
            // clear() zeroes the time, so the result is midnight; months are zero-based, hence
            // month - 1. The lenient calendar rolls invalid days over, e.g. (2015, 2, 30) gives
            // Mar 2 2015. A null argument fails unboxing, and that exception is logged and null
            // returned.
            Calendar cal = Calendar.getInstance();
            cal.clear();
            cal.set(year, month - 1, day);
            resultDate = cal.getTime();
        } catch (Exception e) {
            LogManager.log(e);
        }

        return resultDate;
    }

    public static String getRelativeTimeSpanDescription(final Date date) {
        long dateInMillis = date.getTime();
        CharSequence timeDifferenceStr = DateUtils.getRelativeTimeSpanString(dateInMillis);

        String timeDifferenceStrFull = timeDifferenceStr.toString();
        // Plural forms are replaced before singular ones, so "5 minutes ago" becomes "5 min ago"
        // rather than "5 mins ago"; only these English words are matched.
        String timeDifferenceStrShort = timeDifferenceStrFull.replace("minutes", "min")
                .replace("minute", "min")
                .replace("hours", "hr")
                .replace("hour", "hr");

        return timeDifferenceStrShort;
    }

    public static long dateDifference(final Date date1, final Date date2, TimeUnit timeUnit) {
        // Positive when date1 is later. TimeUnit.convert truncates toward zero, e.g. 90 minutes in
        // HOURS is 1 and -90 minutes is -1.
        long diffInMillis = date1.getTime() - date2.getTime();
        return timeUnit.convert(diffInMillis, TimeUnit.MILLISECONDS);
    }

    public static long dateDifference(Date fromDate, TimeUnit timeUnit) {
        // Now minus fromDate, so a past fromDate gives a positive count.
        return dateDifference(DateUtil.now(), fromDate, timeUnit);
    }

    public static long unixTimestamp(Date date) {
        Calendar currentCalendar = Calendar.getInstance();
        // Shifts the instant by the default zone's offset at that moment, so the result is the
        // local wall-clock time counted as if it were UTC; e.g. at UTC+2, 12:00 UTC yields the
        // seconds for 14:00 UTC. Integer division by 1000 drops the milliseconds.
        int offset = currentCalendar.getTimeZone().getOffset(date.getTime());
        long offsetInSeconds = TimeUnit.SECONDS.convert(offset, TimeUnit.MILLISECONDS);
        return addSecondsToDate(date, (int) offsetInSeconds).getTime() / 1000;
    }

    public static String getFormattedAge(Date dateOfBirth) {
        return getFormattedAge(dateOfBirth, false);
    }

    public static String getFormattedAge(Date dateOfBirth, boolean shortFormat) {
        Calendar dob = Calendar.getInstance();
        // Birth is taken at midnight in sCalendar's zone and compared with the current moment; a
        // future date yields an empty string.
        dob.setTime(beginningOfDay(dateOfBirth));
        Calendar today = Calendar.getInstance();

        if (dob.after(today)) {
            return "";
        }

        DatePeriod period = getElapsedPeriod(dob, today);

        // Picks the largest non-zero unit. Under a month shows days, under a year shows months,
        // one or two years shows years with any months appended right after the year unit, and
        // three or more shows years only. E.g. 1 year 4 months in short form is "1", short_years,
        // "4", short_months.
        if ((period.years == 0) && (period.months == 0) && (period.days == 0)) {
            return LocalizationManager.getString(R.string.newborn);
        } else if ((period.years == 0) && (period.months == 0)) {
            return shortFormat ? String.format("%s%s", period.days, LocalizationManager.getString(R.string.short_days)) :
                    String.format("%s %s", period.days, LocalizationManager.getString(R.string.days));
        } else if (period.years == 0) {
            return shortFormat ? String.format("%s%s", period.months, LocalizationManager.getString(R.string.short_months)) :
                    String.format("%s %s", period.months, LocalizationManager.getString(R.string.months));
        } else if (period.years < 3) {
            String monthsStr = "";
            if (period.months > 0) {
                monthsStr = String.format("%s%s", period.months, shortFormat ? LocalizationManager.getString(R.string.short_months) :
                        " " + LocalizationManager.getString(R.string.months));
            }
            return shortFormat ? String.format("%s%s%s",
                            period.years, LocalizationManager.getString(R.string.short_years), monthsStr) :
                    String.format("%s %s%s", period.years, LocalizationManager.getString(R.string.yrs), monthsStr);
        } else {
            return shortFormat ? String.format("%s%s", period.years, LocalizationManager.getString(R.string.short_years)) :
                    String.format("%s %s", period.years, LocalizationManager.getString(R.string.yrs));
        }
    }

    /**
     * Convert date range to list of days of year.
     * Example, date range 2015.05.24 - 2015.05.25, result set {144,145}
     */
    public static Set<Integer> convertToDaysOfYear(final Date fromDate, final Date toDate) {
        final Set<Integer> res = new HashSet<>();

        // Days of year repeat across years, so a range over New Year mixes both years' numbers,
        // e.g. Dec 31 2015 to Jan 1 2016 gives {365, 1}, and a range longer than a year folds onto
        // the same numbers.
        Calendar cal = getCalendar(fromDate);
        res.add(cal.get(Calendar.DAY_OF_YEAR));
        Date currentDay = cal.getTime();
        // Stops on reaching toDate's day even when toDate's time is earlier than fromDate's time
        // of day; the before() check ends at once when toDate precedes fromDate, leaving only
        // fromDate's day.
        while (!DateUtil.isOnTheSameDay(currentDay, toDate) && currentDay.before(toDate)) {
            currentDay = DateUtil.addDaysToDate(currentDay, 1);
            cal = getCalendar(currentDay);
            res.add(cal.get(Calendar.DAY_OF_YEAR));
        }
        return res;
    }

    /**
     * Get full days count between two dates at least 1
     */
    public static long getFullDays(Date startDate, Date endDate) {
        // Rounding instead of truncating absorbs 23- or 25-hour days around DST, e.g. a 23-hour
        // span between midnights is 0.96, which rounds to 1. Same-day or reversed dates give 1;
        // May 24 to May 26 gives 2.
        long from = beginningOfDay(startDate).getTime();
        long to = beginningOfDay(endDate).getTime();
        return Math.max(1, Math.round((double) (to - from) / MILLISECONDS_IN_DAY));
    }

    public static long getCalendarDays(Date startDate, Date endDate) {
        // Adds 1 when the dates differ, so both ends count: May 24 to May 26 gives 3, the same day
        // gives 1 and consecutive days give 2.
        return getFullDays(startDate, endDate) + ((!DateUtil.isSameDate(startDate, endDate)) ? 1 : 0);
    }

    /**
     * Works field by field; e.g. Mar 15 to May 10: months 2, days -5, borrowing
     * April's 30 gives 0y 1m 25d. The borrow works on a copy of end, so neither calendar is
     * changed.
     */
    public static DatePeriod getElapsedPeriod(Calendar start, Calendar end) {
        if (start.after(end)) {
            // A start after end gives an all-zero period instead of negative parts.
            return new DatePeriod(0, 0, 0);
        }

        int yearDiff = end.get(Calendar.YEAR) - start.get(Calendar.YEAR);
        int monthDiff = end.get(Calendar.MONTH) - start.get(Calendar.MONTH);
        int dayDiff = end.get(Calendar.DAY_OF_MONTH) - start.get(Calendar.DAY_OF_MONTH);
        if (dayDiff < 0) {
            Calendar prevMonth = (Calendar) end.clone();
            prevMonth.add(Calendar.MONTH, -1);
            // The borrow takes at least start's day of month, so a short previous month still
            // yields a non-negative count: Jan 31 to Mar 1 in a non-leap year is -30 + max(28, 31)
            // = 1 day and months 2 - 1 = 1, giving 0y 1m 1d.
            dayDiff += Math.max(prevMonth.getActualMaximum(Calendar.DAY_OF_MONTH), start.get(Calendar.DAY_OF_MONTH));
            monthDiff--;
        }
        // Borrows a year when end's month comes earlier in the year, e.g. Nov 2014 to Feb 2015 has
        // years 1 and months -9, which becomes 0y 3m.
        if (monthDiff < 0) {
            yearDiff--;
            monthDiff += 12;
        }

        return new DatePeriod(yearDiff, monthDiff, dayDiff);
    }

    /**
     * month is zero-based as in Calendar.MONTH, e.g. getDaysInMonth(2024, 1) is 29 (February).
     */
    public static int getDaysInMonth(int year, int month) {
        Calendar date = Calendar.getInstance();
        // Avoid rolling over into the next month when today's day exceeds the target month's length
        date.set(Calendar.DAY_OF_MONTH, 1);
        date.set(Calendar.YEAR, year);
        date.set(Calendar.MONTH, month);
        return date.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public static boolean isLeapYear(final int year) {
        boolean res = false;

        // Gregorian rule, with years 0 and below giving false; e.g. 1900 is false (divisible by
        // 100), 2000 is true (divisible by 400) and 2024 is true.
        if (year > 0) {
            res = year % 4 == 0 && (year % 100 != 0 || year % 400 == 0);
        }

        return res;
    }

    /**
     * Format timeString (HH:mm:ss) to hh:mm AM/PM
     *
     * @param timeString HH:mm:ss
     * @return hh:mm AM/PM
     */
    public static String formatTime(final String timeString) {
        // Both patterns use Locale.US, so the AM/PM marker is English; e.g. "14:05:00" becomes
        // "02:05 PM". A string that fails to parse is logged and yields null.
        SimpleDateFormat inputFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
        SimpleDateFormat outputFormat = new SimpleDateFormat("hh:mm a", Locale.US);
        Date date = null;
        try {
            date = inputFormat.parse(timeString);
        } catch (ParseException e) {
            LogManager.log(e, "Failed parse " + "timeString.");
        }
        return (date != null) ? outputFormat.format(date) : null;
    }

    /**
     * Format date to hh:mm AM/PM
     *
     * @param date date to format.
     */
    public static String formatTime(final Date date) {
        if (date == null) {
            return "";
        }

        // Unlike the String overload, this uses the default locale, so the AM/PM marker is
        // localized.
        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());
        return timeFormat.format(date);
    }

    public static XMLGregorianCalendar parseToXMLGregorianCalendar(final String utcDateString) {
        XMLGregorianCalendar res = null;

        try {
            // Expects milliseconds and an ISO offset, e.g. "2015-05-24T10:00:00.000Z"; any parse
            // or factory failure is logged and null returned. The GregorianCalendar takes the
            // default zone, so the XML value carries the device's offset for the same instant.
            SimpleDateFormat dtFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSX", Locale.US);
            dtFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date parsedDate = dtFormat.parse(utcDateString);
            if (parsedDate == null) {
                throw new IllegalStateException("Date must be not null");
            }
            GregorianCalendar c = new GregorianCalendar();
            c.setTime(parsedDate);
            res = DatatypeFactory.newInstance().newXMLGregorianCalendar(c);
        } catch (Exception e) {
            LogManager.log(e);
        }
        return res;
    }

    public static List<Date> convertToDates(final List<String> dates) {
        // Entries that fail to parse are logged and skipped, so the result can be shorter than the
        // input and its indexes may not line up; null or empty input gives an empty list.
        // parse(String) reads from the start and ignores trailing text.
        List<Date> res = new ArrayList<>();
        if (dates == null || dates.isEmpty()) {
            return res;
        }

        for (String dateStr : dates) {
            try {
                Date date = sDateFormat.parse(dateStr);
                res.add(date);
            } catch (ParseException e) {
                LogManager.log("Error parse string: %s, %s", dateStr, e.getMessage());
            }
        }

        return res;
    }

    /**
     * @return UTC time in millis for the current date (time part == 0)
     */
    public static long utcStartOfDayMillis() {
        return utcStartOfDayMillis(now());
    }

    /**
     * Truncates to midnight of the date's UTC day, independent of sCalendar and the device zone,
     * e.g. 23:30 on May 24 at UTC-2 is 01:30Z on May 25 and gives 00:00Z on May 25; null gives 0.
     */
    public static long utcStartOfDayMillis(final Date date) {
        long res = 0;

        if (date != null) {
            TimeZone utc = TimeZone.getTimeZone("UTC");
            Calendar cal = Calendar.getInstance(utc);
            cal.setTime(date);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            res = cal.getTimeInMillis();
        }

        return res;
    }

    /** Returns first week day date for specified day of week. */
    public static Date beginningOfWeek(final Date date, final int firstDayOfWeek) {
        final Calendar cal = (Calendar) sCalendar.clone();
        cal.clear();
        Date startOfDay = beginningOfDay(date);
        cal.setTime(startOfDay);
        // Steps back to the most recent firstDayOfWeek, a Calendar constant 1–7 such as
        // DayType.getField(); adding 7 keeps the modulo non-negative. E.g. Sunday (1) with Monday
        // (2) first gives (1 - 2 + 7) % 7 = 6 days back, and a date already on firstDayOfWeek
        // moves 0.
        cal.add(Calendar.DATE, -((cal.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7));
        return cal.getTime();
    }

    /** Returns last week day date for specified day of week. */
    public static Date endOfWeek(final Date date, final int firstDayOfWeek) {
        Date beginningOfWeek = beginningOfWeek(date, firstDayOfWeek);
        final Calendar cal = (Calendar) sCalendar.clone();
        cal.clear();
        Date endTime = endOfDay(beginningOfWeek);
        cal.setTime(endTime);
        // Six days after the week's first day, at 23:59:59.999.
        cal.add(Calendar.DATE, 6);
        return cal.getTime();
    }
}

/*
 * Stores menu nodes that form a tree through parentId, which holds a parent's serverId, and
 * filters them by current availability. getTopLevelMenus and getChildren load non-deleted rows in
 * displayOrder and keep only those for which the instance isMenuAvailable passes. That check
 * rejects menus switched off for the POS, then menus outside the day-of-week bit mask, then
 * delegates to the static Date overload for the time-of-day window and date range.
 * getAvailabilityDescription builds a readable restriction note only for a currently unavailable
 * menu, and DaysOfWeek converts between Calendar day constants and mask bits.
 */
package com.velmeren.DB.Models.Menu;

import android.text.TextUtils;
import android.text.format.DateUtils;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.EnumSet;
import java.util.List;

/**
 * Menu object.
 */
@Table(name = "DBMenu", id = "_id")
public class DBMenu extends SyncableEntity {

    @Column(index = true)
    public Integer parentId;

    @Column
    public String menuName;

    @Column
    public String onlineOrderName;

    @Column
    public Boolean availableOnPOS;

    @Column
    public boolean availableOnline;

    @Column
    public Integer companyId;

    @Column
    public String imageUrl;

    @Column
    public Integer displayOrder;

    @Column
    public Double surcharge;

    @Column
    public String ecommerceImageUrl;

    @Column
    public Integer availableByDaysOfWeek;

    @Column
    public java.sql.Date availabilityEndTime;

    @Column
    public java.sql.Date availabilityStartTime;

    @Column
    public java.sql.Date availabilityEndDate;

    @Column
    public java.sql.Date availabilityStartDate;

    /**
     * Get top level menu list
     *
     * @return List of DBMenu objects representing top level menu items.
     */
    public static List<DBMenu> getTopLevelMenus(){
        // Both a null and a 0 parentId count as top level.
        List<DBMenu> menus = new Select()
                .from(DBMenu.class)
                .where("isDeleted == 0 and (parentId IS NULL OR parentId == 0)")
                .orderBy("displayOrder")
                .execute();

        // Availability is filtered in memory because it depends on the current clock and weekday,
        // which the query does not check.
        List<DBMenu> availableMenus = new ArrayList<>();

        for (DBMenu menu : menus) {
            if (menu.isMenuAvailable()) {
                availableMenus.add(menu);
            }
        }

        return availableMenus;
    }

    /**
     * Get child menus of parent menu
     *
     * @param parentMenu Parent menu item
     * @return Child menu items list
     */
    public static List<DBMenu> getChildren(final DBMenu parentMenu){
        // A null parent stands for the root, so the top-level list is returned.
        if (parentMenu == null) {
            return getTopLevelMenus();
        }

        // Children are matched against the parent's serverId, not its local mobile id.
        List<DBMenu> menus = new Select()
                .from(DBMenu.class)
                .where("isDeleted = 0")
                .and("parentId = ?", parentMenu.serverId)
                .orderBy("displayOrder")
                .execute();

        List<DBMenu> availableMenus = new ArrayList<>();

        for (DBMenu menu : menus) {
            if (menu.isMenuAvailable()) {
                availableMenus.add(menu);
            }
        }

        return availableMenus;
    }

    public boolean isMenuAvailable() {
        // Only an explicit false blocks; a null availableOnPOS counts as available.
        if (Boolean.FALSE.equals(availableOnPOS)) {
            return false;
        }

        Calendar calendar = Calendar.getInstance();
        // Calendar.DAY_OF_WEEK is mapped onto the enum value whose bit is then looked up in the
        // mask.
        DBMenu.DaysOfWeek dayOfWeek = DBMenu.DaysOfWeek.fromCalendarValue(calendar.get(Calendar.DAY_OF_WEEK));

        // A null or 0 mask means no day restriction. Example: mask 0x15 (Monday, Wednesday,
        // Friday) checked on a Tuesday yields a set without Tuesday, so the menu is hidden.
        if (availableByDaysOfWeek != null && availableByDaysOfWeek != 0 && !DBMenu.DaysOfWeek.daysFromBitMask(availableByDaysOfWeek).contains(dayOfWeek)) {
            return false;
        }

        // Each java.sql.Date field is rewrapped as a java.util.Date from its millisecond value; a
        // null field stays null and means no bound.
        return isMenuAvailable(
                availabilityStartTime == null ? null : new java.util.Date(availabilityStartTime.getTime()),
                availabilityEndTime == null ? null : new java.util.Date(availabilityEndTime.getTime()),
                availabilityStartDate == null ? null : new java.util.Date(availabilityStartDate.getTime()),
                availabilityEndDate == null ? null : new java.util.Date(availabilityEndDate.getTime()));
    }

    /**
     * In this overload 0 means no bound; the Long arguments are unboxed for the comparison, so
     * none may be null.
     */
    public static boolean isMenuAvailable(Long availabilityStartTime, Long availabilityEndTime, Long availabilityStartDate, Long availabilityEndDate) {
        return isMenuAvailable(
                availabilityStartTime == 0 ? null : new java.util.Date(availabilityStartTime),
                availabilityEndTime == 0 ? null : new java.util.Date(availabilityEndTime),
                availabilityStartDate == 0 ? null : new java.util.Date(availabilityStartDate),
                availabilityEndDate == 0 ? null : new java.util.Date(availabilityEndDate));
    }

    /**
     * Times are compared by time of day only: now and both stored times are moved onto one fixed
     * year, month and day, so the dates carried by the start and end times do not matter.
     */
    public static boolean isMenuAvailable(java.util.Date availabilityStartTime, java.util.Date availabilityEndTime, java.util.Date availabilityStartDate, java.util.Date availabilityEndDate) {
        Calendar now = Calendar.getInstance();

        Calendar currentDateTime = Calendar.getInstance();
        currentDateTime.set(Calendar.YEAR, 1);
        currentDateTime.set(Calendar.MONTH, 1);
        currentDateTime.set(Calendar.DAY_OF_MONTH, 1);
        currentDateTime.set(Calendar.HOUR_OF_DAY, now.get(Calendar.HOUR_OF_DAY));
        currentDateTime.set(Calendar.MINUTE, now.get(Calendar.MINUTE));

        Calendar startTime = null;
        Calendar endTime = null;

        if (availabilityStartTime != null) {
            startTime = Calendar.getInstance();
            startTime.setTime(availabilityStartTime);
            startTime.set(Calendar.YEAR, 1);
            startTime.set(Calendar.MONTH, 1);
            startTime.set(Calendar.DAY_OF_MONTH, 1);
        }

        if (availabilityEndTime != null) {
            endTime = Calendar.getInstance();
            endTime.setTime(availabilityEndTime);
            endTime.set(Calendar.YEAR, 1);
            endTime.set(Calendar.MONTH, 1);
            endTime.set(Calendar.DAY_OF_MONTH, 1);
        }

        if (startTime != null && endTime != null) {
            // Normal window, e.g. 09:00 to 17:00: the menu is available from 09:00 up to but not
            // including 17:00.
            if (endTime.getTimeInMillis() > startTime.getTimeInMillis()) {
                if (currentDateTime.getTimeInMillis() < startTime.getTimeInMillis() || currentDateTime.getTimeInMillis() >= endTime.getTimeInMillis()) {
                    return false;
                }
            }
            else if(currentDateTime.getTimeInMillis() < startTime.getTimeInMillis() && currentDateTime.getTimeInMillis() >= endTime.getTimeInMillis()) {
                // An end not after the start is treated as a window crossing midnight, e.g. 22:00
                // to 02:00. Only times both before 22:00 and at or after 02:00 are rejected, so
                // 23:30 and 01:00 pass while 12:00 fails. Equal start and end never reject.
                return false;
            }
        }
        else if (startTime != null) {
            // With only a start time, the menu opens at that time and stays available until
            // midnight.
            if(currentDateTime.getTimeInMillis() < startTime.getTimeInMillis()) {
                return false;
            }
        } else if (endTime != null) {
            // With only an end time, the menu is available from midnight until that time,
            // exclusive.
            if(currentDateTime.getTimeInMillis() >= endTime.getTimeInMillis()) {
                return false;
            }
        }


        // Date bounds are compared with the full current moment, not the fixed day used for times.
        if (availabilityStartDate != null) {
            Calendar startDate = Calendar.getInstance();
            startDate.setTime(availabilityStartDate);
            startDate.set(Calendar.YEAR, startDate.get(Calendar.YEAR));
            startDate.set(Calendar.MONTH, startDate.get(Calendar.MONTH));
            startDate.set(Calendar.DAY_OF_MONTH, startDate.get(Calendar.DAY_OF_MONTH));
            // Hour and minute are reset so the menu becomes available from the start of the start
            // date.
            startDate.set(Calendar.HOUR_OF_DAY, 0);
            startDate.set(Calendar.MINUTE, 0);

            if (now.getTimeInMillis() < startDate.getTimeInMillis()) {
                return false;
            }
        }

        if (availabilityEndDate != null) {
            Calendar endDate = Calendar.getInstance();
            endDate.setTime(availabilityEndDate);
            // Adding one day before cutting to midnight makes the end date inclusive. With an end
            // date on the 10th, the cutoff is 00:00 on the 11th, so the whole 10th stays
            // available.
            endDate.add(Calendar.DATE, 1);
            endDate.set(Calendar.YEAR, endDate.get(Calendar.YEAR));
            endDate.set(Calendar.MONTH, endDate.get(Calendar.MONTH));
            endDate.set(Calendar.DAY_OF_MONTH, endDate.get(Calendar.DAY_OF_MONTH));
            endDate.set(Calendar.HOUR_OF_DAY, 0);
            endDate.set(Calendar.MINUTE, 0);

            if (now.getTimeInMillis() >= endDate.getTimeInMillis()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns an empty string for an available menu; otherwise it returns a note such as " (Only
     * available between 9:00 AM and 5:00 PM, from <date> through <date>)". Only pairs with both
     * bounds set add text, so a menu hidden by a single bound, the day mask or availableOnPOS also
     * gets an empty note.
     */
    public String getAvailabilityDescription() {
        if (isMenuAvailable()) {
            return "";
        }
        String availability = "";
        if (availabilityStartTime != null && availabilityEndTime != null) {
            availability += String.format(" (Only available between %s and %s",
                    LocalizationManager.formatDate(availabilityStartTime, DateUtils.FORMAT_SHOW_TIME),
                    LocalizationManager.formatDate(availabilityEndTime, DateUtils.FORMAT_SHOW_TIME));
        }
        if (availabilityStartDate != null && availabilityEndDate != null) {
            if (TextUtils.isEmpty(availability)) {
                // The opening phrase is added only when the time part did not already start the
                // note; otherwise the date part is joined with a comma.
                availability += " (Only available";
            }
            else {
                availability += ",";
            }

            availability += String.format(" from %s through %s",
                    LocalizationManager.formatDate(availabilityStartDate, DateUtils.FORMAT_SHOW_DATE),
                    LocalizationManager.formatDate(availabilityEndDate, DateUtils.FORMAT_SHOW_DATE));
        }
        // The closing parenthesis is added once at the end, because neither format string closes
        // it.
        if (availability.startsWith(" (") && !availability.endsWith(")")) {
            availability += ")";
        }
        return availability;
    }

    /**
     * Each day owns a single bit, Monday 0x01 through Sunday 0x40, alongside its Calendar
     * constant.
     */
    public enum DaysOfWeek {
        Monday     (0x0001, Calendar.MONDAY),
        Tuesday    (0x0002, Calendar.TUESDAY),
        Wednesday  (0x0004, Calendar.WEDNESDAY),
        Thursday   (0x0008, Calendar.THURSDAY),
        Friday     (0x0010, Calendar.FRIDAY),
        Saturday   (0x0020, Calendar.SATURDAY),
        Sunday     (0x0040, Calendar.SUNDAY);

        private int bitValue;
        public int getBitValue() { return bitValue; };

        private int calendarValue;

        DaysOfWeek(int bitValue, int calendarValue) {
            this.bitValue = bitValue;
            this.calendarValue = calendarValue;
        }

        /**
         * Returns null for a value that matches no Calendar day constant.
         */
        public static DaysOfWeek fromCalendarValue(int calendarValue) {
            for (DaysOfWeek dayOfWeek : values()) {
                if (calendarValue == dayOfWeek.calendarValue) {
                    return dayOfWeek;
                }
            }
            return null;
        }

        /**
         * Each matched bit is cleared from a working copy so leftover bits can be logged. For
         * example, 0x83 yields Monday and Tuesday and logs 0x80 as unsupported.
         */
        public static EnumSet<DaysOfWeek> daysFromBitMask(int bitMask) {
            EnumSet<DaysOfWeek> days = EnumSet.noneOf(DaysOfWeek.class);

            int valueToExplode = bitMask;

            for(DaysOfWeek day : DaysOfWeek.values()) {
                int value = day.getBitValue();
                if((value&valueToExplode) == value) {
                    valueToExplode = valueToExplode & ~value;
                    days.add(day);
                }
            }
            if (valueToExplode != 0) {
                LogManager.log("Bit mask value 0x%X(%d) has unsupported bits 0x%X. Extracted values: %s", bitMask, bitMask, valueToExplode, days);
            }

            return days;
        }
    }
}

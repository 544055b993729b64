/*
 * Checks the cursor request of TopLevelMenusFragment against the DBMenu table. Menus are saved
 * with hour ranges, the request's time arguments are overwritten with a chosen hour, and the query
 * is run directly on the database. openDatabase connects company 1 and empties DBMenu before each
 * test, and closeDatabase sets the session company back to 0 and disposes ActiveAndroid.
 */
package com.velmeren.UI.Modules.Restaurant.Subpages.Menu.Inventory;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.velmeren.DB.DBManager;
import com.velmeren.DB.Models.Menu.DBMenu;
import com.velmeren.UserSession;
import com.velmeren.isskit.Helpers.ActivityManagerBase;
import com.velmeren.isskit.UI.Components.CursorFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Calendar;

/** The register's menu bar lists the top-level menus available at the current time of day. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TopLevelMenusTest {
    @Before
    public void openDatabase() {
        ActivityManagerBase.setup(RuntimeEnvironment.getApplication());
        UserSession.getInstance().setCurrentCompanyId(1);
        DBManager.connectToCompanyDB(1);
        Cache.openDatabase().execSQL("DELETE FROM DBMenu");
    }

    @After
    public void closeDatabase() {
        UserSession.getInstance().setCurrentCompanyId(0);
        ActiveAndroid.dispose();
    }

    /**
     * After clear, only the fields set below hold values, so the result is local time on one fixed
     * day with zero seconds and milliseconds. Hour 23 gives 23:00 local time on that day.
     */
    private static long localTime(int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(2024, Calendar.MARCH, 4, hour, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Saves a menu shown on the register, with start and end times built from hours on the same
     * fixed day.
     */
    private static void menu(int id, String name, int startHour, int endHour) {
        DBMenu menu = new DBMenu();
        menu.serverId = id;
        menu.menuName = name;
        menu.availableOnPOS = true;
        menu.availableByDaysOfWeek = 0;
        menu.availabilityStartTime = new java.sql.Date(localTime(startHour));
        // Both times fall on one day, so "Late Night" (22 to 2) ends at an earlier instant than it
        // starts.
        menu.availabilityEndTime = new java.sql.Date(localTime(endHour));
        menu.save();
    }

    /** The menus the bar lists with its own request, asked at the given hour of the day. */
    private static String menusAt(int hour) {
        CursorFragment.CursorRequest request = new TopLevelMenusFragment().getCursorRequest();
        // Keeps the first selection argument as the request built it and replaces every later one
        // with the chosen time in milliseconds.
        Arrays.fill(request.selectionArgs, 1, request.selectionArgs.length, String.valueOf(localTime(hour)));
        StringBuilder names = new StringBuilder();
        // Runs the bar's own projection, selection and sort order, and joins the menu names with
        // commas in cursor order.
        try (Cursor cursor = Cache.openDatabase().query("DBMenu", request.projection, request.selection, request.selectionArgs, null, null, request.sortOrder)) {
            while (cursor.moveToNext()) {
                names.append(names.length() == 0 ? "" : ",").append(cursor.getString(cursor.getColumnIndex("menuName")));
            }
        }
        return names.toString();
    }

    @Test
    public void aMenuPastMidnightIsListedOnlyInItsHours() {
        menu(1, "Lunch", 11, 15);
        menu(2, "Late Night", 22, 2);
        assertEquals("Lunch", menusAt(12));
        // 23:00 falls after the 22:00 start of a menu whose end hour, 2, is smaller than its start
        // hour.
        assertEquals("Late Night", menusAt(23));
    }
}

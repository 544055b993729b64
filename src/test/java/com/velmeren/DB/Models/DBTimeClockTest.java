/*
 * Checks how DBEmployee derives a clock status from DBTimeClock rows, when a break has ended, and
 * when DBTimeClockSettings enforces a break. Each test opens a fresh test database, sets company 1
 * and loads employee 7 plus two departments. Department 1 has type 2 and a 30-minute duration;
 * department 2 has type 1 and no duration. clockIn opens a record for the employee, then moves its
 * timeIn back by the given minutes before saving, so a test can place records at a chosen age.
 */
package com.velmeren.DB.Models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.velmeren.UserSession;
import com.velmeren.isskit.DB.DBTableVersion;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.ActivityManagerBase;
import com.velmeren.isskit.Helpers.DateUtil;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** An employee's clock status through a shift with a break, as the time clock screen records it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DBTimeClockTest {
    private DBEmployee employee;

    @Before
    public void openDatabase() throws Exception {
        ActivityManagerBase.setup(RuntimeEnvironment.getApplication());
        ActiveAndroid.initialize(new Configuration.Builder(RuntimeEnvironment.getApplication()).setDatabaseName("timeclock-test.db")
                .addModelClasses(DBEmployee.class, DBTimeClock.class, DBTimeClockDepartment.class, DBTimeClockSettings.class,
                        DBTableVersion.class).create(), false);
        UserSession.getInstance().setCurrentCompanyId(1);
        SyncableEntity.replaceFromArray(DBEmployee.class, new JSONArray("[{\"id\":7,\"fullName\":\"Alex\",\"isDeleted\":false}]"));
        SyncableEntity.replaceFromArray(DBTimeClockDepartment.class, new JSONArray("["
                + "{\"id\":1,\"name\":\"Lunch\",\"duration\":30,\"type\":2,\"isDeleted\":false},"
                + "{\"id\":2,\"name\":\"Kitchen\",\"type\":1,\"isDeleted\":false}]"));
        employee = DBEmployee.findById(DBEmployee.class, 7);
    }

    @After
    public void closeDatabase() {
        UserSession.getInstance().setCurrentCompanyId(0);
        ActiveAndroid.dispose();
    }

    private DBTimeClock clockIn(Integer typeId, long minutesAgo) {
        DBTimeClock clock = new DBTimeClock();
        clock.clockIn(employee.serverId, typeId, null);
        // timeIn is overwritten after clockIn, so minutesAgo decides it; for example, 120 puts the
        // start two hours before now.
        clock.timeIn = new java.sql.Date(System.currentTimeMillis() - minutesAgo * 60000);
        clock.saveWithoutRelations();
        return clock;
    }

    @Test
    public void shiftWithBreakChangesTheStatus() {
        assertEquals(DBEmployee.TimeClockStatus.ClockedOut, employee.getTimeClockStatus());

        DBTimeClock shift = clockIn(2, 120);
        // An open two-hour-old record in department 2 counts as ClockedIn.
        assertEquals(DBEmployee.TimeClockStatus.ClockedIn, employee.getTimeClockStatus());

        shift.clockOut("done");
        // The ended shift is saved again so the status query reads its timeOut from the database.
        shift.saveWithoutRelations();
        assertNotNull(shift.timeOut);
        assertTrue(shift.isInModifiedState());
        DBTimeClock lunch = clockIn(1, 10);
        // An open record in department 1 gives OnBreak, and isClockedIn is false during the break.
        assertEquals(DBEmployee.TimeClockStatus.OnBreak, employee.getTimeClockStatus());
        assertFalse(employee.isClockedIn());

        lunch.clockOut(null);
        lunch.saveWithoutRelations();
        // Closing the break with a null note leaves no open record, so the status returns to
        // ClockedOut.
        assertEquals(DBEmployee.TimeClockStatus.ClockedOut, employee.getTimeClockStatus());
    }

    @Test
    public void breakEndsAfterItsDuration() {
        // Department 1 lasts 30 minutes: a break started 29 minutes ago has not ended, and one
        // started 31 minutes ago has.
        assertFalse(clockIn(1, 29).isEndedNow());
        assertTrue(clockIn(1, 31).isEndedNow());
        // A department that is not a break, or none, ends at once and is no break.
        DBTimeClock work = clockIn(2, 0);
        assertFalse(work.isBreak());
        assertTrue(work.isEndedNow());
    }

    @Test
    public void onlyRecordsOfTheLastWeekCount() {
        clockIn(null, 8 * 24 * 60);
        // A record opened eight days ago falls outside the last week, so it is not the current
        // clock and leaves the employee ClockedOut.
        assertNull(employee.getCurrentTimeClock());
        assertEquals(DBEmployee.TimeClockStatus.ClockedOut, employee.getTimeClockStatus());
    }

    @Test
    public void breakEnforcedOnlyWhenClockInBeforeItsEndIsRefused() {
        DBTimeClockSettings settings = new DBTimeClockSettings();
        // New settings do not enforce the break; turning allowClockInBeforeBreakEnds off makes
        // them enforce it.
        assertFalse(settings.shouldEnforceBreakDuration(employee));
        settings.allowClockInBeforeBreakEnds = false;
        assertTrue(settings.shouldEnforceBreakDuration(employee));
    }

    @Test
    public void breakEnforcedForAMinorButNotForAnAdult() {
        DBTimeClockSettings settings = new DBTimeClockSettings();
        settings.minorAgeLimit = 18;
        // With minorAgeLimit 18, a birth date 16 years before the start of today makes the
        // employee a minor, so the break is enforced; 30 years does not.
        employee.dateOfBirth = new java.sql.Date(DateUtil.addYearsToDate(DateUtil.beginningOfDay(), -16).getTime());
        assertTrue(settings.shouldEnforceBreakDuration(employee));
        employee.dateOfBirth = new java.sql.Date(DateUtil.addYearsToDate(DateUtil.beginningOfDay(), -30).getTime());
        assertFalse(settings.shouldEnforceBreakDuration(employee));
    }
}

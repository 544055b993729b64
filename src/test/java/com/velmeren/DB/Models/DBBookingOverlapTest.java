/*
 * Exercises DBBooking's overlap queries against an ActiveAndroid test database that is opened
 * before each test and disposed after it. Each test saves appointments through book, which always
 * places them 30 minutes from TEN for provider 3 and customer 9. It then counts what
 * employeeOverlappingSelection or customerOverlappingSelection match for a probe interval given in
 * minutes relative to TEN. The session's current company is 1 during a test and is set back to 0
 * afterwards.
 */
package com.velmeren.DB.Models;

import static org.junit.Assert.assertEquals;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.velmeren.UserSession;
import com.velmeren.isskit.DB.DBTableVersion;
import com.velmeren.isskit.Helpers.ActivityManagerBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Date;

/** The overlap rule that the appointment form checks a new slot against, for the provider and the customer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DBBookingOverlapTest {
    private static final long MIN = 60000L;
    private static final long TEN = 1797501600000L; // a day at 10:00

    @Before
    public void openDatabase() {
        ActivityManagerBase.setup(RuntimeEnvironment.getApplication());
        ActiveAndroid.initialize(new Configuration.Builder(RuntimeEnvironment.getApplication()).setDatabaseName("booking-test.db")
                .addModelClasses(DBBooking.class, DBCompany.class, DBEmployee.class, DBCustomer.class, DBTableVersion.class).create(), false);
        UserSession.getInstance().setCurrentCompanyId(1);
    }

    @After
    public void closeDatabase() {
        UserSession.getInstance().setCurrentCompanyId(0);
        ActiveAndroid.dispose();
    }

    /** A 10:00-10:30 appointment of provider 3 for customer 9, with the given status. */
    private DBBooking book(Integer statusId) {
        DBBooking booking = new DBBooking(DBBooking.Type.Appointment);
        booking.employeeId = 3;
        booking.customerId = 9;
        booking.statusId = statusId;
        booking.startDate = new java.sql.Date(TEN);
        booking.endDate = new java.sql.Date(TEN + 30 * MIN);
        // Saved at once, so a test that changes the returned booking must save it again, as the
        // later tests do.
        booking.saveWithoutRelations();
        return booking;
    }

    private static int providerOverlaps(long fromMinutes, long toMinutes) {
        // Turns minute offsets into dates around TEN and counts matches for provider 3. For
        // example, 15 and 45 probe TEN+15 min to TEN+45 min.
        return DBBooking.employeeOverlappingSelection(3, new Date(TEN + fromMinutes * MIN), new Date(TEN + toMinutes * MIN)).count();
    }

    @Test
    public void slotsThatShareTimeOverlapAndTouchingSlotsDoNot() {
        book(DBBooking.BookingStatus.NotCheckedIn.getId());
        // Against the 0-30 booking, the probes 15-45, -15-15, 0-30 and 5-10 all share time with
        // it. The probes 30-60 and -30-0 only meet it at an end, so a shared boundary counts as no
        // overlap.
        assertEquals(1, providerOverlaps(15, 45));
        assertEquals(1, providerOverlaps(-15, 15));
        assertEquals(1, providerOverlaps(0, 30));
        assertEquals(1, providerOverlaps(5, 10));
        assertEquals(0, providerOverlaps(30, 60));
        assertEquals(0, providerOverlaps(-30, 0));
        // The same interval for provider 4 matches nothing, so the query is limited to the given
        // employee.
        assertEquals(0, DBBooking.employeeOverlappingSelection(4, new Date(TEN), new Date(TEN + 30 * MIN)).count());
    }

    @Test
    public void waitlistedCancelledAndDeletedBookingsFreeTheSlot() {
        book(DBBooking.BookingStatus.Waitlist.getId());
        DBBooking cancelled = book(DBBooking.BookingStatus.Confirmed.getId());
        cancelled.cancelDates = new java.sql.Date(TEN);
        // The booking was already inserted by book, so cancelDates only takes effect after this
        // second save.
        cancelled.saveWithoutRelations();
        DBBooking deleted = book(DBBooking.BookingStatus.NotCheckedIn.getId());
        deleted.isDeleted = true;
        deleted.saveWithoutRelations();
        // Three bookings sit on the same slot, one waitlisted, one cancelled and one deleted, and
        // none of them counts.
        assertEquals(0, providerOverlaps(0, 30));
    }

    @Test
    public void customerIsMatchedByServerIdOrElseByMobileId() {
        book(DBBooking.BookingStatus.NotCheckedIn.getId());
        DBCustomer synced = new DBCustomer();
        synced.serverId = 9;
        // The synced customer is matched by serverId 9 against the booking's customerId. Asking
        // for Boarding instead of Appointment gives 0, so the type narrows the match.
        assertEquals(1, DBBooking.customerOverlappingSelection(synced, DBBooking.Type.Appointment, new Date(TEN), new Date(TEN + MIN)).count());
        assertEquals(0, DBBooking.customerOverlappingSelection(synced, DBBooking.Type.Boarding, new Date(TEN), new Date(TEN + MIN)).count());

        DBCustomer local = new DBCustomer();
        local.mobileId = 55L;
        DBBooking localBooking = book(DBBooking.BookingStatus.NotCheckedIn.getId());
        localBooking.customerId = null;
        localBooking.customerMId = 55L;
        localBooking.employeeId = 5;
        localBooking.saveWithoutRelations();
        // The new booking has no customerId, only customerMId 55, and belongs to provider 5, so
        // the local customer matches it by mobile id alone. A null type is accepted, and the count
        // of 1 shows the customer-9 booking is not matched by mobile id.
        assertEquals(1, DBBooking.customerOverlappingSelection(local, null, new Date(TEN), new Date(TEN + MIN)).count());
    }
}

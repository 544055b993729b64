/*
 * Checks BookingInfoHelper.onAccept on appointments in the RequiresApproval status. Before each
 * test, ActiveAndroid opens a database holding only the listed model classes. The request method
 * builds such an appointment, starting a day ahead and lasting 30 minutes, on a service that is
 * either for sale or marked not for sale. Accepting the for-sale request must store it as
 * NotCheckedIn, flag it isUpdated and drop it from the RequiresApproval count. The not-for-sale
 * request must stay in RequiresApproval.
 */
package com.velmeren.UI.Modules.Booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBBookingHeader;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.DB.Models.DBWalkInCustomer;
import com.velmeren.UI.Modules.Booking.Settings.BookingInfoHelper;
import com.velmeren.isskit.DB.DBTableVersion;
import com.velmeren.isskit.Helpers.ActivityManagerBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A request that awaits approval is accepted (not checked in, to upload), unless its service is not for sale. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BookingApprovalAcceptTest {
    @Before
    public void openDatabase() {
        // Set up with the application rather than an activity, since no view is shown.
        ActivityManagerBase.setup(RuntimeEnvironment.getApplication());
        // The second argument, false, turns ActiveAndroid's logging off.
        ActiveAndroid.initialize(new Configuration.Builder(RuntimeEnvironment.getApplication()).setDatabaseName("booking-approval-test.db")
                .addModelClasses(DBBooking.class, DBBookingHeader.class, DBCompany.class, DBEmployee.class, DBCustomer.class, DBWalkInCustomer.class,
                        DBProductService.class, DBTableVersion.class)
                .create(), false);
    }

    @After
    public void closeDatabase() {
        ActiveAndroid.dispose();
    }

    private static DBBooking request(boolean notForSale) {
        DBProductService service = new DBProductService();
        // Each case gets its own service and booking server ids.
        service.serverId = notForSale ? 7 : 6;
        service.isNotForSale = notForSale;
        service.save();
        DBBooking booking = new DBBooking(DBBooking.Type.Appointment);
        booking.serverId = notForSale ? 42 : 41;
        booking.isInserted = false;
        booking.statusId = DBBooking.BookingStatus.RequiresApproval.getId();
        booking.setProductService(service);
        // The start is 86,400,000 ms (24 hours) from now, and the end is 1,800,000 ms (30 minutes)
        // after the start.
        long start = System.currentTimeMillis() + 86_400_000L;
        booking.setTimeInterval(new java.sql.Date(start), new java.sql.Date(start + 1_800_000L));
        booking.saveWithoutRelations();
        return booking;
    }

    @Test
    public void acceptedRequestLeavesTheApprovalsList() {
        DBBooking booking = request(false);
        // Exactly one appointment is pending before the accept.
        assertEquals(1, DBBooking.BookingStatus.RequiresApproval.getBookingCount(DBBooking.Type.Appointment));

        BookingInfoHelper.onAccept(booking);
        // Runs any work the accept posted to the main looper before the stored row is read.
        shadowOf(Looper.getMainLooper()).idle();

        // The booking is reloaded by its local id, so the checks see the stored row and not the
        // object passed in.
        DBBooking stored = DBBooking.load(DBBooking.class, booking.getId());
        assertEquals(DBBooking.BookingStatus.NotCheckedIn, stored.getStatus());
        assertTrue(stored.isUpdated);
        assertEquals(0, DBBooking.BookingStatus.RequiresApproval.getBookingCount(DBBooking.Type.Appointment));
    }

    @Test
    public void requestForAServiceNotForSaleStaysUntilTheServiceIsChanged() {
        DBBooking booking = request(true);

        BookingInfoHelper.onAccept(booking);
        shadowOf(Looper.getMainLooper()).idle();

        // The reloaded row still has the RequiresApproval status.
        assertEquals(DBBooking.BookingStatus.RequiresApproval, DBBooking.load(DBBooking.class, booking.getId()).getStatus());
    }
}

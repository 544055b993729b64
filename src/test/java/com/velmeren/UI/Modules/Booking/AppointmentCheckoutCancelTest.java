/*
 * Works on appointment rows in a private database: one appointment saved in service is put on the
 * checkout, and another is put on the checkout and then cancelled as a no-show. The checkout list
 * is cached outside the database, so it is cleared before and after each test to keep one test's
 * checkout out of the next. The cancel test reloads the row to check what was stored, not just the
 * object in memory.
 */
package com.velmeren.UI.Modules.Booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBWalkInCustomer;
import com.velmeren.isskit.DB.DBTableVersion;
import com.velmeren.isskit.Helpers.ActivityManagerBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** An appointment in service added to the checkout (for the Register's order), and an appointment cancelled. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppointmentCheckoutCancelTest {
    @Before
    public void openDatabase() {
        ActivityManagerBase.setup(RuntimeEnvironment.getApplication());
        ActiveAndroid.initialize(new Configuration.Builder(RuntimeEnvironment.getApplication()).setDatabaseName("appointment-checkout-cancel-test.db")
                .addModelClasses(DBBooking.class, DBBookingHeader.class, DBCompany.class, DBEmployee.class, DBCustomer.class, DBWalkInCustomer.class,
                        DBOrder.class, DBTableVersion.class)
                .create(), false);
        DBBooking.clearCheckOutCache();
    }

    @After
    public void closeDatabase() {
        DBBooking.clearCheckOutCache();
        ActiveAndroid.dispose();
    }

    /**
     * Saves an appointment in the given status with server id 41 and isInserted false, as for one
     * the server already has.
     */
    private DBBooking savedAppointment(DBBooking.BookingStatus status) {
        DBBooking booking = new DBBooking(DBBooking.Type.Appointment);
        booking.serverId = 41;
        booking.isInserted = false;
        booking.statusId = status.getId();
        booking.saveWithoutRelations();
        return booking;
    }

    @Test
    public void appointmentInServiceIsAddedToTheCheckout() {
        DBBooking booking = savedAppointment(DBBooking.BookingStatus.InService);

        booking.addToCheckOut();

        assertTrue(DBBooking.getCheckOutBookings().contains(booking));
        // Adding to the checkout also moves the status from InService to CheckingOut.
        assertEquals(DBBooking.BookingStatus.CheckingOut, booking.getStatus());
        // The checkout list is kept by server id, so the Register finds it after a restart.
        DBBooking.clearCheckOutCache();
        assertTrue(DBBooking.getCheckOutBookings().contains(booking));
    }

    @Test
    public void cancelledAppointmentLeavesTheCheckoutWithItsStatusAndReason() {
        DBBooking booking = savedAppointment(DBBooking.BookingStatus.InService);
        booking.addToCheckOut();

        booking.cancelAppointment(DBBooking.BookingStatus.NoShow, "Customer called");
        // Runs pending main-looper work from the cancel before the stored row is read.
        shadowOf(Looper.getMainLooper()).idle();

        // Loads the row again by its local id, so the asserts see the saved values rather than the
        // in-memory object.
        DBBooking stored = DBBooking.load(DBBooking.class, booking.getId());
        assertEquals(DBBooking.BookingStatus.NoShow, stored.getStatus());
        assertEquals("Customer called", stored.cancellationReason);
        assertNotNull(stored.cancelDates);
        // Once cancelled, the booking leaves the checkout list and is no longer eligible to go
        // back on it.
        assertFalse(DBBooking.getCheckOutBookings().contains(booking));
        assertFalse(stored.isEligibleForCheckOut());
    }
}

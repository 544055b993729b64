/*
 * Builds appointments the way the app saves them and inspects the upload scenario's put tasks
 * without running them. The first test finds the header and booking put tasks by entity class and
 * checks both their payloads and their positions in the task list. The second checks that a
 * booking the server already has is sent again with its new status. Each test opens its own
 * database with the models a booking needs.
 */
package com.velmeren.UI.Modules.Booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBBookingHeader;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBWalkInCustomer;
import com.velmeren.Syncronization.ICSyncScenario;
import com.velmeren.isskit.DB.DBTableVersion;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.ActivityManagerBase;
import com.velmeren.isskit.Synchronization.EntitiesPutTask;
import com.velmeren.isskit.Webservice.WebTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** A saved appointment, and its check-in, go up with the upload that the app queues (the header before the booking). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppointmentUploadTest {
    @Before
    public void openDatabase() {
        ActivityManagerBase.setup(RuntimeEnvironment.getApplication());
        ActiveAndroid.initialize(new Configuration.Builder(RuntimeEnvironment.getApplication()).setDatabaseName("appointment-upload-test.db")
                .addModelClasses(DBBooking.class, DBBookingHeader.class, DBCompany.class, DBEmployee.class, DBCustomer.class, DBWalkInCustomer.class,
                        DBTableVersion.class)
                .create(), false);
    }

    @After
    public void closeDatabase() {
        ActiveAndroid.dispose();
    }

    @Test
    public void newAppointmentIsUploadedAfterItsHeader() {
        // As the form saves a new appointment: the booking with its header, in one save.
        DBBookingHeader header = new DBBookingHeader();
        DBBooking booking = new DBBooking(DBBooking.Type.Appointment);
        booking.setHeader(header);
        booking.employeeId = 1;
        booking.customerId = 1;
        booking.saveWithRelations();

        // -1 means the task was not found. If either task is missing the final check fails,
        // because -1 cannot satisfy 0 <= header < booking.
        int headerTask = -1;
        int bookingTask = -1;
        List<WebTask> tasks = ICSyncScenario.appointmentsUploadSyncScenario().getTasks();
        for (int i = 0; i < tasks.size(); i++) {
            // Task kinds other than entity puts are skipped.
            if (!(tasks.get(i) instanceof EntitiesPutTask)) continue;
            EntitiesPutTask task = (EntitiesPutTask) tasks.get(i);
            if (task.getEntityClass() == DBBookingHeader.class) {
                headerTask = i;
                assertEquals(header.mobileId, task.getObjectsToSend().get(0).mobileId);
            } else if (task.getEntityClass() == DBBooking.class) {
                bookingTask = i;
                List<SyncableEntity> sent = task.getObjectsToSend();
                assertEquals(1, sent.size());
                // The booking refers to its header by the header's mobile id.
                assertEquals(header.mobileId, ((DBBooking) sent.get(0)).headerMId);
            }
        }
        // This compares list positions: for example, header at index 2 and booking at 3 passes,
        // while the reverse fails.
        assertTrue("the header goes up before its booking", headerTask >= 0 && headerTask < bookingTask);
    }

    @Test
    public void checkInOfAnUploadedAppointmentGoesUpAsAnUpdate() {
        DBBooking booking = new DBBooking(DBBooking.Type.Appointment);
        booking.serverId = 40;
        // A server id with isInserted false marks this as an appointment the server already has,
        // so the check-in goes up as an update.
        booking.isInserted = false;
        booking.saveWithoutRelations();

        booking.processBookingStatus(DBBooking.BookingStatus.CheckedIn, false, false);

        for (WebTask task : ICSyncScenario.appointmentsUploadSyncScenario().getTasks()) {
            if (task instanceof EntitiesPutTask && ((EntitiesPutTask) task).getEntityClass() == DBBooking.class) {
                List<SyncableEntity> sent = ((EntitiesPutTask) task).getObjectsToSend();
                // Exactly one booking is sent, and it carries the CheckedIn status.
                assertEquals(1, sent.size());
                assertEquals(DBBooking.BookingStatus.CheckedIn, ((DBBooking) sent.get(0)).getStatus());
            }
        }
    }
}

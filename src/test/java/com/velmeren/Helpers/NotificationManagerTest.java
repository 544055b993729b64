/*
 * Starts a local back office that answers the commands resource with one SyncEx command for
 * DBOrder 77, and turns on time sync and online orders. It then starts NotificationManager and
 * polls the database for the register task that the command produces. That task must be a
 * DownloadOrder with orderId 77, and order 77's notification state must be ORDER_NOTIFICATION_NEW.
 */
package com.velmeren.Helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.activeandroid.query.Select;
import com.sun.net.httpserver.HttpServer;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBRegisterTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Realtime notifications: a SyncEx command for an online order, polled from the back office, queues the order's download. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NotificationManagerTest {
    /**
     * Kept so that teardown can stop the same back office.
     */
    private HttpServer server;

    @After
    public void tearDown() {
        // The manager is stopped before its server, and the database is closed last.
        NotificationManager.stop(null);
        TestBackOffice.stop(server);
        ActiveAndroid.dispose();
    }

    @Test
    public void syncExCommandForAnOrderQueuesItsDownload() throws Exception {
        ActiveAndroid.initialize(new Configuration.Builder(RuntimeEnvironment.getApplication())
                .setDatabaseName("notification-test.db").addModelClasses(DBRegisterTask.class, DBOrder.class).create(), false);
        // The command's data field is itself a JSON string holding the entity list, so its quotes
        // are escaped twice.
        String reply = "{\"isSuccess\":true,\"statusCode\":0,\"message\":\"\",\"data\":[{\"commandType\":\"SyncEx\","
                + "\"data\":\"[{\\\"entityType\\\":\\\"DBOrder\\\",\\\"entityIds\\\":[77]}]\"}]}";
        server = TestBackOffice.start(NotificationManager.COMMANDS_RESOURCE, query -> reply);
        Settings.putBool("BACKOFFICE_TIME_SYNCED", true);
        Settings.putBool("RECEIVE_ONLINE_ORDERS", true);

        NotificationManager.start(null);
        DBRegisterTask task = null;
        // Polls at most 500 times, about 5 seconds, idling the main looper each time. If no task
        // ever appears, task stays null and reading task.type throws a NullPointerException.
        for (int i = 0; i < 500 && task == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            task = new Select().from(DBRegisterTask.class).executeSingle();
        }

        assertEquals(Integer.valueOf(DBRegisterTask.Type.DownloadOrder.getId()), task.type);
        assertTrue(task.params.contains("\"orderId\":77"));
        assertEquals(NotificationManager.ORDER_NOTIFICATION_NEW, Settings.getInt("ORDER_NOTIFICATION_STATE_77", 0));
    }
}

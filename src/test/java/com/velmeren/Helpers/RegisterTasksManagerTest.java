/*
 * Drives RootActivity's private createSendToKitchenInTimeTaskIfNeeded through reflection with
 * event names, then runs RegisterTasksManager by hand. It checks the saved DBRegisterTask rows,
 * the kitchen flag on the order's item and the shipping status. onlinePickupOrder builds the order
 * this path acts on: an e-commerce, store-pickup order that is finalized, not yet shipped, and has
 * a chosen processing start. A TestBackOffice stub answers the order shipping endpoint, and
 * tearDown stops the task manager before the stub and the database go away.
 */
package com.velmeren.Helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.sun.net.httpserver.HttpServer;
import com.velmeren.DB.DBManager;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.DB.Models.DBRegisterTask;
import com.velmeren.DB.Models.Restaurant.DBSentToKitchen;
import com.velmeren.UI.RootPage.RootActivity;
import com.velmeren.UserSession;
import com.velmeren.isskit.Helpers.ActivityManagerBase;
import com.velmeren.isskit.Helpers.DateUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

/** An online pick-up order at a restaurant gets a SendToKitchen task at its processing start, which the register tasks manager runs once due. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RegisterTasksManagerTest {
    /**
     * The private RootActivity method under test, made accessible in setUp and invoked with an
     * order and an event name.
     */
    private Method createTask;
    /**
     * Built but never created; it only serves as the receiver for createTask.
     */
    private RootActivity root;
    private HttpServer server;

    @Before
    public void openDatabase() throws Exception {
        ActivityManagerBase.setup(RuntimeEnvironment.getApplication());
        ActivityManagerBase.setup(Robolectric.buildActivity(FragmentActivity.class).create().get());
        UserSession.getInstance().setCurrentCompanyId(4);
        // The handler ignores the query and always answers success with an empty data array.
        server = TestBackOffice.start("v1/order/shipping", query -> "{\"isSuccess\":true,\"statusCode\":0,\"message\":\"\",\"data\":[]}");
        DBManager.connectToCompanyDB(4);
        // Includes DBSentToKitchen and DBRegisterTask, so the task counts and kitchen flags
        // asserted below come only from this test.
        for (String table : new String[]{"DBCompany", "DBProductService", "DBOrder", "DBOrderItem", "DBSentToKitchen", "DBRegisterTask"}) {
            Cache.openDatabase().execSQL("DELETE FROM " + table);
        }
        DBCompany.clearCurrentCompanyCache();
        DBCompany company = new DBCompany();
        company.serverId = 4;
        company.businessTypeId = 2;
        company.save();
        // A static flag, set before the activity is built and reset in tearDown so it can't leak
        // into other tests.
        RootActivity.isInForeground = true;
        root = Robolectric.buildActivity(RootActivity.class).get();
        // Looked up by name and parameter types, so a rename or signature change fails here with
        // NoSuchMethodException.
        createTask = RootActivity.class.getDeclaredMethod("createSendToKitchenInTimeTaskIfNeeded", DBOrder.class, String.class);
        createTask.setAccessible(true);
    }

    @After
    public void closeDatabase() {
        // Stopped first, before the stub and the database are torn down.
        RegisterTasksManager.stop();
        RootActivity.isInForeground = false;
        TestBackOffice.stop(server);
        ActiveAndroid.dispose();
    }

    /**
     * serverId goes to both the product and the order, which keeps the two tests' rows apart.
     * processingStart becomes processingStartDate, and the created task is scheduled at that time.
     */
    private DBOrder onlinePickupOrder(int serverId, java.util.Date processingStart) throws Exception {
        DBProductService coffee = new DBProductService();
        coffee.serverId = serverId;
        coffee.name = "Drip Coffee";
        coffee.price = 2.75;
        coffee.save();
        DBOrder order = new DBOrder();
        order.serverId = serverId;
        order.companyId = 4;
        order.addProductService(coffee, false, true);
        order.orderSourceId = DBOrder.OrderSource.Ecommerce.getId();
        order.finalizedDate = DateUtil.sqlNow();
        order.shippingOptionId = Shipping.Type.StorePickup.id;
        order.shippingStatusId = Shipping.Status.NotYetShipped.getId();
        order.processingStartDate = DateUtil.toSqlDate(processingStart);
        order.saveWithRelations();
        return order;
    }

    /**
     * Calls start() before executeNow(), then idles the main looper so work the tasks post there
     * finishes before the assertions.
     */
    private void runTasks() {
        RegisterTasksManager.start();
        RegisterTasksManager.executeNow();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dueOrderIsSentToTheKitchenByItsTask() throws Exception {
        // The processing start is 5 minutes in the past, so the task is already due when runTasks
        // executes it.
        DBOrder order = onlinePickupOrder(5005, DateUtil.addMinutesToDate(DateUtil.now(), -5));

        createTask.invoke(root, order, "ONLINE_ORDER_DOWNLOAD_FINISHED");
        List<DBRegisterTask> tasks = DBRegisterTask.findForOrder(order.mobileId, DBRegisterTask.Type.SendToKitchen);
        assertEquals(1, tasks.size());
        // The task's scheduledDate equals the order's processing start to the millisecond.
        assertEquals(order.processingStartDate.getTime(), tasks.get(0).scheduledDate.getTime());

        runTasks();

        // A task that has run is no longer stored for the order.
        assertTrue(DBRegisterTask.findForOrder(order.mobileId, DBRegisterTask.Type.SendToKitchen).isEmpty());
        // Reloaded by mobileId, so the check reads the stored item rather than the one held in
        // memory.
        DBOrderItem item = DBOrder.findByMobileId(DBOrder.class, order.mobileId).getItems().get(0);
        assertTrue(DBSentToKitchen.isItemSentToKitchen(item));
        // Read from the test's own order object, not a reloaded copy.
        assertEquals(Shipping.Status.Preparing, order.getShippingStatus());
    }

    @Test
    public void taskWaitsForTheProcessingStartAndGoesWithTheOrder() throws Exception {
        // The processing start is 30 minutes ahead, so runTasks must leave the task pending and
        // the item unsent.
        DBOrder order = onlinePickupOrder(5006, DateUtil.addMinutesToDate(DateUtil.now(), 30));
        createTask.invoke(root, order, "ONLINE_ORDER_DOWNLOAD_FINISHED");

        runTasks();

        assertEquals(1, DBRegisterTask.findForOrder(order.mobileId, DBRegisterTask.Type.SendToKitchen).size());
        assertFalse(DBSentToKitchen.isItemSentToKitchen(order.getItems().get(0)));

        // The ORDER_DELETED event must remove the order's pending task.
        createTask.invoke(root, order, "ORDER_DELETED");
        assertTrue(DBRegisterTask.findForOrder(order.mobileId, DBRegisterTask.Type.SendToKitchen).isEmpty());
    }

    @Test
    public void dbCleanupKeepsAnotherLocationsDatabase() throws Exception {
        // A database file for another location, created in the same directory as the current
        // database.
        File otherLocationDb = new File(new File(DBManager.getCurrentDbPath()).getParent(), "iConnect_41_v1.db");
        assertTrue(otherLocationDb.createNewFile());

        Diagnostics.deleteOldDatabaseFiles();

        assertTrue(otherLocationDb.exists());
        // Removed by hand, so later tests find the directory as it was.
        otherLocationDb.delete();
    }
}

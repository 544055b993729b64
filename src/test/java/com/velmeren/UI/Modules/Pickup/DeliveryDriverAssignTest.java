/*
 * Checks that moving a delivery order to ReadyToDeliver assigns the store's delivery employee as
 * its driver. Setup connects company 1, empties the company, employee, order and order item
 * tables, and saves a company with self delivery enabled. It also starts a local HTTP server
 * through `TestBackOffice` that answers the shipping request with success. Teardown stops that
 * server and disposes the database. The test polls until the order gets a delivery employee.
 */
package com.velmeren.UI.Modules.Pickup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.sun.net.httpserver.HttpServer;
import com.velmeren.DB.DBManager;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.Helpers.Shipping;
import com.velmeren.Helpers.TestBackOffice;
import com.velmeren.UI.Modules.Orders.TicketActionHelper;
import com.velmeren.UserSession;
import com.velmeren.isskit.Helpers.ActivityManagerBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A delivery order made ready to deliver gets the store's one delivery employee as its built-in driver. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DeliveryDriverAssignTest {
    /**
     * Held so teardown can stop the server that setup started.
     */
    private HttpServer server;

    @Before
    public void openDatabase() throws Exception {
        ActivityManagerBase.setup(RuntimeEnvironment.getApplication());
        UserSession.getInstance().setCurrentCompanyId(1);
        DBManager.connectToCompanyDB(1);
        for (String table : new String[]{"DBCompany", "DBEmployee", "DBOrder", "DBOrderItem"}) {
            Cache.openDatabase().execSQL("DELETE FROM " + table);
        }
        DBCompany.clearCurrentCompanyCache();
        DBCompany company = new DBCompany();
        company.serverId = 1;
        company.enableSelfDelivery = true;
        company.save();
        // The handler ignores the query and always answers success with one entry whose
        // `externalMappings` list is empty.
        server = TestBackOffice.start("v1/order/shipping", query -> "{\"isSuccess\":true,\"statusCode\":0,\"message\":\"\",\"data\":[{\"externalMappings\":[]}]}");
    }

    @After
    public void closeDatabase() {
        TestBackOffice.stop(server);
        ActiveAndroid.dispose();
    }

    @Test
    public void readyToDeliverAssignsTheDeliveryEmployee() throws Exception {
        // The only employee saved, an admin with store access flagged to receive delivery orders.
        DBEmployee driver = new DBEmployee();
        driver.serverId = 7;
        driver.fullName = "Alex Morgan";
        driver.isAdmin = true;
        driver.hasAccessToStore = true;
        driver.receiveDeliveryOrders = true;
        driver.save();

        DBOrder order = new DBOrder();
        order.serverId = 5004;
        order.shippingOptionId = Shipping.Type.Deliver.id;
        order.shippingStatusId = Shipping.Status.Preparing.getId();

        // The status change goes through the back office request, so the order's fields change
        // later on another thread.
        TicketActionHelper.updateShippingStatus(RuntimeEnvironment.getApplication(), order,
                Shipping.Status.ReadyToDeliver, null, null, null, null);
        // The order changes once the back office has taken the change.
        for (int i = 0; i < 500 && order.deliveryEmployeeId == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertEquals(Shipping.Status.ReadyToDeliver, order.getShippingStatus());
        // The driver's server id 7 becomes the order's `deliveryEmployeeId`, and the provider is
        // the built-in one.
        assertEquals(Integer.valueOf(7), order.deliveryEmployeeId);
        assertEquals(Shipping.DeliveryProvider.BuiltIn, order.getDeliveryProvider());
    }
}

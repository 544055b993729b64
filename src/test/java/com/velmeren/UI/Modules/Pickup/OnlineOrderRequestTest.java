/*
 * Builds an order from an online order request's JSON and checks what carries over. An item whose
 * SKU matches a saved product is kept at the request's price and quantity, and the request's uuid
 * and the online source are copied onto the order. Setup connects company 1's database, empties
 * the tables the conversion reads or writes, and saves company 1, so each test starts from the
 * same rows. Teardown disposes the database so the next test connects again.
 */
package com.velmeren.UI.Modules.Pickup;

import static org.junit.Assert.assertEquals;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.velmeren.DB.DBManager;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderRequest;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.UserSession;
import com.velmeren.isskit.Helpers.ActivityManagerBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** An accepted online order request becomes a register order with the request's items, prices and reference. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OnlineOrderRequestTest {
    @Before
    public void openDatabase() throws Exception {
        ActivityManagerBase.setup(RuntimeEnvironment.getApplication());
        UserSession.getInstance().setCurrentCompanyId(1);
        DBManager.connectToCompanyDB(1);
        // Rows stay in the database file between tests, so each table is emptied before every run.
        for (String table : new String[]{"DBCompany", "DBProductService", "DBOrder", "DBOrderItem"}) {
            Cache.openDatabase().execSQL("DELETE FROM " + table);
        }
        // The cached current company is dropped so it is read again from the row saved below, not
        // from a deleted one.
        DBCompany.clearCurrentCompanyCache();
        DBCompany company = new DBCompany();
        company.serverId = 1;
        company.save();
    }

    @After
    public void closeDatabase() {
        ActiveAndroid.dispose();
    }

    @Test
    public void requestFillsTheOrderWithItsItems() {
        DBProductService latte = new DBProductService();
        latte.serverId = 2;
        latte.name = "Cafe Latte";
        latte.sku = "100002";
        latte.price = 4.25;
        latte.save();

        DBOrderRequest request = new DBOrderRequest();
        request.uuid = "web-6001";
        // The second item's SKU "unknown" has no saved product, so only the first item, SKU
        // 100002, should reach the order.
        request.data = "{\"ShippingOptions\":1,\"Items\":[{\"Sku\":\"100002\",\"Price\":3.95,\"Quantity\":2},"
                + "{\"Sku\":\"unknown\",\"Price\":1.0,\"Quantity\":1}],\"ShippingDetails\":{\"firstName\":\"Jordan\"}}";
        DBOrder order = request.getSampleOrder();

        // One item comes through, at the request's 3.95 rather than the product's 4.25, with the
        // request's quantity of 2.
        assertEquals(1, order.getItems().size());
        assertEquals(3.95, order.getItems().get(0).getPrice(), 0.001);
        assertEquals(2, order.getItems().get(0).quantity, 0.001);
        assertEquals("web-6001", order.temporaryOrderId);
        assertEquals(Integer.valueOf(DBOrder.OrderSource.Ecommerce.getId()), order.orderSourceId);
    }
}

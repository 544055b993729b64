/*
 * Checks `DBOrderEmailReceipt.sendReceipt` against an order imported from JSON. Each test runs on
 * a fresh database with the company, order and receipt models, imports one company with an admin
 * email and one order, and makes company 1 current. Sending to an address and then to an empty
 * string must leave exactly one receipt row. That row holds the order's id and mobile id, the
 * given recipient, and the company's admin email as sender.
 */
package com.velmeren.UI.Modules.Orders;

import static org.junit.Assert.assertEquals;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.activeandroid.query.Select;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderEmailReceipt;
import com.velmeren.UserSession;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.ActivityManagerBase;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Re-sending a receipt by email queues a receipt row for the order (uploaded as order/emails). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OrderEmailReceiptTest {
    @Before
    public void openDatabase() throws Exception {
        ActivityManagerBase.setup(RuntimeEnvironment.getApplication());
        ActiveAndroid.initialize(new Configuration.Builder(RuntimeEnvironment.getApplication()).setDatabaseName("receipt-test.db")
                .addModelClasses(DBCompany.class, DBOrder.class, DBOrderEmailReceipt.class).create(), false);
        // The company row supplies the sender address; it is imported before the session points at
        // company 1 and the cache is cleared, so the current company is read from this row.
        SyncableEntity.replaceFromArray(DBCompany.class, new JSONArray("[{\"id\":1,\"name\":\"Store\",\"adminEmail\":\"store@example.com\"}]"));
        SyncableEntity.replaceFromArray(DBOrder.class, new JSONArray("[{\"id\":5001,\"mobileId\":900500100,\"total\":7.39}]"));
        UserSession.getInstance().setCurrentCompanyId(1);
        DBCompany.clearCurrentCompanyCache();
    }

    @After
    public void closeDatabase() {
        UserSession.getInstance().setCurrentCompanyId(0);
        // Resetting the session's company to 0 keeps company 1 from leaking into later tests.
        ActiveAndroid.dispose();
    }

    @Test
    public void receiptRowCarriesTheOrderAndBothAddresses() {
        // `findById` looks the order up by the server id 5001 given in the imported JSON.
        DBOrder order = DBOrder.findById(DBOrder.class, 5001);
        DBOrderEmailReceipt.sendReceipt(order, "priya.shah@example.com");
        // A send with an empty recipient adds no row, as the count of one below requires.
        DBOrderEmailReceipt.sendReceipt(order, "");

        DBOrderEmailReceipt receipt = new Select().from(DBOrderEmailReceipt.class).executeSingle();
        assertEquals(1, new Select().from(DBOrderEmailReceipt.class).count());
        assertEquals(Integer.valueOf(5001), receipt.orderId);
        assertEquals(Long.valueOf(900500100), receipt.orderMobileId);
        assertEquals("priya.shah@example.com", receipt.toEmail);
        assertEquals("store@example.com", receipt.fromEmail);
    }
}

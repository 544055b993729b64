/*
 * Feeds JSON arrays straight into the order search task's `processEntitiesFromArray` by reflection
 * and checks which orders end up stored. A stored order whose balance is 0 is kept when the search
 * returns it again. A stored order that still has a balance is overwritten by the search result.
 * New orders are added, and an empty object stores nothing.
 */
package com.velmeren.UI.Modules.Orders;

import static org.junit.Assert.assertEquals;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.activeandroid.query.Select;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.Syncronization.ICSyncScenario;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.ActivityManagerBase;
import com.velmeren.isskit.Synchronization.SyncTask;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

/** Orders found by the server search (v1/orders/search) are stored; a known paid order is not replaced. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OrderRemoteSearchTest {
    @Before
    public void openDatabase() {
        ActivityManagerBase.setup(RuntimeEnvironment.getApplication());
        ActiveAndroid.initialize(new Configuration.Builder(RuntimeEnvironment.getApplication())
                .setDatabaseName("order-search-test.db").addModelClasses(DBOrder.class).create(), false);
    }

    @After
    public void closeDatabase() {
        ActiveAndroid.dispose();
    }

    private static List<?> importSearchResult(String json) throws Exception {
        // The search scenario is built with an empty parameter map and a test search tag; its
        // first task is the one that processes results.
        SyncTask task = (SyncTask) ICSyncScenario.ordersSearchSyncScenario(new HashMap<>(), "TEST_SEARCH").getTasks().get(0);
        Method process = task.getClass().getDeclaredMethod("processEntitiesFromArray", JSONArray.class);
        process.setAccessible(true);
        // Returns the list of entities the task imported from the array, which the first test
        // counts.
        return (List<?>) process.invoke(task, new JSONArray(json));
    }

    @Test
    public void newOrdersAreStoredAndKnownPaidOrdersAreKept() throws Exception {
        SyncableEntity.replaceFromArray(DBOrder.class, new JSONArray("[{\"id\":11,\"mobileId\":111,\"total\":5.0,\"balance\":0}]"));

        // Three entries go in: order 11, already stored and paid with total 5.0; new order 12; and
        // an empty object. Only order 12 comes back as imported, order 11 keeps 5.0 instead of
        // 9.0, and the table ends with two rows.
        List<?> imported = importSearchResult("[{\"id\":11,\"mobileId\":111,\"total\":9.0,\"balance\":0},"
                + "{\"id\":12,\"mobileId\":122,\"total\":7.39,\"balance\":0},{}]");

        assertEquals(1, imported.size());
        assertEquals(7.39, DBOrder.findById(DBOrder.class, 12).total, 0.001);
        assertEquals(5.0, DBOrder.findById(DBOrder.class, 11).total, 0.001);
        assertEquals(2, new Select().from(DBOrder.class).count());
    }

    @Test
    public void knownOrderWithBalanceIsRefreshed() throws Exception {
        SyncableEntity.replaceFromArray(DBOrder.class, new JSONArray("[{\"id\":13,\"mobileId\":133,\"total\":5.0,\"balance\":5.0}]"));

        // Order 13 was stored with balance 5.0, so the search result replaces it and its balance
        // becomes 0.
        importSearchResult("[{\"id\":13,\"mobileId\":133,\"total\":5.0,\"balance\":0}]");

        assertEquals(0.0, DBOrder.findById(DBOrder.class, 13).balance, 0.001);
    }
}

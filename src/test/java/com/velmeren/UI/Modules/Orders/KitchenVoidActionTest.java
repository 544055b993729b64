/*
 * Checks how sending a held order to the kitchen changes the ticket actions it offers. Before each
 * test the company 1 database is connected, the listed tables are emptied and one company with
 * server id 1 is saved. The test saves a held order with one latte and reads its actions. It then
 * sends the order through `TicketActionHelper.sendOrderToKitchen`, reads the actions again and
 * voids the order.
 */
package com.velmeren.UI.Modules.Orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.velmeren.DB.DBManager;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.DB.Models.Restaurant.DBVoidReason;
import com.velmeren.UserSession;
import com.velmeren.isskit.Helpers.ActivityManagerBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** A held order's ticket menu offers Delete until the ticket action sends it to the kitchen; then only Void, which returns the sent items for the kitchen's void ticket. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class KitchenVoidActionTest {
    @Before
    public void openDatabase() throws Exception {
        ActivityManagerBase.setup(RuntimeEnvironment.getApplication());
        UserSession.getInstance().setCurrentCompanyId(1);
        DBManager.connectToCompanyDB(1);
        // The table names are fixed literals joined into the SQL; emptying them makes each run
        // start without rows from earlier runs.
        for (String table : new String[]{"DBCompany", "DBProductService", "DBOrder", "DBOrderItem", "DBSentToKitchen", "DBVoidReport"}) {
            Cache.openDatabase().execSQL("DELETE FROM " + table);
        }
        // The current-company cache is cleared before the new company row is saved, so later
        // lookups are not served from an earlier cached company.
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
    public void heldOrderSentFromTheTicketMenuMustBeVoided() throws Exception {
        DBProductService latte = new DBProductService();
        latte.serverId = 2;
        latte.name = "Cafe Latte";
        latte.price = 4.25;
        latte.save();
        DBOrder order = new DBOrder();
        order.companyId = 1;
        // The returned line is kept so its `mobileId` can be compared with the line that
        // `voidOrder` returns.
        DBOrderItem item = order.addProductService(latte, false, true);
        order.isOnHold = true;
        order.saveWithRelations();

        List<DBOrder.Action> actions = order.getApplicableActions();
        assertTrue(actions.contains(DBOrder.Action.Delete));
        assertFalse(actions.contains(DBOrder.Action.Void));

        // A fragment manager from an activity that was only built, not set up, is passed to the
        // send.
        TicketActionHelper.sendOrderToKitchen(order, Robolectric.buildActivity(FragmentActivity.class).get().getSupportFragmentManager());

        actions = order.getApplicableActions();
        assertTrue(actions.contains(DBOrder.Action.Void));
        assertFalse(actions.contains(DBOrder.Action.Delete));
        // `voidOrder` returns the lines that had been sent, here exactly the one latte line,
        // matched by `mobileId`.
        List<DBOrderItem> kitchenItems = order.voidOrder(new DBVoidReason(), new DBEmployee());
        assertEquals(1, kitchenItems.size());
        assertEquals(item.mobileId, kitchenItems.get(0).mobileId);
    }
}

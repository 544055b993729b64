/*
 * Checks the void flow on a saved order of two latte lines. Before any void the order does not
 * need voiding. Voiding one line with a reason and a manager removes it from `getItems` and makes
 * `mustBeVoided` true. Voiding the whole order marks it and its remaining lines deleted, and void
 * reports are written for the order and for the first line. Setup connects company 1, empties the
 * listed tables and saves one company with server id 1.
 */
package com.velmeren.UI.Modules.Orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.velmeren.DB.DBManager;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.DB.Models.Restaurant.DBVoidReason;
import com.velmeren.DB.Models.Restaurant.DBVoidReport;
import com.velmeren.UserSession;
import com.velmeren.isskit.Helpers.ActivityManagerBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** A held order needs a void (not a delete) once an item is voided; voiding it with a reason deletes it and reports who approved why. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VoidOrderTest {
    @Before
    public void openDatabase() throws Exception {
        ActivityManagerBase.setup(RuntimeEnvironment.getApplication());
        UserSession.getInstance().setCurrentCompanyId(1);
        DBManager.connectToCompanyDB(1);
        for (String table : new String[]{"DBCompany", "DBProductService", "DBOrder", "DBOrderItem", "DBVoidReport"}) {
            Cache.openDatabase().execSQL("DELETE FROM " + table);
        }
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
    public void voidedOrderIsDeletedWithItsReasonAndApprover() throws Exception {
        DBProductService latte = new DBProductService();
        latte.serverId = 2;
        latte.name = "Cafe Latte";
        latte.price = 4.25;
        latte.save();
        DBOrder order = new DBOrder();
        // Adding the same product twice gives two separate lines, as the single remaining line
        // after one void shows.
        order.addProductService(latte, false, true);
        order.addProductService(latte, false, true);
        order.saveWithRelations();
        DBVoidReason reason = new DBVoidReason();
        reason.serverId = 3;
        DBEmployee manager = new DBEmployee();
        manager.serverId = 7;

        assertFalse(order.mustBeVoided());
        DBOrderItem first = order.getItems().get(0);
        // `voidItem` takes the line out of `getItems`; its report is looked up later by the line's
        // `mobileId`.
        order.voidItem(first, reason, manager);
        assertTrue(order.mustBeVoided());
        assertEquals(1, order.getItems().size());

        order.voidOrder(reason, manager);

        assertTrue(order.isDeleted);
        // Checks every line still returned by `getItems`; `allMatch` holds for an empty list as
        // well.
        assertTrue(order.getItems().stream().allMatch(item -> item.isDeleted));
        // Reports are found by entity type and mobile id; the order's single report carries the
        // reason's server id 3 and the manager's server id 7.
        List<DBVoidReport> reports = DBVoidReport.getAllWithEntityMobileId(DBVoidReport.ORDER_ENTITY_TYPE, order.mobileId);
        assertEquals(1, reports.size());
        assertEquals(Integer.valueOf(3), reports.get(0).voidReasonId);
        assertEquals(Integer.valueOf(7), reports.get(0).approvedById);
        // The first voided line has exactly one report of the order-item type.
        assertEquals(1, DBVoidReport.getAllWithEntityMobileId(DBVoidReport.ORDER_ITEM_ENTITY_TYPE, first.mobileId).size());
    }
}

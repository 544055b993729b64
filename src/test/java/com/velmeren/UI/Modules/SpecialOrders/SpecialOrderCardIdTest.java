/*
 * Checks the id label that SpecialOrdersFragment.DisplaySpecialOrder builds for a special order.
 * An order with no server id set reads "SO #Not available", and the same order with server id 12
 * reads "SO #12". Before each test a database with the special order, item, product and customer
 * tables is opened, and afterwards it is disposed of.
 */
package com.velmeren.UI.Modules.SpecialOrders;

import static org.junit.Assert.assertEquals;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.DB.Models.DBSpecialOrder;
import com.velmeren.DB.Models.DBSpecialOrderItem;
import com.velmeren.isskit.Helpers.ActivityManagerBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A special order's card names it by its server id, and "not available" until the upload gives it one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SpecialOrderCardIdTest {
    @Before
    public void openDatabase() {
        ActivityManagerBase.setup(RuntimeEnvironment.getApplication());
        ActiveAndroid.initialize(new Configuration.Builder(RuntimeEnvironment.getApplication()).setDatabaseName("special-order-card-test.db")
                .addModelClasses(DBSpecialOrder.class, DBSpecialOrderItem.class, DBProductService.class, DBCustomer.class).create(), false);
    }

    @After
    public void closeDatabase() {
        ActiveAndroid.dispose();
    }

    @Test
    public void cardShowsTheServerIdOnceUploaded() {
        DBSpecialOrder order = new DBSpecialOrder();
        // The order is fresh and its server id has not been set.
        assertEquals("SO #Not available", new SpecialOrdersFragment.DisplaySpecialOrder(order).specialOrderId);

        order.serverId = 12;
        // A new DisplaySpecialOrder is built because the label is read from the one built for the
        // order, and the earlier one was built before serverId was assigned.
        assertEquals("SO #12", new SpecialOrdersFragment.DisplaySpecialOrder(order).specialOrderId);
    }
}

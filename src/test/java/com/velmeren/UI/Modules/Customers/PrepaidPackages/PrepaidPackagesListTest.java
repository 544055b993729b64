/*
 * Test of which prepaid package items the tab lists for a customer: items of the customer's family
 * that are not deleted and have quantity left. Customers and items are written straight to a small
 * ActiveAndroid database that is opened before the test and disposed after. The condition from
 * DBOrderPackageItem.getCustomerPackagesQuery is run through a Select.
 */
package com.velmeren.UI.Modules.Customers.PrepaidPackages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.activeandroid.query.Select;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBOrderPackageItem;
import com.velmeren.isskit.Helpers.ActivityManagerBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** The prepaid packages tab lists the family's packages that have uses left. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PrepaidPackagesListTest {
    @Before
    public void openDatabase() {
        ActivityManagerBase.setup(RuntimeEnvironment.getApplication());
        ActiveAndroid.initialize(new Configuration.Builder(RuntimeEnvironment.getApplication())
                .setDatabaseName("prepaid-packages-test.db").addModelClasses(DBCustomer.class, DBEmployee.class, DBOrderPackageItem.class).create(), false);
    }

    @After
    public void closeDatabase() {
        ActiveAndroid.dispose();
    }

    /**
     * Saves a customer with server id id and parent parentId (null for none), named from the id,
     * for example C3.
     */
    private static DBCustomer customer(int id, Integer parentId) {
        DBCustomer customer = new DBCustomer();
        customer.serverId = id;
        customer.firstName = "C" + id;
        customer.parentCustomerId = parentId;
        customer.saveWithoutRelations();
        return customer;
    }

    /**
     * Saves a package item for a customer with the given name, remaining quantity and deleted
     * flag.
     */
    private static void packageItem(int customerId, String name, double quantity, boolean deleted) {
        DBOrderPackageItem item = new DBOrderPackageItem();
        item.customerId = customerId;
        item.productName = name;
        item.quantity = quantity;
        item.isDeleted = deleted;
        item.saveWithoutRelations();
    }

    @Test
    public void familyPackagesWithUsesLeftAreListed() {
        DBCustomer parent = customer(2, null);
        // Customer 2 is the parent of customer 3; customer 4 is outside that family.
        DBCustomer child = customer(3, 2);
        customer(4, null);
        // Of the four items only Haircut should be listed: Used up has quantity 0, Deleted is
        // marked deleted, and the last belongs to customer 4.
        packageItem(2, "Haircut", 3, false);
        packageItem(2, "Used up", 0, false);
        packageItem(2, "Deleted", 2, true);
        packageItem(4, "Other customer", 1, false);

        // The query is made for the child, customer 3, and still finds the parent's item, so the
        // family's packages are listed.
        List<DBOrderPackageItem> listed = new Select().from(DBOrderPackageItem.class).where(DBOrderPackageItem.getCustomerPackagesQuery(child)).execute();
        assertEquals(1, listed.size());
        assertEquals("Haircut", listed.get(0).productName);
        assertTrue(DBOrderPackageItem.isCustomerHasPackages(parent));
        // A new DBCustomer has no server id set.
        assertFalse("a customer unknown to the back office has none", DBOrderPackageItem.isCustomerHasPackages(new DBCustomer()));
    }
}

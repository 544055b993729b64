/*
 * Checks that the load-test data generator writes as many customers, orders and bookings as its
 * parameters ask for, into the company 1 database. The test opens that database, empties six
 * tables and clears two caches so the counts start from nothing, then seeds one company, one
 * service priced at 25.0 and one admin service-provider employee before it runs the generator with
 * a progress callback that does nothing. The teardown resets the session's company id and the
 * sales-person cache and disposes of ActiveAndroid, so later tests don't inherit this state.
 */
package com.velmeren.UI.Modules.Settings.Detail.LoadTestData;

import static org.junit.Assert.assertEquals;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.activeandroid.query.Select;
import com.velmeren.DB.DBManager;
import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.UserSession;
import com.velmeren.isskit.Helpers.ActivityManagerBase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The load-test data page's counts (3 customers, 5 orders, 2 bookings) land in the database. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoadTestDataGeneratorTest {
    @After
    public void closeDatabase() {
        UserSession.getInstance().setCurrentCompanyId(0);
        DBEmployee.clearSalesPersonsCache();
        ActiveAndroid.dispose();
    }

    @Test
    public void askedCountsLandInTheDatabase() throws Exception {
        ActivityManagerBase.setup(RuntimeEnvironment.getApplication());
        UserSession.getInstance().setCurrentCompanyId(1);
        DBManager.connectToCompanyDB(1);
        // Emptying these tables makes the later counts show only what the generator writes; rows
        // left in the company database from an earlier test would add to the order and booking
        // totals.
        for (String table : new String[]{"DBCompany", "DBCustomer", "DBEmployee", "DBProductService", "DBOrder", "DBBooking"}) {
            Cache.openDatabase().execSQL("DELETE FROM " + table);
        }
        // The caches are cleared after the delete so nothing cached still points at a company or
        // employee row that is gone.
        DBCompany.clearCurrentCompanyCache();
        DBEmployee.clearSalesPersonsCache();
        DBCompany company = new DBCompany();
        company.serverId = 1;
        company.save();
        DBProductService haircut = new DBProductService();
        haircut.serverId = 2;
        haircut.companyId = 1;
        haircut.price = 25.0;
        haircut.isService = true;
        haircut.save();
        DBEmployee stylist = new DBEmployee();
        stylist.serverId = 3;
        stylist.isAdmin = true;
        stylist.hasAccessToStore = true;
        // The role is stored as the enum's bit mask, not as its ordinal.
        stylist.employeeRoleId = DBEmployee.EmployeeRole.ServiceProvider.getBitMask();
        stylist.save();

        LoadTestDataGenerator.Params params = new LoadTestDataGenerator.Params();
        params.newCustomers = 3;
        params.orders = 5;
        params.bookings = 2;
        params.maxItems = 2;
        params.orderWeeksBack = 1;
        params.bookingsWeeksBack = 1;
        params.bookingsWeeksForward = 1;
        // The lambda takes (current, total) progress reports and drops them, because only the end
        // result is checked.
        LoadTestDataGenerator.Result result = new LoadTestDataGenerator(params).generate((current, total) -> { });

        assertEquals(3, result.customers);
        // Filtering on the first name "LoadTest" counts only customers the generator made, so
        // three means exactly the three that were asked for.
        assertEquals(3, new Select().from(DBCustomer.class).where("firstName = ?", "LoadTest").count());
        assertEquals(5, new Select().from(DBOrder.class).count());
        assertEquals(2, new Select().from(DBBooking.class).count());
    }
}

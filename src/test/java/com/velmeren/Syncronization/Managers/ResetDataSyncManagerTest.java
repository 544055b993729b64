/*
 * Seeds table versions for discounts and brands in a database that holds only the table version
 * model. It then runs the discount reset scenario and checks that the discount version drops to 0
 * while the brand version keeps its value.
 */
package com.velmeren.Syncronization.Managers;

import static org.junit.Assert.assertEquals;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.velmeren.DB.Models.DBBrand;
import com.velmeren.DB.Models.DBDiscount;
import com.velmeren.isskit.DB.DBTableVersion;
import com.velmeren.isskit.Webservice.TestNetworking;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Service > Data reset of one scope: its tables are downloaded again from the start, other tables keep their version. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResetDataSyncManagerTest {
    @Before
    public void openDatabase() {
        ActiveAndroid.initialize(new Configuration.Builder(RuntimeEnvironment.getApplication())
                .setDatabaseName("reset-data-test.db").addModelClasses(DBTableVersion.class).create(), false);
        TestNetworking.setUp();
    }

    @After
    public void closeDatabase() {
        ActiveAndroid.dispose();
    }

    @Test
    public void discountResetAsksForEveryDiscountAgain() {
        // Two different versions, 12 and 9, so a reset table can be told apart from an untouched
        // one.
        DBTableVersion.setVersionForEntity(DBDiscount.class, 12L);
        DBTableVersion.setVersionForEntity(DBBrand.class, 9L);

        ResetDataSyncManager.resetDiscountsScenario();

        // The discount version goes from 12 to 0.
        assertEquals(Long.valueOf(0), DBTableVersion.getVersionForEntity(DBDiscount.class));
        // Brands lie outside the discount scope, so their version stays at 9.
        assertEquals(Long.valueOf(9), DBTableVersion.getVersionForEntity(DBBrand.class));
    }
}

/*
 * Checks whether Module.getModuleByType returns the SELF_ORDERING module, which depends on the
 * company's enableSelfCheckout flag. selfOrdering loads the company row from JSON, clears the
 * company cache, rebuilds the enabled module list and returns the module, which is null when it is
 * not offered. closeDatabase resets the session company, the cache and the module list, so later
 * tests do not see modules built from this company.
 */
package com.velmeren.UI.Modules.SelfOrdering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.velmeren.Configuration.Module;
import com.velmeren.DB.Models.DBAccessPermissionRulesMaps;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.UserSession;
import com.velmeren.isskit.DB.DBTableVersion;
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

/** The kiosk mode is entered from the Info menu, which offers it only where the location allows self checkout. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SelfOrderingModuleTest {
    @Before
    public void openDatabase() {
        ActivityManagerBase.setup(RuntimeEnvironment.getApplication());
        // Creates tables only for the company, employee, permission map and table version models.
        ActiveAndroid.initialize(new Configuration.Builder(RuntimeEnvironment.getApplication()).setDatabaseName("self-ordering-test.db")
                .addModelClasses(DBCompany.class, DBEmployee.class, DBAccessPermissionRulesMaps.class, DBTableVersion.class).create(), false);
        // Company 1 matches the id in both company JSON rows below.
        UserSession.getInstance().setCurrentCompanyId(1);
    }

    @After
    public void closeDatabase() {
        UserSession.getInstance().setCurrentCompanyId(0);
        DBCompany.clearCurrentCompanyCache();
        Module.reloadEnabledModules();
        ActiveAndroid.dispose();
    }

    private static Module selfOrdering(String company) throws Exception {
        SyncableEntity.replaceFromArray(DBCompany.class, new JSONArray(company));
        DBCompany.clearCurrentCompanyCache();
        // Rebuilt after the cache is cleared so the module list reflects the new row.
        Module.reloadEnabledModules();
        return Module.getModuleByType(Module.Type.SELF_ORDERING);
    }

    @Test
    public void offeredOnlyWhereSelfCheckoutIsOnAndNeverInTheModuleList() throws Exception {
        Module module = selfOrdering("[{\"id\":1,\"enableSelfCheckout\":true}]");
        assertEquals(Module.Type.SELF_ORDERING, module.type);
        // Found by its type, yet it does not appear among the visible modules.
        assertFalse(Module.getVisibleModulesList().contains(module));
        // With enableSelfCheckout false, getModuleByType returns null.
        assertNull(selfOrdering("[{\"id\":1,\"enableSelfCheckout\":false}]"));
    }
}

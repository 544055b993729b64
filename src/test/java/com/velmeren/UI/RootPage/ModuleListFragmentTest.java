/*
 * Builds ModuleListFragment's item list against a database seeded with one permission map, in
 * which permission 1 allows rule 407. Employee 7, the session user, holds permission 1. lastItem
 * replaces the company row, clears the company and permission caches, and returns the type of the
 * last item in the list. The session and database are reset after each test.
 */
package com.velmeren.UI.RootPage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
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

import java.util.List;

/** The module list ends with Sign out where the company locks the screen, else with Log out for an employee allowed to (407). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ModuleListFragmentTest {
    @Before
    public void openDatabase() throws Exception {
        ActivityManagerBase.setup(RuntimeEnvironment.getApplication());
        ActiveAndroid.initialize(new Configuration.Builder(RuntimeEnvironment.getApplication()).setDatabaseName("modules-test.db")
                .addModelClasses(DBEmployee.class, DBCompany.class, DBAccessPermissionRulesMaps.class, DBTableVersion.class).create(), false);
        // replaceFromArray loads the JSON rows as the table's contents.
        SyncableEntity.replaceFromArray(DBAccessPermissionRulesMaps.class, new JSONArray(
                "[{\"id\":1,\"accessPermissionId\":1,\"accessPermissionRuleId\":407,\"allowAccess\":true,\"isDeleted\":false}]"));
        DBTableVersion.setVersionForEntity(DBAccessPermissionRulesMaps.class, 2L);
        SyncableEntity.replaceFromArray(DBEmployee.class, new JSONArray(
                "[{\"id\":7,\"firstName\":\"Alex\",\"hasAccessToStore\":true,\"accessPermissionId\":1,\"isDeleted\":false}]"));
        UserSession.getInstance().setCurrentCompanyId(1);
        // User 7 is the employee seeded above, holding permission 1.
        UserSession.getInstance().setCurrentUserId(7);
    }

    @After
    public void closeDatabase() {
        // Resets the session to no user and no company for later tests.
        UserSession.getInstance().setCurrentUserId(0);
        UserSession.getInstance().setCurrentCompanyId(0);
        ActiveAndroid.dispose();
    }

    private static ModuleListFragment.ListItem.Type lastItem(String company) throws Exception {
        // The caches are cleared after the company is replaced, since they may still hold results
        // for the previous company row.
        SyncableEntity.replaceFromArray(DBCompany.class, new JSONArray(company));
        DBCompany.clearCurrentCompanyCache();
        DBCompany.clearPermissionsCache();
        DBEmployee.clearPermissionsCache();
        List<ModuleListFragment.ListItem> items = new ModuleListFragment().getListItems();
        // Only the last entry is checked, where Sign out or Log out appears.
        return items.get(items.size() - 1).type;
    }

    @Test
    public void signOutWhenTheCompanyLocksTheScreen() throws Exception {
        // With isSignOutEnabled true, Sign out is last.
        assertEquals(ModuleListFragment.ListItem.Type.SIGN_OUT, lastItem("[{\"id\":1,\"isSignOutEnabled\":true}]"));
    }

    @Test
    public void logOutOnlyWithItsPermission() throws Exception {
        // Sign-out off, and the employee's permission 1 allows rule 407, so Log out is last.
        assertEquals(ModuleListFragment.ListItem.Type.LOG_OUT, lastItem("[{\"id\":1,\"isSignOutEnabled\":false}]"));
        // Giving the company access permission 2, which has no map row allowing rule 407, takes
        // Log out away.
        assertNotEquals(ModuleListFragment.ListItem.Type.LOG_OUT, lastItem("[{\"id\":1,\"isSignOutEnabled\":false,\"accessPermissionId\":2}]"));
    }
}

/*
 * Checks DBEmployee's permission and PIN rules against a test database filled through
 * SyncableEntity.replaceFromArray. It holds one company, two permission rule mappings and two
 * employees, all on access level 1. Both permission caches are cleared before each test, so
 * results cached by an earlier test cannot answer. The session then points at company 1 and
 * employee 7, which the ForCurrentUser methods use, and both ids go back to 0 after each test.
 */
package com.velmeren.DB.Models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.velmeren.UserSession;
import com.velmeren.isskit.DB.DBTableVersion;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.ActivityManagerBase;
import com.velmeren.isskit.Helpers.CryptographyManager;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The rules the session rests on: permissions of the current company's access level, and the PIN sign-in match. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DBEmployeeAccessTest {
    @Before
    public void openDatabase() throws Exception {
        ActivityManagerBase.setup(RuntimeEnvironment.getApplication());
        ActiveAndroid.initialize(new Configuration.Builder(RuntimeEnvironment.getApplication()).setDatabaseName("access-test.db")
                .addModelClasses(DBEmployee.class, DBCompany.class, DBAccessPermissionRulesMaps.class, DBTableVersion.class).create(), false);
        DBEmployee.clearPermissionsCache();
        DBCompany.clearPermissionsCache();
        SyncableEntity.replaceFromArray(DBCompany.class, new JSONArray("[{\"id\":1,\"name\":\"Store\",\"accessPermissionId\":1}]"));
        // Access level 1 may log out (407), the Register rule (68) is mapped but not allowed, the rest is not mapped.
        SyncableEntity.replaceFromArray(DBAccessPermissionRulesMaps.class, new JSONArray("["
                + "{\"id\":1,\"accessPermissionId\":1,\"accessPermissionRuleId\":407,\"allowAccess\":true,\"isDeleted\":false},"
                + "{\"id\":2,\"accessPermissionId\":1,\"accessPermissionRuleId\":68,\"allowAccess\":false,\"isDeleted\":false}]"));
        // Employee 7's pinCode is the AES-256 Base64 encryption of 4321 with line breaks removed.
        // Employee 8 has no pinCode and no store access.
        SyncableEntity.replaceFromArray(DBEmployee.class, new JSONArray("["
                + "{\"id\":7,\"isAdmin\":true,\"hasAccessToStore\":true,\"accessPermissionId\":1,\"isDeleted\":false,\"pinCode\":\""
                + CryptographyManager.aes256EncryptToBase64("4321", "YOUR_AES_256_KEY").replace("\n", "") + "\"},"
                + "{\"id\":8,\"isAdmin\":true,\"hasAccessToStore\":false,\"accessPermissionId\":1,\"isDeleted\":false}]"));
        UserSession.getInstance().setCurrentCompanyId(1);
        UserSession.getInstance().setCurrentUserId(7);
    }

    @After
    public void closeDatabase() {
        UserSession.getInstance().setCurrentUserId(0);
        UserSession.getInstance().setCurrentCompanyId(0);
        ActiveAndroid.dispose();
    }

    @Test
    public void permissionNeedsStoreAccessAndAnAllowedRule() {
        DBEmployee employee = DBEmployee.findById(DBEmployee.class, 7);
        // Rule 407 is mapped and allowed, 68 is mapped but denied, and 15 is unmapped, so only 407
        // passes for employee 7. Employee 8 has the same level but lacks hasAccessToStore, so it
        // is refused 407 too.
        assertTrue(employee.hasPermission(407));
        assertFalse(employee.hasPermission(68));
        assertFalse(employee.hasPermission(15));
        assertFalse(DBEmployee.findById(DBEmployee.class, 8).hasPermission(407));
    }

    @Test
    public void permissionsCountAsMappedOnlyOnceTheRulesAreSynced() {
        // The mapping rows exist, yet they do not count as mapped until a table version is
        // recorded for DBAccessPermissionRulesMaps; recording version 3 flips the result.
        assertFalse(DBEmployee.hasMappedPermissionsForCurrentUser());
        DBTableVersion.setVersionForEntity(DBAccessPermissionRulesMaps.class, 3L);
        assertTrue(DBEmployee.hasMappedPermissionsForCurrentUser());
        assertTrue(DBEmployee.hasPermissionForCurrentUser(407));
    }

    @Test
    public void pinFindsOnlyItsEmployee() {
        // Only the encrypted PIN finds employee 7, shown by serverId. A wrong PIN and null both
        // give null.
        assertEquals(Integer.valueOf(7), DBEmployee.findEmployeeByPin("4321").serverId);
        assertNull(DBEmployee.findEmployeeByPin("1234"));
        assertNull(DBEmployee.findEmployeeByPin(null));
    }
}

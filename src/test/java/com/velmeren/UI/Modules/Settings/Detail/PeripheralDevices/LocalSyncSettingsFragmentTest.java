/*
 * Tests the local sync settings page's save in two cases. The first fills in an address and a
 * port: 70000, which is above 65535, makes save return false and leaves the stored port as it was;
 * 44100 is accepted and stored together with the address. The second opens the company 1 database
 * and signs in employee 7, whose access permission 1 allows rule 332. It stores earlier settings
 * as a client with a server address, switches the role to Server and checks that saving keeps that
 * address. The teardown resets the user id, company id and current-user cache and disposes of
 * ActiveAndroid.
 */
package com.velmeren.UI.Modules.Settings.Detail.PeripheralDevices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.velmeren.DB.DBManager;
import com.velmeren.DB.Models.DBAccessPermissionRulesMaps;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.Helpers.Settings;
import com.velmeren.Helpers.Sockets.Protocol.JSON.LocalSync.LocalSyncManager;
import com.velmeren.Helpers.Sockets.Protocol.JSON.LocalSync.LocalSyncManager.DeviceRole;
import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.NumberInputFormItem;
import com.velmeren.UI.Shared.Forms.SegmentedControlFormItem;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;
import com.velmeren.UserSession;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.ActivityManagerBase;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The local sync settings keep the server's address and port; a port outside 1-65535 is refused and nothing is written. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LocalSyncSettingsFragmentTest {
    @After
    public void closeDatabase() {
        UserSession.getInstance().setCurrentUserId(0);
        UserSession.getInstance().setCurrentCompanyId(0);
        DBEmployee.clearCurrentUserCache();
        ActiveAndroid.dispose();
    }

    @Test
    public void portOutsideTheTcpRangeIsRefused() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ActivityManagerBase.setup(activity);
        Iconify.with(new FontAwesomeModule());
        ActiveAndroid.initialize(new Configuration.Builder(activity).setDatabaseName("settings-test.db")
                .addModelClasses(DBEmployee.class).create(), false);
        LocalSyncSettingsFragment fragment = new LocalSyncSettingsFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        TextInputFormItem address = fragment.getView().findViewById(R.id.serverIpAddress);
        NumberInputFormItem port = fragment.getView().findViewById(R.id.serverPortNumber);

        // The port is read back with the same 44000 default before and after the save, so the
        // comparison holds whether or not an earlier test already stored a port.
        int before = Settings.getInt("LOCAL_SYNC_SERVER_PORT_KEY", 44000);
        address.setValue("192.168.1.40");
        // 70000 is above the largest TCP port, 65535, so this value must be refused.
        port.setValue(70000);
        assertFalse(fragment.save());
        // Only the port is compared here; the address field was set but isn't checked after the
        // refused save.
        assertEquals(before, Settings.getInt("LOCAL_SYNC_SERVER_PORT_KEY", 44000));

        port.setValue(44100);
        assertTrue(fragment.save());
        assertEquals(44100, Settings.getInt("LOCAL_SYNC_SERVER_PORT_KEY", 44000));
        // One accepted save stores both the port and the address under their keys.
        assertEquals("192.168.1.40", Settings.getString("LOCAL_SYNC_SERVER_IP_ADDRESS_KEY"));
    }

    @Test
    public void savingAsServerKeepsTheClientServerAddress() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ActivityManagerBase.setup(activity);
        Iconify.with(new FontAwesomeModule());
        UserSession.getInstance().setCurrentCompanyId(1);
        DBManager.connectToCompanyDB(1);
        UserSession.getInstance().setCurrentUserId(7);
        // The signed-in employee's access level may edit the devices pages (rule 332).
        SyncableEntity.replaceFromArray(DBCompany.class, new JSONArray("[{\"id\":1,\"name\":\"Store\"}]"));
        // The rule map links permission 1 to rule 332 with access allowed, and employee 7 below
        // carries permission 1, so the signed-in user gets that rule through the map.
        SyncableEntity.replaceFromArray(DBAccessPermissionRulesMaps.class, new JSONArray(
                "[{\"id\":1,\"accessPermissionId\":1,\"accessPermissionRuleId\":332,\"allowAccess\":true,\"isDeleted\":false}]"));
        SyncableEntity.replaceFromArray(DBEmployee.class, new JSONArray(
                "[{\"id\":7,\"hasAccessToStore\":true,\"accessPermissionId\":1,\"isDeleted\":false}]"));
        // The company, current-user and permission caches are cleared after the rows are replaced,
        // so the fragment reads the new rows and not values cached by an earlier test.
        DBCompany.clearCurrentCompanyCache();
        DBEmployee.clearCurrentUserCache();
        DBEmployee.clearPermissionsCache();
        Settings.putBool(LocalSyncManager.ENABLE_LOCAL_SYNC, true);
        // The role is stored as the enum's ordinal, so reordering DeviceRole would change which
        // role a stored number means.
        Settings.putInt("DEVICE_ROLE_KEY", DeviceRole.Client.ordinal());
        Settings.putString("LOCAL_SYNC_SERVER_IP_ADDRESS_KEY", "192.168.1.40");
        LocalSyncSettingsFragment fragment = new LocalSyncSettingsFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        SegmentedControlFormItem role = fragment.getView().findViewById(R.id.deviceRoleItem);

        // The role changes from the stored Client to Server only in the form, so the save below is
        // the step that must not drop the address saved while the device was a client.
        role.setValue(DeviceRole.Server);
        assertTrue(fragment.save());
        assertEquals("192.168.1.40", Settings.getString("LOCAL_SYNC_SERVER_IP_ADDRESS_KEY"));
    }
}

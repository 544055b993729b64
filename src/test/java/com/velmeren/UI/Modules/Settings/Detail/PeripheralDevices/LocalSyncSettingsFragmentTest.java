package com.velmeren.UI.Modules.Settings.Detail.PeripheralDevices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.Helpers.Settings;
import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.NumberInputFormItem;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;
import com.velmeren.isskit.Helpers.ActivityManagerBase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** K4: the local sync settings keep the server's address and port; a port outside 1-65535 is refused and nothing is written. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LocalSyncSettingsFragmentTest {
    @After
    public void closeDatabase() {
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

        int before = Settings.getInt("LOCAL_SYNC_SERVER_PORT_KEY", 44000);
        address.setValue("192.168.1.40");
        port.setValue(70000);
        assertFalse(fragment.save());
        assertEquals(before, Settings.getInt("LOCAL_SYNC_SERVER_PORT_KEY", 44000));

        port.setValue(44100);
        assertTrue(fragment.save());
        assertEquals(44100, Settings.getInt("LOCAL_SYNC_SERVER_PORT_KEY", 44000));
        assertEquals("192.168.1.40", Settings.getString("LOCAL_SYNC_SERVER_IP_ADDRESS_KEY"));
    }
}

/*
 * Checks that the PAX pin pad page refuses a LAN address that is not a valid IPv4 address and
 * stores one that is. Company 2, with creditCardProviderId 4, is loaded into a database of five
 * model tables and made current, and then the fragment is attached. The serial number is set once
 * and stays the same for both saves, so the two outcomes differ only by the address. The teardown
 * resets the company id and disposes of ActiveAndroid.
 */
package com.velmeren.UI.Modules.Settings.Detail.PeripheralDevices.PinPadSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCustomerDisplay;
import com.velmeren.DB.Models.DBLoyaltyProgram;
import com.velmeren.DB.Models.DBTipSettings;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.Helpers.Settings;
import com.velmeren.R;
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

/** The PAX terminal's LAN address is kept only when it is an IPv4 address. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PaxPinPadSettingsFragmentTest {
    @After
    public void closeDatabase() {
        UserSession.getInstance().setCurrentCompanyId(0);
        ActiveAndroid.dispose();
    }

    @Test
    public void terminalAddressMustBeIpv4() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ActivityManagerBase.setup(activity);
        Iconify.with(new FontAwesomeModule());
        ActiveAndroid.initialize(new Configuration.Builder(activity).setDatabaseName("pinpad-test.db")
                .addModelClasses(DBCompany.class, DBEmployee.class, DBCustomerDisplay.class, DBTipSettings.class, DBLoyaltyProgram.class).create(), false);
        SyncableEntity.replaceFromArray(DBCompany.class, new JSONArray("[{\"id\":2,\"name\":\"Annex\",\"creditCardProviderId\":4}]"));
        UserSession.getInstance().setCurrentCompanyId(2);
        DBCompany.clearCurrentCompanyCache();
        PaxPinPadSettingsFragment fragment = new PaxPinPadSettingsFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ((TextInputFormItem) fragment.getView().findViewById(R.id.serialNumberItem)).setValue("53120001");
        TextInputFormItem address = fragment.getView().findViewById(R.id.ipAddressItem);

        // 300 is above 255, the largest value one IPv4 octet can hold, so save must return false.
        address.setValue("300.1.1.1");
        assertFalse(fragment.save());
        address.setValue("192.168.1.50");
        assertTrue(fragment.save());
        // An accepted save stores the address under this key exactly as it was typed.
        assertEquals("192.168.1.50", Settings.getString("PAX_PINPAD_IP_ADDRESS_KEY"));
    }
}

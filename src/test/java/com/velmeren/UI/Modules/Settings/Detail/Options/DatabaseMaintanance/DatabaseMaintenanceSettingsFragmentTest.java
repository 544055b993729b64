/*
 * Checks that the database maintenance page holds each kind's kept-days value inside its range as
 * soon as a field is set. The test builds a host activity, registers the icon font and opens a
 * database with only the company table. It then loads company 1 from JSON, makes it current,
 * attaches the fragment and writes three number fields. The values are read back through
 * MaintenanceSettings.getDays with no save call, so they reach the stored settings when the fields
 * change.
 */
package com.velmeren.UI.Modules.Settings.Detail.Options.DatabaseMaintanance;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.FragmentActivity;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.NumberInputFormItem;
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

/** The cleanup schedule keeps days of local data per kind, held inside each kind's range. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DatabaseMaintenanceSettingsFragmentTest {
    @After
    public void closeDatabase() {
        UserSession.getInstance().setCurrentCompanyId(0);
        ActiveAndroid.dispose();
    }

    @Test
    public void keptDaysAreHeldInsideTheirRange() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ActivityManagerBase.setup(activity);
        Iconify.with(new FontAwesomeModule());
        ActiveAndroid.initialize(new Configuration.Builder(activity).setDatabaseName("maintenance-test.db")
                .addModelClasses(DBCompany.class).create(), false);
        // Company 1 must exist as a row before it is made current, so the page finds a current
        // company.
        SyncableEntity.replaceFromArray(DBCompany.class, new JSONArray("[{\"id\":1,\"name\":\"Store\"}]"));
        UserSession.getInstance().setCurrentCompanyId(1);
        // The cache is cleared after the id changes so the fragment reads company 1 and not a
        // company cached by an earlier test.
        DBCompany.clearCurrentCompanyCache();
        DatabaseMaintenanceSettingsFragment fragment = new DatabaseMaintenanceSettingsFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        ((NumberInputFormItem) fragment.getView().findViewById(R.id.orders_item)).setValue(200);
        ((NumberInputFormItem) fragment.getView().findViewById(R.id.messages_item)).setValue(0);
        ((NumberInputFormItem) fragment.getView().findViewById(R.id.reboot_frequency_item)).setValue(12);
        // Worked values: 200 for orders comes back as 180, so 180 is the orders ceiling. 0 for
        // messages is raised to 1, the floor. 12 for reboot frequency lies inside its range and is
        // kept as written.
        assertEquals(180, MaintenanceSettings.getDays(MaintenanceSettings.Type.Orders));
        assertEquals(1, MaintenanceSettings.getDays(MaintenanceSettings.Type.Messages));
        assertEquals(12, MaintenanceSettings.getDays(MaintenanceSettings.Type.RebootFrequency));
    }
}

/*
 * Seeds company 1 and one enabled, unsuppressed customer display in a fresh database, then opens
 * the connected devices fragment on a bare activity. The row must read Offline, because nothing is
 * connected. Clicking Forget must set isSuppressed on the stored row and leave the list showing
 * its empty state. The main looper is idled after attaching and after the click, so work posted to
 * it has run before each check.
 */
package com.velmeren.UI.RootPage.ConnectedDevices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.activeandroid.query.Select;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCustomerDisplay;
import com.velmeren.DB.Models.DBKitchenDisplayDevice;
import com.velmeren.R;
import com.velmeren.UserSession;
import com.velmeren.isskit.Helpers.ActivityManagerBase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The connected devices list shows the location's customer display offline while no display is connected; Forget hides it for good. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ConnectedDevicesForgetTest {
    @After
    public void closeDatabase() {
        // Resets the session company and the cached company, so later tests do not see company 1.
        UserSession.getInstance().setCurrentCompanyId(0);
        DBCompany.clearCurrentCompanyCache();
        ActiveAndroid.dispose();
    }

    @Test
    public void offlineDisplayIsForgotten() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ActivityManagerBase.setup(activity);
        ActiveAndroid.initialize(new Configuration.Builder(activity).setDatabaseName("devices-test.db")
                .addModelClasses(DBCompany.class, DBCustomerDisplay.class, DBKitchenDisplayDevice.class).create(), false);
        // The session company is set and the cache cleared before the company row is saved, so the
        // next lookup reads this database.
        UserSession.getInstance().setCurrentCompanyId(1);
        DBCompany.clearCurrentCompanyCache();
        DBCompany company = new DBCompany();
        company.serverId = 1;
        company.save();
        DBCustomerDisplay display = new DBCustomerDisplay();
        // companyId matches the company's serverId of 1, so the display belongs to the current
        // company.
        display.companyId = 1;
        display.isEnabled = true;
        display.isSuppressed = false;
        display.save();

        ConnectedDevicesFragment fragment = new ConnectedDevicesFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Lets the fragment's posted work fill the list before its views are read.
        shadowOf(Looper.getMainLooper()).idle();
        View forget = fragment.getView().findViewById(R.id.forget_button);
        assertEquals("Offline", ((TextView) fragment.getView().findViewById(R.id.status_text_view)).getText().toString());

        forget.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The only display row is still there with its flag set: Forget hides it rather than
        // deleting it.
        assertTrue(new Select().from(DBCustomerDisplay.class).<DBCustomerDisplay>executeSingle().isSuppressed);
        // With its only device hidden, the list shows its empty-state text.
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.empty_state_text_view).getVisibility());
    }
}

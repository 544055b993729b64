/*
 * Checks that saving the printer discovery page needs at least one brand switched on, and that a
 * refused save leaves the stored search flags alone. The test switches off all five brand
 * switches, then turns Franpos search on directly through Printer. It expects onSave to return
 * false and the Franpos flag to stay on. After Epson is switched on, the save succeeds, Epson is
 * on and Franpos is off, so an accepted save writes each brand from its switch.
 */
package com.velmeren.UI.Modules.Settings.Detail.Options.Printer.Discovery;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.velmeren.DB.Models.DBLoyaltyProgram;
import com.velmeren.Devices.Printer.Printer;
import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.SwitchFormItem;
import com.velmeren.isskit.Helpers.ActivityManagerBase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The printer search settings keep the brands to search for; with no brand on, the save is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DiscoveryPrintersSettingsFragmentTest {
    @After
    public void closeDatabase() {
        ActiveAndroid.dispose();
    }

    @Test
    public void searchNeedsAtLeastOneBrand() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ActivityManagerBase.setup(activity);
        Iconify.with(new FontAwesomeModule());
        ActiveAndroid.initialize(new Configuration.Builder(activity).setDatabaseName("settings-test.db")
                .addModelClasses(DBLoyaltyProgram.class).create(), false);
        DiscoveryPrintersSettingsFragment fragment = new DiscoveryPrintersSettingsFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        int[] brands = {R.id.franpos_printer_type, R.id.icr_printer_type, R.id.epson_printer_type, R.id.star_printer_type, R.id.seiko_printer_type};
        for (int brand : brands) {
            ((SwitchFormItem) fragment.getView().findViewById(brand)).setValue(false);
        }
        // This is set behind the page's back, after the switches, so the next check can tell
        // whether the refused save wrote anything.
        Printer.enableSearch(Printer.Type.Franpos, true);
        assertFalse(fragment.onSave());
        assertTrue(Printer.isEnabledSearch(Printer.Type.Franpos));

        ((SwitchFormItem) fragment.getView().findViewById(R.id.epson_printer_type)).setValue(true);
        assertTrue(fragment.onSave());
        assertTrue(Printer.isEnabledSearch(Printer.Type.Epson));
        // Franpos is now off even though it was on before, so a save writes the off switches as
        // well as the on ones.
        assertFalse(Printer.isEnabledSearch(Printer.Type.Franpos));
    }
}

/*
 * Contains two checks. The first hosts RebookFrequencyFragment in an activity with an
 * ActiveAndroid database of companies and employees, sets the first preset field to 9, saves, and
 * reads the value back through DBBooking.RebookFrequency and through a freshly opened page. The
 * second checks that BookingSettings.setAppointmentPrintLimit keeps its value within 1 to 64 and
 * returns the value it stored.
 */
package com.velmeren.UI.Modules.Settings.Detail.Features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.R;
import com.velmeren.UI.Modules.Booking.Settings.BookingSettings;
import com.velmeren.UI.Modules.Settings.Detail.RebookFrequencyFragment;
import com.velmeren.UI.Shared.Forms.Specific.RebookFrequencyFormItem;
import com.velmeren.isskit.Helpers.ActivityManagerBase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Booking features pages keep what is saved (rebook presets) within the limits the settings enforce. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RebookFrequencySettingsTest {
    @After
    public void closeDatabase() {
        // Runs after both tests, although only the first one initializes a database.
        ActiveAndroid.dispose();
    }

    @Test
    public void savedRebookPresetIsShownWhenThePageOpensAgain() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ActivityManagerBase.setup(activity);
        // Registers FontAwesome with Iconify before the page is built.
        Iconify.with(new FontAwesomeModule());
        ActiveAndroid.initialize(new Configuration.Builder(activity).setDatabaseName("rebook-test.db")
                .addModelClasses(DBCompany.class, DBEmployee.class).create(), false);
        // Sets the field with the button1NumberItem id to 9.
        RebookFrequencyFragment page = open(activity);
        ((RebookFrequencyFormItem) page.getView().findViewById(R.id.button1NumberItem)).setValue(9);

        assertTrue(page.save());
        // The value saved from the first preset field is read back at interval 0.
        assertEquals(9, DBBooking.RebookFrequency.getValueByInterval(0));
        // open replaces the earlier page, so this 9 comes from what was saved.
        assertEquals(9, ((RebookFrequencyFormItem) open(activity).getView().findViewById(R.id.button1NumberItem)).getValue().intValue());
    }

    @Test
    public void appointmentPrintLimitIsKeptBetweenOneAndSixtyFour() {
        // 0 is raised to 1, 100 is lowered to 64 and 10 is kept. The getter then returns the last
        // stored value, 10.
        assertEquals(1, BookingSettings.setAppointmentPrintLimit(0));
        assertEquals(64, BookingSettings.setAppointmentPrintLimit(100));
        assertEquals(10, BookingSettings.setAppointmentPrintLimit(10));
        assertEquals(10, BookingSettings.getAppointmentPrintLimit());
    }

    private static RebookFrequencyFragment open(FragmentActivity activity) {
        RebookFrequencyFragment page = new RebookFrequencyFragment();
        // replace rather than add keeps only one page in the content view, so findViewById on the
        // new page's view cannot reach the old page.
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, page).commitNow();
        return page;
    }
}

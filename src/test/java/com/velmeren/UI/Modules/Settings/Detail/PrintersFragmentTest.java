/*
 * Checks that with the company 1 database open and devices initialised, the printers page lists
 * exactly one entry: a system-type printer named "Document Printer". DeviceManager.setup receives
 * the application before initializeDevices runs, and then the fragment is attached and its list
 * adapter is read. The teardown resets the company id and disposes of ActiveAndroid.
 */
package com.velmeren.UI.Modules.Settings.Detail;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.activeandroid.ActiveAndroid;
import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.velmeren.DB.DBManager;
import com.velmeren.Devices.Printer.Printer;
import com.velmeren.Helpers.DeviceManager;
import com.velmeren.R;
import com.velmeren.UserSession;
import com.velmeren.isskit.Helpers.ActivityManagerBase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The Printers page lists the document printer (the system's print service) with no printer saved. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PrintersFragmentTest {
    @After
    public void closeDatabase() {
        UserSession.getInstance().setCurrentCompanyId(0);
        ActiveAndroid.dispose();
    }

    @Test
    public void documentPrinterIsListed() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ActivityManagerBase.setup(activity);
        Iconify.with(new FontAwesomeModule());
        UserSession.getInstance().setCurrentCompanyId(1);
        DBManager.connectToCompanyDB(1);
        DeviceManager.setup(activity.getApplication());
        // Devices are initialised before the fragment is attached, so the list it builds already
        // includes them.
        DeviceManager.initializeDevices();
        PrintersFragment fragment = new PrintersFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        ListView list = fragment.getView().findViewById(R.id.listView);
        // A count of 1 means the document printer is the only entry, with no saved or discovered
        // printer next to it in this setup.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(Printer.Type.System, ((Printer) list.getAdapter().getItem(0)).getType());
        assertEquals("Document Printer", ((Printer) list.getAdapter().getItem(0)).getName());
    }
}

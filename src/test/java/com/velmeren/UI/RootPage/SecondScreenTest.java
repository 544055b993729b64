/*
 * Attaches a presentation-capable external display to a running root activity. It checks that the
 * customer display page appears on that display under the tag "CUSTOMER DISPLAY", and that it is
 * gone once the display is removed. Real service binding is switched on by a system property for
 * this test only and cleared after it, along with the database.
 */
package com.velmeren.UI.RootPage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.display.DisplayManager;
import android.os.Looper;
import android.view.Display;

import androidx.fragment.app.Fragment;
import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.activeandroid.ActiveAndroid;
import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.joanzapata.iconify.fonts.MaterialModule;
import com.velmeren.DB.DBManager;
import com.velmeren.UserSession;
import com.velmeren.UI.Modules.CustomerDisplay.CustomerDisplayPresentation;
import com.velmeren.UI.Shared.MaterialExtendedModule;
import com.velmeren.isskit.Helpers.ActivityManagerBase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDisplayManager;

/** A second screen for presentations attached to the register shows the customer display page, and loses it when unplugged. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = "w1280dp-h800dp-land-mdpi", instrumentedPackages = {"com.adyen.ipp"})
public class SecondScreenTest {
    @After
    public void close() {
        // Cleared so later tests in the same JVM go back to Robolectric's default service binding.
        System.clearProperty("robolectric.bindRealServices");
        ActiveAndroid.dispose();
    }

    @Test
    public void secondScreenShowsTheCustomerDisplayPage() {
        // The page binds its networking service, as on a device.
        System.setProperty("robolectric.bindRealServices", "true");
        ActivityManagerBase.setup(RuntimeEnvironment.getApplication());
        Iconify.with(new FontAwesomeModule()).with(new MaterialModule()).with(new MaterialExtendedModule());
        try {
            // WorkManager may already be set up by an earlier test; it is initialised only when
            // getInstance throws.
            WorkManager.getInstance(RuntimeEnvironment.getApplication());
        } catch (IllegalStateException notYet) {
            WorkManager.initialize(RuntimeEnvironment.getApplication(), new Configuration.Builder().build());
        }
        UserSession.getInstance().setCurrentCompanyId(5);
        DBManager.connectToCompanyDB(5);
        // The root activity is running before the display is added, so it sees the display arrive.
        RootActivity root = Robolectric.buildActivity(RootActivity.class).setup().get();

        // An external (HDMI) display: type 2, Display.TYPE_EXTERNAL, which the SDK hides.
        int displayId = ShadowDisplayManager.addDisplay("w1280dp-h800dp-land-mdpi", 2);
        DisplayManager displays = RuntimeEnvironment.getApplication().getSystemService(DisplayManager.class);
        // The presentation flag makes the display eligible for presentations.
        shadowOf(displays.getDisplay(displayId)).setFlags(Display.FLAG_PRESENTATION);
        // Idling delivers the display-added callbacks.
        shadowOf(Looper.getMainLooper()).idle();

        Fragment page = root.getSupportFragmentManager().findFragmentByTag("CUSTOMER DISPLAY");
        assertTrue(page instanceof CustomerDisplayPresentation);
        // The presentation's window must sit on the new display, matched by id, not on the default
        // display.
        assertEquals(displayId, ((CustomerDisplayPresentation) page).requireDialog().getWindow().getDecorView().getDisplay().getDisplayId());

        ShadowDisplayManager.removeDisplay(displayId);
        // Idling delivers the display-removed callbacks.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(root.getSupportFragmentManager().findFragmentByTag("CUSTOMER DISPLAY"));
    }
}

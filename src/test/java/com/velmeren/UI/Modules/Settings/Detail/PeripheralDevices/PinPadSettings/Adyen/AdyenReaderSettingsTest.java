/*
 * Tests two Adyen card reader pages. The first makes company 6, with creditCardProviderId 7, the
 * current company. It checks that the PinPad settings entry resolves to
 * AdyenPinPadSettingsFragment, then creates that page and shows it: the reassign button and its
 * description are visible and the form is not. The second starts a local back office that answers
 * "adyen/devices" with an empty list and counts the requests. It enters a serial number in the
 * register page, triggers the register step twice and checks that only one lookup reaches the
 * server. The instrumentedPackages setting makes Robolectric load the com.adyen.ipp classes
 * through its instrumenting class loader.
 */
package com.velmeren.UI.Modules.Settings.Detail.PeripheralDevices.PinPadSettings.Adyen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCustomerDisplay;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBLoyaltyProgram;
import com.velmeren.DB.Models.DBTipSettings;
import com.velmeren.Helpers.TestBackOffice;
import com.sun.net.httpserver.HttpServer;
import com.velmeren.R;
import com.velmeren.UI.Modules.Settings.Detail.PeripheralDevicesSettingsSubPage;
import com.velmeren.UI.Shared.Controls.ScannerSearchBar;
import com.velmeren.UI.Shared.Scanner.Adyen.AdyenRegisterDeviceFragment;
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

import java.util.concurrent.atomic.AtomicInteger;

/** The Adyen location's payment terminal row opens the page that the card reader SDK's state (AdyenReader) gives. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, instrumentedPackages = {"com.adyen.ipp"})
public class AdyenReaderSettingsTest {
    @After
    public void closeDatabase() {
        UserSession.getInstance().setCurrentCompanyId(0);
        DBCompany.clearCurrentCompanyCache();
        ActiveAndroid.dispose();
    }

    @Test
    public void withoutReaderAttestationTheTerminalPageWelcomesAndOffersRegistration() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ActivityManagerBase.setup(activity);
        Iconify.with(new FontAwesomeModule());
        ActiveAndroid.initialize(new Configuration.Builder(activity).setDatabaseName("adyen-test.db")
                .addModelClasses(DBCompany.class, DBEmployee.class, DBCustomerDisplay.class, DBTipSettings.class, DBLoyaltyProgram.class).create(), false);
        SyncableEntity.replaceFromArray(DBCompany.class, new JSONArray("[{\"id\":6,\"name\":\"Kiosk\",\"creditCardProviderId\":7}]"));
        UserSession.getInstance().setCurrentCompanyId(6);
        DBCompany.clearCurrentCompanyCache();

        // With company 6's provider id of 7 current, the PinPad entry resolves to the Adyen page.
        // The PAX test sets provider 4 for its own page.
        Class<?> page = PeripheralDevicesSettingsSubPage.PinPad.getFragmentClass();
        assertEquals(AdyenPinPadSettingsFragment.class, page);
        // newInstance needs a no-argument constructor and throws checked reflection exceptions,
        // which the test's throws clause passes on.
        Fragment fragment = (Fragment) page.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertTrue(fragment.getView().findViewById(R.id.reassignDeviceButton).isShown());
        assertTrue(fragment.getView().findViewById(R.id.reassignmentDescriptionTextView).isShown());
        // isShown is false when the view or any of its parents is not visible, so this proves the
        // form is hidden wherever in the tree that happens.
        assertFalse(fragment.getView().findViewById(R.id.form).isShown());
    }

    @Test
    public void registerTappedTwiceLooksTheTerminalUpOnce() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ActivityManagerBase.setup(activity);
        Iconify.with(new FontAwesomeModule());
        ActiveAndroid.initialize(new Configuration.Builder(activity).setDatabaseName("adyen-test.db")
                .addModelClasses(DBCompany.class, DBEmployee.class, DBCustomerDisplay.class, DBTipSettings.class, DBLoyaltyProgram.class).create(), false);
        // An AtomicInteger is used because the server's handler runs on the HTTP server's thread
        // while the test reads the count from its own thread.
        AtomicInteger lookups = new AtomicInteger();
        HttpServer server = TestBackOffice.start("adyen/devices", body -> {
            lookups.incrementAndGet();
            // The reply reports success with an empty data list, which is enough for the lookup to
            // finish.
            return "{\"isSuccess\":true,\"statusCode\":0,\"message\":\"\",\"data\":[]}";
        });
        try {
            AdyenRegisterDeviceFragment fragment = new AdyenRegisterDeviceFragment();
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            ((ScannerSearchBar) fragment.getView().findViewById(R.id.edit_text)).getSearchTextView().setText("P630-347000001");

            // The dialog's Register button, tapped twice before the back office answers.
            fragment.onProcessData();
            // The second call comes before the first request has been answered, which is the case
            // where a second lookup could be sent.
            fragment.onProcessData();
            // Waits up to 500 rounds of 10 ms, about 5 s, for the first request. Each round idles
            // the main looper so work the fragment posted there can run.
            for (int i = 0; i < 500 && lookups.get() == 0; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            // A further 50 rounds, about 0.5 s, give a duplicate request time to arrive, so a
            // count of 1 isn't read too early.
            for (int i = 0; i < 50; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }

            assertEquals(1, lookups.get());
        } finally {
            // Stopping the server in finally releases it even when an assertion above fails.
            TestBackOffice.stop(server);
        }
    }
}

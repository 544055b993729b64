/*
 * Shows the login screen over three locations, with location 1 current and location 3 a reseller,
 * and records each listener callback as a string in the order it arrives. Tests call the
 * fragment's selection handler directly and compare the recorded list, so both the kind of
 * callback and its order are checked. The reseller case also checks the session's reseller flag
 * and the dialog that asks for a store id.
 */
package com.velmeren.UI.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.UserSession;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.ActivityManagerBase;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Picking a location from the list; the current one counts as a cancel, a reseller location asks for the merchant's store id. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoginFragmentLocationTest {
    /**
     * Holds listener calls as text, for example "selected 2". A fresh list is made for each test
     * instance.
     */
    private final List<String> events = new ArrayList<>();
    private LoginFragment fragment;

    @Before
    public void showLoginScreen() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ActivityManagerBase.setup(activity);
        Iconify.with(new FontAwesomeModule());
        ActiveAndroid.initialize(new Configuration.Builder(activity).setDatabaseName("locations-test.db")
                .addModelClasses(DBCompany.class).create(), false);
        SyncableEntity.replaceFromArray(DBCompany.class, new JSONArray("[{\"id\":1,\"name\":\"Market\"},"
                + "{\"id\":2,\"name\":\"Annex\"},{\"id\":3,\"name\":\"Partners\",\"isReseller\":true}]"));
        // Makes location 1 the current one. Its cache is cleared next so that this choice is read
        // afresh.
        UserSession.getInstance().setCurrentCompanyId(1);
        DBCompany.clearCurrentCompanyCache();
        fragment = new LoginFragment();
        fragment.setListener(new LoginFragment.EventListener() {
            public void onCompanyActivated(Integer companyId) { events.add("activated " + companyId); }
            public void onCompanyListCancel() { events.add("cancel"); }
            public void onCompanySelected(Integer companyId) { events.add("selected " + companyId); }
            public void onSignUpButtonPressed() { }
        });
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    @After
    public void closeDatabase() {
        // UserSession is a singleton shared across tests, so both the company and the reseller
        // flag are put back.
        UserSession.getInstance().setCurrentCompanyId(0);
        UserSession.getInstance().setIsResellerLogin(false);
        ActiveAndroid.dispose();
    }

    @Test
    public void currentLocationIsACancelAnotherIsSelected() {
        fragment.onCompanySelected(DBCompany.findById(DBCompany.class, 1));
        fragment.onCompanySelected(DBCompany.findById(DBCompany.class, 2));
        // Choosing the current location 1 gives a cancel, and location 2 gives a selection, in
        // exactly that order.
        assertEquals(List.of("cancel", "selected 2"), events);
    }

    @Test
    public void resellerLocationAsksForTheMerchantStoreId() {
        fragment.onCompanySelected(DBCompany.findById(DBCompany.class, 3));
        // Runs pending main-looper work before the dialog is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("selected 3"), events);
        assertTrue(UserSession.getInstance().isResellerLogin());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(com.velmeren.R.id.company_id_number_input));
    }
}

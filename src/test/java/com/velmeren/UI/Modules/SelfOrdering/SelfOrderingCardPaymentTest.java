/*
 * Tests the kiosk checkout against an ActiveAndroid database that has tables for the listed model
 * classes only, with company 6 as the session company. pages loads company and self-checkout rows
 * from JSON, clears the company cache and collects the fragment class of each payment method
 * offered for an empty order, so the first test compares lists of screens. The second test hosts
 * the checkout fragment in an activity, presses back and then lets the clock run past the screen
 * timeout to see which listener callbacks fire.
 */
package com.velmeren.UI.Modules.SelfOrdering;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.velmeren.Configuration.PaymentMethod;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.DB.Models.DBPayment;
import com.velmeren.DB.Models.DBTip;
import com.velmeren.DB.Models.DBPaymentSettings;
import com.velmeren.DB.Models.DBSelfCheckout;
import com.velmeren.R;
import com.velmeren.UI.Modules.SelfOrdering.Checkout.SelfOrderingCheckoutFragment;
import com.velmeren.UI.Modules.SelfOrdering.Checkout.SelfOrderingPinPadFragment;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The kiosk's checkout offers the card on the terminal only where the location's card provider has a pin pad and its self-checkout settings allow cards. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SelfOrderingCardPaymentTest {
    @Before
    public void openDatabase() {
        ActivityManagerBase.setup(RuntimeEnvironment.getApplication());
        // Uses its own database file, which has tables only for these model classes.
        ActiveAndroid.initialize(new Configuration.Builder(RuntimeEnvironment.getApplication()).setDatabaseName("so-card-test.db")
                .addModelClasses(DBCompany.class, DBSelfCheckout.class, DBPaymentSettings.class, DBTip.class, DBPayment.class, DBOrderItem.class).create(), false);
        // Company 6 matches the id in every company JSON below.
        UserSession.getInstance().setCurrentCompanyId(6);
    }

    @After
    public void closeDatabase() {
        UserSession.getInstance().setCurrentCompanyId(0);
        // Clears the cached company row so company 6 does not carry over into other tests.
        DBCompany.clearCurrentCompanyCache();
        ActiveAndroid.dispose();
    }

    private static List<Class<?>> pages(String company, boolean enableCreditCard) throws Exception {
        SyncableEntity.replaceFromArray(DBCompany.class, new JSONArray(company));
        // The self-checkout row belongs to company 6 and has gift cards off, so only the credit
        // card setting varies between cases.
        SyncableEntity.replaceFromArray(DBSelfCheckout.class, new JSONArray("[{\"id\":2,\"companyId\":6,\"enableGiftCard\":false,\"enableCreditCard\":" + enableCreditCard + "}]"));
        // Cleared after both writes so the payment methods read the new rows.
        DBCompany.clearCurrentCompanyCache();
        List<Class<?>> pages = new ArrayList<>();
        // An unsaved, empty order is enough for choosing payment methods.
        for (PaymentMethod method : PaymentMethod.getMethodsAvailableForSelfCheckout(new DBOrder())) {
            pages.add(method.getFragmentClass());
        }
        return pages;
    }

    @Test
    public void cardOnTheTerminalNeedsAPinPadProviderAndTheKioskSetting() throws Exception {
        List<Class<?>> expected = new ArrayList<>();
        expected.add(SelfOrderingPinPadFragment.class);
        // Provider 7 with cards allowed gives the pin pad page. Cards turned off, or provider 0,
        // gives an empty list.
        assertEquals(expected, pages("[{\"id\":6,\"creditCardProviderId\":7}]", true));
        assertEquals(new ArrayList<>(), pages("[{\"id\":6,\"creditCardProviderId\":7}]", false));
        assertEquals(new ArrayList<>(), pages("[{\"id\":6,\"creditCardProviderId\":0}]", true));
    }

    /** Back from the checkout's payment methods to the menu: the checkout's screen timeout no longer starts a new order over the one being built. */
    @Test
    public void backFromTheCheckoutKeepsTheOrderBeingBuilt() throws Exception {
        SyncableEntity.replaceFromArray(DBCompany.class, new JSONArray("[{\"id\":6}]"));
        // A checkoutScreenTimeout of 30; the idleFor(40 s) below runs the clock past it.
        SyncableEntity.replaceFromArray(DBSelfCheckout.class, new JSONArray("[{\"id\":2,\"companyId\":6,\"enableGiftCard\":false,\"enableCreditCard\":false,\"checkoutScreenTimeout\":30}]"));
        DBCompany.clearCurrentCompanyCache();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ActivityManagerBase.setup(activity);
        final List<String> calls = new ArrayList<>();
        SelfOrderingCheckoutFragment checkout = new SelfOrderingCheckoutFragment();
        checkout.setOrder(new DBOrder());
        // Records each callback's name in the order it fires.
        checkout.setListener(new SelfOrderingCheckoutFragment.EventListener() {
            @Override
            public void onStartNewOrder() {
                calls.add("new order");
            }

            @Override
            public void onBackNavigation() {
                calls.add("back");
            }
        });
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, checkout).commitNow();
        // Lets the fragment finish building its views before the back button is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        checkout.getView().findViewById(R.id.back_button).performClick();
        // Advances the main looper clock by 40 seconds, so a timeout of 30 seconds that was still
        // scheduled would call onStartNewOrder.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));

        List<String> expected = new ArrayList<>();
        expected.add("back");
        // Only the back callback may appear.
        assertEquals(expected, calls);
    }
}

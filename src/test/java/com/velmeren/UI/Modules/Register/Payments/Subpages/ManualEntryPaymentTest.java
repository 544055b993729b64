/*
 * Drives the manual card-entry payment page without hosting it in an activity. The test seeds
 * company 8 with manual card processing enabled and builds a one-item order at 4.50. It finds the
 * page among the payment methods the register offers for that order, fills in the expiry and CVV,
 * and answers card requests from a local back office stub. Two things show that a mistyped number
 * reaches no server and a correct one produces exactly one charge and one payment: a counter
 * bumped by the stub, and the list filled by the payments listener.
 */
package com.velmeren.UI.Modules.Register.Payments.Subpages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.joanzapata.iconify.fonts.MaterialModule;
import com.sun.net.httpserver.HttpServer;
import com.velmeren.Configuration.PaymentMethod;
import com.velmeren.DB.DBManager;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBPayment;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.Helpers.TestBackOffice;
import com.velmeren.R;
import com.velmeren.UI.Modules.Register.Payments.AccountAndGiftCardTenderTest;
import com.velmeren.UserSession;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.ActivityManagerBase;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** A typed card: where manual entry is on, the register offers its page; Next with a number that fails the card check sends nothing, with a good one the card is charged and paid. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ManualEntryPaymentTest {
    @After
    public void closeDatabase() {
        // Clearing the cached current company before the database is disposed keeps a company read
        // in this test from being seen by the next one.
        DBCompany.clearCurrentCompanyCache();
        ActiveAndroid.dispose();
    }

    @Test
    public void aBadNumberIsRefusedAndAGoodOneCharged() throws Exception {
        ActivityManagerBase.setup(RuntimeEnvironment.getApplication());
        // The icon font modules are registered before the page's view is inflated below.
        Iconify.with(new FontAwesomeModule()).with(new MaterialModule());
        UserSession.getInstance().setCurrentCompanyId(8);
        DBManager.connectToCompanyDB(8);
        // Only the tables this test seeds are emptied, so rows left in company 8's database by
        // other tests cannot change which methods or settings apply.
        for (String table : new String[]{"DBCompany", "DBCustomer", "DBProductService", "DBPaymentSettings"}) {
            Cache.openDatabase().execSQL("DELETE FROM " + table);
        }
        // The cache is cleared after the delete so the next company lookup reads the row inserted
        // below, not one cached earlier.
        DBCompany.clearCurrentCompanyCache();
        // Company 8 matches the session's company id set above, and its card provider id 2 is the
        // same one the stub's reply carries.
        SyncableEntity.replaceFromArray(DBCompany.class, new JSONArray("[{\"id\":8,\"creditCardProviderId\":2,\"isManualCreditCardProcessingEnabled\":true}]"));
        SyncableEntity.replaceFromArray(DBCustomer.class, new JSONArray("[{\"id\":2,\"firstName\":\"Priya\"}]"));
        DBProductService coldBrew = new DBProductService();
        coldBrew.serverId = 81;
        coldBrew.price = 4.50;
        coldBrew.save();
        DBOrder order = new DBOrder();
        order.customerId = 2;
        // The order holds one cold brew at 4.50, the same figure passed as the requested amount
        // and asserted on the payment at the end.
        order.addProductService(coldBrew, false, true);

        ManualEntryPaymentFragment page = null;
        // The loop keeps a page only for a method whose fragment class is the manual entry page.
        // If no such method is offered, page stays null and the assertion below fails with its
        // message.
        for (PaymentMethod method : PaymentMethod.getMethodsAvailableForRegister(order)) {
            if (method.getFragmentClass() == ManualEntryPaymentFragment.class) {
                page = new ManualEntryPaymentFragment();
                page.setPaymentMethod(method);
            }
        }
        assertNotNull("the register offers the typed card", page);
        page.setOrder(order);
        page.setRequestedPaymentAmount(4.50);
        List<DBPayment> paid = new ArrayList<>();
        page.setListener(new AccountAndGiftCardTenderTest.PaymentsListener(paid));
        // onCreateView is called directly with no container, so the form items below are set on
        // views that are never attached to a window.
        View view = page.onCreateView(LayoutInflater.from(RuntimeEnvironment.getApplication()), null, null);
        page.showPaymentForm();
        Calendar expires = Calendar.getInstance();
        // An expiry two years ahead is in the future whenever the test runs.
        expires.add(Calendar.YEAR, 2);
        page.mExpirationDateItem.setValue(expires.getTime());
        page.mCvvItem.setValue("123");

        // A one-element array lets the stub's lambda increment the count, since a captured local
        // must be effectively final.
        int[] charges = new int[1];
        // The stub answers every request on this path with the same success body for 4.50, so
        // charges counts requests, not distinct card numbers.
        HttpServer server = TestBackOffice.start("pos/payment/creditcard", query -> {
            charges[0]++;
            return "{\"isSuccess\":true,\"statusCode\":0,\"message\":\"\",\"data\":{\"amount\":4.50,\"creditCardProviderId\":2,\"externalTransactionData\":\"{}\"}}";
        });
        try {
            // This number differs from the accepted one below only in its last digit.
            page.mCardNumberItem.setValue("4111111111111112");
            view.findViewById(R.id.next_button).performClick();
            // For the refused number, paid stays empty, so this wait runs its full second. That
            // gives any request the click might have started time to reach the stub before the
            // count is checked.
            waitFor(paid);
            assertEquals("the mistyped number is not charged", 0, charges[0]);

            page.mCardNumberItem.setValue("4111111111111111");
            // Running main-looper work scheduled within the next two seconds clears anything the
            // first click left pending before the second click.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            view.findViewById(R.id.next_button).performClick();
            waitFor(paid);
        } finally {
            // The server is stopped in finally so a failed assertion does not leave it bound for
            // later tests.
            TestBackOffice.stop(server);
        }
        assertEquals(1, charges[0]);
        assertEquals(1, paid.size());
        assertEquals(4.50, paid.get(0).paymentAmount, 0.001);
    }

    /**
     * This polls at most 100 times, idling the main looper and sleeping 10 ms each time, so it
     * waits about one second at most. It returns as soon as a payment is added, and returns
     * silently on timeout, leaving the caller's assertions to decide.
     */
    private static void waitFor(List<DBPayment> paid) throws InterruptedException {
        for (int i = 0; i < 100 && paid.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}

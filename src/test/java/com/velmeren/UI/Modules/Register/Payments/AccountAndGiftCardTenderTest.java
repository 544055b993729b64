/*
 * Covers three tenders on a one-latte order of 4.48. The first test checks when the house account
 * is offered. Others check that a gift card pays only the amount the back office approved, and
 * that store credit caps the redeemed amount at the due. Setup connects company 1's database,
 * empties eight tables, clears the cached company and payment settings, turns offline mode off,
 * and saves a company with the house account enabled plus the latte. orderFor builds each order
 * for a saved customer, and two layout tests measure pages at fixed sizes and check which pre-draw
 * passes are cancelled.
 */
package com.velmeren.UI.Modules.Register.Payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.joanzapata.iconify.fonts.MaterialModule;
import com.velmeren.Configuration.PaymentMethod;
import com.velmeren.Configuration.PaymentMethods.AccountPaymentMethod;
import com.velmeren.DB.DBManager;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCustomPaymentMethod;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBPayment;
import com.velmeren.DB.Models.DBPaymentSettings;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.Helpers.Settings;
import com.velmeren.R;
import com.velmeren.Syncronization.Enablers.NetworkCommunicationSetup;
import com.velmeren.Syncronization.Specific.WebPaymentTask;
import com.velmeren.UI.Modules.Register.Payments.Subpages.GiftCardPaymentFragment;
import com.velmeren.UI.Modules.Register.Payments.Subpages.StoreCreditPaymentFragment;
import com.velmeren.UI.Modules.Register.Subpages.GiftCard.GiftCardBalanceFragment;
import com.velmeren.UserSession;
import com.velmeren.isskit.Helpers.ActivityManagerBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The house account is offered for a customer with a cell phone; a gift card pays what the back office approved; store credit pays up to the due. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AccountAndGiftCardTenderTest {
    /**
     * Saved in setup and reused by orderFor, so every order's due is 4.48.
     */
    private DBProductService latte;

    @Before
    public void openDatabase() throws Exception {
        ActivityManagerBase.setup(RuntimeEnvironment.getApplication());
        UserSession.getInstance().setCurrentCompanyId(1);
        DBManager.connectToCompanyDB(1);
        for (String table : new String[]{"DBOrder", "DBOrderItem", "DBPayment", "DBCompany", "DBCustomPaymentMethod", "DBCustomer", "DBPaymentSettings", "DBProductService"}) {
            Cache.openDatabase().execSQL("DELETE FROM " + table);
        }
        DBCompany.clearCurrentCompanyCache();
        // Payment settings are cached apart from their table, so the cache is cleared along with
        // the rows.
        DBPaymentSettings.clearCachedSettings();
        // Offline mode is stored outside the emptied tables, so it is set off explicitly for each
        // test.
        Settings.putBool(NetworkCommunicationSetup.OFFLINE_MODE, false);
        DBCompany company = new DBCompany();
        company.serverId = 1;
        company.houseAccountEnabled = true;
        company.save();
        latte = new DBProductService();
        latte.serverId = 2;
        latte.price = 4.48;
        latte.save();
    }

    @After
    public void closeDatabase() {
        ActiveAndroid.dispose();
    }

    /**
     * Saves a customer with the given id and cell phone, possibly null. It returns an unsaved
     * order that refers to that customer by id and holds one latte, so 4.48 is due.
     */
    private DBOrder orderFor(int customerId, String cellPhone) throws Exception {
        DBCustomer customer = new DBCustomer();
        customer.serverId = customerId;
        customer.firstName = "Sam";
        customer.cellPhone = cellPhone;
        customer.save();
        DBOrder order = new DBOrder();
        order.customerId = customerId;
        order.addProductService(latte, false, true);
        return order;
    }

    /**
     * Returns true when any method the register offers for this order is an AccountPaymentMethod.
     */
    private static boolean offersAccount(DBOrder order) {
        for (PaymentMethod method : PaymentMethod.getMethodsAvailableForRegister(order)) {
            if (method instanceof AccountPaymentMethod) return true;
        }
        return false;
    }

    @Test
    public void houseAccountNeedsRedemptionAndACustomerCellPhone() throws Exception {
        DBOrder order = orderFor(3, "207-555-0103");
        // No payment settings row exists yet, so the account is not offered even though the
        // customer has a cell phone.
        assertFalse("deposit redemption is off", offersAccount(order));

        DBPaymentSettings settings = new DBPaymentSettings();
        settings.serverId = 1;
        settings.paymentMethodId = PaymentMethod.Type.GiftCard.getId();
        settings.providerId = 1;
        settings.settings = "{\"r\":true}";
        // Saving a settings row for the gift card method type is what turns the account offer on
        // here. The cache is cleared again so the next read sees this row instead of the earlier
        // empty result.
        settings.save();
        DBPaymentSettings.clearCachedSettings();
        assertTrue(offersAccount(order));
        // The settings are the same but the customer has no cell phone, so the account is withheld
        // again.
        assertFalse("no cell phone to charge the account by", offersAccount(orderFor(4, null)));
    }

    @Test
    public void giftCardPaysTheApprovedAmountAndLeavesTheRestDue() throws Exception {
        DBOrder order = orderFor(3, null);
        GiftCardPaymentFragment page = new GiftCardPaymentFragment();
        page.setOrder(order);
        page.setPaymentMethod(PaymentMethod.getPaymentMethodWithType(PaymentMethod.Type.GiftCard));
        // The page is asked for the full 4.48 due, and the listener collects every payment the
        // page finishes.
        page.setRequestedPaymentAmount(order.getTotalToPay());
        List<DBPayment> paid = new ArrayList<>();
        page.setListener(new PaymentsListener(paid));

        // The card held 2.00 of the 4.48 asked: the back office approved that much.
        WebPaymentTask.WebPaymentResponse response = new WebPaymentTask.WebPaymentResponse();
        response.amount = 2.00;
        response.type = WebPaymentTask.WebPaymentType.SVS;
        response.transactionData = "{\"code\":\"6006491000000025\",\"remainingBalance\":0}";
        // Reported as successful, the completion makes the page record one payment of the approved
        // 2.00 rather than the 4.48 requested.
        page.onWebPaymentCompleted(null, true, null, response);

        assertEquals(1, paid.size());
        assertEquals(2.00, paid.get(0).paymentAmount, 0.001);
        order.setPayments(paid);
        // 4.48 minus the 2.00 paid leaves 2.48 due.
        assertEquals(2.48, order.getTotalToPay(), 0.001);
    }

    @Test
    public void giftCardPageDrawsInTheShortPageOfThePaymentDialog() throws Exception {
        Iconify.with(new FontAwesomeModule()).with(new MaterialModule());
        GiftCardPaymentFragment page = new GiftCardPaymentFragment();
        page.setOrder(orderFor(3, null));
        page.setPaymentMethod(PaymentMethod.getPaymentMethodWithType(PaymentMethod.Type.GiftCard));
        // onCreateView is called directly, with no activity or parent, to get the page's view
        // tree.
        View view = page.onCreateView(LayoutInflater.from(RuntimeEnvironment.getApplication()), null, null);
        ViewTreeObserver observer = view.getViewTreeObserver();
        // The dialog splits its height among its lists: the page gets about 185 px. The numpad's sizing cancels one
        // drawing pass, and none after it (a page that never draws keeps the app from ever becoming idle).
        for (int pass = 0; pass < 2; pass++) {
            // The page is measured and laid out at exactly 1248 by 185 px, the same size on both
            // passes.
            view.measure(View.MeasureSpec.makeMeasureSpec(1248, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(185, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 1248, 185);
            // dispatchOnPreDraw returns true when a listener cancels the draw. The first pass must
            // be cancelled and the second must not be.
            assertEquals(pass == 0, observer.dispatchOnPreDraw());
        }
    }

    @Test
    public void giftCardBalancePageListsItsCustomSourceAndDraws() throws Exception {
        Iconify.with(new FontAwesomeModule()).with(new MaterialModule());
        DBCustomPaymentMethod bakeryCard = new DBCustomPaymentMethod();
        bakeryCard.serverId = 4300;
        bakeryCard.name = "Bakery Card";
        bakeryCard.isActive = true;
        bakeryCard.isGiftCardBased = true;
        bakeryCard.save();
        GiftCardBalanceFragment page = new GiftCardBalanceFragment();
        // The view is created without any parent, as for the gift card page above.
        View view = page.onCreateView(LayoutInflater.from(RuntimeEnvironment.getApplication()), null, null);
        // Its one source, chosen first, takes a typed code: the numpad hides.
        ((BaseProcessingPaymentFragment) page).invalidateView();
        // The page gets 700 px of height, enough room for the sources list to lay out its first
        // row.
        view.measure(View.MeasureSpec.makeMeasureSpec(1248, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1248, 700);
        RecyclerView sources = view.findViewById(R.id.recyclerView);
        // The first row of the sources list must show the name of the one custom method saved
        // above.
        assertEquals("Bakery Card", ((TextView) sources.getChildAt(0).findViewById(R.id.textView)).getText().toString());
        // The hidden numpad cancels no drawing pass (else the page never draws).
        assertFalse(view.getViewTreeObserver().dispatchOnPreDraw());
    }

    @Test
    public void storeCreditRedeemsUpToTheDue() throws Exception {
        StoreCreditPage page = new StoreCreditPage();
        page.setOrder(orderFor(1, null));
        // Each ready call hands in a balance directly. The amount to redeem is the smaller of
        // balance and due: min(15.00, 4.48) gives 4.48, and min(2.00, 4.48) gives 2.00.
        page.setRequestedPaymentAmount(4.48);
        // 15.00 of credit pays the 4.48 due and keeps the rest; 2.00 pays 2.00 of it; none pays nothing.
        assertTrue(page.ready(15.00));
        assertEquals(4.48, page.getAmountToRedeem(), 0.001);
        assertTrue(page.ready(2.00));
        assertEquals(2.00, page.getAmountToRedeem(), 0.001);
        // A zero balance cannot pay anything, so the page does not become ready.
        assertFalse(page.ready(0));
    }

    /** The balance the back office answered, handed to the page as its balance task does. */
    public static class StoreCreditPage extends StoreCreditPaymentFragment {
        /**
         * Wraps goToReadyToPayState, which this subclass can reach, so a test can feed in a
         * balance. The returned boolean says whether the page is ready to pay.
         */
        boolean ready(double balance) {
            return goToReadyToPayState(balance);
        }
    }

    /**
     * Appends each finished payment to the given list and ignores every other page event, so a
     * test sees only what the page reports as paid.
     */
    public static final class PaymentsListener implements PaymentMethodPageFragment.EventListener {
        private final List<DBPayment> paid;

        public PaymentsListener(List<DBPayment> paid) {
            this.paid = paid;
        }

        @Override public void onPaymentMethodPageFinishedPayment(DBPayment payment, boolean isFullPayment) { paid.add(payment); }
        @Override public void onPaymentMethodPageCancelledPayment(DBPayment payment) { }
        @Override public void onPaymentMethodPagePaymentError(String errorMsg) { }
        @Override public void onPaymentMethodPagePaymentRetry() { }
        @Override public void onPaymentMethodPageCompletedPayments() { }
        @Override public void onTipsReceived(double tipAmount) { }
        @Override public void onCharityReceived(double charity) { }
    }
}

/*
 * Walks a cash sale through the register. The drawer state decides whether a sale can be charged,
 * and a cash payment with change is attached to an order. Finalizing the order files it under the
 * open drawer, whose close report then counts it. Each test connects company 1's database, empties
 * the drawer, order, item, payment and company tables, and saves a company with the register
 * enabled; teardown disposes the database. The last test mounts the cart fragment in a real
 * activity to check its order id label.
 */
package com.velmeren.UI.Modules.Register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.activeandroid.query.Select;
import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.joanzapata.iconify.fonts.MaterialModule;
import com.velmeren.Configuration.PaymentMethod;
import com.velmeren.DB.DBManager;
import com.velmeren.DB.Models.DBCashRegister;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBPayment;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.R;
import com.velmeren.UI.Modules.Register.Payments.PaymentMethodPageFragment;
import com.velmeren.UserSession;
import com.velmeren.isskit.Helpers.ActivityManagerBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** A cash sale from the open drawer through the cash tender to the finished order and the drawer's totals. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CashSaleTest {
    @Before
    public void openDatabase() throws Exception {
        ActivityManagerBase.setup(RuntimeEnvironment.getApplication());
        UserSession.getInstance().setCurrentCompanyId(1);
        DBManager.connectToCompanyDB(1);
        // The database file outlives a test: each starts with no drawers and no orders.
        for (String table : new String[]{"DBCashRegister", "DBOrder", "DBOrderItem", "DBPayment", "DBCompany"}) {
            Cache.openDatabase().execSQL("DELETE FROM " + table);
        }
        // The cached company is cleared so that currentCompany reads the row saved next, which has
        // registerEnabled set.
        DBCompany.clearCurrentCompanyCache();
        DBCompany company = new DBCompany();
        company.serverId = 1;
        company.registerEnabled = true;
        company.save();
    }

    @After
    public void closeDatabase() {
        ActiveAndroid.dispose();
    }

    @Test
    public void chargeAsksForADrawerOnlyWhileNoneIsOpen() {
        // The flag is changed on the current company object without saving. The Disabled result
        // below depends on getCurrentState reading this same object.
        DBCompany company = DBCompany.currentCompany();
        company.registerEnabled = false;
        assertEquals(DBCashRegister.State.Disabled, DBCashRegister.getCurrentState());
        company.registerEnabled = true;
        // A drawer with no close time counts as open. Giving it a close time and saving it again
        // turns the state to Closed.
        DBCashRegister drawer = new DBCashRegister();
        drawer.saveWithoutRelations();
        assertEquals(DBCashRegister.State.Open, DBCashRegister.getCurrentState());
        drawer.closeDateTime = new java.sql.Date(System.currentTimeMillis());
        drawer.saveWithoutRelations();
        assertEquals(DBCashRegister.State.Closed, DBCashRegister.getCurrentState());
    }

    @Test
    public void cashSaleIsFinishedIntoTheOpenDrawer() throws Exception {
        // With no drawer row at all, the state is Closed rather than Disabled, because setup
        // enabled the register on the company.
        assertEquals(DBCashRegister.State.Closed, DBCashRegister.getCurrentState());
        DBCashRegister drawer = new DBCashRegister();
        drawer.startUpCash = 100.0;
        drawer.saveWithoutRelations();
        assertEquals(DBCashRegister.State.Open, DBCashRegister.getCurrentState());

        DBProductService latte = new DBProductService();
        latte.serverId = 2;
        latte.name = "Cafe Latte";
        latte.price = 4.25;
        latte.save();
        DBOrder order = new DBOrder();
        // One latte at 4.25 makes the total due 4.25.
        order.addProductService(latte, false, true);

        // 20.00 tendered in cash for 4.25: the payment keeps the due, the rest is change.
        DBPayment payment = PaymentMethodPageFragment.preparePayment(null, PaymentMethod.getPaymentMethodWithType(PaymentMethod.Type.Cash),
                20.00, 0, 20.00, 0);
        // The change is 20.00 tendered minus 4.25 due, which is 15.75. It is computed while the
        // order has no payments, so getTotalToPay still returns 4.25; after setPayments it returns
        // 0.
        payment.calculateChangeAmount(payment.paymentAmount, order.getTotalToPay());
        List<DBPayment> payments = new ArrayList<>();
        payments.add(payment);
        order.setPayments(payments);
        // Finalizing saves the order together with its payment, and the query below finds it
        // linked to the open drawer through cashRegisterMobileId.
        order.finalizeAndSave();

        assertEquals(15.75, payment.getChange(), 0.001);
        assertEquals(0.0, order.getTotalToPay(), 0.001);
        // Only an order that is inserted, not on hold and finalized matches. A non-null result
        // therefore shows that finalizeAndSave set all three.
        DBOrder queued = new Select().from(DBOrder.class)
                .where("isInserted = 1 AND isOnHold = 0 AND finalizedDate IS NOT NULL").executeSingle();
        assertNotNull(queued);
        assertEquals(drawer.mobileId, queued.cashRegisterMobileId);

        DBCashRegister active = DBCashRegister.getActiveCashRegister();
        // The report is built before the counts and totals are read. Both the cash sales and the
        // expected cash equal the 4.25 due; neither the 20.00 tendered, the 15.75 change nor the
        // 100.0 start-up cash shows in them.
        active.generateCloseDrawerReport();
        assertEquals(1, active.getOrdersCount());
        assertEquals(4.25, active.getTotalCashSales(), 0.001);
        assertEquals(4.25, active.getExpectedCash(), 0.001);
    }

    @Test
    public void cartShowsAnOrderWhoseMobileIdIsShort() {
        // A real activity is needed because the fragment is committed into its content view.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ActivityManagerBase.setup(activity);
        // The icon font modules are registered with Iconify before any layout that draws icon text
        // is inflated.
        Iconify.with(new FontAwesomeModule()).with(new MaterialModule());
        DBOrder order = new DBOrder();
        order.mobileId = 123L;

        // As the register does: the order is given first, and the cart's view is created after.
        RegisterMasterContainerFragment cart = new RegisterMasterContainerFragment();
        // setOrder runs before commitNow, so the order is already set when the view is created.
        // The label must still show the id 123.
        cart.setOrder(order);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, cart).commitNow();

        assertTrue(((TextView) activity.findViewById(R.id.orderIdTextView)).getText().toString().contains("123"));
    }
}

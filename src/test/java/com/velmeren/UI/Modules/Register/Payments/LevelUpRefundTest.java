/*
 * Saves a sale whose custom attributes hold a levelUpTransaction. It then builds an unsaved refund
 * order that points back to the sale by mobile id and gives it to the order payments page. The
 * page's payment list is read directly, and its last entry must be a refund of 4.22. Setup
 * connects company 1's database and empties only the order table.
 */
package com.velmeren.UI.Modules.Register.Payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.velmeren.DB.DBManager;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBPayment;
import com.velmeren.Syncronization.LevelUp.LevelUpPaymentProposeTask;
import com.velmeren.UserSession;
import com.velmeren.isskit.Helpers.ActivityManagerBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The return of a LevelUp sale: the LevelUp payment given back is listed as a refund of it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LevelUpRefundTest {
    @Before
    public void openDatabase() {
        ActivityManagerBase.setup(RuntimeEnvironment.getApplication());
        UserSession.getInstance().setCurrentCompanyId(1);
        DBManager.connectToCompanyDB(1);
        Cache.openDatabase().execSQL("DELETE FROM DBOrder");
    }

    @After
    public void closeDatabase() {
        ActiveAndroid.dispose();
    }

    @Test
    public void levelUpPaymentGivenBackIsARefund() {
        DBOrder sale = new DBOrder();
        // Of the numbers given to the response, only 4.22 is checked, as the amount given back;
        // the others play no part in this test.
        sale.getCustomAttributes().levelUpTransaction = new LevelUpPaymentProposeTask.LevelUpResponse("LU-1", 1.0, 2.0, 0, 0, 4.22, 5.22, "T1");
        // The sale is saved so that it gets the mobileId the refund refers to.
        sale.save();
        DBOrder refund = new DBOrder();
        refund.previousOrderMobileId = sale.mobileId;

        OrderPaymentsFragment payments = new OrderPaymentsFragment();
        payments.setOrder(refund);

        // The payment given back is expected last in the list, after any other payments the page
        // builds.
        DBPayment givenBack = payments.getPayments().get(payments.getPayments().size() - 1);
        assertEquals(4.22, givenBack.paymentAmount, 0.001);
        assertTrue(givenBack.isRefund());
    }
}

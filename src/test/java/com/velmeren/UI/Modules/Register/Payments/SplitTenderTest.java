/*
 * Pays a 4.25 order in two parts: 2.00 in cash, then the remaining 2.25 through a custom payment
 * method. The custom method is found by name among the methods the register offers for the order.
 * Setup connects company 1's database and empties the order, item, payment, company and custom
 * method tables. It also clears the cached company and the cached custom method list, and saves
 * company 1.
 */
package com.velmeren.UI.Modules.Register.Payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.velmeren.Configuration.PaymentMethod;
import com.velmeren.DB.DBManager;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCustomPaymentMethod;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBPayment;
import com.velmeren.DB.Models.DBProductService;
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

/** One order paid by two tenders, cash first and the rest by the location's custom method. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SplitTenderTest {
    @Before
    public void openDatabase() throws Exception {
        ActivityManagerBase.setup(RuntimeEnvironment.getApplication());
        UserSession.getInstance().setCurrentCompanyId(1);
        DBManager.connectToCompanyDB(1);
        for (String table : new String[]{"DBOrder", "DBOrderItem", "DBPayment", "DBCompany", "DBCustomPaymentMethod"}) {
            Cache.openDatabase().execSQL("DELETE FROM " + table);
        }
        DBCompany.clearCurrentCompanyCache();
        // The cached custom method list is dropped so it is read again after the test saves the
        // voucher.
        DBCustomPaymentMethod.invalidateCurrentList();
        DBCompany company = new DBCompany();
        company.serverId = 1;
        company.save();
    }

    @After
    public void closeDatabase() {
        ActiveAndroid.dispose();
    }

    @Test
    public void cashThenCustomTenderPayTheRest() throws Exception {
        DBCustomPaymentMethod voucher = new DBCustomPaymentMethod();
        voucher.serverId = 1;
        voucher.name = "Voucher";
        // Both allowSale and isActive are set on the voucher before it is looked up among the
        // register's methods.
        voucher.allowSale = true;
        voucher.isActive = true;
        voucher.save();
        DBProductService latte = new DBProductService();
        latte.serverId = 2;
        latte.price = 4.25;
        latte.save();
        DBOrder order = new DBOrder();
        order.addProductService(latte, false, true);

        List<DBPayment> payments = new ArrayList<>();
        payments.add(PaymentMethodPageFragment.preparePayment(null, PaymentMethod.getPaymentMethodWithType(PaymentMethod.Type.Cash), 2.00, 0, 2.00, 0));
        order.setPayments(payments);
        // 4.25 due minus 2.00 in cash leaves 2.25.
        assertEquals(2.25, order.getTotalToPay(), 0.001);

        PaymentMethod custom = null;
        // The voucher is matched by name. If several offered methods shared that name, the last
        // one would be kept.
        for (PaymentMethod method : PaymentMethod.getMethodsAvailableForRegister(order)) {
            if ("Voucher".equals(method.getName())) custom = method;
        }
        assertNotNull(custom);
        // The second payment is exactly the 2.25 that is left, so nothing should remain due.
        payments.add(PaymentMethodPageFragment.preparePayment(null, custom, 2.25, 0, 2.25, 0));
        // The whole list, holding both payments, is set again, so the due is worked out from both:
        // 4.25 minus 2.00 minus 2.25 gives 0.
        order.setPayments(payments);
        assertEquals(0.0, order.getTotalToPay(), 0.001);
    }
}

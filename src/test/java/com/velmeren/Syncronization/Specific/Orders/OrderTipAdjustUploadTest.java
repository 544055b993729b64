/*
 * Checks that a finalized order paid by credit card is held back from upload while its tip is
 * unadjusted, in a company database whose company row has tip adjust enabled. Setup empties the
 * tables the test touches and loads that company row. The test builds an order with one product
 * and a card payment for its total, and finalizes it on this device. It then compares what the
 * order upload task would insert before and after the tip is marked adjusted.
 */
package com.velmeren.Syncronization.Specific.Orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.velmeren.Configuration.PaymentMethod;
import com.velmeren.DB.DBManager;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBPayment;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.UserSession;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.ActivityManagerBase;
import com.velmeren.isskit.Helpers.DateUtil;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** With tip adjust on for the location (the back office's company flag), a card-paid order waits for its tip adjustment before it uploads. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OrderTipAdjustUploadTest {
    @Before
    public void openDatabase() throws Exception {
        ActivityManagerBase.setup(RuntimeEnvironment.getApplication());
        UserSession.getInstance().setCurrentCompanyId(2);
        DBManager.connectToCompanyDB(2);
        // These tables are emptied so that the counts asserted below reflect only this test's
        // rows.
        for (String table : new String[]{"DBCompany", "DBProductService", "DBOrder", "DBOrderItem", "DBPayment"}) {
            Cache.openDatabase().execSQL("DELETE FROM " + table);
        }
        // The company cache is dropped before the row is replaced, so the next read of the current
        // company picks up the tip-adjust flag.
        DBCompany.clearCurrentCompanyCache();
        SyncableEntity.replaceFromArray(DBCompany.class, new JSONArray("[{\"id\":2,\"name\":\"Annex\",\"tipAdjustEnabled\":true}]"));
    }

    @After
    public void closeDatabase() {
        // The session is shared, so its company is reset; otherwise later tests would run against
        // company 2.
        UserSession.getInstance().setCurrentCompanyId(0);
        ActiveAndroid.dispose();
    }

    @Test
    public void cardOrderUploadsOnceItsTipIsAdjusted() throws Exception {
        DBProductService blend = new DBProductService();
        blend.serverId = 21;
        blend.name = "Annex House Blend";
        blend.price = 10.00;
        blend.save();
        DBOrder order = new DBOrder();
        order.addProductService(blend, false, true);
        order.saveWithRelations();
        DBPayment card = new DBPayment();
        card.setPaymentMethod(PaymentMethod.getPaymentMethodWithType(PaymentMethod.Type.CreditCard));
        // The card covers the whole total, so the order is fully paid by card.
        card.paymentAmount = order.getTotal();
        card.orderMobileId = order.mobileId;
        card.save();
        // Reloads the payments so the order sees the payment that was just saved on its own.
        order.reloadPayments();
        // Finalized on this register, as the payment page's finish does.
        order.finalizedDate = DateUtil.sqlNow();
        order.finalizedDeviceId = ICDevice.getDeviceId();
        order.saveWithoutRelations();
        OrderPutTask upload = new OrderPutTask("orders");

        // Before the adjustment, the order counts as having an unadjusted tip and the upload has
        // nothing to insert.
        assertTrue(DBOrder.anyLocalWithUnadjustedTip());
        assertTrue(upload.queryEntitiesToInsert().isEmpty());

        order.isTipAdjusted = true;
        order.saveWithoutRelations();
        // Once isTipAdjusted is saved, the same task instance finds exactly this one order.
        assertEquals(1, upload.queryEntitiesToInsert().size());
    }
}

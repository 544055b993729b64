package com.velmeren.UI.Modules.Orders;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velmeren.DB.Models.DBOrderItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** D3: a sold line can be refunded until its whole quantity is refunded; a refund line itself never. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RefundQuantityTest {
    @Test
    public void lineIsRefundableUntilItsQuantityIsRefunded() {
        DBOrderItem sold = new DBOrderItem();
        sold.quantity = 2;
        assertTrue(sold.isRefundable());

        sold.setRefundedQuantity(1.0);
        assertTrue(sold.isRefundable());

        sold.setRefundedQuantity(1.9999999);
        assertFalse(sold.isRefundable());

        DBOrderItem refundLine = new DBOrderItem();
        refundLine.quantity = -1;
        assertFalse(refundLine.isRefundable());
    }
}

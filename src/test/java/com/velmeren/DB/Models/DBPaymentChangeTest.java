/*
 * Checks DBPayment's change and cash rounding through calculateChangeAmount on a cash payment, the
 * static ChangeInfo.buildInfo(tendered, due) and the details text of a refunded cash payment. The
 * three DBCompany rounding switches are set through static setters. settings turns all three off
 * before each test, and tests that need rounding set them with rounding. In the figures below,
 * rounding is the exact change minus the paid-out change.
 */
package com.velmeren.DB.Models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velmeren.Configuration.PaymentMethod;
import com.velmeren.isskit.Helpers.ActivityManagerBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Change and cash rounding of a cash tender: what the customer gets back, and the cents rounded away. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DBPaymentChangeTest {
    @Before
    public void settings() {
        ActivityManagerBase.setup(RuntimeEnvironment.getApplication());
        rounding(false, false, false);
    }

    private static void rounding(boolean enabled, boolean toNearest, boolean auto) {
        DBCompany.setCashRoundingEnabled(enabled);
        DBCompany.setCashRoundingToNearestEnabled(toNearest);
        DBCompany.setAutoCashRoundingEnabled(auto);
    }

    @Test
    public void cashAboveTheDueIsCutToTheDueAndTheRestIsChange() {
        DBPayment payment = new DBPayment();
        payment.paymentMethodId = PaymentMethod.Type.Cash.getId();
        // Against 20.00 tendered for 7.39 due, paymentAmount is cut to the due 7.39 and the 12.61
        // rest becomes change, with no rounding while it is off.
        payment.calculateChangeAmount(20.00, 7.39);

        assertEquals(7.39, payment.paymentAmount, 0.001);
        assertEquals(12.61, payment.getChange(), 0.001);
        assertEquals(0.00, payment.getRoundingAmount(), 0.001);
    }

    @Test
    public void exactOrShortCashGivesNoChange() {
        // Tendering the exact due or less gives change 0, not a negative amount.
        assertEquals(0, DBPayment.ChangeInfo.buildInfo(7.39, 7.39).change, 0.001);
        assertEquals(0, DBPayment.ChangeInfo.buildInfo(5.00, 7.39).change, 0.001);
    }

    @Test
    public void changeIsRoundedToFiveCentsToNearestOrUp() {
        rounding(true, true, false);
        // The exact change 12.62 goes to the nearest five cents, 12.60, so rounding is 0.02. With
        // 7.37 due, the 12.63 goes up to 12.65.
        DBPayment.ChangeInfo nearest = DBPayment.ChangeInfo.buildInfo(20.00, 7.38);
        assertEquals(12.60, nearest.change, 0.001);
        assertEquals(0.02, nearest.rounding, 0.001);
        assertEquals(12.65, DBPayment.ChangeInfo.buildInfo(20.00, 7.37).change, 0.001);

        rounding(true, false, false);
        // Rounding up moves 12.62 to 12.65, so rounding is negative: 12.62 - 12.65 = -0.03.
        DBPayment.ChangeInfo up = DBPayment.ChangeInfo.buildInfo(20.00, 7.38);
        assertEquals(12.65, up.change, 0.001);
        assertEquals(-0.03, up.rounding, 0.001);
    }

    @Test
    public void cashRefundOnScreenShowsTheAmountToReturnWithoutCashRounding() {
        DBPayment refund = new DBPayment();
        refund.paymentMethodId = PaymentMethod.Type.Cash.getId();
        refund.paymentStatusId = DBPayment.PaymentStatus.REFUNDED.id;
        refund.paymentAmount = 7.39;

        // Rounding is off here, as settings left it, so the details end with the full 7.39 to
        // return. The details text is also the failure message.
        assertTrue(refund.getPaymentDetails(), refund.getPaymentDetails().endsWith("Return to customer: $7.39"));
    }

    @Test
    public void aShortfallUnderFiveCentsIsRoundingOnlyWithAutoRounding() {
        rounding(true, true, true);
        // With auto rounding, a 0.02 shortfall (7.38 against 7.40) becomes -0.02 rounding, while a
        // 0.05 shortfall does not. Without auto, the 0.02 shortfall gives 0.
        assertEquals(-0.02, DBPayment.ChangeInfo.buildInfo(7.38, 7.40).rounding, 0.001);
        assertEquals(0, DBPayment.ChangeInfo.buildInfo(7.35, 7.40).rounding, 0.001);
        rounding(true, true, false);
        assertEquals(0, DBPayment.ChangeInfo.buildInfo(7.38, 7.40).rounding, 0.001);
    }
}

/*
 * Binds a float amount and a PaymentActivity into a Kotlin two-argument function with a native
 * invoke. Both final fields are assigned in the constructor before the two native initialization
 * calls run.
 */
package com.adyen.ipp.pos;

import com.adyen.ipp.ui.PaymentActivity;

import ipp_pm.Loader;

import kotlin.jvm.functions.Function2;

public final class AmountActivityCallback implements Function2 {
    public final float amount;
    public final PaymentActivity activity;

    static {
        Loader.l(440066492);
    }

    private static native Object[] $ipp_pm$Bf15726d7(float amount, PaymentActivity activity);

    private static native void $ipp_pm$Ef15726d7(Object target, Object values);

    public AmountActivityCallback(float amount, PaymentActivity activity) {
        this.amount = amount;
        this.activity = activity;
        // Native code builds the constructor state and then applies it to this instance.
        Object[] values = $ipp_pm$Bf15726d7(amount, activity);
        // Both fields are already set when this runs, and no Java code touches the instance after
        // it.
        $ipp_pm$Ef15726d7(this, values);
    }

    @Override
    public final native Object invoke(Object first, Object second);
}

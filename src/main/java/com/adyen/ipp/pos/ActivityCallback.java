/*
 * Adapts a PaymentActivity to Kotlin's two-argument Function2 with a native invoke, and calls
 * Loader.l when the class initializes.
 */
package com.adyen.ipp.pos;

import com.adyen.ipp.ui.PaymentActivity;

import ipp_pm.Loader;

import kotlin.jvm.functions.Function2;

public final class ActivityCallback implements Function2 {
    public final PaymentActivity activity;

    static {
        Loader.l(-2111855377);
    }

    public ActivityCallback(PaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final native Object invoke(Object first, Object second);
}

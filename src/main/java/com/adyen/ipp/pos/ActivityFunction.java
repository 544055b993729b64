/*
 * Holds a PaymentActivity as a Kotlin two-argument function whose invoke runs natively; class
 * initialization first calls Loader.l.
 */
package com.adyen.ipp.pos;

import com.adyen.ipp.ui.PaymentActivity;

import ipp_pm.Loader;

import kotlin.jvm.functions.Function2;

public final class ActivityFunction implements Function2 {
    public final PaymentActivity activity;

    static {
        Loader.l(668982705);
    }

    public ActivityFunction(PaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final native Object invoke(Object first, Object second);
}

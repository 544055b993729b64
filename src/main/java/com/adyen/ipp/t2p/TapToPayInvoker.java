/*
 * Two-argument Kotlin function with a native invoke. Its static block loads ipp_pttp, calls
 * Loader.l, and finishes with a native initialization step.
 */
package com.adyen.ipp.t2p;

import ipp_pttp.Loader;

import kotlin.jvm.functions.Function2;

public final class TapToPayInvoker implements Function2 {
    public static TapToPayInvoker instance;

    static {
        System.loadLibrary("ipp_pttp");

        Loader.l(862561090);

        $ipp_pttp$COI();
    }

    // Native part of the static initialization.
    private static native void $ipp_pttp$COI();

    @Override
    public final native Object invoke(Object acceptPaymentParams, Object container);
}

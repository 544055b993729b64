/*
 * Function1 with a static instance field and a native invoke. The static initializer runs Loader.l
 * first and then the native static hook.
 */
package com.adyen.ipp.monitoring;

import ipp_maa.Loader;

import kotlin.jvm.functions.Function1;

public final class ResultMapper implements Function1 {
    public static ResultMapper instance;

    private static native void $ipp_maa$COI();

    @Override
    public final native Object invoke(Object value);

    static {
        Loader.l(-797090335);
        $ipp_maa$COI();
    }
}

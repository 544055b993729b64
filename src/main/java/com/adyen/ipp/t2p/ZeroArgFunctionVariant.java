/*
 * Native-backed Function0, like ZeroArgFunction. Its initializer loads ipp_pttp, calls Loader.l
 * with its own argument, and then runs a native static step.
 */
package com.adyen.ipp.t2p;

import ipp_pttp.Loader;

import kotlin.jvm.functions.Function0;

public final class ZeroArgFunctionVariant implements Function0 {
    public static ZeroArgFunctionVariant instance;

    static {
        System.loadLibrary("ipp_pttp");

        Loader.l(-438590186);

        $ipp_pttp$COI();
    }

    // Native part of the static initialization.
    private static native void $ipp_pttp$COI();

    @Override
    public final native Object invoke();
}

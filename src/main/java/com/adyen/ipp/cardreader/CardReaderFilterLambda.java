/*
 * A one-argument Kotlin function whose invoke runs natively, with a static initializer that calls
 * Loader.l before the native $solviza$COI.
 */
package com.adyen.ipp.cardreader;

import app.assetbridge.Loader;

import kotlin.jvm.functions.Function1;

public final class CardReaderFilterLambda implements Function1 {
    public static CardReaderFilterLambda instance;

    private static native void $solviza$COI();

    static {
        Loader.l(-1574748585);
        $solviza$COI();
    }

    @Override
    public final native Object invoke(Object value);
}

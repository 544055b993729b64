/*
 * Holds two shared Ktor AttributeKey fields, set up after the ipp_n native library loads.
 */
package com.adyen.ipp.networking;

import io.ktor.util.AttributeKey;

import ipp_n.Loader;

public abstract class AttributeKeys {
    static {
        // The library must load first, because the class initializer called next is itself a
        // native method.
        System.loadLibrary("ipp_n");
        Loader.l(2092922373);
        $ipp_n$COI();
    }

    private static native void $ipp_n$COI();

    public static AttributeKey secureChannelKey;
    public static AttributeKey attestationKey;
}

/*
 * A @Serializable pair of token and secret strings. Construction, equals, hashCode and toString
 * all run in native code, and Companion gives access to the serializer.
 */
package com.adyen.ipp.networking;

import ipp_n.Loader;

import kotlinx.serialization.Serializable;

@Serializable
public final class TokenPair {
    static {
        System.loadLibrary("ipp_n");
        Loader.l(-1773226186);
        $ipp_n$COI();
    }

    private static native Object[] $ipp_n$Bd7ac268f(int seen, String token, String secret);

    private static native void $ipp_n$COI();

    private static native void $ipp_n$Ed7ac268f(Object instance, Object fields);

    public String token;
    public String secret;
    public static SerializerCompanion Companion;

    public TokenPair(int seen, String token, String secret) {
        // seen and both strings go to the native builder, and the returned array is then applied
        // to this instance.
        Object[] fields = $ipp_n$Bd7ac268f(seen, token, secret);
        $ipp_n$Ed7ac268f(this, fields);
    }

    @Override
    public final native boolean equals(Object other);

    @Override
    public final native int hashCode();

    @Override
    public final native String toString();
}

/*
 * Serializable record of a timestamp, a message and a TokenPair status, with equality, hashing and
 * text form all computed natively.
 */
package com.adyen.ipp.networking;

import ipp_n.Loader;

import java.time.Instant;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;

@Serializable
public final class AuthResult  {
    public static JSerializerCompanion Companion;
    public TokenPair status;
    public String message;
    public static KSerializer[] serializers;
    public Instant timestamp;

    private static native Object[] $ipp_n$Bb8d933be(int seenMask, Instant timestamp, String message, TokenPair status);
    private static native Object[] $ipp_n$Bb8aa6185(Instant timestamp, String message, TokenPair status);
    private static native void $ipp_n$COI();
    private static native void $ipp_n$Eb8aa6185(Object instance, Object state);
    private static native void $ipp_n$Eb8d933be(Object instance, Object state);
    /**
     * A native builder turns the three values into a state array, and a native initializer then
     * applies that array to this object. The initializer needs the array, so the order of the two
     * calls is fixed.
     */
    public AuthResult(Instant timestamp, String message, TokenPair status) {
        Object[] state = $ipp_n$Bb8aa6185(timestamp, message, status);
        $ipp_n$Eb8aa6185(this, state);
    }
    /**
     * Same two-step construction through a separate native pair, with an extra int mask passed
     * ahead of the fields.
     */
    public AuthResult(int seenMask, Instant timestamp, String message, TokenPair status) {
        Object[] state = $ipp_n$Bb8d933be(seenMask, timestamp, message, status);
        $ipp_n$Eb8d933be(this, state);
    }

    @Override
    public final native boolean equals(Object other);
    @Override
    public final native int hashCode();
    @Override
    public final native String toString();
    static {
        System.loadLibrary("ipp_n");
        Loader.l(877814900);
        $ipp_n$COI();
    }
}

/*
 * Serializable error record carrying one message string. Its only constructor is the decoding
 * form, and equality, hashing and text form are native.
 */
package com.adyen.ipp.networking;

import ipp_n.Loader;

import kotlinx.serialization.Serializable;

@Serializable
public final class ErrorDetails {
    static { System.loadLibrary("ipp_n"); Loader.l(1747611742); $ipp_n$COI(); }
    
    public static ErrorDetailsCompanion Companion;
    public String message;
    
    /**
     * seen1 is the kotlinx.serialization presence mask for message.
     */
    public ErrorDetails(int seen1, String message) { Object[] p = $ipp_n$Bd84851d1(seen1, message); $ipp_n$Ed84851d1(this, p); }
    private static native Object[] $ipp_n$Bd84851d1(int seen1, String message);
    private static native void $ipp_n$Ed84851d1(Object self, Object v);

    private static native void $ipp_n$COI();
    @Override
    public final native boolean equals(Object other);
    @Override
    public final native int hashCode();
    @Override
    public final native String toString();
}

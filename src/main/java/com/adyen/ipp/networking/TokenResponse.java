/*
 * Serializable token record holding a token and a user id. Equality, hashing and text form are
 * native.
 */
package com.adyen.ipp.networking;

import ipp_n.Loader;

import kotlinx.serialization.Serializable;

@Serializable
public final class TokenResponse {
    static { System.loadLibrary("ipp_n"); Loader.l(-647342018); $ipp_n$COI(); }
    
    public static TokenResponseCompanion Companion;
    public String token;
    public String userId;
    
    /**
     * This no-argument form takes no values, so token and userId come only from what native code
     * assigns.
     */
    public TokenResponse() { Object[] p = $ipp_n$B8b0eb50b(); $ipp_n$E8b0eb50b(this, p); }
    private static native Object[] $ipp_n$B8b0eb50b();
    private static native void $ipp_n$E8b0eb50b(Object self, Object v);
    /**
     * Decoding form; seen1 marks which of token and userId were present.
     */
    public TokenResponse(int seen1, String token, String userId) { Object[] p = $ipp_n$Bd28d9cb2(seen1, token, userId); $ipp_n$Ed28d9cb2(this, p); }
    private static native Object[] $ipp_n$Bd28d9cb2(int seen1, String token, String userId);
    private static native void $ipp_n$Ed28d9cb2(Object self, Object v);

    private static native void $ipp_n$COI();
    @Override
    public final native boolean equals(Object other);
    @Override
    public final native int hashCode();
    @Override
    public final native String toString();
}

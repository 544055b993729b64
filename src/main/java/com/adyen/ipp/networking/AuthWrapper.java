/*
 * Serializable wrapper around one credentials record. Construction, equality, hashing and text
 * form are done in native code.
 */
package com.adyen.ipp.networking;

import ipp_n.Loader;

import kotlinx.serialization.Serializable;

@Serializable
public final class AuthWrapper {
    static { System.loadLibrary("ipp_n"); Loader.l(808738111); $ipp_n$COI(); }
    
    public static AuthWrapperCompanion Companion;
    public AuthCredentials credentials;
    
    /**
     * The credentials object is handed to native code rather than assigned in Java.
     */
    public AuthWrapper(AuthCredentials credentials) { Object[] p = $ipp_n$Ba760dc14(credentials); $ipp_n$Ea760dc14(this, p); }
    private static native Object[] $ipp_n$Ba760dc14(AuthCredentials credentials);
    private static native void $ipp_n$Ea760dc14(Object self, Object v);
    /**
     * Decoding form used by kotlinx.serialization; seen1 carries the presence bit for the single
     * property.
     */
    public AuthWrapper(int seen1, AuthCredentials credentials) { Object[] p = $ipp_n$Ba760e88d(seen1, credentials); $ipp_n$Ea760e88d(this, p); }
    private static native Object[] $ipp_n$Ba760e88d(int seen1, AuthCredentials credentials);
    private static native void $ipp_n$Ea760e88d(Object self, Object v);

    private static native void $ipp_n$COI();
    @Override
    public final native boolean equals(Object other);
    @Override
    public final native int hashCode();
    @Override
    public final native String toString();
}

/*
 * Serializable credentials record with id, key, secret and label strings. Its values, equality,
 * hashing and text form all come from native code.
 */
package com.adyen.ipp.networking;

import ipp_n.Loader;

import kotlinx.serialization.Serializable;

@Serializable
public final class AuthCredentials {
    static { System.loadLibrary("ipp_n"); Loader.l(-426429256); $ipp_n$COI(); }
    
    public static AuthCredentialsCompanion Companion;
    public String id;
    public String key;
    public String secret;
    /**
     * The three-argument constructor does not take this value, so only the decoding constructor
     * receives a label directly.
     */
    public String label;
    
    public AuthCredentials(String id, String key, String secret) { Object[] p = $ipp_n$B7eb49038(id, key, secret); $ipp_n$E7eb49038(this, p); }
    private static native Object[] $ipp_n$B7eb49038(String id, String key, String secret);
    private static native void $ipp_n$E7eb49038(Object self, Object v);
    /**
     * Decoding form; seen1 marks which of the four properties kotlinx.serialization found.
     */
    public AuthCredentials(int seen1, String id, String key, String secret, String label) { Object[] p = $ipp_n$B2f2a68f7(seen1, id, key, secret, label); $ipp_n$E2f2a68f7(this, p); }
    private static native Object[] $ipp_n$B2f2a68f7(int seen1, String id, String key, String secret, String label);
    private static native void $ipp_n$E2f2a68f7(Object self, Object v);

    private static native void $ipp_n$COI();
    @Override
    public final native boolean equals(Object other);
    @Override
    public final native int hashCode();
    @Override
    public final native String toString();
}

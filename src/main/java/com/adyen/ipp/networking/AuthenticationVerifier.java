/*
 * Native static check of authentication data against a long time value, yielding a boolean.
 */
package com.adyen.ipp.networking;

import com.adyen.ipp.networking.api.authentication.data.AuthenticationData;

import ipp_n.Loader;

public abstract class AuthenticationVerifier {
    public static final native boolean a(AuthenticationData authData, long now);
    static { System.loadLibrary("ipp_n"); Loader.l(1418576839); }
}

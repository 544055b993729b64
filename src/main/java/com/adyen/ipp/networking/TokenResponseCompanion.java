/*
 * Companion that exposes the KSerializer for the token record through serializer().
 */
package com.adyen.ipp.networking;

import ipp_n.Loader;

import kotlinx.serialization.KSerializer;

public final class TokenResponseCompanion {
    static { System.loadLibrary("ipp_n"); Loader.l(-1634325077); }
    
    public final native KSerializer<TokenResponse> serializer();
}

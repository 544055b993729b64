/*
 * Companion that exposes the KSerializer for the credentials record through serializer().
 */
package com.adyen.ipp.networking;

import ipp_n.Loader;

import kotlinx.serialization.KSerializer;

public final class AuthCredentialsCompanion {
    static { System.loadLibrary("ipp_n"); Loader.l(-899970611); }
    
    public final native KSerializer<AuthCredentials> serializer();
}

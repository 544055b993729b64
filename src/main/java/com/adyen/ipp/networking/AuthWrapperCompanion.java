/*
 * Companion that exposes the KSerializer for the wrapper through serializer().
 */
package com.adyen.ipp.networking;

import ipp_n.Loader;

import kotlinx.serialization.KSerializer;

public final class AuthWrapperCompanion {
    static { System.loadLibrary("ipp_n"); Loader.l(933408300); }
    
    public final native KSerializer<AuthWrapper> serializer();
}

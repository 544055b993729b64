/*
 * Companion that exposes the KSerializer for the configuration record through serializer().
 */
package com.adyen.ipp.networking;

import ipp_n.Loader;

import kotlinx.serialization.KSerializer;

public final class ConfigResponseCompanion {
    static { System.loadLibrary("ipp_n"); Loader.l(343269119); }
    
    public final native KSerializer<ConfigResponse> serializer();
}

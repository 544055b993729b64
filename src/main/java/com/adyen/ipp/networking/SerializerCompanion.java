/*
 * Exposes a native serializer() returning the KSerializer for TokenPair.
 */
package com.adyen.ipp.networking;

import ipp_n.Loader;

import kotlinx.serialization.KSerializer;

public final class SerializerCompanion {
    static {
        System.loadLibrary("ipp_n");
        Loader.l(142164997);
    }

    public final native KSerializer<TokenPair> serializer();
}

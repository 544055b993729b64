/*
 * Companion whose native serializer() supplies the KSerializer for AuthResult.
 */
package com.adyen.ipp.networking;

import ipp_n.Loader;

import kotlinx.serialization.KSerializer;

public final class JSerializerCompanion  {

    public final native KSerializer<AuthResult> serializer();
    static { System.loadLibrary("ipp_n"); Loader.l(-650139223); }
}

/*
 * Serves as ApiResponse.Companion; serializer() yields the KSerializer for that response record.
 */
package com.adyen.ipp.networking;

import ipp_n.Loader;

import kotlinx.serialization.KSerializer;

public final class ErrorResponseCompanion {
    static { System.loadLibrary("ipp_n"); Loader.l(215339655); }
    
    public final native KSerializer<ApiResponse> serializer();
}

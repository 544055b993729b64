/*
 * Companion that exposes the KSerializer for the error record through serializer(). Both of its
 * members are native.
 */
package com.adyen.ipp.networking;

import ipp_n.Loader;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.json.Json;

public final class ErrorDetailsCompanion {
    static { System.loadLibrary("ipp_n"); Loader.l(1984602431); }
    
    public final native KSerializer<ErrorDetails> serializer();
    public static native ErrorDetails a(String text, Json json);
}

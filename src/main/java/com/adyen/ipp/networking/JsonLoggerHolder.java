/*
 * Implements ApiConfig by holding a Logger and a Json instance in public fields. The constructor
 * passes both to one native call that returns field values, then applies them to the instance with
 * a second native call.
 */
package com.adyen.ipp.networking;

import com.adyen.ipp.core.logging.api.Logger;

import ipp_n.Loader;

import kotlinx.serialization.json.Json;

public final class JsonLoggerHolder implements ApiConfig {
    static {
        System.loadLibrary("ipp_n");
        Loader.l(-974459682);
    }

    private static native Object[] $ipp_n$B72dc03d2(Logger logger, Json json);

    private static native void $ipp_n$E72dc03d2(Object instance, Object fields);

    public Json json;
    public Logger logger;

    public JsonLoggerHolder(Logger logger, Json json) {
        Object[] fields = $ipp_n$B72dc03d2(logger, json);
        $ipp_n$E72dc03d2(this, fields);
    }
}

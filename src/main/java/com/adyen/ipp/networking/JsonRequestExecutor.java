/*
 * Request handler over ProcessingRequest types that keeps a RequestSender, a kotlinx Json instance
 * and a Logger, all placed by a native builder and initializer pair.
 */
package com.adyen.ipp.networking;

import com.adyen.ipp.core.logging.api.Logger;

import ipp_n.Loader;

import kotlinx.serialization.json.Json;

public final class JsonRequestExecutor<T extends ProcessingRequest> implements RequestHandler<T> {
    public Json json;
    public RequestSender config;
    public Logger logger;
    private static native Object[] $ipp_n$B84bd44f3(RequestSender c, Json json, Logger logger);
    private static native void $ipp_n$E84bd44f3(Object instance, Object state);
    public JsonRequestExecutor(RequestSender c, Json json, Logger logger) {
        Object[] state = $ipp_n$B84bd44f3(c, json, logger);
        $ipp_n$E84bd44f3(this, state);
    }

    /**
     * Native: takes a settings string, the request and a TokenResponse, and returns an untyped
     * Object.
     */
    @Override
    public final native Object handle(String settings, ProcessingRequest request, TokenResponse tokenResponse);
    static { System.loadLibrary("ipp_n"); Loader.l(-465072743); }
}

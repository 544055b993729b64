/*
 * Request handler that keeps only a RequestSender and a Logger, both set up natively. Unlike
 * JsonRequestExecutor, it holds no Json instance.
 */
package com.adyen.ipp.networking;

import com.adyen.ipp.core.logging.api.Logger;

import ipp_n.Loader;

public final class RequestExecutor<T extends ProcessingRequest> implements RequestHandler<T> {
    public Logger logger;
    public RequestSender config;
    private static native Object[] $ipp_n$B098de583(RequestSender c, Logger logger);
    private static native void $ipp_n$E098de583(Object instance, Object state);
    public RequestExecutor(RequestSender c, Logger logger) {
        Object[] state = $ipp_n$B098de583(c, logger);
        $ipp_n$E098de583(this, state);
    }

    /**
     * Native; returns an untyped Object built from the settings, the request and the token
     * response.
     */
    @Override
    public final native Object handle(String settings, ProcessingRequest request, TokenResponse tokenResponse);
    static { System.loadLibrary("ipp_n"); Loader.l(70588970); }
}

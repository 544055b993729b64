/*
 * Exposes a public logger and a LinkedHashMap cache, neither assigned in Java; the constructor
 * takes a CoroutineScope and a Logger.
 */
package com.adyen.ipp.monitoring;

import com.adyen.ipp.core.logging.api.Logger;

import ipp_maa.Loader;

import java.util.LinkedHashMap;

import kotlinx.coroutines.CoroutineScope;

public final class LoggerScope {
    public Logger logger;
    public LinkedHashMap cache;

    static {
        Loader.l(-594297690);
    }

    private static native Object[] $ipp_maa$Ba8016f51(CoroutineScope scope, Logger logger);

    private static native void $ipp_maa$Ea8016f51(Object instance, Object values);

    public LoggerScope(CoroutineScope scope, Logger logger) {
        // No field keeps the scope in Java; it reaches only the first native step, whose array
        // goes to the second.
        Object[] values = $ipp_maa$Ba8016f51(scope, logger);
        $ipp_maa$Ea8016f51(this, values);
    }
}

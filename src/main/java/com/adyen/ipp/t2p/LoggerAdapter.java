/*
 * Presents a core Logger as a one-argument Kotlin function whose invoke is native. The static
 * block loads ipp_pttp before it calls Loader.l.
 */
package com.adyen.ipp.t2p;

import com.adyen.ipp.core.logging.api.Logger;

import ipp_pttp.Loader;

import kotlin.jvm.functions.Function1;

public final class LoggerAdapter implements Function1 {
    static {
        System.loadLibrary("ipp_pttp");

        Loader.l(-1913523419);
    }

    public final Logger logger;

    public LoggerAdapter(Logger logger) {
        this.logger = logger;
    }

    @Override
    public final native Object invoke(Object value);
}

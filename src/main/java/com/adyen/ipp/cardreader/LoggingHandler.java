/*
 * A one-argument Kotlin function bound to a Logger given at construction; invoke runs natively.
 */
package com.adyen.ipp.cardreader;

import com.adyen.ipp.core.logging.api.Logger;

import app.assetbridge.Loader;

import kotlin.jvm.functions.Function1;

public final class LoggingHandler implements Function1 {
    public final Logger logger;

    public LoggingHandler(Logger logger) {
        this.logger = logger;
    }

    @Override
    public final native Object invoke(Object value);

    static {
        Loader.l(-1021737895);
    }
}

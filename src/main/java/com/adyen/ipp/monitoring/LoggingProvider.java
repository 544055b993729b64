/*
 * Provider whose native provide() runs on an instance holding an AppContainer2 and a Logger.
 */
package com.adyen.ipp.monitoring;

import com.adyen.ipp.core.di.Provider;
import com.adyen.ipp.core.logging.api.Logger;

import ipp_maa.Loader;

public final class LoggingProvider<T> implements Provider {

    public final AppContainer2 container;
    public final Logger logger;

    private static native Object[] $ipp_maa$B323a2ca4(AppContainer2 container, Logger logger);
    private static native void $ipp_maa$E323a2ca4(Object target, Object state);

    @Override
    public final native Object provide();

    /**
     * Both final fields are assigned in Java before the native builder runs, so the two native
     * calls see an object whose container and logger are already set.
     */
    public LoggingProvider(AppContainer2 container, Logger logger) {
        this.container = container;
        this.logger = logger;
        Object[] state = $ipp_maa$B323a2ca4(container, logger);
        $ipp_maa$E323a2ca4(this, state);
    }

    static {
        Loader.l(402337434);
    }
}

package com.adyen.ipp.monitoring;

import com.adyen.ipp.core.di.Provider;
import com.adyen.ipp.core.logging.api.Logger;

import ipp_maa.Loader;

public final class SecondLoggingAppProvider<T> implements Provider {
    public final AppContainer2 appContainer;
    public final Logger logger;

    static {
        Loader.l(468356099);
    }

    private static native Object[] $ipp_maa$B2ed07b66(AppContainer2 appContainer, Logger logger);
    private static native void $ipp_maa$E2ed07b66(Object target, Object fields);

    public SecondLoggingAppProvider(AppContainer2 appContainer, Logger logger) {
        // Both fields are set before the native calls run, so native initialization sees them
        // already stored.
        this.appContainer = appContainer;
        this.logger = logger;
        Object[] fields = $ipp_maa$B2ed07b66(appContainer, logger);
        $ipp_maa$E2ed07b66(this, fields);
    }

    /**
     * Native body. It has the app container and the logger.
     */
    @Override
    public final native Object provide();
}

package com.adyen.ipp.monitoring;

import com.adyen.ipp.core.di.Provider;
import com.adyen.ipp.core.logging.api.Logger;

import ipp_maa.Loader;

public final class FirstLoggingAppProvider<T> implements Provider {
    public final AppContainer2 appContainer;
    public final Logger logger;

    static {
        Loader.l(258701117);
    }

    private static native Object[] $ipp_maa$B29b1f189(AppContainer2 appContainer, Logger logger);
    private static native void $ipp_maa$E29b1f189(Object target, Object fields);

    public FirstLoggingAppProvider(AppContainer2 appContainer, Logger logger) {
        // Both fields are set before the native calls run, so native initialization sees them
        // already stored.
        this.appContainer = appContainer;
        this.logger = logger;
        Object[] fields = $ipp_maa$B29b1f189(appContainer, logger);
        $ipp_maa$E29b1f189(this, fields);
    }

    /**
     * Native body. It has the app container and the logger.
     */
    @Override
    public final native Object provide();
}

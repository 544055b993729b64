/*
 * Provider whose native provide() runs on an instance holding an AppContainer2 and a Logger.
 */
package com.adyen.ipp.monitoring;

import com.adyen.ipp.core.di.Provider;
import com.adyen.ipp.core.logging.api.Logger;

import ipp_maa.Loader;

public final class ContextProvider<T> implements Provider {

    public final AppContainer2 container;
    public final Logger logger;

    private static native Object[] $ipp_maa$B35a3dde2(AppContainer2 container, Logger logger);
    private static native void $ipp_maa$E35a3dde2(Object target, Object state);

    @Override
    public final native Object provide();

    /**
     * Both final fields are assigned in Java before the native builder runs, so the two native
     * calls see an object whose container and logger are already set.
     */
    public ContextProvider(AppContainer2 container, Logger logger) {
        this.container = container;
        this.logger = logger;
        Object[] state = $ipp_maa$B35a3dde2(container, logger);
        $ipp_maa$E35a3dde2(this, state);
    }

    static {
        Loader.l(1771337421);
    }
}

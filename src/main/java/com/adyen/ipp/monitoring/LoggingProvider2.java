/*
 * Provider built from an AppContainer2 module and a Logger. Both are stored in final fields before
 * also being passed to a native call, whose array goes with this instance to a second native call.
 * provide() is native.
 */
package com.adyen.ipp.monitoring;

import com.adyen.ipp.core.di.Provider;
import com.adyen.ipp.core.logging.api.Logger;

import ipp_maa.Loader;

public final class LoggingProvider2<T> implements Provider {
    public final AppContainer2 module;
    public final Logger logger;

    static {
        Loader.l(1293892434);
    }

    private static native Object[] $ipp_maa$B63b6b6a7(AppContainer2 module, Logger logger);

    private static native void $ipp_maa$E63b6b6a7(Object target, Object values);

    public LoggingProvider2(AppContainer2 m, Logger logger) {
        this.module = m;
        this.logger = logger;
        Object[] objectArray = $ipp_maa$B63b6b6a7(m, logger);
        $ipp_maa$E63b6b6a7(this, objectArray);
    }

    @Override
    public final native Object provide();
}

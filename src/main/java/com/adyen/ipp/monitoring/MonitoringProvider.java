/*
 * Provides one object through a native provide(). Its constructor stores the module and logger
 * first, so they are set before native code sees this instance. It then passes the native array
 * and this instance to the second native call.
 */
package com.adyen.ipp.monitoring;

import com.adyen.ipp.core.di.Provider;
import com.adyen.ipp.core.logging.api.Logger;

import ipp_maa.Loader;

public final class MonitoringProvider<T> implements Provider {
    public final AppContainer2 module;
    public final Logger logger;

    static {
        Loader.l(410267950);
    }

    private static native Object[] $ipp_maa$B672067e5(AppContainer2 module, Logger logger);

    private static native void $ipp_maa$E672067e5(Object target, Object values);

    public MonitoringProvider(AppContainer2 m, Logger logger) {
        this.module = m;
        this.logger = logger;
        Object[] objectArray = $ipp_maa$B672067e5(m, logger);
        $ipp_maa$E672067e5(this, objectArray);
    }

    @Override
    public final native Object provide();
}

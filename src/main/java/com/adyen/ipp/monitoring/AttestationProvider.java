/*
 * Provider whose value comes from native code. The constructor stores the module and logger in
 * final fields before any native call, so both are set when native code first sees this instance.
 * It then passes them to a native call returning an array, which a second native call receives
 * with this instance.
 */
package com.adyen.ipp.monitoring;

import com.adyen.ipp.core.di.Provider;
import com.adyen.ipp.core.logging.api.Logger;

import ipp_maa.Loader;

public final class AttestationProvider<T> implements Provider {
    public final AppContainer2 module;
    public final Logger logger;

    static {
        Loader.l(432826196);
    }

    private static native Object[] $ipp_maa$B6a8a1923(AppContainer2 module, Logger logger);

    private static native void $ipp_maa$E6a8a1923(Object target, Object values);

    public AttestationProvider(AppContainer2 m, Logger logger) {
        this.module = m;
        this.logger = logger;
        Object[] objectArray = $ipp_maa$B6a8a1923(m, logger);
        $ipp_maa$E6a8a1923(this, objectArray);
    }

    @Override
    public final native Object provide();
}

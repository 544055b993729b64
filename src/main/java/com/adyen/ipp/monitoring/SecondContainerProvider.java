package com.adyen.ipp.monitoring;

import com.adyen.ipp.core.di.Provider;

import ipp_maa.Loader;

public final class SecondContainerProvider<T> implements Provider {
    public final MaaContainer container;

    static {
        Loader.l(18986347);
    }

    public SecondContainerProvider(MaaContainer container) {
        this.container = container;
    }

    /**
     * Native body. The container is its only stored input.
     */
    @Override
    public final native Object provide();
}

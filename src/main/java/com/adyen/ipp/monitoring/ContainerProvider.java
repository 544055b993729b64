/*
 * Provider holding the DiContainer it was constructed with; its native provide() returns the
 * provided value as a plain Object.
 */
package com.adyen.ipp.monitoring;

import com.adyen.ipp.core.di.Provider;

import ipp_maa.Loader;

public final class ContainerProvider<T> implements Provider {
    public final DiContainer container;

    static {
        Loader.l(-1224326317);
    }

    public ContainerProvider(DiContainer diContainer) {
        this.container = diContainer;
    }

    @Override
    public final native Object provide();
}

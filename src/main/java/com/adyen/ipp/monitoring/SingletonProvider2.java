/*
 * Provider keeping a final DiContainer reference from construction; its native provide() returns
 * the value as an Object.
 */
package com.adyen.ipp.monitoring;

import com.adyen.ipp.core.di.Provider;

import ipp_maa.Loader;

public final class SingletonProvider2<T> implements Provider {
    public final DiContainer container;

    static {
        Loader.l(-1663604194);
    }

    public SingletonProvider2(DiContainer diContainer) {
        this.container = diContainer;
    }

    @Override
    public final native Object provide();
}

/*
 * Provider tied to an AppContainer2 stored at construction. provide() is native, and the
 * constructor has no native state step.
 */
package com.adyen.ipp.monitoring;

import com.adyen.ipp.core.di.Provider;

import ipp_maa.Loader;

public final class ServiceProvider<T> implements Provider {

    public final AppContainer2 container;

    @Override
    public final native Object provide();

    public ServiceProvider(AppContainer2 container) {
        this.container = container;
    }

    static {
        Loader.l(871889562);
    }
}

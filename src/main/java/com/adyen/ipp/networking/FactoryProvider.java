/*
 * Dependency provider bound to an AppContainer2, whose provide is native and returns Object
 * regardless of the type parameter.
 */
package com.adyen.ipp.networking;

import com.adyen.ipp.core.di.Provider;

import ipp_n.Loader;

public final class FactoryProvider<T> implements Provider {
    public final AppContainer2 container;
    public FactoryProvider(AppContainer2 container) {
        this.container = container;
    }

    @Override
    public final native Object provide();
    static { System.loadLibrary("ipp_n"); Loader.l(-1485615813); }
}

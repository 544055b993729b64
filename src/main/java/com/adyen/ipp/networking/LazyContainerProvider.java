/*
 * Provider that holds an AppContainer2 and obtains its value through a native provide returning an
 * untyped Object.
 */
package com.adyen.ipp.networking;

import com.adyen.ipp.core.di.Provider;

import ipp_n.Loader;

public final class LazyContainerProvider<T> implements Provider {
    public final AppContainer2 container;
    public LazyContainerProvider(AppContainer2 container) {
        this.container = container;
    }

    @Override
    public final native Object provide();
    static { System.loadLibrary("ipp_n"); Loader.l(2142282620); }
}

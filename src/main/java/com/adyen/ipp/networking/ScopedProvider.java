/*
 * Provider around an AppContainer2 whose provide runs in native code and yields an Object that is
 * not checked against T.
 */
package com.adyen.ipp.networking;

import com.adyen.ipp.core.di.Provider;

import ipp_n.Loader;

public final class ScopedProvider<T> implements Provider {
    public final AppContainer2 container;
    public ScopedProvider(AppContainer2 container) {
        this.container = container;
    }

    @Override
    public final native Object provide();
    static { System.loadLibrary("ipp_n"); Loader.l(1244714472); }
}

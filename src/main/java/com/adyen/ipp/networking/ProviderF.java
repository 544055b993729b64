/*
 * Holds an AppContainer2 and delegates provide to native code, which returns a plain Object.
 */
package com.adyen.ipp.networking;

import com.adyen.ipp.core.di.Provider;

import ipp_n.Loader;

public final class ProviderF<T> implements Provider {
    public final AppContainer2 container;
    public ProviderF(AppContainer2 container) {
        this.container = container;
    }

    @Override
    public final native Object provide();
    static { System.loadLibrary("ipp_n"); Loader.l(1063820074); }
}

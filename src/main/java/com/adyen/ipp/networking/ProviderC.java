/*
 * Provider tied to an AppContainer2; provide runs natively and its result is not typed by T.
 */
package com.adyen.ipp.networking;

import com.adyen.ipp.core.di.Provider;

import ipp_n.Loader;

public final class ProviderC<T> implements Provider {
    public final AppContainer2 container;
    public ProviderC(AppContainer2 container) {
        this.container = container;
    }

    @Override
    public final native Object provide();
    static { System.loadLibrary("ipp_n"); Loader.l(-2029962850); }
}

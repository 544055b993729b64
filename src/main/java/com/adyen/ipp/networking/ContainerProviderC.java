/*
 * Provider holding the network container it was given. The native provide() returns Object, so
 * callers cast the result.
 */
package com.adyen.ipp.networking;

import com.adyen.ipp.core.di.Provider;

import ipp_n.Loader;

public final class ContainerProviderC<T> implements Provider {
    static { System.loadLibrary("ipp_n"); Loader.l(812078661); }
    
    public final NetworkContainer container;
    public ContainerProviderC(NetworkContainer container) { this.container = container; }
    @Override
    public final native Object provide();
}

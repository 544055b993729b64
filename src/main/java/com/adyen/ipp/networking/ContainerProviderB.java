/*
 * Provider that keeps the network container in a final field. Its provide() runs natively and
 * returns a plain Object.
 */
package com.adyen.ipp.networking;

import com.adyen.ipp.core.di.Provider;

import ipp_n.Loader;

public final class ContainerProviderB<T> implements Provider {
    static { System.loadLibrary("ipp_n"); Loader.l(1316803396); }
    
    public final NetworkContainer container;
    public ContainerProviderB(NetworkContainer container) { this.container = container; }
    @Override
    public final native Object provide();
}

/*
 * Produces a ViewModelProvider.Factory for the discovered devices list screen view model, built
 * natively from the stored container.
 */
package com.adyen.ipp.cardreader;

import androidx.lifecycle.ViewModelProvider;

import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.DiscoveredDevicesListScreenViewModel;
import com.adyen.ipp.core.di.Container;

import app.assetbridge.Loader;

/**
 * The container is given once at construction and is final.
 */
public final class DiscoveredDevicesViewModelFactoryProvider
        implements DiscoveredDevicesListScreenViewModel.DiscoveredDevicesListScreenViewModelFactoryProducer {
    public final Container container;

    public DiscoveredDevicesViewModelFactoryProvider(Container container) {
        this.container = container;
    }

    @Override
    public final native ViewModelProvider.Factory factory();

    static {
        Loader.l(-20215847);
    }
}

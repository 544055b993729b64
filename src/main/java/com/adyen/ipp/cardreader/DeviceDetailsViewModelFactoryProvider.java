/*
 * Supplies a ViewModelProvider.Factory for the device details screen view model. The factory is
 * built natively from the container stored here.
 */
package com.adyen.ipp.cardreader;

import androidx.lifecycle.ViewModelProvider;

import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.DeviceDetailsScreenViewModel;
import com.adyen.ipp.core.di.Container;

import app.assetbridge.Loader;

/**
 * The container is set once in the constructor and kept final.
 */
public final class DeviceDetailsViewModelFactoryProvider
        implements DeviceDetailsScreenViewModel.DeviceDetailsScreenViewModelFactoryProducer {
    public final Container container;

    public DeviceDetailsViewModelFactoryProvider(Container container) {
        this.container = container;
    }

    @Override
    public final native ViewModelProvider.Factory factory();

    static {
        Loader.l(2104834564);
    }
}

/*
 * Implements KnownDevicesListScreenViewModelFactoryProducer for a given Container; factory() is
 * declared native, so the ViewModelProvider.Factory it returns comes from native code rather than
 * from this class.
 */
package com.adyen.ipp.cardreader;

import androidx.lifecycle.ViewModelProvider;

import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.KnownDevicesListScreenViewModel;
import com.adyen.ipp.core.di.Container;

import app.assetbridge.Loader;

public final class KnownDevicesListViewModelFactoryProvider implements KnownDevicesListScreenViewModel.KnownDevicesListScreenViewModelFactoryProducer {
    public final Container container;
    static {
        Loader.l(1494622587);
    }
    public KnownDevicesListViewModelFactoryProvider(Container c) {
        this.container = c;
    }
    @Override
    public final native ViewModelProvider.Factory factory();
}

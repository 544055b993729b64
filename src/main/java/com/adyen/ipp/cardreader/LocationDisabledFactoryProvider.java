/*
 * Supplies a ViewModelProvider.Factory through LocationDisabledViewModel's producer interface; the
 * Container is stored at construction and factory() is native, so the factory is built in native
 * code.
 */
package com.adyen.ipp.cardreader;

import androidx.lifecycle.ViewModelProvider;

import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.LocationDisabledViewModel;
import com.adyen.ipp.core.di.Container;

import app.assetbridge.Loader;

public final class LocationDisabledFactoryProvider implements LocationDisabledViewModel.LocationDisabledViewModelFactoryProducer {
    public final Container container;
    static {
        Loader.l(1053061770);
    }
    public LocationDisabledFactoryProvider(Container c) {
        this.container = c;
    }
    @Override
    public final native ViewModelProvider.Factory factory();
}

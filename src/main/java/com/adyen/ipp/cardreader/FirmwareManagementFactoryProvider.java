/*
 * Implements the FirmwareManagementViewModelFactoryProducer interface for a given Container;
 * factory() is declared native, so the ViewModelProvider.Factory it returns comes from native
 * code.
 */
package com.adyen.ipp.cardreader;

import androidx.lifecycle.ViewModelProvider;

import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.firmware.FirmwareManagementViewModel;
import com.adyen.ipp.core.di.Container;

import app.assetbridge.Loader;

public final class FirmwareManagementFactoryProvider implements FirmwareManagementViewModel.FirmwareManagementViewModelFactoryProducer {
    public final Container container;
    static {
        Loader.l(260645668);
    }
    public FirmwareManagementFactoryProvider(Container c) {
        this.container = c;
    }
    @Override
    public final native ViewModelProvider.Factory factory();
}

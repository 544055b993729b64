/*
 * Fetcher2 built from a UsbInfoHolder and a BluetoothInfoHolder; the list-returning a() is native.
 */
package com.adyen.ipp.monitoring;

import ipp_maa.Loader;

import java.util.List;

public final class MetricsSource implements Fetcher2 {
    public UsbInfoHolder config;
    public BluetoothInfoHolder options;

    private static native Object[] $ipp_maa$B3818923b(UsbInfoHolder config, BluetoothInfoHolder options);
    private static native void $ipp_maa$E3818923b(Object target, Object state);

    /**
     * config and options get their values only through the native builder and finishing call, not
     * through Java assignment.
     */
    public MetricsSource(UsbInfoHolder config, BluetoothInfoHolder options) {
        Object[] state = $ipp_maa$B3818923b(config, options);
        $ipp_maa$E3818923b(this, state);
    }

    public final native List a();

    static {
        Loader.l(184382894);
    }
}

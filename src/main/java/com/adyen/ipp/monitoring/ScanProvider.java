/*
 * Provider built around a MonitoringModule. provide() is native and returns Object, and T appears
 * in no member.
 */
package com.adyen.ipp.monitoring;

import com.adyen.ipp.core.di.Provider;

import ipp_maa.Loader;

public final class ScanProvider<T> implements Provider {
    public final MonitoringModule module;

    static {
        Loader.l(1740952909);
    }

    public ScanProvider(MonitoringModule module) {
        this.module = module;
    }

    @Override
    public final native Object provide();
}

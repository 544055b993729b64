package com.adyen.ipp.monitoring;

import ipp_maa.Loader;

import kotlinx.serialization.KSerializer;

public final class ThreatConfigCompanion {
    static {
        Loader.l(-335474153);
    }

    /**
     * Returns the serializer for ThreatConfig.
     */
    public final native KSerializer<ThreatConfig> serializer();
}

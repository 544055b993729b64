package com.adyen.ipp.monitoring;

import ipp_maa.Loader;

import kotlinx.serialization.KSerializer;

public final class ThreatConfigCompanion {
    static {
        Loader.l(-335474153);
    }

    /**
     * ThreatPayload's Companion field has this type; returns the ThreatPayload serializer.
     */
    public final native KSerializer<ThreatPayload> serializer();
}

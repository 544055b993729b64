package com.adyen.ipp.monitoring;

import ipp_maa.Loader;

import kotlinx.serialization.KSerializer;

public final class RecordCompanion {
    static {
        Loader.l(-1879690053);
    }

    /**
     * Native body. It returns a serializer for StatusInfo.
     */
    public final native KSerializer<StatusInfo> serializer();
}

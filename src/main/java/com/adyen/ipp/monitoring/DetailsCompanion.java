package com.adyen.ipp.monitoring;

import ipp_maa.Loader;

import kotlinx.serialization.KSerializer;

public final class DetailsCompanion {

    static {
        Loader.l(-1942882961);
    }

    /**
     * Native body. It returns a serializer for MaaDetails.
     */
    public final native KSerializer<MaaDetails> serializer();
}

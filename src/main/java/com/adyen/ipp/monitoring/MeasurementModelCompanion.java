/*
 * Gives access to a serializer for MeasurementModel through the native serializer() method.
 */
package com.adyen.ipp.monitoring;

import ipp_maa.Loader;

import kotlinx.serialization.KSerializer;

public final class MeasurementModelCompanion {
    static {
        Loader.l(2073809665);
    }

    public final native KSerializer<MeasurementModel> serializer();
}

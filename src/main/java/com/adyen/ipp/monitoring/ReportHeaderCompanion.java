/*
 * Companion type whose native serializer() returns a KSerializer typed for MeasurementData.
 */
package com.adyen.ipp.monitoring;

import ipp_maa.Loader;

import kotlinx.serialization.KSerializer;

public final class ReportHeaderCompanion {

    public final native KSerializer<MeasurementData> serializer();

    static {
        Loader.l(-1930769182);
    }
}

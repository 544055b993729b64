/*
 * Companion type whose native serializer() returns a KSerializer typed for ReportTable.
 */
package com.adyen.ipp.monitoring;

import ipp_maa.Loader;

import kotlinx.serialization.KSerializer;

public final class ReportTableCompanion {

    public final native KSerializer<ReportTable> serializer();

    static {
        Loader.l(1245339915);
    }
}

/*
 * Serializable table that pairs a MeasurementData header with a list of rows, plus a static
 * ReportTableCompanion and a static KSerializer array.
 */
package com.adyen.ipp.monitoring;

import ipp_maa.Loader;

import java.util.List;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;

@Serializable
public final class ReportTable {

    public static ReportTableCompanion Companion;
    public static KSerializer[] serializers;
    public MeasurementData header;
    public List rows;

    private static native Object[] $ipp_maa$B262d2d6b(int seen, MeasurementData header, List rows);
    private static native void $ipp_maa$COI();
    private static native void $ipp_maa$E262d2d6b(Object target, Object state);

    /**
     * The only constructor takes a leading int seen. No equals, hashCode or toString override is
     * declared, so Object's identity-based versions apply.
     */
    public ReportTable(int seen, MeasurementData header, List rows) {
        Object[] state = $ipp_maa$B262d2d6b(seen, header, rows);
        $ipp_maa$E262d2d6b(this, state);
    }

    static {
        Loader.l(1144201424);
        $ipp_maa$COI();
    }
}

/*
 * Serializable value that pairs a MeasurementData with a unit string under the serial name
 * MeasurementModel. Each constructor hands its arguments to a native builder, and a second native
 * call applies the returned Object[] to the new instance. Equality, hashing and the text form are
 * native as well.
 */
package com.adyen.ipp.monitoring;

import ipp_maa.Loader;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.SerialName;
import kotlinx.serialization.Serializable;

@SerialName("MeasurementModel")
@Serializable
public final class MeasurementModel {
    /**
     * Companion and childSerializers are static and never assigned in Java, so they stay null
     * unless native code sets them during class setup.
     */
    public static MeasurementModelCompanion Companion;
    public static KSerializer[] childSerializers;
    public MeasurementData value;
    public String unit;

    static {
        Loader.l(725662033);
        $ipp_maa$COI();
    }

    private static native Object[] $ipp_maa$Bba256e50(MeasurementData measurementData, String str);

    private static native Object[] $ipp_maa$Bba26f0f7(int seenFields, MeasurementData measurementData, String str);

    // Initialises the static fields natively.
    private static native void $ipp_maa$COI();

    private static native void $ipp_maa$Eba256e50(Object instance, Object state);

    private static native void $ipp_maa$Eba26f0f7(Object instance, Object state);

    /**
     * seenFields is only passed on to the native builder; no Java code reads it.
     */
    public MeasurementModel(int seenFields, MeasurementData measurementData, String str) {
        // Construction is delegated to native code.
        Object[] os = $ipp_maa$Bba26f0f7(seenFields, measurementData, str);
        $ipp_maa$Eba26f0f7(this, os);
    }

    public MeasurementModel(MeasurementData measurementData, String str) {
        // Same two-step native construction as above, but without the seenFields argument.
        Object[] os = $ipp_maa$Bba256e50(measurementData, str);
        $ipp_maa$Eba256e50(this, os);
    }

    @Override
    public final native boolean equals(Object obj);

    @Override
    public final native int hashCode();

    @Override
    public final native String toString();
}

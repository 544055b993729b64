/*
 * Serializable record of an enabled flag and two lists, labels and values. It has two
 * constructors, one taking the flag explicitly and one without it. Each passes its arguments,
 * including the int seenMask, to its own native call that returns an array. That array goes with
 * this instance to the matching second native call. The static Companion and serializers array are
 * set by the native initializer.
 */
package com.adyen.ipp.monitoring;

import ipp_maa.Loader;

import java.util.List;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;

@Serializable
public final class ScanResult2 {
    public static ConfigSerializers Companion;
    public static KSerializer[] serializers;
    public boolean enabled;
    public List labels;
    public List values;

    static {
        Loader.l(-979355596);
        // Native code initializes the static fields.
        $ipp_maa$COI();
    }

    private static native Object[] $ipp_maa$B6e00867a(int seenMask, List labels, List values);

    private static native Object[] $ipp_maa$B6e2f9884(int seenMask, boolean enabled, List labels, List values);

    private static native void $ipp_maa$COI();

    private static native void $ipp_maa$E6e00867a(Object target, Object values);

    private static native void $ipp_maa$E6e2f9884(Object target, Object values);

    /**
     * This constructor has no enabled argument and uses a different pair of native calls from the
     * four-argument constructor.
     */
    public ScanResult2(int seenMask, List labels, List values) {
        Object[] objectArray = $ipp_maa$B6e00867a(seenMask, labels, values);
        $ipp_maa$E6e00867a(this, objectArray);
    }

    public ScanResult2(int seenMask, boolean enabled, List labels, List values) {
        Object[] objectArray = $ipp_maa$B6e2f9884(seenMask, enabled, labels, values);
        $ipp_maa$E6e2f9884(this, objectArray);
    }

    @Override
    public final native int hashCode();

    @Override
    public final native boolean equals(Object other);

    @Override
    public final native String toString();
}

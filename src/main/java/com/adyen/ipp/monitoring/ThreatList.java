/*
 * Serializable pair of lists, threats and detectors. Its static Companion and static serializers
 * array are both set by the native initializer.
 */
package com.adyen.ipp.monitoring;

import ipp_maa.Loader;

import java.util.List;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;

@Serializable
public final class ThreatList {
    public static ThreatListCompanion Companion;
    public static KSerializer[] serializers;
    public List threats;
    public List detectors;

    static {
        Loader.l(-1754001298);
        // Native code initializes the static fields.
        $ipp_maa$COI();
    }

    private static native Object[] $ipp_maa$B6e2accfd(int seenMask, List threats, List detectors);

    private static native void $ipp_maa$COI();

    private static native void $ipp_maa$E6e2accfd(Object target, Object values);

    /**
     * The lists reach the native call in the order threats then detectors, alongside seenMask.
     */
    public ThreatList(int seenMask, List list, List list1) {
        Object[] objectArray = $ipp_maa$B6e2accfd(seenMask, list, list1);
        $ipp_maa$E6e2accfd(this, objectArray);
    }

    @Override
    public final native int hashCode();

    @Override
    public final native boolean equals(Object other);

    @Override
    public final native String toString();
}

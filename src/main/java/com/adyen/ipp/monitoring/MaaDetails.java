package com.adyen.ipp.monitoring;

import ipp_maa.Loader;

import kotlinx.serialization.Serializable;

@Serializable
public final class MaaDetails {
    public static DetailsCompanion Companion;
    public String first;
    public String second;
    public String third;

    static {
        Loader.l(164358389);
    }

    private static native Object[] $ipp_maa$B7634e8b7(int seen, String first, String second, String third);
    private static native void $ipp_maa$E7634e8b7(Object target, Object fields);
    private static native Object[] $ipp_maa$Bcdd6db7e(String str);
    private static native void $ipp_maa$Ecdd6db7e(Object target, Object fields);
    private static native void $ipp_maa$COI();

    /**
     * Each constructor has its own pair of native calls. One builds the field array, and the other
     * applies it to this instance.
     */
    public MaaDetails(int i, String first, String second, String third) {
        Object[] fields = $ipp_maa$B7634e8b7(i, first, second, third);
        $ipp_maa$E7634e8b7(this, fields);
    }

    /**
     * Single-string form. The first, second and third fields are set only through the native apply
     * call.
     */
    public MaaDetails(String str) {
        Object[] fields = $ipp_maa$Bcdd6db7e(str);
        $ipp_maa$Ecdd6db7e(this, fields);
    }

    static {
        // Runs after Loader.l. Static blocks run in source order.
        $ipp_maa$COI();
    }

    @Override
    public final native String toString();

    @Override
    public final native int hashCode();

    @Override
    public final native boolean equals(Object obj);
}

/*
 * Serializable report record holding a kind, a version, a name, a label, an item list and a tag
 * list. It declares a static ItemListCompanion and a static KSerializer array, and its equality,
 * hashing and text form are native.
 */
package com.adyen.ipp.monitoring;

import ipp_maa.Loader;

import java.util.ArrayList;
import java.util.List;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;

@Serializable
public final class ReportEntry {
    public static ItemListCompanion Companion;
    public static KSerializer[] serializers;
    public EntryKind kind;
    public int version;
    public String name;
    public String label;
    public List items;
    public List tags;

    private static native Object[] $ipp_maa$B13b3dfa4(int seen, EntryKind kind, int version, String name, String label, List items, List tags);
    private static native Object[] $ipp_maa$B746b7fdf(int version, String name, String label, List items, ArrayList tags);
    private static native void $ipp_maa$COI();
    private static native void $ipp_maa$E13b3dfa4(Object target, Object state);
    private static native void $ipp_maa$E746b7fdf(Object target, Object state);

    @Override
    public final native boolean equals(Object other);

    @Override
    public final native int hashCode();

    @Override
    public final native String toString();

    /**
     * Seven-argument form with a leading int seen and an explicit EntryKind. It fills the fields
     * through its own native builder and finishing pair.
     */
    public ReportEntry(int seen, EntryKind kind, int version, String name, String label, List items, List tags) {
        Object[] state = $ipp_maa$B13b3dfa4(seen, kind, version, name, label, items, tags);
        $ipp_maa$E13b3dfa4(this, state);
    }

    /**
     * This form has no kind parameter and needs an ArrayList for tags, so kind comes from whatever
     * its native builder places in the state array.
     */
    public ReportEntry(int version, String name, String label, List items, ArrayList tags) {
        Object[] state = $ipp_maa$B746b7fdf(version, name, label, items, tags);
        $ipp_maa$E746b7fdf(this, state);
    }

    static {
        Loader.l(1847582130);
        $ipp_maa$COI();
    }
}

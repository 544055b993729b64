/*
 * Companion for ReportEntry. The static native a() builds a ReportEntry from a version, an item
 * list and a tag list, and serializer() natively returns a KSerializer typed for ReportEntry.
 */
package com.adyen.ipp.monitoring;

import ipp_maa.Loader;

import java.util.ArrayList;
import java.util.List;

import kotlinx.serialization.KSerializer;

public final class ItemListCompanion {

    public static native ReportEntry a(int version, List items, ArrayList tags);

    public final native KSerializer<ReportEntry> serializer();

    static {
        Loader.l(958522632);
    }
}

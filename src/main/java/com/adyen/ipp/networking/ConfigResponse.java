/*
 * Serializable configuration record with an id, a name and a JSON object of settings. Its only
 * constructor is the decoding form, so building one from Java means supplying seen1 yourself.
 */
package com.adyen.ipp.networking;

import ipp_n.Loader;

import kotlinx.serialization.Serializable;
import kotlinx.serialization.json.JsonObject;

@Serializable
public final class ConfigResponse {
    static { System.loadLibrary("ipp_n"); Loader.l(-1961006401); $ipp_n$COI(); }
    
    public static ConfigResponseCompanion Companion;
    public String configId;
    public String configName;
    /**
     * A JsonObject maps string keys to JSON elements, so settings can nest.
     */
    public JsonObject settings;
    
    /**
     * seen1 is the presence mask kotlinx.serialization passes for the three properties.
     */
    public ConfigResponse(int seen1, String configId, String configName, JsonObject settings) { Object[] p = $ipp_n$Bedae8674(seen1, configId, configName, settings); $ipp_n$Eedae8674(this, p); }
    private static native Object[] $ipp_n$Bedae8674(int seen1, String configId, String configName, JsonObject settings);
    private static native void $ipp_n$Eedae8674(Object self, Object v);

    private static native void $ipp_n$COI();
    @Override
    public final native boolean equals(Object other);
    @Override
    public final native int hashCode();
    @Override
    public final native String toString();
}

/*
 * Pairs two ConfigurationTagEntry values. Both fields are set by native code: a builder returns an
 * array from the arguments, and a second native call applies it to this instance.
 */
package com.adyen.ipp.cardreader;

import app.assetbridge.Loader;

public final class ConfigurationTagPair {
    public ConfigurationTagEntry first;
    public ConfigurationTagEntry second;

    private static native Object[] $solviza$Bba819c18(ConfigurationTagEntry _first, ConfigurationTagEntry _second);

    private static native void $solviza$Eba819c18(Object instance, Object fields);

    public ConfigurationTagPair(ConfigurationTagEntry _first, ConfigurationTagEntry _second) {
        Object[] $fields = $solviza$Bba819c18(_first, _second);
        $solviza$Eba819c18(this, $fields);
    }

    static {
        Loader.l(-952522420);
    }
}

/*
 * Holds a configuration tag type, a position and a Function1 callback. The constructor sends its
 * arguments to a native builder that returns a field array, then hands that array and this
 * instance to a native step that fills the fields.
 */
package com.adyen.ipp.cardreader;

import com.adyen.ipp.api.internal.configuration.ConfigurationTagType;

import app.assetbridge.Loader;

import kotlin.jvm.functions.Function1;

public final class ConfigurationTagEntry {
    public ConfigurationTagType tagType;
    public int position;
    public Function1 callback;

    private static native Object[] $solviza$Bca0afecb(ConfigurationTagType _tagType, int _position, Function1 _callback);

    private static native void $solviza$Eca0afecb(Object instance, Object fields);

    public ConfigurationTagEntry(ConfigurationTagType _tagType, int _position, Function1 _callback) {
        // Builder first, applier second: the applier needs the array the builder produced.
        Object[] $fields = $solviza$Bca0afecb(_tagType, _position, _callback);
        $solviza$Eca0afecb(this, $fields);
    }

    static {
        Loader.l(925217251);
    }
}

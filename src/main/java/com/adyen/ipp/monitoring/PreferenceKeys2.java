/*
 * Holds one static AndroidX DataStore Preferences.Key, tokenKey, which the native initializer sets
 * during class initialization.
 */
package com.adyen.ipp.monitoring;

import androidx.datastore.preferences.core.Preferences;

import ipp_maa.Loader;

public abstract class PreferenceKeys2 {
    public static Preferences.Key tokenKey;

    static {
        Loader.l(301711310);
        // Native code initializes the static fields.
        $ipp_maa$COI();
    }

    private static native void $ipp_maa$COI();
}

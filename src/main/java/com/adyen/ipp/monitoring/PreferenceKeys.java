/*
 * Holds a shared static DataStore Preferences.Key. Class initialization runs Loader.l, then the
 * native static hook.
 */
package com.adyen.ipp.monitoring;

import androidx.datastore.preferences.core.Preferences;

import ipp_maa.Loader;

public abstract class PreferenceKeys {
    public static Preferences.Key storageKey;

    private static native void $ipp_maa$COI();

    static {
        Loader.l(681786033);
        $ipp_maa$COI();
    }
}

/*
 * Holds two DataStore preference keys, for kiosk mode enabled and for PIN input alignment, both
 * created as string keys.
 */
package com.adyen.ipp.common;

import androidx.datastore.preferences.core.Preferences;
import androidx.datastore.preferences.core.PreferencesKeys;

public abstract class PreferenceKeys2 {

    public static Preferences.Key kioskModeEnabledKey = PreferencesKeys.stringKey("KIOSK_MODE_ENABLED");

    public static Preferences.Key pinInputAlignmentKey = PreferencesKeys.stringKey("PIN_INPUT_ALIGNMENT");
}

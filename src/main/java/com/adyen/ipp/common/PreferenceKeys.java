/*
 * Defines three DataStore preference keys for string values. The string passed to stringKey is the
 * name a value is stored under, so renaming a key leaves values saved under the old name unread.
 */
package com.adyen.ipp.common;

import androidx.datastore.preferences.core.Preferences;
import androidx.datastore.preferences.core.PreferencesKeys;

public abstract class PreferenceKeys {
    public static Preferences.Key<String> resourcesSnapshotKey = PreferencesKeys.stringKey("RESOURCES_SNAPSHOT_V2");
    public static Preferences.Key<String> dukptStateKey = PreferencesKeys.stringKey("DUKPT_STATE");
    public static Preferences.Key<String> dukptStatePinKey = PreferencesKeys.stringKey("DUKPT_STATE_PIN");
}

/*
 * Exposes the CAPKEYS_PATH and CAPKEYS_VERSION DataStore preference keys as String keys.
 */
package com.adyen.ipp.networking.api.data.local.datasource

import androidx.datastore.preferences.core.Preferences
import com.adyen.ipp.networking.DataStoreKeys

/**
 * The cast is unchecked, so a key of another type fails only when it is used.
 */
val CAPKEYS_PATH: Preferences.Key<String> = DataStoreKeys.primaryKey as Preferences.Key<String>

val CAPKEYS_VERSION: Preferences.Key<String> = DataStoreKeys.secondaryKey as Preferences.Key<String>

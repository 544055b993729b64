/*
 * Stores and reads one boolean flag in a preferences DataStore reached through the given Context.
 * readFlag returns null until saveFlag has written a value, and both suspend while DataStore does
 * its I/O.
 */
package com.adyen.ipp.common

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.first

class ContextChecker(private val context: Context) {

    /**
     * first() takes only the current snapshot and does not keep observing, so later writes are not
     * seen by this call.
     */
    suspend fun readFlag(): Boolean? =
        context.dataStore.data
            .first()[FEATURE_FLAG_KEY]

    suspend fun saveFlag(flag: Boolean): Boolean {
        context.dataStore.edit { it[FEATURE_FLAG_KEY] = flag }
        return flag
    }
}

private val Context.dataStore by preferencesDataStore(name = "ipp_requirements")

/**
 * Whether hardware backed key attestation was found available on this device.
 */
private val FEATURE_FLAG_KEY = booleanPreferencesKey("hardware_backed_attestation")

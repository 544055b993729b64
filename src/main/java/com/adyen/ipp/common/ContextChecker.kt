package com.adyen.ipp.common

import android.content.Context
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.flow.first

class ContextChecker(private val context: Context) {

    /**
     * Null when the flag has never been saved.
     */
    suspend fun readFlag(): Boolean? =
        context.dataStore.data
            .first()[FEATURE_FLAG_KEY]

    /**
     * Returns the given flag only after the edit has completed.
     */
    suspend fun saveFlag(flag: Boolean): Boolean {
        context.dataStore.edit { it[FEATURE_FLAG_KEY] = flag }
        return flag
    }
}

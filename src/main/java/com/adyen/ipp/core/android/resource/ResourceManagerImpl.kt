/*
 * Looks up strings and string arrays by resource id through the stored context, with nothing
 * cached between calls.
 */
package com.adyen.ipp.core.android.resource

import android.content.Context
import androidx.annotation.ArrayRes
import androidx.annotation.StringRes

/**
 * Default implementation of [ResourceManager].
 */
class ResourceManagerImpl(private val context: Context) : ResourceManager {


    override fun getString(@StringRes idRes: Int): String {
        return context.getString(idRes)
    }

    override fun getStringArray(@ArrayRes idRes: Int): Array<String> {
        // Arrays are read through the context's Resources object.
        return context.resources.getStringArray(idRes)
    }
}

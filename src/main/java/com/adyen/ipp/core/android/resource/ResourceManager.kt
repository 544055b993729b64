package com.adyen.ipp.core.android.resource

import androidx.annotation.ArrayRes
import androidx.annotation.StringRes

/**
 * An interface for accessing features that are typically done via a Context in an Android app.
 */
interface ResourceManager {

    /**
     * Gets a string referenced by the given resource id.
     */
    fun getString(@StringRes idRes: Int): String

    /**
     * Gets a string array referenced by the given resource id.
     */
    fun getStringArray(@ArrayRes idRes: Int): Array<String>
}

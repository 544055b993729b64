package com.adyen.ipp.cardreader.bluetooth.ui.internal.ui

import androidx.annotation.DrawableRes

data class Device(
    val id: String,
    val displayName: String,
    @DrawableRes val icon: Int,
    val sortOrder: Int,
    val loading: Boolean
) {
    /**
     * Declared in the body, so it is not a constructor property and copy() cannot change it.
     */
    private val type = ReaderUiType.NYC_1

    // The type is always the same, so equals ignores it while hashCode and toString include it.
    override fun hashCode(): Int {
        // Since type is the same for every instance, equal devices still get equal hash codes.
        var result = id.hashCode()
        result = 31 * result + displayName.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + icon
        result = 31 * result + sortOrder
        result = 31 * result + loading.hashCode()
        return result
    }

    /**
     * Written by hand because the generated toString would leave out body properties such as type.
     */
    override fun toString(): String =
        "Device(id=$id, displayName=$displayName, type=$type, icon=$icon, sortOrder=$sortOrder, loading=$loading)"
}

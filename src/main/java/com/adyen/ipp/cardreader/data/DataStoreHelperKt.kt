@file:JvmName("DataStoreHelperKt")

package com.adyen.ipp.cardreader.data

import androidx.datastore.preferences.core.Preferences
import app.assetbridge.Loader

/**
 * Declared before nativesLoaded so its null initializer runs first. The native setup after it then
 * sets the key rather than being overwritten.
 */
@JvmField
var preferencesKey: Preferences.Key<String>? = null

// Registers the natives and lets the native layer set up the key when the class is initialized.
private val nativesLoaded = run {
    Loader.l(-1054756518)
    // Runs after Loader.l, because the native must be registered before it is called.
    `$solviza$COI`()
}

private external fun `$solviza$COI`()

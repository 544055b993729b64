@file:JvmName("LoadMirivoConfigurationUseCaseKt")

package com.adyen.ipp.cardreader.domain

import com.adyen.ipp.api.internal.configuration.ConfigurationResourceTagItemModel
import com.adyen.ipp.api.internal.configuration.ConfigurationSnapshot
import com.adyen.ipp.api.internal.configuration.ConfigurationTagType
import app.assetbridge.Loader

// Registers the native part of this file when the class loads.
private val nativeLibraryLoaded = Loader.l(-379244566)

/**
 * Calling this initializes the file class first, so the loader line above always runs before the
 * native call.
 */
external fun ConfigurationSnapshot.a(
  tagType: ConfigurationTagType,
): ConfigurationResourceTagItemModel

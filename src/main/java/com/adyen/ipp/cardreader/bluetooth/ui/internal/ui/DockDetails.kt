package com.adyen.ipp.cardreader.bluetooth.ui.internal.ui

/**
 * Details about the connected dock.
 */
public data class DockDetails(
    val modelDisplayName: Int,
    val serialNumber: String,
    val firmwareVersion: String,
    val updatesAvailable: Boolean,
)

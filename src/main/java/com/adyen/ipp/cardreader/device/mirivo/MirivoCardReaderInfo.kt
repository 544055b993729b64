/*
 * Snapshot of a reader's identity, versions, battery and key info, carried by
 * MirivoCardReaderState.Connected.
 */
package com.adyen.ipp.cardreader.device.mirivo

import com.adyen.ipp.api.device.DeviceId
import com.adyen.ipp.cardreader.api.device.CardReaderType

/**
 * A data class compares all fields, so a new battery percentage alone makes two snapshots unequal.
 */
data class MirivoCardReaderInfo(
    val deviceId: DeviceId,
    val deviceInterface: MirivoConnectionInterface,
    val type: CardReaderType,

    val displayName: String,
    val model: String,
    val serialNumber: String,

    val applicationVersion: String,
    val bluetoothVersion: String,
    val firmwareName: String,
    val firmwareVersion: String,

    val isCharging: Boolean,
    val percentage: Int,

    val isDevelopmentUnit: Boolean,

    val keyInfo: List<String>,
)

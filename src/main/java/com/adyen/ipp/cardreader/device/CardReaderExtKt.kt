@file:JvmName("CardReaderExtKt")

package com.adyen.ipp.cardreader.device

import android.bluetooth.le.ScanResult
import com.adyen.ipp.cardreader.api.device.CardReaderConnection
import com.adyen.ipp.cardreader.api.device.CardReaderType
import com.adyen.ipp.cardreader.device.mirivo.MirivoService

/**
 * Convert a [ScanResult] to data that describes a discovered card reader.
 * [CardReaderType] must be available.
 */
internal fun ScanResult.toDiscoveredInfo(): CardReaderDiscoveredInfoData? {
    return try {
        val name = device?.name
        val address = device?.address
        val serviceUuids = scanRecord?.serviceUuids
        // A reader with no name, no address or no advertised service list is dropped, not
        // reported.
        if (name.isNullOrEmpty() || address.isNullOrEmpty() || serviceUuids == null) return null

        // The first advertised UUID that matches a MirivoService entry decides the type; if none
        // matches, the result is null.
        val type = serviceUuids
            .firstNotNullOfOrNull { uuid ->
                MirivoService.allServices.firstOrNull { it.uuid == uuid.uuid }
            }?.let(MirivoService.cardReaderTypes::get)
        if (type == null) return null

        // The first manufacturer-specific byte is 0x20 or 0x3F when the device is powered on.
        val deviceBatteryInfoByte =
            scanRecord?.getManufacturerSpecificData(1271)?.get(0)
        // If there is no manufacturer data block, the byte is null and the device counts as
        // powered off.
        val isPoweredOn = deviceBatteryInfoByte == 0x20.toByte() || deviceBatteryInfoByte == 0x3F.toByte()
        val connection = CardReaderConnection.BluetoothConnection(device)

        CardReaderDiscoveredInfoData(
            id = address,
            type = type,
            connection = connection,
            displayName = formatDeviceName(name),
            signalStrength = rssi,
            isDevicePoweredOn = isPoweredOn,
            deviceConnectionType = connection.toDeviceConnectionType(),
        )
    } catch (ignored: SecurityException) {
        // Reading the device name or address can throw SecurityException without Bluetooth
        // permission, and the scan is skipped.
        null
    }
}

internal fun formatDeviceName(rawDeviceName: String): String {
    return when {
        // For example, "PP1234" becomes "NYC1 1234". The PP rule wins over the dash rule.
        rawDeviceName.startsWith("PP") -> rawDeviceName.replace("PP", "NYC1 ")
        rawDeviceName.contains("-") -> rawDeviceName.replace("-", " ")
        else -> rawDeviceName
    }
}

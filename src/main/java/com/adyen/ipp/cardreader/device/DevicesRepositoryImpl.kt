/*
 * Lists the card readers reachable over Bluetooth, USB and a dock, and keeps one saved Bluetooth
 * address. Each listing queries the system interfaces again, keeps only recognised readers, and
 * wraps each one in CardReaderData with a connection and a connection type derived from that
 * connection. findDevice writes the address under the preferences key, and refreshDevices reads it
 * back to pick the matching bonded device. getDevices and getDevicesByType combine the three
 * private listings.
 */
@file:OptIn(com.github.michaelbull.result.annotation.UnsafeResultValueAccess::class, com.github.michaelbull.result.annotation.UnsafeResultErrorAccess::class)

package com.adyen.ipp.cardreader.device

import android.bluetooth.BluetoothDevice
import com.adyen.ipp.api.device.DeviceConnectionType
import com.adyen.ipp.cardreader.api.device.CardReaderConnection
import com.adyen.ipp.cardreader.api.device.CardReaderType
import com.adyen.ipp.cardreader.api.device.dock.DockPinPadId
import com.adyen.ipp.cardreader.data.preferencesKey
import com.adyen.ipp.cardreader.device.bluetooth.BluetoothSystemInterface
import com.adyen.ipp.cardreader.device.dock.DockManager
import com.adyen.ipp.cardreader.device.dock.getDockType
import com.adyen.ipp.cardreader.device.usb.UsbSystemInterface
import com.adyen.ipp.cardreader.device.usb.isMirivoDevice
import com.adyen.ipp.networking.api.data.local.datasource.LocalDataSource
import java.util.Locale
import java.util.regex.PatternSyntaxException

class DevicesRepositoryImpl(
    private val bluetoothSystemInterface: BluetoothSystemInterface,
    private val usbSystemInterface: UsbSystemInterface,
    private val localDataSource: LocalDataSource,
    private val dockManager: DockManager,
) : DevicesRepository {

    // Stores the given Bluetooth address; a failed save is ignored.
    override suspend fun findDevice(address: String) {
        // The key is preferencesKey's name, the same key that refreshDevices reads. The !! throws
        // if preferencesKey is null.
        localDataSource.saveString(
            key = preferencesKey!!.name,
            value = address,
        )
    }

    // Looks up the bonded device whose address was stored, or null if none is stored.
    override suspend fun refreshDevices(): BluetoothDevice? {
        val result = localDataSource.getString(key = preferencesKey!!.name)
        // A failed read returns null before result.value is reached. Reading value without a check
        // is allowed by the file-level opt-in on unsafe value access.
        if (!result.isOk) return null
        val address = result.value

        // The stored string is compared exactly with each bonded device's address, and the first
        // match wins. If nothing matches, the result is also null.
        return bluetoothSystemInterface
            .getBondedDevices()
            .find { device ->
                device.address == address
            }
    }

    /**
     * A bonded device is kept only if it has a name, the name fits a reader type, and it is a
     * Bluetooth LE device. Its address becomes the id.
     */
    private fun getBluetoothDevices(): List<CardReaderData> = bluetoothSystemInterface.getBondedDevices()
        .mapNotNull { device ->
            val deviceName = device.name ?: return@mapNotNull null

            // The first CardReaderType entry in declaration order decides the type. Regex.matches
            // must cover the whole uppercased name, so a pattern that fits only part of it does
            // not count.
            val type = CardReaderType.entries.find { entry ->
                try {
                    Regex(entry.nameRegex).matches(deviceName.uppercase(Locale.getDefault()))
                } catch (_: PatternSyntaxException) {
                    // An entry whose nameRegex is not a valid pattern counts as no match, and the
                    // search moves on to the next entry.
                    false
                }
            } ?: return@mapNotNull null

            // This check runs after the name checks. Classic and dual-mode devices are dropped
            // even when their name fits.
            if (device.type != BluetoothDevice.DEVICE_TYPE_LE) return@mapNotNull null

            val connection = CardReaderConnection.BluetoothConnection(bluetoothDevice = device)
            CardReaderData(
                id = device.address,
                type = type,
                connection = connection,
                displayName = formatDeviceName(deviceName),
                deviceConnectionType = connection.toDeviceConnectionType(),
            )
        }

    /**
     * Every USB device for which isMirivoDevice holds is listed as NYC_1 with a fixed display
     * name. Its system device id, as a string, is the id.
     */
    private fun getUsbDevices(): List<CardReaderData> =
        usbSystemInterface.listDevices()
            .mapNotNull { device ->
                if (device.isMirivoDevice) {
                    val connection = CardReaderConnection.UsbConnection(usbDevice = device)
                    CardReaderData(
                        id = device.deviceId.toString(),
                        type = CardReaderType.NYC_1,
                        connection = connection,
                        displayName = "USB NYC1",
                        deviceConnectionType = connection.toDeviceConnectionType(),
                    )
                } else {
                    null
                }
            }

    private fun getDockDevices(): List<CardReaderData> =
        usbSystemInterface.listAccessories()
            .mapNotNull { device ->
                val dock = device.getDockType()
                // getPinPadSource takes no accessory argument. So every accessory with a
                // recognised dock type yields an entry built from the same pin pad source.
                val pinPadSource = dockManager.getPinPadSource()
                // An accessory is skipped when its dock type is unknown or the dock manager has no
                // pin pad source.
                if (dock == null || pinPadSource == null) return@mapNotNull null

                val connection = CardReaderConnection.DockConnection(dockPinPadSource = DockPinPadId(pinPadSource.dockId))
                CardReaderData(
                    id = pinPadSource.dockId,
                    type = CardReaderType.NYC_1,
                    connection = connection,
                    displayName = "Dock NYC1",
                    deviceConnectionType = connection.toDeviceConnectionType(),
                )
            }

    /**
     * Unlike getDevicesByType(null), this leaves out Bluetooth devices. USB entries come before
     * dock entries.
     */
    override fun getDevices(): List<CardReaderData> = buildList {
        addAll(getUsbDevices())
        addAll(getDockDevices())
    }

    override fun getDevicesByType(type: DeviceConnectionType?): List<CardReaderData> =
        when (type) {
            // Null means every kind, in the order Bluetooth, USB, then dock. Each call queries the
            // system again.
            null -> getBluetoothDevices() + getUsbDevices() + getDockDevices()
            DeviceConnectionType.Bluetooth -> getBluetoothDevices()
            DeviceConnectionType.Usb -> getUsbDevices()
            DeviceConnectionType.Dock -> getDockDevices()
        }
}

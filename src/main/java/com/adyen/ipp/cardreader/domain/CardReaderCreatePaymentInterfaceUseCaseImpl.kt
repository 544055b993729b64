package com.adyen.ipp.cardreader.domain

import android.content.Context
import com.adyen.ipp.api.device.DeviceConnectionType
import com.adyen.ipp.api.device.DeviceId
import com.adyen.ipp.api.payment.PaymentInterfaceType.CardReaderInterfaceType
import com.adyen.ipp.cardreader.api.CardReaderPaymentInterface
import com.adyen.ipp.cardreader.api.device.CardReaderConnectionError
import com.adyen.ipp.cardreader.api.internal.CardReaderCreatePaymentInterfaceUseCase
import com.adyen.ipp.cardreader.device.DeviceConnectionManager
import com.adyen.ipp.cardreader.device.DevicesRepository
import com.adyen.ipp.cardreader.device.bluetooth.BluetoothSystemInterface
import com.adyen.ipp.cardreader.device.usb.UsbSystemInterface
import com.github.michaelbull.result.annotation.UnsafeResultErrorAccess
import com.github.michaelbull.result.annotation.UnsafeResultValueAccess
import com.github.michaelbull.result.coroutines.coroutineBinding
import com.github.michaelbull.result.getOrThrow
import com.github.michaelbull.result.mapError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Creates a [CardReaderPaymentInterface] for a card reader.
 *
 * @property devicesRepository The repository to get the devices.
 * @property deviceConnectionManager The manager to connect the devices.
 * @property bluetoothSystemInterface The system interface for bluetooth devices.
 * @property usbSystemInterface The system interface for usb devices.
 */
class CardReaderCreatePaymentInterfaceUseCaseImpl(
    private val devicesRepository: DevicesRepository,
    private val deviceConnectionManager: DeviceConnectionManager,
    private val bluetoothSystemInterface: BluetoothSystemInterface,
    private val usbSystemInterface: UsbSystemInterface,
    private val context: Context,
) : CardReaderCreatePaymentInterfaceUseCase {

    /**
     * Any exception thrown while finding, choosing or connecting a device is captured in the
     * returned Result instead of propagating.
     */
    override suspend fun createWith(type: CardReaderInterfaceType) = runCatching {
        createInterface(type)
    }

    private suspend fun createWithDevice(
        type: CardReaderInterfaceType,
        deviceId: DeviceId,
    ) = when (deviceId.deviceConnectionType) {
        DeviceConnectionType.Bluetooth, DeviceConnectionType.Dock -> createBluetoothInterface(type, deviceId)
        DeviceConnectionType.Usb -> createUsbInterface(type, deviceId)
    }.getOrThrow()

    @OptIn(UnsafeResultValueAccess::class, UnsafeResultErrorAccess::class)
    private suspend fun createInterface(type: CardReaderInterfaceType) = com.github.michaelbull.result.runCatching { devicesRepository.getDevices() }.let { result ->
        when {
            result.isOk -> {
                val devices = result.value
                // No devices ends in NoPairedReaders and a single device is used directly.
                // Of several, the one that connected last is used; none matching ends the same way.
                when (devices.size) {
                    0 -> null
                    1 -> devices.first()
                    else -> devices.firstOrNull { it.id == deviceConnectionManager.cardReaderState.value.id }
                }?.let {
                    // The chosen device's connection type selects the transport.
                    createWithDevice(type, it)
                } ?: throw PaymentInterfaceFailure(CardReaderConnectionError.NoPairedReaders())
            }

            else -> throw PaymentInterfaceFailure(result.error)
        }
    }

    /**
     * Connects on the main dispatcher; a failed connection comes back as a
     * [PaymentInterfaceFailure] around its [CardReaderConnectionError].
     */
    private suspend fun createBluetoothInterface(
        type: CardReaderInterfaceType,
        deviceId: DeviceId,
    ) = coroutineBinding {
        withContext(Dispatchers.Main) {
            deviceConnectionManager.connectDevice(deviceId).bind()
        }
        CardReaderPaymentInterface(type, deviceId)
    }.mapError(::PaymentInterfaceFailure)

    /**
     * Same steps as the Bluetooth path, but connect runs on the caller's dispatcher.
     */
    private suspend fun createUsbInterface(
        type: CardReaderInterfaceType,
        deviceId: DeviceId,
    ) = coroutineBinding {
        deviceConnectionManager.connectDevice(deviceId).bind()
        CardReaderPaymentInterface(type, deviceId)
    }.mapError(::PaymentInterfaceFailure)
}

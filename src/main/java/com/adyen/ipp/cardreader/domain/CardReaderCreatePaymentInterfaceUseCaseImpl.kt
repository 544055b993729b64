package com.adyen.ipp.cardreader.domain

import android.content.Context
import com.adyen.ipp.api.device.DeviceConnectionType
import com.adyen.ipp.api.device.DeviceId
import com.adyen.ipp.api.payment.PaymentInterfaceType.CardReaderInterfaceType
import com.adyen.ipp.cardreader.api.internal.CardReaderCreatePaymentInterfaceUseCase
import com.adyen.ipp.cardreader.device.DeviceConnectionManager
import com.adyen.ipp.cardreader.device.DevicesRepository
import com.adyen.ipp.cardreader.device.bluetooth.BluetoothSystemInterface
import com.adyen.ipp.cardreader.device.mirivo.MirivoCardReader
import com.adyen.ipp.cardreader.device.usb.UsbSystemInterface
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
    ) = when (deviceId.getDeviceConnectionType()) {
        DeviceConnectionType.BLUETOOTH -> createBluetoothInterface(type, deviceId)
        DeviceConnectionType.USB -> createUsbInterface(type, deviceId)
    }.getOrThrow()

    private suspend fun createInterface(type: CardReaderInterfaceType) = devicesRepository.getDevices().let { result ->
        when {
            result.isOk -> {
                val devices = result.value
                // No devices ends in NoDeviceFoundError and a single device is used directly.
                // Several go through chooseReceiptPrinterScreen, whose failure is thrown.
                when (devices.size) {
                    0 -> null
                    1 -> devices.first()
                    else -> chooseReceiptPrinterScreen(
                        context,
                        devices,
                    ).getOrThrow()
                }?.let {
                    // The DeviceId is rebuilt from the chosen device's string id, so its
                    // connection type selects the transport.
                    createWithDevice(type, DeviceId.fromString(it.getId()))
                } ?: throw PaymentInterfaceFailure(CardReaderErrors.NoDeviceFoundError())
            }

            else -> throw PaymentInterfaceFailure(result.error)
        }
    }

    /**
     * Connects on the main dispatcher. Cancel, timeout and SDK runtime errors map to their own
     * failures, and anything else maps to UnknownDeviceError.
     */
    private suspend fun createBluetoothInterface(
        type: CardReaderInterfaceType,
        deviceId: DeviceId,
    ) = coroutineBinding {
        val cardReader = MirivoCardReader(bluetoothSystemInterface)
        withContext(Dispatchers.Main) {
            cardReader.connect(deviceId).bind()
        }
        CardReaderPaymentInterfaceImpl(type, deviceConnectionManager, cardReader)
    }.mapError { ex ->
        when (ex) {
            is CancelException -> PaymentInterfaceFailure(DeviceFoundCanceledError())
            is WaitTimeoutException -> PaymentInterfaceFailure(DeviceFoundTimeoutError())
            is PaymentSDKRuntimeException -> PaymentInterfaceFailure(DeviceConnectionFailure(ex.message))
            else -> PaymentInterfaceFailure(UnknownDeviceError(ex.message))
        }
    }

    /**
     * Same steps and error mapping as the Bluetooth path, but connect runs on the caller's
     * dispatcher.
     */
    private suspend fun createUsbInterface(
        type: CardReaderInterfaceType,
        deviceId: DeviceId,
    ) = coroutineBinding {
        val cardReader = MirivoCardReader(usbSystemInterface)
        cardReader.connect(deviceId).bind()
        CardReaderPaymentInterfaceImpl(type, deviceConnectionManager, cardReader)
    }.mapError { ex ->
        when (ex) {
            is CancelException -> PaymentInterfaceFailure(DeviceFoundCanceledError())
            is WaitTimeoutException -> PaymentInterfaceFailure(DeviceFoundTimeoutError())
            is PaymentSDKRuntimeException -> PaymentInterfaceFailure(DeviceConnectionFailure(ex.message))
            else -> PaymentInterfaceFailure(UnknownDeviceError(ex.message))
        }
    }
}

/*
 * Holds a payment terminal's details as a domain model and converts them into the API's
 * ApiPaymentInterface. Only namespace is required, and every other field defaults to null. The
 * conversion copies each field unchanged, except peripheral, which is rebuilt as the API's own
 * PeripheralType.
 */
package com.adyen.ipp.api.internal.payment.model

import com.adyen.ipp.api.internal.payment.data.api.model.transaction.nexo.ApiPaymentInterface
import com.adyen.ipp.api.internal.payment.data.api.model.transaction.nexo.PeripheralType

data class PaymentInterface(
    val namespace: String,
    val serialNumber: String? = null,
    val model: String? = null,
    val firmwareVersion: String? = null,
    val appVersion: String? = null,
    val installationId: String? = null,
    val kernelVersion: String? = null,
    val bluetoothFirmwareVersion: String? = null,
    val connectionType: String? = null,
    val peripheral: PeripheralType? = null,
    val cardReaderType: String? = null
) {
    /**
     * Its name matches the imported API PeripheralType, so outside this class body the unqualified
     * name means the imported type.
     */
    data class PeripheralType(
        val type: String,
        val firmwareVersion: String,
        val serialNumber: String
    )
}

fun PaymentInterface.toApiPaymentInterface() = ApiPaymentInterface(
    namespace = this.namespace,
    serialNumber = this.serialNumber,
    model = this.model,
    firmwareVersion = this.firmwareVersion,
    appVersion = this.appVersion,
    installationId = this.installationId,
    kernelVersion = this.kernelVersion,
    bluetoothFirmwareVersion = this.bluetoothFirmwareVersion,
    connectionType = this.connectionType,
    peripheral = this.peripheral?.let {
        // This builds the imported API type, passing type, firmwareVersion and serialNumber in
        // that order; a null peripheral stays null.
        PeripheralType(it.type, it.firmwareVersion, it.serialNumber)
    },
    cardReaderType = this.cardReaderType
)

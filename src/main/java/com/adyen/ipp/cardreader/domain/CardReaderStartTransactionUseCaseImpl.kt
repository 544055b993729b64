/*
 * Starts a payment on a card reader in three ordered steps: wait out the disgrace period, confirm
 * the reader is still connected, then hand the request payload and a description of the reader to
 * the transaction start use case. A failure in either of the first two steps comes back as a
 * PaymentInterfaceFailure around DeviceConnectionFailed.
 */
package com.adyen.ipp.cardreader.domain

import com.adyen.ipp.api.internal.payment.data.mapping.TxDSLMapper
import com.adyen.ipp.api.internal.payment.model.PaymentInterface
import com.adyen.ipp.api.internal.payment.usecase.DisgracePeriodUseCase
import com.adyen.ipp.api.internal.payment.usecase.TransactionStartUseCase
import com.adyen.ipp.api.payment.TransactionRequest
import com.adyen.ipp.cardreader.device.mirivo.MirivoCardReader
import com.adyen.ipp.cardreader.device.dock.DockManager
import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.core.logging.api.methodCall
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result

class CardReaderStartTransactionUseCaseImpl(
    private val disgracePeriodUseCase: DisgracePeriodUseCase,
    private val transactionStartUseCase: TransactionStartUseCase,
    private val txDSLMapper: TxDSLMapper,
    private val logger: Logger,
    private val dockManager: DockManager,
) : CardReaderStartTransactionUseCase {
    override suspend fun startTransaction(transactionRequest: TransactionRequest, cardReader: MirivoCardReader): Result<Unit, Error> {
        logger.methodCall("CardReaderStartTransactionUseCase", "invoke")
        // A DeviceNoLongerAvailableException from the disgrace period becomes an Err carrying its
        // message; other exceptions propagate to the caller.
        try {
            disgracePeriodUseCase()
        } catch (e: DeviceNoLongerAvailableException) {
            return Err(PaymentInterfaceFailure(DeviceConnectionFailed(e.message)))
        }

        // The state is checked after the wait because the reader can drop during the disgrace
        // period.
        if (cardReader.cardReaderState.value !is MirivoCardReader.MirivoCardReaderState.Connected) {
            return Err(
                PaymentInterfaceFailure(
                    DeviceConnectionFailed("Card reader disconnected during disgrace period"),
                ),
            )
        }
        // Reader info may be null. In that case the model, versions and connection type are sent
        // as null, while the serial number still comes from the reader.
        val info = cardReader.getReaderInfo()
        // The return value is not inspected, so Ok is returned whenever this call finishes without
        // throwing.
        transactionStartUseCase(
            transactionRequest.payload,
            PaymentInterface(
                namespace = "mirivo",
                serialNumber = cardReader.serialNumber,
                model = info?.model,
                firmwareVersion = info?.firmwareVersion,
                appVersion = info?.applicationVersion,
                bluetoothFirmwareVersion = info?.bluetoothVersion,
                connectionType = info?.deviceId?.deviceConnectionType?.name,
            ),
        )
        return Ok(Unit)
    }
}

/*
 * On a device disconnect, logs the call and sends the OnDeviceDisconnected callback into the
 * transaction callback use case. A successful result is mapped through the transaction DSL mapper,
 * and errors pass through unmapped.
 */
package com.adyen.ipp.cardreader.domain

import com.adyen.ipp.api.internal.payment.data.api.model.transaction.callback.MirivoApiCallbackModel
import com.adyen.ipp.api.internal.payment.data.mapping.TxDSLMapper
import com.adyen.ipp.api.internal.payment.usecase.DeviceDisconnectUseCase
import com.adyen.ipp.api.internal.payment.usecase.TransactionCallbackUseCase
import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.core.logging.api.methodCall
import com.github.michaelbull.result.map

class CardReaderDisconnectUseCase(
    private val transactionCallbackUseCase: TransactionCallbackUseCase,
    private val txDSLMapper: TxDSLMapper,
    private val logger: Logger,
) : DeviceDisconnectUseCase {
    override suspend operator fun invoke() = run {
        logger.methodCall("CardReaderDisconnectUseCase :: invoke", "device disconnect callback registered")
        // The result of the callback use case, mapped or not, is what invoke returns.
        transactionCallbackUseCase(MirivoApiCallbackModel.OnDeviceDisconnected).map(txDSLMapper::map)
    }
}

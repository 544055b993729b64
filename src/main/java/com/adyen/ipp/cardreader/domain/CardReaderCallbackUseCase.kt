/*
 * Turns an engine callback into a transaction callback model through the payment interface mapper,
 * then passes it to the transaction callback use case. A successful result is then mapped through
 * the transaction DSL mapper, and an error result passes through unmapped.
 */
package com.adyen.ipp.cardreader.domain

import com.adyen.ipp.api.internal.payment.data.mapping.PaymentInterfaceCallbackMapper
import com.adyen.ipp.api.internal.payment.data.mapping.TxDSLMapper
import com.adyen.ipp.api.internal.payment.usecase.ApiCallbackUseCase
import com.adyen.ipp.api.internal.payment.usecase.TransactionCallbackUseCase
import com.adyen.ipp.core.engine.EngineCallback
import com.adyen.ipp.core.logging.api.Logger
import com.github.michaelbull.result.map

class CardReaderCallbackUseCase(
    private val transactionCallbackUseCase: TransactionCallbackUseCase,
    private val callbackMapper: PaymentInterfaceCallbackMapper<*>,
    private val txDSLMapper: TxDSLMapper,
    private val logger: Logger,
) : ApiCallbackUseCase {
    /**
     * The mapper is star-typed, so it is cast here to accept an EngineCallback before mapping.
     */
    override suspend operator fun invoke(callback: EngineCallback) =
        transactionCallbackUseCase((callbackMapper as PaymentInterfaceCallbackMapper<EngineCallback>).map(callback)).map(txDSLMapper::map)
}

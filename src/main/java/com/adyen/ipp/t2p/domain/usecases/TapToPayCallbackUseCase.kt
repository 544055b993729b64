package com.adyen.ipp.t2p.domain.usecases

import com.adyen.ipp.api.internal.payment.data.mapping.PaymentInterfaceCallbackMapper
import com.adyen.ipp.api.internal.payment.data.mapping.TxDSLMapper
import com.adyen.ipp.api.internal.payment.usecase.ApiCallbackUseCase
import com.adyen.ipp.api.internal.payment.usecase.TransactionCallbackUseCase
import com.adyen.ipp.core.engine.EngineCallback
import com.adyen.ipp.core.logging.api.Logger
import com.github.michaelbull.result.map

internal class TapToPayCallbackUseCase(
    private val transactionCallbackUseCase: TransactionCallbackUseCase,
    private val callbackMapper: PaymentInterfaceCallbackMapper<*>,
    private val txDslMapper: TxDSLMapper,
    private val logger: Logger
) : ApiCallbackUseCase {
    /**
     * The engine callback is mapped to its API form and sent; the response is mapped to a
     * TxDSLResult, and errors stay TransactionErrors.
     */
    @Suppress("UNCHECKED_CAST")
    override suspend operator fun invoke(callback: EngineCallback) =
        transactionCallbackUseCase((callbackMapper as PaymentInterfaceCallbackMapper<EngineCallback>).map(callback))
            .map(txDslMapper::map)
}

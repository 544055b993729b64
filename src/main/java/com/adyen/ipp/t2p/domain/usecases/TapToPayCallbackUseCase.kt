package com.adyen.ipp.t2p.domain.usecases

import com.adyen.ipp.api.internal.payment.data.mapping.PaymentInterfaceCallbackMapper
import com.adyen.ipp.api.internal.payment.data.mapping.TxDSLMapper
import com.adyen.ipp.api.internal.payment.usecase.ApiCallbackUseCase
import com.adyen.ipp.api.internal.payment.usecase.TransactionCallbackUseCase
import com.adyen.ipp.core.engine.EngineCallback
import com.adyen.ipp.core.logging.api.Logger

internal class TapToPayCallbackUseCase(
    private val transactionCallbackUseCase: TransactionCallbackUseCase,
    private val callbackMapper: PaymentInterfaceCallbackMapper<*>,
    private val txDslMapper: TxDSLMapper,
    private val logger: Logger
) : ApiCallbackUseCase {
    /**
     * Not-authorised and unexpected outcomes both report unexpectedError to the engine callback;
     * only authorised results go to handleCallback.
     */
    override suspend operator fun invoke(callback: EngineCallback) =
        transactionCallbackUseCase.invoke(
            callback = callbackMapper.map(callback),
            onAuthorised = {
                handleCallback(txDslMapper.callbackAuthorised())
            },
            onNotAuthorised = {
                callback.onError(CommandError.unexpectedError(callback))
            },
            onUnexpectedError = {
                callback.onError(CommandError.unexpectedError(callback))
            }
        ).onFailure {
            // If the whole flow fails, the error is mapped from its FlowException.
            callback.onError(CommandError.mapFromFlowException(it))
        }

    private suspend fun handleCallback(protocol: DigitalSignatureResponsePayload.PinProtocol) =
        when (protocol) {
            // Only SignatureKeyNew yields a Right; every other protocol becomes a Left
            // ProtectedTransactionProtocolException.
            DigitalSignatureResponsePayload.PinProtocol.SignatureKeyNew -> CommandError.unexpectedError()
                .right()

            // Any other protocol is rejected
            else -> FlowException.ProtectedTransactionProtocolException().left()
        }
}

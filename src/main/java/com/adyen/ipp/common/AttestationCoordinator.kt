package com.adyen.ipp.common

import com.adyen.ipp.api.internal.payment.data.datasources.TransactionDataSource
import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.maa.api.AttestationStateHandler

/**
 * Sends transaction requests with the device attestation; its request steps run in protected
 * native code (NexoRequestContinuation, TransactionCompleteContinuation2).
 */
internal class AttestationCoordinator(
    private val attestationStateHandler: AttestationStateHandler,
    private val transactionDataSource: TransactionDataSource,
    private val logger: Logger,
)

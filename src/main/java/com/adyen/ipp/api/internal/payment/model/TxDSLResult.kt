/*
 * Maps API response models into the domain transaction and payment result, which TxDSLResult
 * bundles with engine commands.
 */
package com.adyen.ipp.api.internal.payment.model

import com.adyen.ipp.api.payment.PaymentResult
import com.adyen.ipp.core.engine.Command
import com.adyen.ipp.api.internal.payment.data.api.model.transaction.nexo.NexoApiResultModel
import com.adyen.ipp.api.internal.payment.data.api.model.transaction.response.EntryModeModel
import com.adyen.ipp.api.internal.payment.data.api.model.transaction.response.TransactionModel
import com.adyen.ipp.api.internal.payment.data.mapping.toAdyenAmount

/**
 * The result defaults to null, so a TxDSLResult can carry commands and a transaction without a
 * payment result.
 */
data class TxDSLResult(
    val commands: List<Command>,
    val result: PaymentResult? = null,
    val transaction: Transaction
)

/**
 * As a when expression without else, this must cover every EntryModeModel value to compile.
 */
fun EntryModeModel.toEntryMode(): EntryMode = when (this) {
    EntryModeModel.MAGSTRIPE -> EntryMode.MagStripe
    EntryModeModel.CHIP -> EntryMode.Chip
    EntryModeModel.CONTACTLESS -> EntryMode.Contactless
}

/**
 * Keeps input order, and empty input gives an empty list.
 */
fun Iterable<EntryModeModel>.toEntryModes(): List<EntryMode> = map(EntryModeModel::toEntryMode)

/**
 * Passes the model's data and success flag directly into PaymentResultData.
 */
internal fun NexoApiResultModel.toPaymentResult(): PaymentResult {
    return PaymentResultData(data, success)
}

/**
 * A null amount or null entry modes stay null rather than defaulting.
 */
internal fun TransactionModel.toTransaction(): Transaction {
    return Transaction(
        this.amount?.toAdyenAmount(),
        this.cancellable,
        this.entryModes?.toEntryModes(),
        this.transactionType
    )
}

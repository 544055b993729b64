package com.adyen.ipp.api.payment

import kotlinx.serialization.Serializable

/**
 * The NEXO payment type of a payment request, serialised by constant name.
 */
@Serializable
enum class PaymentType {
    Normal,
    Refund,
    OneTimeReservation,
    FirstReservation,
    UpdateReservation,
    Completion,
    CashAdvance,
    CashDeposit,
    Recurring,
    Instalment,
    IssuerInstalment,
    PaidOut,
}

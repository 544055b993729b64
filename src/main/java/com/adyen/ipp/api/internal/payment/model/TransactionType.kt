package com.adyen.ipp.api.internal.payment.model

import kotlinx.serialization.Serializable

/**
 * Kind of a transaction; a transaction without one decodes as [UNSPECIFIED].
 */
@Serializable
enum class TransactionType {
    UNSPECIFIED,
    PAYMENT,
    REFUND,
}

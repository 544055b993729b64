package com.adyen.ipp.api.internal.payment.ui

/**
 * The sound that announces the result of a transaction.
 */
enum class ResultSound {
    APPROVED,
    DECLINED,
    CANCELLED,
    UNKNOWN,
}

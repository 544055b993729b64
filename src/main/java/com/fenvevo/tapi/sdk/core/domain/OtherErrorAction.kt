package com.fenvevo.tapi.sdk.core.domain

/**
 * Follow-up for UseCaseError.Other, whose action may be null.
 */
internal enum class OtherErrorAction {
    /**
     * Cancels the checkout.
     */
    CANCEL_CHECKOUT,

    /**
     * Lets the checkout continue.
     */
    CONTINUE_CHECKOUT,
}

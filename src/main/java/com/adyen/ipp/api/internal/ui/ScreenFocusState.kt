package com.adyen.ipp.api.internal.ui

/**
 * Whether the payment screen's window has the focus; it has until told otherwise.
 */
data class ScreenFocusState(
    val hasFocus: Boolean = true,
)

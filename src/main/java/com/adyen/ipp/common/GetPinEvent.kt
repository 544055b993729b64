package com.adyen.ipp.common

/**
 * An event of the crypto library's PIN entry.
 */
sealed interface GetPinEvent

/**
 * The PIN entry event that FilterCollector forwards.
 */
data object PinEventTypes : GetPinEvent

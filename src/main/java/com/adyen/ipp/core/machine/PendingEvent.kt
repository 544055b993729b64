package com.adyen.ipp.core.machine

/**
 * Internal marker event for a pending event
 */
object PendingEvent : AdyenInternalEvent

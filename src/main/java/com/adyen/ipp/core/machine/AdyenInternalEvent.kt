package com.adyen.ipp.core.machine

/**
 * internal event
 */
interface AdyenInternalEvent : AdyenEvent

package com.adyen.ipp.core.machine

/**
 * currently you can't use [AdyenEventState.onEventData] on this
 */
interface AdyenInitialState : AdyenState

package com.adyen.ipp.t2p.mvi.statemachine

/**
 * An event that cancels the transaction, whether the user or the system cancels it.
 */
interface CancellationEvent : TapToPayEvent

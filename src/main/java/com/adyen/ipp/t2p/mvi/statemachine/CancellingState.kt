package com.adyen.ipp.t2p.mvi.statemachine

/**
 * State in which the transaction is being cancelled.
 */
interface CancellingState : TapToPayState

package com.adyen.ipp.t2p.mvi.statemachine

/**
 * Transaction states that can be cancelled by the user.
 * Covers initializing, configuring and starting.
 */
interface TransactionCancellableState : TapToPayState

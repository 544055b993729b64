package com.adyen.ipp.t2p.mvi

import com.adyen.ipp.core.mvi.MviResult

/**
 * A result of processing a tap to pay user action, reduced into the UI state.
 */
interface TapToPayResult : MviResult

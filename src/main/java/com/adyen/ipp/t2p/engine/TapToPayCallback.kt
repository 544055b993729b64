/*
 * Defines the events a tap-to-pay engine reports upward: a captured PIN block with its key serial,
 * or online-processing card data, PIN block, outcome and tags.
 */
package com.adyen.ipp.t2p.engine

import com.adyen.ipp.core.engine.EngineCallback

sealed interface TapToPayCallback : EngineCallback {
    data class TapToPayOnPinCaptured(val pinBlock: ByteArray, val keySerial: ByteArray) : TapToPayCallback
    data class TapToPayOnOnlineProcessing(val cardData: ByteArray, val pinBlock: ByteArray, val outcome: ByteArray, val tags: List<*>) : TapToPayCallback
}

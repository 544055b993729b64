/*
 * Declares the use case that maps a PIN result of any type to a TapToPayEvent.
 */
package com.adyen.ipp.t2p.ui.pin

import com.adyen.ipp.t2p.mvi.statemachine.TapToPayEvent

interface TapToPayHandlePinResultUseCase {
    fun a(pinResult: Any): TapToPayEvent
}

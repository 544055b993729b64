/*
 * Function object that builds a new LocalConnectionLost error event on each call.
 */
package com.fenvevo.tapi.sdk.manager

import com.fenvevo.tapi.sdk.core.event.TapiSDKEvent

internal object NoConnectionLostEvent : () -> TapiSDKEvent {
    override fun invoke(): TapiSDKEvent = TapiSDKEvent.Error.LocalConnectionLost()
}

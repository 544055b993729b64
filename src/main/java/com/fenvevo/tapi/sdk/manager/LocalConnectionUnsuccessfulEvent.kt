/*
 * Function object that builds a new LocalConnectionUnsuccessful error event on each call.
 */
package com.fenvevo.tapi.sdk.manager

import com.fenvevo.tapi.sdk.core.event.TapiSDKEvent

internal object LocalConnectionUnsuccessfulEvent : () -> TapiSDKEvent {
    override fun invoke(): TapiSDKEvent = TapiSDKEvent.Error.LocalConnectionUnsuccessful()
}

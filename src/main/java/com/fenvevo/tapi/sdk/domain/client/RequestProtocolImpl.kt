/*
 * Stores the terminal protocol and announces changes through the SDK event manager; setting null,
 * or setting the current value again, stores it without sending any event.
 */
package com.fenvevo.tapi.sdk.domain.client

import com.fenvevo.tapi.sdk.core.event.TapiSDKEvent
import com.fenvevo.tapi.sdk.core.event.TapiSDKEventManager

class RequestProtocolImpl(private val eventManager: TapiSDKEventManager) : RequestProtocol {
    override var terminalProtocol: TerminalProtocol? = null
        set(value) {
            if (value != null && value != field) {
                eventManager.sendEvent {
                    TapiSDKEvent.TerminalProtocolMessage(value)
                }
            }
            field = value
        }
}

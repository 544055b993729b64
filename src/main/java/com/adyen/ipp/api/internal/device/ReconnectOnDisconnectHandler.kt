package com.adyen.ipp.api.internal.device

/**
 * Reconnects the card reader when its connection is lost, while listening.
 */
interface ReconnectOnDisconnectHandler {

    fun startListening()

    fun stopListening()
}

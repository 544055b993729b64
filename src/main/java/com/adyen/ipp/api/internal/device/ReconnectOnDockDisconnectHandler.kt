package com.adyen.ipp.api.internal.device

/**
 * Reconnects the dock when its connection is lost, while listening.
 */
interface ReconnectOnDockDisconnectHandler {

    fun startListening()

    fun stopListening()
}

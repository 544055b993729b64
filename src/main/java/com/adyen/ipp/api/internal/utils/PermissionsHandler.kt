package com.adyen.ipp.api.internal.utils

/**
 * Watches for the system's answers to permission requests while started.
 */
interface PermissionsHandler {

    fun start()

    fun stop()
}

/*
 * Wraps a failure while starting the device manager, keeping the original exception as its cause.
 */
package com.adyen.ipp.cardreader.device

class DeviceManagerException(
    cause: Exception
) : Exception("Device manager initialization error!", cause)

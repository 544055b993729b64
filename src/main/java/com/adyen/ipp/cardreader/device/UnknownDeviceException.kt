/*
 * Exception with a fixed message for an unknown device type.
 */
package com.adyen.ipp.cardreader.device

class UnknownDeviceException : Exception("Attempting to connect to an unknown device type")

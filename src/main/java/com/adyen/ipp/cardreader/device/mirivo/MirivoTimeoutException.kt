package com.adyen.ipp.cardreader.device.mirivo

/**
 * Exception for timeout errors of the Mirivo card reader.
 */
class MirivoTimeoutException : Exception("MirivoCardReader timed out")

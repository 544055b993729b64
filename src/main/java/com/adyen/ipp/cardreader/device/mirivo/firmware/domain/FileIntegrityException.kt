package com.adyen.ipp.cardreader.device.mirivo.firmware.domain

/**
 * Exception thrown in case of integrity issues with the file
 */
class FileIntegrityException : Exception("There was a problem with file integrity")

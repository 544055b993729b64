package com.adyen.ipp.cardreader.device.mirivo.firmware.domain

/**
 * A simple "dock not initialized" exception
 */

class DockNotInitializedException : Exception("Dock is not initialized")

package com.adyen.ipp.cardreader.api.device

/**
 * Manages the state of the card reader and the USB accessory
 * Provides a unified interface for managing the dock and card reader.
 */
interface DeviceManager : CardReaderManager, DockManager

package com.adyen.ipp.cardreader.device.dock

/**
 * Declares no members.
 */
interface PinPadAttachmentListener

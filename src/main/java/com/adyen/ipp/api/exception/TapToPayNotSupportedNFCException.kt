package com.adyen.ipp.api.exception

/**
 * Exception thrown in the event where NFC is not available on the device.
 */
class TapToPayNotSupportedNFCException :
    IppException("Tap to Pay is not supported on this device due to absence of NFC.")

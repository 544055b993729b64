/*
 * Declares an internal interface with no members.
 */
package com.adyen.ipp.cardreader.device.dock.printer

internal interface AdyenPrinterNetworkConfig

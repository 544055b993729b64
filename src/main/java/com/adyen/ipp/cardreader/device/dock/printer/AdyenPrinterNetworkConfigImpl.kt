/*
 * Implements AdyenPrinterNetworkConfig, adding no members.
 */
package com.adyen.ipp.cardreader.device.dock.printer

internal class AdyenPrinterNetworkConfigImpl : AdyenPrinterNetworkConfig

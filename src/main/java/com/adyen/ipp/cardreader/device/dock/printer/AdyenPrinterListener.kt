/*
 * Declares a public interface with no members.
 */
package com.adyen.ipp.cardreader.device.dock.printer

interface AdyenPrinterListener

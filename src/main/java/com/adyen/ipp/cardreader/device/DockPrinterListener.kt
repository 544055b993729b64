/*
 * Printer listener with no members of its own, passed to dockManager.attach.
 */
package com.adyen.ipp.cardreader.device

import com.adyen.ipp.cardreader.device.dock.printer.AdyenPrinterListener

internal class DockPrinterListener : AdyenPrinterListener

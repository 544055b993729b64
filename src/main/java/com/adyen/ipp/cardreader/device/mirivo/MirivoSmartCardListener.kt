/*
 * Accepts smart-card insert and remove events and ignores both.
 */
package com.adyen.ipp.cardreader.device.mirivo

import com.mirivo.pinpad.Pinpad

internal class MirivoSmartCardListener : Pinpad.SmartCardListener {
    override fun onSmartCardInserted() {}
    override fun onSmartCardRemoved() {}
}

/*
 * Bundles a dock's id, its Pinpad handle and its dock type.
 */
package com.adyen.ipp.cardreader.device.dock

import com.adyen.ipp.cardreader.api.device.dock.DockType
import com.mirivo.pinpad.Pinpad

data class DockPinPadSource(
    val dockId: String,
    val pinPad: Pinpad,
    val dockType: DockType
)

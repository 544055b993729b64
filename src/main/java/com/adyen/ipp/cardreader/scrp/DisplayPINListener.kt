/*
 * Single-method callback, usable as a Kotlin lambda, reporting PIN display visibility and whether
 * the pinpad has input.
 */
package com.adyen.ipp.cardreader.scrp

fun interface DisplayPINListener {
    fun onPinDisplayChanged(visible: Boolean, pinpadHasInput: Boolean)
}

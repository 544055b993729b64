/*
 * Defers a no-argument callback, and each call to run invokes it once.
 */
package com.adyen.ipp.cardreader

class InvokeFunction0Action(
    private val action: () -> Unit
) {
    fun run() {
        action()
    }
}

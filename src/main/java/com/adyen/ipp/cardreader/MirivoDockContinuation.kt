/*
 * Suspends on the dock interface's connectAsync and discards its result.
 */
package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.device.mirivo.MirivoDockInterface

class MirivoDockContinuation(private val mirivoDockInterface: MirivoDockInterface) {

    suspend fun resume() {
        mirivoDockInterface.connectAsync()
    }
}

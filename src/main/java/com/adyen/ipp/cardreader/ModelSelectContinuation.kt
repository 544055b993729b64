package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.createConnectedDockDevice

class ModelSelectContinuation {
    suspend operator fun invoke(): Any? {
        // Both arguments are null; the call's result is returned as it comes.
        return createConnectedDockDevice(null, null)
    }
}

/*
 * Calls createDockDevice as a raw suspend function, with null arguments and the caller's
 * continuation passed in unchanged. The call either returns a value at once or returns the
 * suspended marker and resumes the caller later.
 */
@file:Suppress("UNCHECKED_CAST")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.api.device.dock.DockState
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.createDockDevice
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

class ModelSelectContinuation {
    suspend operator fun invoke(): Any? {
        return suspendCoroutineUninterceptedOrReturn {
            (DockState::createDockDevice as Function3<Any?, Any?, Continuation<Any?>, Any?>)(null, null, it)
        }
    }
}

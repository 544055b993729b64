@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.device.mirivo.MirivoBluetoothInterface
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

// Continuation state of MirivoBluetoothInterface.connectAsync
internal class MirivoInterfaceContinuation(
    @JvmField val bluetoothInterface: MirivoBluetoothInterface,
    completion: ContinuationImpl
) : ContinuationImpl(completion) {
    /**
     * Only stored here; this class never reads it.
     */
    @JvmField
    var interfaceRef: MirivoBluetoothInterface? = null
    @JvmField
    var result: Any? = null
    @JvmField
    var label = 0

    override fun invokeSuspend(param: Result<Any?>): Any? {
        this.result = param.value
        // Sets the sign bit of label and keeps its low bits, so the state number survives the
        // flag.
        this.label = this.label or Int.MIN_VALUE
        // Once connectAsync has been started, a resumption carries its outcome back here.
        if ((this.label and Int.MAX_VALUE) != 0) {
            return param.getOrThrow()
        }
        this.label = this.label or 1
        // Starts connectAsync with this object as its completion.
        return (bluetoothInterface::connectAsync as Function1<Continuation<Any?>, Any?>)(this)
    }
}

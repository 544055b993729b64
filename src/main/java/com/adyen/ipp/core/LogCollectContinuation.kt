/*
 * Continuation frame for a suspend routine tied to a RemoteLogger. Its invokeSuspend is external
 * and lives in the ipp_c library. The public mutable fields give that code a place to keep its
 * working values: a logger, a three-argument function, a channel iterator, a list, the last result
 * and the label. The library is loaded, and Loader.l is called with a fixed number, when the class
 * is initialised.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.adyen.ipp.core

import com.adyen.ipp.core.logging.internal.RemoteLogger
import ipp_c.Loader
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlinx.coroutines.channels.ChannelIterator

internal class LogCollectContinuation(
    @JvmField val logger: RemoteLogger,
    continuation: Continuation<Any?>?,
) : ContinuationImpl(continuation) {

    @JvmField
    var spilledLogger: RemoteLogger? = null

    @JvmField
    var block: Function3<*, *, *, *>? = null

    @JvmField
    var iterator: ChannelIterator<*>? = null

    @JvmField
    var batch: ArrayList<*>? = null

    @JvmField
    var result: Any? = null

    @JvmField
    var label: Int = 0

    public external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        init {
            System.loadLibrary("ipp_c")
            Loader.l(-661994851)
        }
    }
}

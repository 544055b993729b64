@file:JvmName("AdyenStateKt")

package com.adyen.ipp.core.machine

import com.adyen.ipp.core.coroutine.CoroutineDispatcherProvider
import ipp_c.Loader

/**
 * process event
 */
suspend external fun <Event : AdyenEvent> AdyenState.processEvent(event: Event)

/**
 * typesafe way to get the parent
 */
external fun <Parent : AdyenState> AdyenState.requireParent(): Parent

// set by the native library while the file is initialized
private var suspendingCallbackTimeout: Long = 0L

external fun <Event : AdyenEvent> AdyenEventState<Event>.getCoroutineDispatcherProvider(): CoroutineDispatcherProvider

private external fun `$ipp_c$COI`()

/**
 * Initialized the first time this file class is used, before any of its external functions run.
 */
private val nativeLoaded = run {
    System.loadLibrary("ipp_c")
    Loader.l(-1381126393)
    // Must come after loadLibrary, since this call is itself an external function from that
    // library.
    `$ipp_c$COI`()
}

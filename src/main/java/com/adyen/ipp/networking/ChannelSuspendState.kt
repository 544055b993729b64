/*
 * Continuation frame owned by a ConfigurationCleaner, and the continuation type that
 * SecureChannel.send accepts; resumption runs the native invokeSuspend.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.adyen.ipp.networking

import ipp_n.Loader
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class ChannelSuspendState(
  val owner: ConfigurationCleaner,
  completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
  /**
   * Separate from owner and unset until native code assigns it.
   */
  lateinit var manager: ConfigurationCleaner

  var result: Any? = null

  var label: Int = 0

  public external override fun invokeSuspend(result: Result<Any?>): Any?

  companion object {
    init {
      System.loadLibrary("ipp_n")
      Loader.l(-1325863603)
    }
  }
}

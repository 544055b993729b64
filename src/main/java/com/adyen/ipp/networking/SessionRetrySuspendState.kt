/*
 * Continuation frame owned by a SessionManager whose resumption runs the native invokeSuspend,
 * with result and label open to that code.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")

package com.adyen.ipp.networking

import ipp_n.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl

class SessionRetrySuspendState(
  val owner: SessionManager,
  impl: ContinuationImpl?
) : ContinuationImpl(impl) {
  /**
   * Distinct from owner; a read before native code assigns it throws.
   */
  lateinit var manager: SessionManager

  var result: Any? = null

  var label: Int = 0

  public external override fun invokeSuspend(result: Result<Any?>): Any?

  companion object {
    init {
      System.loadLibrary("ipp_n")
      Loader.l(1849941848)
    }
  }
}

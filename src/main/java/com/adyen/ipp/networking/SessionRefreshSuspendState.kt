/*
 * Continuation frame owned by a SessionManager, with an untyped token slot beside result and
 * label; the native invokeSuspend handles resumption.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")

package com.adyen.ipp.networking

import ipp_n.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl

class SessionRefreshSuspendState(
  val owner: SessionManager,
  impl: ContinuationImpl?
) : ContinuationImpl(impl) {
  var result: Any? = null

  var token: Any? = null

  /**
   * Distinct from owner and unset until native code assigns it.
   */
  lateinit var manager: SessionManager

  var label: Int = 0

  public external override fun invokeSuspend(result: Result<Any?>): Any?

  companion object {
    init {
      System.loadLibrary("ipp_n")
      Loader.l(-2035463818)
    }
  }
}

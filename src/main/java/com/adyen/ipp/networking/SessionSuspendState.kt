/*
 * Continuation frame for a SessionManager call. Unlike its refresh and retry siblings, the manager
 * is a constructor val that is set before any resumption, and there is no lateinit slot.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")

package com.adyen.ipp.networking

import ipp_n.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl

class SessionSuspendState(
  val manager: SessionManager,
  completion: ContinuationImpl?
) : ContinuationImpl(completion) {
  var result: Any? = null

  var label: Int = 0

  public external override fun invokeSuspend(result: Result<Any?>): Any?

  companion object {
    init {
      System.loadLibrary("ipp_n")
      Loader.l(-1639272234)
    }
  }
}

/*
 * Continuation frame for a LocalAuthRepository suspending call, with only result and label as
 * state and no separate manager slot; resumption runs the native invokeSuspend.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")

package com.adyen.ipp.networking

import ipp_n.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl

class ScrpSuspendState(
  val owner: LocalAuthRepository,
  impl: ContinuationImpl?
) : ContinuationImpl(impl) {
  var result: Any? = null

  var label: Int = 0

  public external override fun invokeSuspend(result: Result<Any?>): Any?

  companion object {
    init {
      System.loadLibrary("ipp_n")
      Loader.l(175954624)
    }
  }
}

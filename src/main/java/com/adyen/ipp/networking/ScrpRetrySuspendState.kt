/*
 * Continuation frame owned by a LocalAuthRepository that can be chained only under a
 * ContinuationImpl completion; the native invokeSuspend handles resumption.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")

package com.adyen.ipp.networking

import ipp_n.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl

class ScrpRetrySuspendState(
  val owner: LocalAuthRepository,
  completion: ContinuationImpl?
) : ContinuationImpl(completion) {
  /**
   * Never assigned in Kotlin, so reading it before native code sets it throws.
   */
  lateinit var manager: LocalAuthRepository

  var result: Any? = null

  var label: Int = 0

  public external override fun invokeSuspend(result: Result<Any?>): Any?

  companion object {
    init {
      System.loadLibrary("ipp_n")
      Loader.l(614426858)
    }
  }
}

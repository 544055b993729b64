/*
 * Keeps the suspended state of a coroutine step run for an AuthenticationHandler2 owner, and
 * resumes it through a native invokeSuspend. Between suspensions it holds a second handler
 * reference, a Long counter, an arbitrary value and the label, and it needs a ContinuationImpl
 * completion.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")

package com.adyen.ipp.networking

import ipp_n.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class CryptoStepContinuation(
  @JvmField
  val owner: AuthenticationHandler2,
  completion: ContinuationImpl
) : ContinuationImpl(completion) {
  @JvmField
  var state: AuthenticationHandler2? = null

  @JvmField
  var counter: Long = 0

  @JvmField
  var value: Any? = null

  @JvmField
  public var label: Int = 0

  public external override fun invokeSuspend(result: Result<Any?>): Any

  private companion object {
    init {
      System.loadLibrary("ipp_n")
      Loader.l(-2104700048)
    }
  }
}

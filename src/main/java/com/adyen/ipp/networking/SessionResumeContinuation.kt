/*
 * Holds a suspended call on a SessionManager owner between suspensions, in a result slot and a
 * label. Resumption goes through the native invokeSuspend. Its completion must be a
 * ContinuationImpl rather than any Continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")

package com.adyen.ipp.networking

import ipp_n.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class SessionResumeContinuation(
  @JvmField
  val owner: SessionManager,
  completion: ContinuationImpl
) : ContinuationImpl(completion) {
  @JvmField
  var result: Any? = null

  @JvmField
  public var label: Int = 0

  public external override fun invokeSuspend(result: Result<Any?>): Any

  private companion object {
    init {
      System.loadLibrary("ipp_n")
      Loader.l(2021459373)
    }
  }
}

/*
 * Keeps the state of a suspended call on a SessionManager owner between suspensions, in a result
 * slot and a label. Resuming runs the native invokeSuspend, and the completion must be a
 * ContinuationImpl.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")

package com.adyen.ipp.networking

import ipp_n.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class SessionContinuation3(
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
      Loader.l(1163257549)
    }
  }
}

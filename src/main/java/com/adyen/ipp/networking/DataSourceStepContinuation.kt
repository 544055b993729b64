/*
 * Keeps the state of a suspended call made on a MutualAuthCertificateManager, and resumes it
 * through a native invokeSuspend. Between suspensions it holds a manager reference, a name string,
 * a value and the label. The completion passed in must itself be a ContinuationImpl.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")

package com.adyen.ipp.networking

import ipp_n.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class DataSourceStepContinuation(
  @JvmField
  val owner: MutualAuthCertificateManager,
  completion: ContinuationImpl
) : ContinuationImpl(completion) {
  @JvmField
  var state: MutualAuthCertificateManager? = null

  @JvmField
  var name: String? = null

  @JvmField
  var value: Any? = null

  @JvmField
  public var label: Int = 0

  public external override fun invokeSuspend(result: Result<Any?>): Any

  private companion object {
    init {
      System.loadLibrary("ipp_n")
      Loader.l(1592513191)
    }
  }
}

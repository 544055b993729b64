/*
 * Keeps the state of a suspended call made on a LocalDataSourceHolder, and resumes it through a
 * native invokeSuspend. Between suspensions it holds a holder reference, a name string, a value
 * and the label. Unlike the step continuations, it accepts any Continuation as completion.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.adyen.ipp.networking

import ipp_n.Loader
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class DataSourceContinuation2(
  @JvmField
  val owner: LocalDataSourceHolder,
  completion: Continuation<Any?>
) : ContinuationImpl(completion) {
  @JvmField
  var repository: LocalDataSourceHolder? = null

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
      Loader.l(-1051831213)
    }
  }
}

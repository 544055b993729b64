@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")

package com.adyen.ipp.networking

import com.adyen.ipp.networking.api.data.local.datasource.LocalDataSource
import com.adyen.ipp.networking.api.data.local.datasource.getInt
import com.github.michaelbull.result.Result
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.ContinuationImpl

public class GetIntContinuation(completion: Continuation<Any?>) : ContinuationImpl(completion) {
  @JvmField
  public var result: Any? = null

  @JvmField
  public var label: Int = 0

  public override fun invokeSuspend(result: kotlin.Result<Any?>): Any? {
    this.result = result.value
    // The sign bit marks this as a resumption, so getInt reads its saved state instead of the null
    // arguments.
    label = label or Int.MIN_VALUE
    // Resumes getInt, which restores its arguments from this continuation.
    val value = (LocalDataSource::getInt as Function3<Any?, Any?, Any?, Any?>).invoke(null, null, this)
    // A suspension marker is returned as is, and only a completed value is wrapped in a Result.
    if (value === COROUTINE_SUSPENDED) {
      return value
    }
    return Result<Any?, Any?>(value)
  }
}

/*
 * Continuation for a LocalDataSource.saveInt call whose resumption is written in Kotlin: it stores
 * the resumed value, flags the frame as resumed and re-enters saveInt with itself.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")

package com.adyen.ipp.networking

import com.adyen.ipp.networking.api.data.local.datasource.LocalDataSource
import com.adyen.ipp.networking.api.data.local.datasource.saveInt
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class SaveIntSuspendState(
  completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
  var result: Any? = null

  var label: Int = 0

  public override fun invokeSuspend(result: Result<Any?>): Any? {
    // Kotlin's Result keeps either the value or a failure wrapper in value, and it is stored
    // as-is, without unwrapping or throwing.
    this.result = result.value
    // Setting the sign bit follows the compiled-coroutine convention that marks this frame as
    // being resumed; label 1 becomes -2147483647.
    this.label = label or Int.MIN_VALUE
    // Re-enters saveInt with this continuation so that it resumes where it suspended
    val saveIntCall = LocalDataSource::saveInt as (LocalDataSource?, Any?, Int, Continuation<Any?>) -> Any?
    val outcome = saveIntCall(null, null, 0, this)
    // The suspension marker must pass up unchanged; only a finished value is wrapped in the
    // kotlin-result Result.
    if (outcome === COROUTINE_SUSPENDED) {
      return outcome
    }
    return com.github.michaelbull.result.Result<Any?, Any?>(outcome)
  }
}

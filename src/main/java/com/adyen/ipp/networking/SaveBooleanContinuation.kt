@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")

package com.adyen.ipp.networking

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

public class SaveBooleanContinuation(completion: Continuation<Any?>) : ContinuationImpl(completion) {
  @JvmField
  public var result: Any? = null

  @JvmField
  public var label: Int = 0

  public override fun invokeSuspend(result: kotlin.Result<Any?>): Any? {
    this.result = result.value
    // The sign bit marks a resumption.
    label = label or Int.MIN_VALUE
    // This object keeps neither the data source nor the key for saveBoolean, so a resumption
    // carries the outcome of the call already started with it, already a boxed Result, back to
    // the caller.
    return result.getOrThrow()
  }
}

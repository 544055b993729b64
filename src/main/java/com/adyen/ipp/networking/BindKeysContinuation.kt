/*
 * Continuation frame owned by a BindKeysScopeLambda; on resumption the coroutine runtime calls the
 * native invokeSuspend, and result and label stay open for that code to read and update.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.adyen.ipp.networking

import ipp_n.Loader
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class BindKeysContinuation(
  val owner: BindKeysScopeLambda,
  completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
  var result: Any? = null

  var label: Int = 0

  public external override fun invokeSuspend(result: Result<Any?>): Any?

  companion object {
    init {
      System.loadLibrary("ipp_n")
      Loader.l(-629981645)
    }
  }
}

/*
 * Three-argument suspend lambda (Function3) whose invoke and invokeSuspend are native, with label
 * and collector as mutable slots for that code.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.adyen.ipp.networking

import ipp_n.Loader
import ipp_n.Value
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function3
import kotlinx.coroutines.flow.FlowCollector

/**
 * SuspendLambda receives the int held by initial[0] and the continuation at initial[2]; an element
 * of the wrong type fails with ClassCastException before the object is usable.
 */
internal class FlowCollectorLambda private constructor(
  initial: Array<Any?>
) : SuspendLambda((initial[0] as Value).i, initial[2] as Continuation<Any?>?),
  Function3<Any?, Any?, Any?, Any?> {
  var label: Int = 0

  var collector: FlowCollector<Any?>? = null

  // The native library supplies the arity and completion handed to SuspendLambda
  constructor(completion: Continuation<Any?>?) : this(`$ipp_n$Ba8895fcd`(completion))

  /**
   * Runs after label and collector get their defaults, so anything the native call stores in them
   * is not overwritten by those initialisers.
   */
  init {
    `$ipp_n$Ea8895fcd`(this, initial)
  }

  external override fun invoke(
    value: Any?,
    flowcollector: Any?,
    continuation: Any?
  ): Any?

  public external override fun invokeSuspend(result: Result<Any?>): Any?

  companion object {
    @JvmStatic
    private external fun `$ipp_n$Ba8895fcd`(completion: Continuation<Any?>?): Array<Any?>

    @JvmStatic
    private external fun `$ipp_n$Ea8895fcd`(thisRef: Any?, initialState: Any?)

    init {
      System.loadLibrary("ipp_n")
      Loader.l(-2110107443)
    }
  }
}

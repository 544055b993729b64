/*
 * A one-argument suspending lambda bound to a SessionManager, with setup, body, invocation and
 * create all in the ipp_n native library. The public constructor passes the session and completion
 * to the native builder. The private one reads slot 1 and the completion from slot 2 of the
 * result, then init hands the object and the array to the native initializer.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")

package com.adyen.ipp.networking

import ipp_n.Loader
import ipp_n.Value
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function1

// The native setup call supplies the lambda's arity and completion.
internal class SessionLambda private constructor(
  @JvmField
  val session: SessionManager,
  state: Array<Any?>,
) : SuspendLambda((state[1] as Value).i, state[2] as Continuation<Any?>), Function1<Any?, Any?> {
  @JvmField
  public var label: Int = 0

  init {
    `$ipp_n$E5129261b`(this, state)
  }

  constructor(
    session: SessionManager,
    completion: Continuation<Any?>
  ) : this(session, `$ipp_n$B5129261b`(session, completion))

  public external override fun invokeSuspend(result: Result<Any?>): Any

  public external override fun create(completion: Continuation<*>): Continuation<Unit>

  public external override fun invoke(p1: Any?): Any?

  private companion object {
    init {
      System.loadLibrary("ipp_n")
      Loader.l(-114857344)
    }

    @JvmStatic
    private external fun `$ipp_n$B5129261b`(session: SessionManager, completion: Continuation<*>): Array<Any?>

    @JvmStatic
    private external fun `$ipp_n$E5129261b`(target: Any?, state: Any?)
  }
}

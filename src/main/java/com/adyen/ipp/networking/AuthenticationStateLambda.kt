/*
 * A three-argument suspending lambda whose setup, body and invocation run in the ipp_n native
 * library. The public constructor gets a state array from the native builder. The private one
 * reads the completion from slot 2 of that array, and the init block then passes the new object
 * and the array to the native initializer.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")

package com.adyen.ipp.networking

import com.adyen.ipp.networking.api.authentication.domain.AuthenticationState
import ipp_n.Loader
import ipp_n.Value
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function3

// The native setup call supplies the lambda's arity and completion.
internal class AuthenticationStateLambda private constructor(
  state: Array<Any?>
) : SuspendLambda((state[0] as Value).i, state[2] as Continuation<Any?>), Function3<Any?, Any?, Any?, Any?> {
  @JvmField
  public var label: Int = 0

  @JvmField
  var result: Any? = null

  @JvmField
  var authenticationState: AuthenticationState? = null

  /**
   * The fields above are initialized before this block runs, so values the native call stores in
   * them are not reset to their defaults afterwards.
   */
  init {
    `$ipp_n$Ea6d4872e`(this, state)
  }

  constructor(completion: Continuation<Any?>) : this(`$ipp_n$Ba6d4872e`(completion))

  public external override fun invokeSuspend(result: Result<Any?>): Any

  public external override fun invoke(
    p1: Any?,
    p2: Any?,
    p3: Any?
  ): Any?

  private companion object {
    init {
      System.loadLibrary("ipp_n")
      Loader.l(2027591810)
    }

    @JvmStatic
    private external fun `$ipp_n$Ba6d4872e`(completion: Continuation<*>): Array<Any?>

    @JvmStatic
    private external fun `$ipp_n$Ea6d4872e`(target: Any?, state: Any?)
  }
}

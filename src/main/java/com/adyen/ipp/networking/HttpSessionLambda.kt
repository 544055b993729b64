/*
 * A one-argument suspending lambda bound to a SessionManager and a ktor HttpClient, with setup,
 * body, invocation and create all native. The public constructor passes both objects and the
 * completion to the native builder. The private one takes the arity from slot 1 and the completion
 * from slot 3 of the returned array, and init hands the object and the array to the native
 * initializer.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")

package com.adyen.ipp.networking

import io.ktor.client.HttpClient
import ipp_n.Loader
import ipp_n.Value
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function1

// The native setup call supplies the lambda's arity and completion.
internal class HttpSessionLambda private constructor(
  @JvmField
  val session: SessionManager,
  @JvmField
  val httpClient: HttpClient,
  state: Array<Any?>,
) : SuspendLambda((state[1] as Value).i, state[3] as Continuation<Any?>), Function1<Any?, Any?> {
  @JvmField
  var currentSession: SessionManager? = null

  @JvmField
  var client: HttpClient? = null

  @JvmField
  var key: String? = null

  @JvmField
  public var label: Int = 0

  /**
   * session, httpClient and the fields above are all assigned before this block, so the native
   * initializer sees them set and the default initializers cannot overwrite what it writes.
   */
  init {
    `$ipp_n$E448f5c6d`(this, state)
  }

  constructor(
    session: SessionManager,
    httpClient: HttpClient,
    completion: Continuation<Any?>
  ) : this(session, httpClient, `$ipp_n$B448f5c6d`(session, httpClient, completion))

  public external override fun invokeSuspend(result: Result<Any?>): Any

  public external override fun create(completion: Continuation<*>): Continuation<Unit>

  public external override fun invoke(p1: Any?): Any?

  private companion object {
    init {
      System.loadLibrary("ipp_n")
      Loader.l(27555169)
    }

    @JvmStatic
    private external fun `$ipp_n$B448f5c6d`(
      session: SessionManager,
      httpClient: HttpClient,
      completion: Continuation<*>
    ): Array<Any?>

    @JvmStatic
    private external fun `$ipp_n$E448f5c6d`(target: Any?, state: Any?)
  }
}

/*
 * One-argument suspend lambda bound to a SessionManager and a ktor HttpClient, whose create,
 * invoke and invokeSuspend are native. The public constructor first gets a state array from native
 * code. The private one hands its elements to SuspendLambda, and init passes the same array back
 * with this.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.adyen.ipp.networking

import io.ktor.client.HttpClient
import ipp_n.Loader
import ipp_n.Value
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function1

/**
 * Reads initial[1] and initial[3]; owner and httpClient are assigned before init runs, so the
 * native init call can see them.
 */
internal class InstallationSuspendLambda private constructor(
  val owner: SessionManager,
  val httpClient: HttpClient,
  initial: Array<Any?>
) : SuspendLambda((initial[1] as Value).i, initial[3] as Continuation<Any?>?),
  Function1<Any?, Any?> {
  var label: Int = 0

  // The native library supplies the arity and completion handed to SuspendLambda
  constructor(
    owner: SessionManager,
    httpClient: HttpClient,
    completion: Continuation<Any?>?
  ) : this(owner, httpClient, `$ipp_n$B524438e6`(owner, httpClient, completion))

  init {
    `$ipp_n$E524438e6`(this, initial)
  }

  /**
   * Coroutine start-up through the SuspendLambda contract calls create with the completion to
   * obtain the instance that then runs.
   */
  external override fun create(completion: Continuation<*>): Continuation<Unit>

  external override fun invoke(continuation: Any?): Any?

  public external override fun invokeSuspend(result: Result<Any?>): Any?

  companion object {
    @JvmStatic
    private external fun `$ipp_n$B524438e6`(
      manager: SessionManager,
      httpClient: HttpClient,
      completion: Continuation<Any?>?
    ): Array<Any?>

    @JvmStatic
    private external fun `$ipp_n$E524438e6`(thisRef: Any?, initialState: Any?)

    init {
      System.loadLibrary("ipp_n")
      Loader.l(-1651708854)
    }
  }
}

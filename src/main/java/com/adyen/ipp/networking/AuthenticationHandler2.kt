/*
 * Implements RetryPolicy around an authentication state handler and two authentication use cases,
 * and every method body lives in the native library ipp_n. The constructor arguments go to one
 * native call. Its returned array, together with this instance, goes to a second native call. No
 * Kotlin line assigns the three public lateinit fields, so reading one before that second call
 * returns throws UninitializedPropertyAccessException.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package com.adyen.ipp.networking

import com.adyen.ipp.networking.api.authentication.AuthenticationStateHandler
import com.adyen.ipp.networking.api.authentication.domain.usecase.AuthenticationDataUseCase
import com.adyen.ipp.networking.api.authentication.domain.usecase.RequestAuthenticationUseCase
import ipp_n.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl

public class AuthenticationHandler2(
  stateHandler: AuthenticationStateHandler,
  aduc: AuthenticationDataUseCase,
  rauc: RequestAuthenticationUseCase,
) : RetryPolicy {
  public lateinit var stateHandler: AuthenticationStateHandler

  public lateinit var authDataUseCase: AuthenticationDataUseCase

  public lateinit var requestAuthUseCase: RequestAuthenticationUseCase

  public external fun a(attempts: Long, continuation: ContinuationImpl): Any?

  init {
    val initial = `$ipp_n$B7b53275a`(stateHandler, aduc, rauc)
    `$ipp_n$E7b53275a`(this, initial)
  }

  public companion object {
    @JvmStatic
    private external fun `$ipp_n$B7b53275a`(
      p0: AuthenticationStateHandler,
      p1: AuthenticationDataUseCase,
      p2: RequestAuthenticationUseCase
    ): Array<Any?>

    @JvmStatic
    private external fun `$ipp_n$E7b53275a`(thisRef: Any?, initialState: Any?)

    init {
      // Companion init code runs in the class's static initialiser, before any constructor, so the
      // native calls in init can be resolved.
      System.loadLibrary("ipp_n")
      Loader.l(-357306236)
    }
  }
}

/*
 * Continuation frame for a suspending MutualAuthCertificateManager call keyed by a certificate id
 * string; the native invokeSuspend handles resumption.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.adyen.ipp.networking

import ipp_n.Loader
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class CertificateSuspendState(
  val owner: MutualAuthCertificateManager,
  completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
  /**
   * Never assigned in Kotlin; a read before native code sets it throws.
   */
  lateinit var manager: MutualAuthCertificateManager

  /**
   * Starts null and stays null until something stores an id.
   */
  var certificateId: String? = null

  var result: Any? = null

  var label: Int = 0

  public external override fun invokeSuspend(result: Result<Any?>): Any?

  companion object {
    init {
      System.loadLibrary("ipp_n")
      Loader.l(-131362339)
    }
  }
}

/*
 * Continuation frame for a suspending MutualAuthCertificateManager call that carries a
 * DeviceMutualAuthCertificateInfo; resumption runs the native invokeSuspend.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.adyen.ipp.networking

import com.adyen.ipp.networking.api.authentication.model.scrp.DeviceMutualAuthCertificateInfo
import ipp_n.Loader
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class CertificateInfoSuspendState(
  val owner: MutualAuthCertificateManager,
  completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
  /**
   * Kept apart from owner and never assigned in Kotlin, so reading it before native code sets it
   * throws.
   */
  lateinit var manager: MutualAuthCertificateManager

  /**
   * Nullable and null until set, unlike manager, so readers must handle the empty case.
   */
  var certificateInfo: DeviceMutualAuthCertificateInfo? = null

  var result: Any? = null

  var label: Int = 0

  public external override fun invokeSuspend(result: Result<Any?>): Any?

  companion object {
    init {
      System.loadLibrary("ipp_n")
      Loader.l(267023249)
    }
  }
}

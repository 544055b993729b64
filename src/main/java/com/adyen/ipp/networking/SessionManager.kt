/*
 * Session coordinator holding seven constructor collaborators plus a Mutex, and every suspending
 * function on it is native and takes a ContinuationImpl. SessionSuspendState,
 * SessionRefreshSuspendState, SessionRetrySuspendState and InstallationSuspendLambda each carry a
 * SessionManager owner. Construction passes the seven collaborators to one native call, then
 * passes the resulting array with this to a second.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package com.adyen.ipp.networking

import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.networking.api.authentication.domain.InstallationIdRepository
import io.ktor.client.HttpClient
import ipp_n.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlinx.coroutines.sync.Mutex

class SessionManager(
  clientConfig: ApiConfig2,
  tokenStore: SessionInfoProvider,
  keyProvider: ErrorMarker,
  installationIdRepo: InstallationIdRepository,
  secureStorage: ApiClient,
  sessionRepo: EncryptedPayloadHandler,
  logger: Logger,
) {
  lateinit var clientConfig: ApiConfig2

  lateinit var tokenStore: SessionInfoProvider

  lateinit var keyProvider: ErrorMarker

  lateinit var installationIdRepo: InstallationIdRepository

  lateinit var secureStorage: ApiClient

  lateinit var sessionRepo: EncryptedPayloadHandler

  lateinit var logger: Logger

  /**
   * Not a constructor parameter and never assigned in Kotlin; it stays unset until the native init
   * call supplies it, and an earlier read throws.
   */
  lateinit var mutex: Mutex

  /**
   * The a and b overloads are told apart by whether an HttpClient comes before the continuation.
   */
  external fun a(continuation: ContinuationImpl): Any?

  external fun a(httpClient: HttpClient, continuation: ContinuationImpl): Any?

  external fun b(httpClient: HttpClient, continuation: ContinuationImpl): Any?

  external fun c(httpClient: HttpClient, continuation: ContinuationImpl): Any?

  external fun b(continuation: ContinuationImpl): Any?

  init {
    val initial = `$ipp_n$B5e550486`(clientConfig, tokenStore, keyProvider, installationIdRepo,
        secureStorage, sessionRepo, logger)
    // No lateinit field here is set before this call returns.
    `$ipp_n$E5e550486`(this, initial)
  }

  companion object {
    @JvmStatic
    external fun a(
      manager: SessionManager,
      record: TimestampedRecord,
      continuation: ContinuationImpl
    ): Any?

    @JvmStatic
    private external fun `$ipp_n$B5e550486`(
      clientConfig: ApiConfig2,
      tokenStore: SessionInfoProvider,
      keyProvider: ErrorMarker,
      installationIdRepo: InstallationIdRepository,
      secureStorage: ApiClient,
      sessionRepo: EncryptedPayloadHandler,
      logger: Logger
    ): Array<Any?>

    @JvmStatic
    private external fun `$ipp_n$E5e550486`(thisRef: Any?, initialState: Any?)

    init {
      System.loadLibrary("ipp_n")
      Loader.l(524201701)
    }
  }
}

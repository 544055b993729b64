/*
 * Request sender for ProcessingRequest that also serves as a ChannelMarker. Its overloads are told
 * apart by parameter types and by the static type of the continuation. The companion loads ipp_n
 * before the init block makes its two native calls.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package com.adyen.ipp.networking

import com.adyen.ipp.core.logging.api.Logger
import ipp_n.Loader
import java.security.PrivateKey
import java.security.cert.Certificate
import java.security.interfaces.ECPublicKey
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlinx.serialization.json.Json

/**
 * Every RequestSender and ChannelMarker method here is native (send hands on to a). logger and json are handed only to
 * native initialisation; no Kotlin line assigns them.
 */
public class SecureChannel(
  logger: Logger,
  json: Json,
) : RequestSender<ProcessingRequest>,
  ChannelMarker {
  public lateinit var logger: Logger

  public lateinit var json: Json

  /**
   * ChannelSuspendState is itself a ContinuationImpl, so an argument statically typed as
   * ChannelSuspendState selects this overload rather than the ContinuationImpl one.
   */
  public external fun a(request: ProcessingRequest, continuation: ChannelSuspendState): Any?

  public override fun send(request: ProcessingRequest, continuation: ChannelSuspendState): Any? =
      a(request, continuation)

  public external override fun a(request: ProcessingRequest, continuation: ContinuationImpl): Any?

  public external override fun a(response: ByteArray, request: ProcessingRequest,
      params: CipherParams): Any?

  public external fun a(): String

  public external fun a(alias: String): PrivateKey

  public external override fun b(request: ProcessingRequest, continuation: ContinuationImpl): Any?

  init {
    val initial = `$ipp_n$B2beebd64`(logger, json)
    `$ipp_n$E2beebd64`(this, initial)
  }

  public companion object {
    @JvmStatic
    public external fun a(
      publicKey: ECPublicKey,
      json: Json,
      logger: Logger
    ): AuthRequest

    @JvmStatic
    public external fun a(it: Certificate): CharSequence

    /**
     * Adapts the one-argument static a into a Function1 through a function reference; each call
     * creates a new reference object.
     */
    @JvmStatic
    private fun certificateTextMapper(): Function1<Certificate, CharSequence> =
        ::a

    @JvmStatic
    private external fun `$ipp_n$B2beebd64`(logger: Logger, json: Json): Array<Any?>

    @JvmStatic
    private external fun `$ipp_n$E2beebd64`(thisRef: Any?, initialState: Any?)

    init {
      System.loadLibrary("ipp_n")
      Loader.l(1400644122)
    }
  }
}

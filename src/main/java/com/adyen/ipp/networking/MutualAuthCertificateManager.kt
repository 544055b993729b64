/*
 * Holds a LocalDataSource, a Json instance and a Logger and implements ResultListener. Its three
 * suspending entry points and its two static comparison functions are native. The companion builds
 * predicates over DeviceMutualAuthCertificateInfo, from either a full info or an id string, and
 * each delegates to the matching static comparison. Fields are filled only by the native init
 * call, after the companion has loaded ipp_n.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package com.adyen.ipp.networking

import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.networking.api.authentication.model.scrp.DeviceMutualAuthCertificateInfo
import com.adyen.ipp.networking.api.data.local.datasource.LocalDataSource
import ipp_n.Loader
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlinx.serialization.json.Json

public class MutualAuthCertificateManager(
  localDataSource: LocalDataSource,
  json: Json,
  logger: Logger,
) : ResultListener {
  public lateinit var localDataSource: LocalDataSource

  public lateinit var json: Json

  public lateinit var logger: Logger

  /**
   * The overloads differ by the static type of the continuation: a caller holding a
   * ContinuationImpl reference with a String reaches the third, and a plain Continuation with a
   * String reaches the second.
   */
  public external fun a(certificateInfo: DeviceMutualAuthCertificateInfo,
      continuation: Continuation<Any?>): Any?

  public external fun a(certificateId: String, continuation: Continuation<Any?>): Any?

  public external fun a(certificateId: String, continuation: ContinuationImpl): Any?

  init {
    val initial = `$ipp_n$B789d303b`(localDataSource, json, logger)
    `$ipp_n$E789d303b`(this, initial)
  }

  public companion object {
    @JvmStatic
    private external fun `$ipp_n$B789d303b`(
      localDataSource: LocalDataSource,
      json: Json,
      logger: Logger
    ): Array<Any?>

    /**
     * Returns a new predicate that captures certificateInfo and passes it as the first argument,
     * with each candidate as the second, so argument order in the static comparison stays fixed.
     */
    @JvmStatic
    private fun certificateInfoMatcher(certificateInfo: DeviceMutualAuthCertificateInfo): Function1<DeviceMutualAuthCertificateInfo,
        Boolean> = fun(it: DeviceMutualAuthCertificateInfo): Boolean {
      return a(certificateInfo, it)
    }

    @JvmStatic
    public external fun a(c1: DeviceMutualAuthCertificateInfo,
        c2: DeviceMutualAuthCertificateInfo): Boolean

    /**
     * Same shape as certificateInfoMatcher but keyed by an id string; any comparison of the
     * candidate's fields happens inside the native call.
     */
    @JvmStatic
    private fun certificateIdMatcher(certificateId: String): Function1<DeviceMutualAuthCertificateInfo,
        Boolean> = fun(it: DeviceMutualAuthCertificateInfo): Boolean {
      return a(certificateId, it)
    }

    @JvmStatic
    public external fun a(certificateId: String,
        certificateInfo: DeviceMutualAuthCertificateInfo): Boolean

    @JvmStatic
    private external fun `$ipp_n$E789d303b`(thisRef: Any?, initialState: Any?)

    init {
      System.loadLibrary("ipp_n")
      Loader.l(514604932)
    }
  }
}

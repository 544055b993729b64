/*
 * DetectorResult built from six collaborators: a DeviceDataSource, HostAppInfo, a DeviceStore, a
 * Fetcher2, a Json instance and an NycInfoProvider. Native code fills the public fields at
 * construction, and its instance methods are native too.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.monitoring

import com.adyen.ipp.core.android.HostAppInfo
import com.adyen.ipp.maa.api.detection.metrics.devicedata.NycInfoProvider
import ipp_maa.Loader
import kotlinx.serialization.json.Json
import kotlin.coroutines.jvm.internal.ContinuationImpl

class ScanDataSource(
    remoteSource: DeviceDataSource?,
    hostInfo: HostAppInfo?,
    localStore: DeviceStore?,
    fetcher: Fetcher2?,
    json: Json?,
    nycProvider: NycInfoProvider?
) : DetectorResult {
    @JvmField
    var remoteSource: DeviceDataSource? = null
    @JvmField
    var hostInfo: HostAppInfo? = null
    @JvmField
    var localStore: DeviceStore? = null
    @JvmField
    var fetcher: Fetcher2? = null
    @JvmField
    var json: Json? = null
    /**
     * This is the only field with no matching constructor parameter, so its PackageChecker can
     * come only from the native constructor step; otherwise it is null.
     */
    @JvmField
    var repository: PackageChecker? = null
    @JvmField
    var nycProvider: NycInfoProvider? = null

    init {
        // The native side computes the field values and assigns them.
        val os = `$ipp_maa$B5ebdae60`(remoteSource, hostInfo, localStore, fetcher, json, nycProvider)
        // This call must stay after all seven field declarations; Kotlin runs their = null
        // initializers first, in source order, and this call then overwrites them.
        `$ipp_maa$E5ebdae60`(this, os)
    }

    external fun a(items: List<*>?, continuation: ContinuationImpl?): Any?

    external fun a(continuation: ContinuationImpl?): Any?

    companion object {
        init {
            // Loads the native code for this class.
            Loader.l(-792295125)
        }

        @JvmStatic
        private external fun `$ipp_maa$B5ebdae60`(
            remoteSource: DeviceDataSource?,
            hostInfo: HostAppInfo?,
            localStore: DeviceStore?,
            fetcher: Fetcher2?,
            json: Json?,
            nycProvider: NycInfoProvider?
        ): Array<Any?>?

        @JvmStatic
        private external fun `$ipp_maa$E5ebdae60`(target: Any?, values: Any?)
    }
}

/*
 * An AttestationValidator that judges a ScanState synchronously, or a SampleStore through a
 * suspending call, with all of its logic native. Construction passes the four dependencies to one
 * native call that returns an array. It then hands that array and this instance to a second native
 * call; no Kotlin code assigns the fields.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.monitoring

import com.adyen.ipp.core.android.HostAppInfo
import com.adyen.ipp.core.android.SystemTime
import com.adyen.ipp.networking.api.authentication.domain.InstallationIdRepository
import ipp_maa.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl

class DeviceRiskChecker(
    store: DeviceStore,
    installationIdRepository: InstallationIdRepository,
    systemTime: SystemTime,
    hostAppInfo: HostAppInfo,
) : AttestationValidator {
    /**
     * Reading any of these lateinit fields before it has been set throws
     * UninitializedPropertyAccessException.
     */
    lateinit var store: DeviceStore
    lateinit var installationIdRepository: InstallationIdRepository
    lateinit var systemTime: SystemTime
    lateinit var hostAppInfo: HostAppInfo

    init {
        val os = `$ipp_maa$B18a695d3`(store, installationIdRepository, systemTime, hostAppInfo)
        `$ipp_maa$E18a695d3`(this, os)
    }

    /**
     * Returns a nullable Boolean, so callers must handle null separately from true and false.
     */
    external override fun validate(state: ScanState): Boolean?

    external override fun validate(sample: SampleStore, completion: ContinuationImpl): Any?

    external fun a(states: Set<*>, completion: ContinuationImpl): Any?

    companion object {
        init {
            Loader.l(523019277)
        }

        @JvmStatic
        private external fun `$ipp_maa$B18a695d3`(
            p0: DeviceStore?,
            p1: InstallationIdRepository?,
            p2: SystemTime?,
            p3: HostAppInfo?,
        ): Array<Any?>

        @JvmStatic
        private external fun `$ipp_maa$E18a695d3`(p0: Any?, p1: Any?)
    }
}

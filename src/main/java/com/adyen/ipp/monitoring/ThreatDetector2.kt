/*
 * Receives log lines, troubleshoot details and device-status updates as callbacks, maps a
 * ZDeviceStatus to an AdyenDetectorState, and signs lists of chunks as a ChunkSigner. All of its
 * behaviour is native. Construction runs one native call on the scope, repository, app info and
 * logger, then a second native call on that result and this instance.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.monitoring

import com.adyen.ipp.core.android.HostAppInfo
import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.maa.api.detection.core.AdyenDetectorState
import com.adyen.ipp.networking.api.authentication.domain.InstallationIdRepository
import com.prinevia.api.v5.ZDefendTroubleshoot
import com.prinevia.api.v5.ZDeviceStatus
import com.prinevia.api.v5.ZDeviceStatusCallback
import ipp_maa.Loader
import java.util.LinkedHashSet
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.Mutex
import org.json.JSONArray

class ThreatDetector2(
    scope: CoroutineScope,
    repository: InstallationIdRepository,
    info: HostAppInfo,
    logger: Logger,
) : ChunkSigner, ZDefendTroubleshoot.ZLogCallback,
    ZDefendTroubleshoot.TroubleshootDetailsCallback,
    ZDeviceStatusCallback {

    lateinit var hostAppInfo: HostAppInfo
    lateinit var logger: Logger
    /**
     * Reading this or any other lateinit field here before it is set throws
     * UninitializedPropertyAccessException.
     */
    lateinit var detectorState: AdyenDetectorState
    lateinit var deviceStatus: ZDeviceStatus
    lateinit var mutex: Mutex

    init {
        // Fields are filled in by the native side.
        val os = `$ipp_maa$Ba416cf05`(scope, repository, info, logger)
        `$ipp_maa$Ea416cf05`(this, os)
    }

    external override fun onZLog(message: String)
    /**
     * The status parameter is nullable, so the native handler must accept null as well as real
     * updates.
     */
    external override fun onDeviceStatus(status: ZDeviceStatus?)
    external override fun onTroubleshootDetails(details: JSONArray)
    /**
     * Takes a non-null status, unlike onDeviceStatus, so callers must resolve null before mapping.
     */
    external fun a(status: ZDeviceStatus): AdyenDetectorState
    /**
     * Both chunks and completion are nullable on this override. The separate a(chunks) overload
     * returns a LinkedHashSet, which keeps first-seen order and holds no duplicate elements.
     */
    external override fun sign(chunks: List<*>?, completion: ContinuationImpl?): Any?
    external fun a(chunks: List<*>): LinkedHashSet<Any?>

    companion object {
        init {
            Loader.l(775268483)
        }

        @JvmStatic
        private external fun `$ipp_maa$Ba416cf05`(
            p0: CoroutineScope?,
            p1: InstallationIdRepository?,
            p2: HostAppInfo?,
            p3: Logger?,
        ): Array<Any?>

        @JvmStatic
        private external fun `$ipp_maa$Ea416cf05`(p0: Any?, p1: Any?)
    }
}

// ContinuationImpl is internal to the standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.monitoring

import com.adyen.ipp.core.android.HostAppInfo
import com.adyen.ipp.core.coroutine.CoroutineDispatcherProvider
import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.maa.api.detection.adefend.engine.detector.Detector
import com.adyen.ipp.maa.api.detection.core.AdyenDetectorState
import com.adyen.ipp.maa.api.model.threat.DetectorConfiguration
import com.adyen.ipp.maa.api.model.threat.Severity
import ipp_maa.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl

/** Coordinates threat detection across three detectors. */
class ThreatDetectionManager(
    dependencies: MonitorDependencies,
    primaryDetector: Detector<*>,
    secondaryDetector: Detector<*>,
    tertiaryDetector: Detector<*>,
    dispatcherProvider: CoroutineDispatcherProvider,
    hostAppInfo: HostAppInfo,
    logger: Logger,
) : ChunkSigner {

    /**
     * None of the detector or helper fields has an initializer, so they hold exactly what
     * `$ipp_maa$E7c686930` stores; reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var primaryDetector: Detector<*>
    lateinit var secondaryDetector: Detector<*>
    lateinit var tertiaryDetector: Detector<*>
    lateinit var dispatcherProvider: CoroutineDispatcherProvider
    lateinit var hostAppInfo: HostAppInfo
    lateinit var logger: Logger
    /**
     * detectorState and stateHolder have no matching constructor parameter, so their values can
     * come only from the state array built in init.
     */
    lateinit var detectorState: AdyenDetectorState
    lateinit var stateHolder: ThreatListenerAdapter

    init {
        // Fields are filled in natively from the state built for the constructor arguments.
        val state = `$ipp_maa$B7c686930`(
            dependencies,
            primaryDetector,
            secondaryDetector,
            tertiaryDetector,
            dispatcherProvider,
            hostAppInfo,
            logger,
        )
        // dependencies has no field of its own; anything derived from it reaches this instance
        // only through the state array passed here.
        `$ipp_maa$E7c686930`(this, state)
    }

    /**
     * Both parameters are nullable here, so the native body has to cope with a null list and a
     * null continuation.
     */
    external override fun sign(configurations: List<*>?, continuation: ContinuationImpl?): Any?

    external fun a(configuration: DetectorConfiguration, severity: Severity)

    /**
     * Overloads a by parameter count: a single list argument selects this one, a configuration and
     * severity pair selects the other.
     */
    external fun a(configurations: List<*>)

    external fun b(configuration: DetectorConfiguration, severity: Severity)

    external fun c(configuration: DetectorConfiguration, severity: Severity)

    companion object {
        // Runs in the static initializer, so it completes before the constructor's first call to
        // `$ipp_maa$B7c686930`.
        init {
            // Registers the native implementations of this class.
            Loader.l(-2026978258)
        }

        // The seven arguments must be passed in the constructor's own order, because the array it
        // returns is consumed positionally by `$ipp_maa$E7c686930`.
        @JvmStatic
        private external fun `$ipp_maa$B7c686930`(
            dependencies: MonitorDependencies,
            primaryDetector: Detector<*>,
            secondaryDetector: Detector<*>,
            tertiaryDetector: Detector<*>,
            dispatcherProvider: CoroutineDispatcherProvider,
            hostAppInfo: HostAppInfo,
            logger: Logger,
        ): Array<Any?>

        @JvmStatic
        private external fun `$ipp_maa$E7c686930`(target: Any?, state: Any?)
    }
}

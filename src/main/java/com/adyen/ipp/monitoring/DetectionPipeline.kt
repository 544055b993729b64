// ContinuationImpl is internal to the standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.monitoring

import com.adyen.ipp.core.logging.api.Logger
import ipp_maa.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/** Pipeline that runs checks against a sample and publishes through a shared flow. */
class DetectionPipeline(
    configurations: ArrayList<*>,
    logger: Logger,
) {
    /**
     * Constructor parameters are not properties, so these fields get their values only from the
     * native step in init.
     */
    lateinit var configurations: ArrayList<*>
    lateinit var logger: Logger
    /**
     * Has no constructor counterpart, so its value comes solely from the native state. Reading it
     * before init completes throws UninitializedPropertyAccessException.
     */
    lateinit var eventFlow: MutableSharedFlow<*>
    lateinit var resultFlow: SharedFlow<*>

    init {
        // Fields are filled in natively from the state built for the constructor arguments.
        val state = `$ipp_maa$B4e2322b3`(configurations, logger)
        // Needs the array built just above, so keep the two calls in this order.
        `$ipp_maa$E4e2322b3`(this, state)
    }

    external fun a(listener: Listener, sample: SampleStore, continuation: ContinuationImpl): Any?

    external fun a(validator: AttestationValidator, sample: SampleStore, continuation: ContinuationImpl): Any?

    external fun a(stage: PipelineStage, sample: SampleStore, flagged: Boolean, continuation: ContinuationImpl): Any?

    external fun a(checks: ArrayList<*>, sample: SampleStore, continuation: ContinuationImpl): Any?

    external fun a(checks: ArrayList<*>, sample: SampleStore, flagged: Boolean, continuation: ContinuationImpl): Any?

    external fun a(stage: PipelineStage, result: StageResult, flagged: Boolean)

    external override fun toString(): String

    companion object {
        /**
         * Runs on class initialization, so the natives are registered before init calls them.
         */
        init {
            // Registers the native implementations of this class.
            Loader.l(683313319)
        }

        @JvmStatic
        private external fun `$ipp_maa$B4e2322b3`(configurations: ArrayList<*>, logger: Logger): Array<Any?>

        @JvmStatic
        private external fun `$ipp_maa$E4e2322b3`(target: Any?, state: Any?)
    }
}

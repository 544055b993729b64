// SuspendLambda and ContinuationImpl are internal to the standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.monitoring

import com.adyen.ipp.networking.api.authentication.domain.InstallationIdRepository
import ipp_maa.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Attestation validator that holds the installation ID repository.
 */
class InstallationIdCheck(
    repository: InstallationIdRepository,
) : AttestationValidator {

    /**
     * Has no initializer; reading it before the native step in init completes throws
     * UninitializedPropertyAccessException.
     */
    lateinit var installationIdRepository: InstallationIdRepository

    init {
        // Fields are filled in natively from the state built for the constructor arguments.
        val state = `$ipp_maa$B0ed10f07`(repository)
        // Takes the array built just above, so the two calls must stay in this order.
        `$ipp_maa$E0ed10f07`(this, state)
    }

    external override fun validate(context: ScanState): Boolean?

    external override fun validate(sample: SampleStore, continuation: ContinuationImpl): Any?

    companion object {
        // Runs during class initialization, before any constructor body, so the natives called
        // from init are already registered.
        init {
            // Registers the native implementations of this class.
            Loader.l(1894140441)
        }

        @JvmStatic
        private external fun `$ipp_maa$B0ed10f07`(repository: InstallationIdRepository): Array<Any?>

        @JvmStatic
        private external fun `$ipp_maa$E0ed10f07`(target: Any?, state: Any?)
    }
}

/*
 * Runs a referenced refund for a TransactionRequest through a native invoke method from the
 * library the companion loads. Construction passes the three dependencies to one native function
 * and hands the instance and the returned array to a second. The public fields are declared null,
 * so what they hold comes from that native call or from a caller writing them.
 */
package com.adyen.ipp.common

import com.adyen.ipp.api.internal.configuration.ConfigurationHandler
import com.adyen.ipp.api.internal.payment.error.ErrorResponseGenerator
import com.adyen.ipp.api.internal.payment.error.TransactionError
import com.adyen.ipp.api.internal.payment.usecase.ReferencedRefundUseCase
import com.adyen.ipp.api.payment.PaymentResult
import com.adyen.ipp.api.payment.TransactionRequest
import com.github.michaelbull.result.Result
import ipp_pc.Loader

/**
 * Silences the check that a supertype is less visible than this public class.
 */
@Suppress("EXPOSED_SUPER_INTERFACE")
class ReferencedRefundUseCaseImpl(
    configurationHandler: ConfigurationHandler,
    markerInterfaceOne: MarkerInterfaceOne,
    errorResponseGenerator: ErrorResponseGenerator
) : ReferencedRefundUseCase {
    @JvmField
    var configurationHandler: ConfigurationHandler? = null
    @JvmField
    var markerInterfaceOne: MarkerInterfaceOne? = null
    @JvmField
    var errorResponseGenerator: ErrorResponseGenerator? = null

    /**
     * The companion's initializer has loaded the library before this runs, because class
     * initialization comes before construction.
     */
    init {
        `$ipp_pc$E1d23db23`(this, `$ipp_pc$B1d23db23`(configurationHandler, markerInterfaceOne, errorResponseGenerator))
    }

    external override suspend fun invoke(transactionRequestReversal: TransactionRequest): Result<PaymentResult, TransactionError>

    companion object {
        init {
            // Runs once on class initialization, before construction or any native call.
            Loader.l(752932895)
        }

        // Takes the three constructor arguments and returns an array that the constructor passes
        // on unchanged.
        @JvmStatic
        private external fun `$ipp_pc$B1d23db23`(
            configurationHandler: ConfigurationHandler?,
            markerInterfaceOne: MarkerInterfaceOne?,
            errorResponseGenerator: ErrorResponseGenerator?
        ): Array<Any?>

        @JvmStatic
        private external fun `$ipp_pc$E1d23db23`(obj: Any?, objArr: Any?)
    }
}

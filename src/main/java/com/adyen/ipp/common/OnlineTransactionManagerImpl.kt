/*
 * Implements the online transaction steps, start, callback and complete, as native methods of the
 * library that the companion's initializer loads. Construction hands the four dependencies to one
 * native function, which returns an array, then passes the new instance and that array to a second
 * native function. The public fields are declared null, so whatever they hold comes from that
 * native call or from a caller writing them. transactionReferenceHolder is not among the four
 * arguments passed on.
 */
package com.adyen.ipp.common

import com.adyen.ipp.api.internal.configuration.ConfigurationHandler
import com.adyen.ipp.api.internal.payment.OnlineTransactionManager
import com.adyen.ipp.api.internal.payment.data.api.model.transaction.callback.ApiCallbackModel
import com.adyen.ipp.api.internal.payment.data.api.model.transaction.response.TransactionResponse
import com.adyen.ipp.api.internal.payment.error.TransactionError
import com.adyen.ipp.api.internal.payment.model.PaymentInterface
import com.adyen.ipp.networking.api.repository.TraceParentPspReferenceRepositoryHelper
import com.github.michaelbull.result.Result
import ipp_pc.Loader

/**
 * Silences the check that a supertype is less visible than this public class.
 */
@Suppress("EXPOSED_SUPER_INTERFACE")
class OnlineTransactionManagerImpl(
    traceParentPspReferenceRepositoryHelper: TraceParentPspReferenceRepositoryHelper,
    markerInterfaceOne: MarkerInterfaceOne,
    signedTransactionStorageHandler: SignedTransactionStorageHandler,
    configurationHandler: ConfigurationHandler
) : OnlineTransactionManager {
    @JvmField
    var traceParentPspReferenceRepositoryHelper: TraceParentPspReferenceRepositoryHelper? = null
    @JvmField
    var markerInterfaceOne: MarkerInterfaceOne? = null
    @JvmField
    var signedTransactionStorageHandler: SignedTransactionStorageHandler? = null
    @JvmField
    var configurationHandler: ConfigurationHandler? = null
    /**
     * Not a constructor parameter, so nothing in the constructor supplies it directly.
     */
    @JvmField
    var transactionReferenceHolder: TransactionReferenceHolder? = null

    /**
     * The array is built first and handed straight on; the companion's initializer has already
     * loaded the library, since class initialization runs before any constructor.
     */
    init {
        `$ipp_pc$E9886bcc5`(this, `$ipp_pc$B9886bcc5`(traceParentPspReferenceRepositoryHelper, markerInterfaceOne, signedTransactionStorageHandler, configurationHandler))
    }

    external override suspend fun transactionCallback(callback: ApiCallbackModel): Result<TransactionResponse, TransactionError>

    external override suspend fun transactionComplete(transactionFinished: Boolean): Result<Unit, TransactionError>

    external override suspend fun transactionStart(
        payload: String,
        paymentInterface: PaymentInterface
    ): Result<TransactionResponse, TransactionError>

    companion object {
        init {
            // Runs once when the class is initialized, before any instance exists or any native
            // method here is called.
            Loader.l(1114751880)
        }

        // Takes the four constructor arguments, each typed as nullable, and returns an array that
        // the constructor passes on unchanged.
        @JvmStatic
        private external fun `$ipp_pc$B9886bcc5`(
            traceParentPspReferenceRepositoryHelper: TraceParentPspReferenceRepositoryHelper?,
            markerInterfaceOne: MarkerInterfaceOne?,
            signedTransactionStorageHandler: SignedTransactionStorageHandler?,
            configurationHandler: ConfigurationHandler?
        ): Array<Any?>

        // Receives the new instance and the array from the previous call; it returns nothing.
        @JvmStatic
        private external fun `$ipp_pc$E9886bcc5`(obj: Any?, objArr: Any?)
    }
}

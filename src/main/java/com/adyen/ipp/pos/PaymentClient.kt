/*
 * Forwards in-person payment operations to a remote service through a coroutine messenger, and
 * turns each reply bundle into a Kotlin Result. Each suspend method sends its own request code,
 * plus a bundle holding its argument when it has one. It then requires a non-null reply and reads
 * either a serialized error or the value stored under the shared result key. canHandleIntent binds
 * to the service through the delegated messenger contract, which other calls rely on.
 */
package com.adyen.ipp.pos

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import com.adyen.ipp.api.InPersonPaymentsService
import com.adyen.ipp.api.diagnosis.DiagnosisRequest
import com.adyen.ipp.api.diagnosis.DiagnosisResult
import com.adyen.ipp.api.payment.PaymentInterface
import com.adyen.ipp.api.payment.PaymentInterfaceType
import com.adyen.ipp.api.payment.PaymentResult
import com.adyen.ipp.api.payment.TransactionRequest
import com.adyen.ipp.core.android.unitExtractor
import com.adyen.ipp.core.android.ipc.CoroutineMessengerClient
import com.adyen.ipp.core.android.ipc.CoroutineMessengerClientContract
import com.adyen.ipp.ipc.InPersonPaymentsClient

/**
 * Keys under which request arguments are placed in the outgoing bundle.
 */
internal const val IN_DIAGNOSIS_REQUEST = "com.adyen.ipp.ipc.IN_DIAGNOSIS_REQUEST"
internal const val IN_PAYMENT_INTERFACE_TYPE = "com.adyen.ipp.ipc.IN_PAYMENT_INTERFACE_TYPE"
internal const val IN_REVERSAL_REQUEST = "com.adyen.ipp.ipc.IN_REVERSAL_REQUEST"
private const val EXTRA_AUTH_SERVICE_INTENT = "com.adyen.ipp.ipc.EXTRA_AUTH_SERVICE_INTENT"
/**
 * Reply keys read by extractResult; when the error key is present, the value key is ignored.
 */
private const val BUNDLE_EXTRA_RESULT_ERROR = "com.adyen.ipp.core.android.BUNDLE_EXTRA_RESULT_ERROR"
private const val BUNDLE_EXTRA_RESULT_VALUE = "com.adyen.ipp.core.android.BUNDLE_EXTRA_RESULT_VALUE"

/**
 * The client implementation of the in person payments service.
 */
@Suppress("TooManyFunctions")
internal class PaymentClient(
    private val client: CoroutineMessengerClient,
) : InPersonPaymentsClient,
    CoroutineMessengerClientContract by client {

    override suspend fun getInstallationId(): Result<String> {
        // A null reply makes requireNotNull throw IllegalArgumentException instead of returning a
        // failed Result.
        val result = client.request(2)

        return requireNotNull(result).extractResult {
            // getString can return null, for example when the key is missing; extractResult then
            // yields a failure rather than a null success.
            getString(BUNDLE_EXTRA_RESULT_VALUE)
        }
    }

    override suspend fun clearSession(): Result<Unit> {
        val result = client.request(3)

        return requireNotNull(result).extractResult {
            unitExtractor(this, BUNDLE_EXTRA_RESULT_VALUE)
        }
    }

    override suspend fun enterForeground(): Result<Unit> {
        val result = client.request(4)

        return requireNotNull(result).extractResult {
            unitExtractor(this, BUNDLE_EXTRA_RESULT_VALUE)
        }
    }

    override suspend fun enterBackground(): Result<Unit> {
        val result = client.request(5)

        return requireNotNull(result).extractResult {
            unitExtractor(this, BUNDLE_EXTRA_RESULT_VALUE)
        }
    }

    override suspend fun processTransaction(request: TransactionRequest): Result<PaymentResult> {
        // The transaction request is stored under IN_REVERSAL_REQUEST, so whatever reads the
        // bundle must use that key.
        val messengerRequest = bundleOf(
            IN_REVERSAL_REQUEST to request,
        )
        val result = client.request(6, messengerRequest)

        return requireNotNull(result).extractResult {
            BundleCompat.getParcelable(this, BUNDLE_EXTRA_RESULT_VALUE, PaymentResult::class.java)
        }
    }

    override suspend fun createPaymentInterface(type: PaymentInterfaceType): Result<PaymentInterface<*>> {
        val messengerRequest = bundleOf(
            IN_PAYMENT_INTERFACE_TYPE to type,
        )
        val result = client.request(1, messengerRequest)

        return requireNotNull(result).extractResult {
            // The raw PaymentInterface class is used for the lookup because a class literal cannot
            // carry the star projection of the return type.
            BundleCompat.getParcelable(this, BUNDLE_EXTRA_RESULT_VALUE, PaymentInterface::class.java)
        }
    }

    override suspend fun runDiagnosis(request: DiagnosisRequest): Result<DiagnosisResult> {
        val messengerRequest = bundleOf(
            IN_DIAGNOSIS_REQUEST to request,
        )
        val result = client.request(7, messengerRequest)

        return requireNotNull(result).extractResult {
            BundleCompat.getParcelable(this, BUNDLE_EXTRA_RESULT_VALUE, DiagnosisResult::class.java)
        }
    }

    override suspend fun warmUp(): Result<Unit> {
        val result = client.request(8)

        return requireNotNull(result).extractResult {
            unitExtractor(this, BUNDLE_EXTRA_RESULT_VALUE)
        }
    }

    override fun canHandleIntent(context: Context, extraAuthServiceIntent: Intent?): Boolean {
        // An explicit intent targets InPersonPaymentsService; a null extraAuthServiceIntent is
        // still put as an extra.
        val intent = Intent(context, InPersonPaymentsService::class.java)
            .putExtra(EXTRA_AUTH_SERVICE_INTENT, extraAuthServiceIntent)
        // bind comes from the delegated CoroutineMessengerClientContract, so binding state lives
        // in the wrapped client.
        return bind(context, intent)
    }

    /**
     * Turns a reply bundle into a result: a failure when it carries an error,
     * otherwise the extracted value, which must not be null.
     */
    private inline fun <T : Any> Bundle.extractResult(extractor: Bundle.() -> T?): Result<T> {
        // The error check runs first, so a reply carrying both keys always becomes a failure.
        val result: Result<T?> = if (containsKey(BUNDLE_EXTRA_RESULT_ERROR)) {
            // If the error key exists but does not deserialize to a Throwable, this throws instead
            // of returning a failure.
            val error = requireNotNull(
                BundleCompat.getSerializable(this, BUNDLE_EXTRA_RESULT_ERROR, Throwable::class.java),
            )
            Result.failure(error)
        } else {
            Result.success(extractor())
        }
        // A success holding null becomes a failure with IllegalStateException, and an existing
        // failure passes through unchanged; for example, a missing installation id string ends
        // here as a failure.
        return result.mapCatching { checkNotNull(it) { "Result value cannot be null!" } }
    }
}

/*
 * Dispatches an incoming IPC request, chosen by an integer code, to the InPersonPaymentsRemote. It
 * answers through the reply callback with one Bundle built from a Result, unless the coroutine is
 * cancelled. Parcelable arguments are read from the request Bundle by key; a missing one becomes a
 * failure reply rather than an escaping exception.
 */
package com.adyen.ipp.pos

import android.os.Bundle
import androidx.core.os.BundleCompat
import com.adyen.ipp.api.diagnosis.DiagnosisRequest
import com.adyen.ipp.api.payment.PaymentInterfaceType
import com.adyen.ipp.api.payment.TransactionRequest
import com.adyen.ipp.core.android.toBundle
import com.adyen.ipp.ipc.InPersonPaymentsRemote
import kotlin.coroutines.cancellation.CancellationException

/**
 * The service side of [PaymentClient]: runs each request code on [remote] and replies with its
 * result, or with the error it failed with.
 */
internal class IpcHandlerAdapter(private val remote: InPersonPaymentsRemote) {

    suspend fun handleMessage(typeId: Int, data: Bundle, reply: (Bundle) -> Unit) {
        // Every branch must yield a Result, so the remote calls return Results themselves.
        val result: Result<Any?> = try {
            // For example, typeId 9 matches no branch and replies with a failure whose message is
            // "Unknown request code 9."
            when (typeId) {
                1 -> remote.createPaymentInterface(data.require(IN_PAYMENT_INTERFACE_TYPE, PaymentInterfaceType::class.java))
                2 -> remote.getInstallationId()
                3 -> remote.clearSession()
                4 -> remote.enterForeground()
                5 -> remote.enterBackground()
                6 -> remote.processTransaction(data.require(IN_REVERSAL_REQUEST, TransactionRequest::class.java))
                7 -> remote.runDiagnosis(data.require(IN_DIAGNOSIS_REQUEST, DiagnosisRequest::class.java))
                8 -> remote.warmUp()
                else -> Result.failure(IllegalArgumentException("Unknown request code $typeId."))
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the coroutine stops. The broader catch below would
            // otherwise turn it into a reply.
            throw e
        } catch (e: Exception) {
            Result.failure(e)
        }
        reply(result.toBundle())
    }

    /**
     * requireNotNull throws IllegalArgumentException naming the key, and handleMessage's catch
     * turns that into a failure reply.
     */
    private fun <T : Any> Bundle.require(key: String, type: Class<T>): T =
        requireNotNull(BundleCompat.getParcelable(this, key, type)) { "Missing `$key` in the request." }
}

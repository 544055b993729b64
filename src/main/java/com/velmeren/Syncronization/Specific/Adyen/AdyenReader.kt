/*
 * Handles card payments and referenced refunds through the Adyen in-person payments SDK, with all
 * state and entry points kept in the companion object. Callers run initialize, register a result
 * launcher with registerPaymentResultActivity, then call makeSale or makeReferencedRefund. Each of
 * those stores its callback in mCurrentCallback, sets the POI ID, turns the TerminalAPIRequest
 * into Nexo JSON and passes it to the SDK. Sale results arrive through the launcher, while
 * reversal results come back from a suspend call. Both paths decode the Base64 payload into a
 * JSONObject before reporting success or a readable error.
 */
package com.velmeren.Syncronization.Specific.Adyen

import android.content.Intent
import android.icu.text.SimpleDateFormat
import android.icu.util.TimeZone
import android.os.Build
import android.text.TextUtils
import android.widget.Toast
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher
import com.adyen.ipp.api.InPersonPayments
import com.adyen.ipp.api.InPersonPaymentsTools
import com.adyen.ipp.api.initialization.InitializationState
import com.adyen.ipp.api.payment.PaymentCallback
import com.adyen.ipp.api.payment.PaymentInterface
import com.adyen.ipp.api.payment.PaymentInterfaceType
import com.adyen.ipp.api.payment.PaymentResult
import com.adyen.ipp.api.payment.TransactionRequest
import com.adyen.ipp.api.ui.MerchantUiParameters
import com.adyen.ipp.cardreader.api.ui.DeviceManagementActivity
import com.adyen.model.terminal.TerminalAPIRequest
import com.adyen.terminal.serialization.TerminalAPIGsonBuilder
import com.velmeren.DB.Models.DBCompany
import com.velmeren.Helpers.DeviceManager
import com.velmeren.isskit.Helpers.ActivityManagerBase
import com.velmeren.isskit.Helpers.Callback
import com.velmeren.isskit.Helpers.ICException
import com.velmeren.isskit.Helpers.LogManager
import java.net.URLDecoder
import java.util.Base64
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONObject

class AdyenReader : ActivityManagerBase() {

    /**
     * Chooses which payment interface getPaymentInterfaceType builds; Reader is the default held
     * in mode.
     */
    enum class Mode {
        Reader,
        TapToPay
    }

    /**
     * Every field and function lives here, so one shared state serves the whole process rather
     * than each instance.
     */
    companion object {

        private const val LOG_PREFIX = "Adyen Reader"

        private const val ADYEN_MERCHANT_ID_KEY = "ADYEN_MERCHANT_ID_KEY"

        private const val ADYEN_STORE_REFERENCE_KEY = "ADYEN_STORE_REFERENCE_KEY"

        private const val MIN_SDK_VERSION = Build.VERSION_CODES.O

        /**
         * Cached merchant id and store reference; null or empty means reload from the current
         * DBCompany on the next read, and uninitialize clears both.
         */
        private var sMerchantId: String? = null
        private var sStoreReference: String? = null

        /**
         * Callback of the most recent makeSale or makeReferencedRefund. A newer call replaces it,
         * so a result that arrives later goes to whichever callback is current, and after
         * uninitialize it goes to nobody.
         */
        private var mCurrentCallback: Callback<JSONObject>? = null

        /**
         * Set by registerPaymentResultActivity; while it is null, startPayment starts no
         * transaction and calls no callback.
         */
        private var resultLauncher: ActivityResultLauncher<Intent>? = null

        /**
         * All SDK work is launched on the main dispatcher under this single job, so callbacks from
         * the launched blocks run on the main thread.
         */
        private val job = Job()
        private val uiScope = CoroutineScope(Dispatchers.Main + job)

        /**
         * Turns TerminalAPIRequest objects into the Nexo JSON string that is handed to
         * TransactionRequest.
         */
        private val jsonBuilder = TerminalAPIGsonBuilder.create()

        /**
         * Read when getPaymentInterfaceType runs inside the launched coroutine, so a change
         * applies to sales and refunds started after it is set.
         */
        var mode: Mode = Mode.Reader

        /**
         * Check if the Adyen SDK classes can be loaded on this device.
         *
         * @return true if the SDK can be used on this device
         */
        fun isSdkAvailable(): Boolean {
            // Loading the classes by name turns a missing SDK into a false result.
            // UnsatisfiedLinkError is an Error, not an Exception, so it needs its own catch.
            return try {
                // Try to load the Adyen classes to verify the SDK is present
                Class.forName("com.adyen.ipp.api.InPersonPayments")
                Class.forName("com.adyen.ipp.api.payment.PaymentInterface")
                Class.forName("com.adyen.ipp.api.authentication.MerchantAuthenticationService")
                LogManager.logWithPrefix(LOG_PREFIX, "Adyen classes are available")
                true
            } catch (e: ClassNotFoundException) {
                LogManager.logWithPrefix(LOG_PREFIX, "Adyen classes not found: ${e.message}")
                false
            } catch (e: UnsatisfiedLinkError) {
                LogManager.logWithPrefix(LOG_PREFIX, "Adyen native library error (likely Android version incompatibility): ${e.message}")
                false
            } catch (e: Exception) {
                LogManager.logWithPrefix(LOG_PREFIX, "Error checking Adyen classes: ${e.message}")
                false
            }
        }

        /**
         * Looks up the merchant data only while the cache is null or empty, so an empty value from
         * the company is fetched again on each call. With no current company, the cached value is
         * returned unchanged.
         */
        fun getMerchantId(): String? {
            if (TextUtils.isEmpty(sMerchantId)) {
                DBCompany.currentCompany()?.let { sMerchantId = it.getMerchantData() }
            }
            return sMerchantId
        }

        /**
         * Same lazy reload as getMerchantId, using the company's store reference data.
         */
        fun getStoreReference(): String? {
            if (TextUtils.isEmpty(sStoreReference)) {
                DBCompany.currentCompany()?.let { sStoreReference = it.getMerchantStoreReferenceData() }
            }
            return sStoreReference
        }

        /**
         * Uses Tap to Pay only when mode is TapToPay; the other mode uses the card reader.
         */
        fun getPaymentInterfaceType(): PaymentInterfaceType {
            return if (mode === Mode.TapToPay) {
                PaymentInterfaceType.createTapToPayType()
            } else {
                PaymentInterfaceType.createCardReaderType()
            }
        }

        /**
         * Both flag readers return false whenever the SDK cannot be loaded, whatever the stored
         * flag says. The flags are set by initialize and cleared by uninitialize.
         */
        fun isTapToPaySupported(): Boolean {
            if (!isSdkAvailable()) {
                return false
            }
            return sTapToPaySupported
        }

        fun isAttestationPassed(): Boolean {
            if (!isSdkAvailable()) {
                return false
            }
            return sAttestationPassed
        }

        /**
         * The setter ignores assignments that leave the value unchanged, so
         * DeviceManager.initializeDevices runs only on a real change. Examples are false to true
         * in initialize, or true to false in uninitialize.
         */
        var sTapToPaySupported: Boolean = false
            set(value) {
                if (value == field) return;
                field = value

                DeviceManager.initializeDevices()
            }

        var sAttestationPassed: Boolean = false
            set(value) {
                if (value == field) return;
                field = value

                DeviceManager.initializeDevices()
            }

        /**
         * Shows a long toast as well as returning false, so makeSale and makeReferencedRefund
         * report the problem both on screen and through the callback.
         */
        private fun checkAvailability(): Boolean {
            if (!isSdkAvailable()) {
                LogManager.logWithPrefix(LOG_PREFIX, "Adyen SDK not available on this device (requires API $MIN_SDK_VERSION+)")
                Toast.makeText(
                    getApplicationContext(),
                    "Adyen reader setup not supported on this device (requires Android 8.0+)",
                    Toast.LENGTH_LONG
                ).show()
                return false
            }
            return true
        }

        /**
         * Does nothing when the SDK cannot be loaded or getActivity returns null.
         */
        fun showSetupReaderUI() {
            if (!isSdkAvailable()) {
                return
            }
            val currentActivity = getActivity()
            if (currentActivity != null) {
                DeviceManagementActivity.start(currentActivity)
            }
        }

        /**
         * Parses the Adyen Nexo response JSON and extracts a human-readable error message.
         *
         * The expected JSON structure is:
         * {
         *   "SaleToPOIResponse": {
         *     "PaymentResponse" (or "ReversalResponse"): {
         *       "Response": {
         *         "Result": "Failure",
         *         "ErrorCondition": "Refusal",
         *         "AdditionalResponse": "refusalReason=ERROR: Transaction Declined..."
         *       }
         *     }
         *   }
         * }
         */
        fun getErrorMessage(jsonObject: JSONObject) : String {
            // Example: Result "Failure", ErrorCondition "Refusal" and AdditionalResponse
            // "a=1&refusalReason=ERROR%3A+Declined" give "Result: Failure, Error: Refusal, Reason:
            // ERROR: Declined". A missing container returns a fixed message naming that key
            // instead of throwing.
            return try {
                val saleToPoiResponse = jsonObject.optJSONObject("SaleToPOIResponse")
                    ?: return "Invalid response format: missing SaleToPOIResponse"
                // A payment reply is looked up first; a reversal reply is used only when there is
                // no PaymentResponse.
                val paymentResponse = saleToPoiResponse.optJSONObject("PaymentResponse")
                    ?: saleToPoiResponse.optJSONObject("ReversalResponse")
                    ?: return "Invalid response format: missing PaymentResponse and ReversalResponse"

                val response = paymentResponse.optJSONObject("Response")
                    ?: return "Invalid response format: missing Response"
                val result = response.optString("Result", "Unknown")
                val errorCondition = response.optString("ErrorCondition", "")
                val additionalResponse = response.optString("AdditionalResponse", "")

                val errorMessage = buildString {
                    append("Result: $result")
                    if (errorCondition.isNotEmpty()) {
                        append(", Error: $errorCondition")
                    }
                    if (additionalResponse.isNotEmpty()) {
                        val refusalReason = extractRefusalReason(additionalResponse)
                        if (refusalReason.isNotEmpty()) {
                            append(", Reason: $refusalReason")
                        }
                    }
                }

                errorMessage
            } catch (e: Exception) {
                LogManager.logWithPrefix(LOG_PREFIX, "Error parsing error message: ${e.message}")
                return "Failed to parse error message"
            }
        }

        /**
         * Takes the first &-separated pair that starts with refusalReason=, keeps everything after
         * its first '=' and URL-decodes it, so "refusalReason=A%3Db" yields "A=b". No such pair,
         * or a decoding failure, yields an empty string, and getErrorMessage then leaves out the
         * Reason part.
         */
        private fun extractRefusalReason(additionalResponse: String): String {
            return try {
                val refusalReason = additionalResponse
                    .split("&")
                    .firstOrNull { it.startsWith("refusalReason=") }
                    ?.substringAfter("=")
                    ?.let { URLDecoder.decode(it, "UTF-8") }
                    ?: ""

                refusalReason
            } catch (_: Exception) {
                ""
            }
        }

        /**
         * Must be called while the activity or fragment can still register for results, and before
         * any sale, because startPayment sends transactions through the launcher stored here.
         * Calling it again replaces the launcher.
         */
        fun registerPaymentResultActivity(activityResultCaller: ActivityResultCaller) {
            resultLauncher = InPersonPayments.registerForPaymentResult(activityResultCaller, object : PaymentCallback {
                override fun onPaymentFinished(result: Result<PaymentResult>) {
                    val error = result.exceptionOrNull()
                    if (error != null) {
                        LogManager.logWithPrefix(LOG_PREFIX, "Result failed with: $error")
                        mCurrentCallback?.onError(ICException(error))
                    } else {
                        val paymentResult = result.getOrThrow()
                        // The SDK returns the Nexo reply Base64-encoded, and it is decoded as
                        // UTF-8 JSON. A successful reply goes to onSuccess whole, while a failed
                        // one is turned into a readable message by getErrorMessage.
                        val decoded = Base64.getDecoder().decode(paymentResult.data)
                        val str = String(decoded, Charsets.UTF_8)
                        LogManager.logWithPrefix(LOG_PREFIX, "Result: \n $str")


                        val jsonObject = JSONObject(str)
                        if (paymentResult.success) {
                            mCurrentCallback?.onSuccess(jsonObject)
                        } else {
                            val errorMessage = getErrorMessage(jsonObject)
                            mCurrentCallback?.onError(ICException(errorMessage))
                        }
                    }
                }
            })
        }

        /**
         * Check the current Adyen SDK initialization state
         *
         * @param callback Callback for success/error
         */
        fun performInitializationCheck(callback: Callback<Void>) {
            // Only reads the current state and never starts initialization. Any state other than
            // successful or failed is reported as an unknown error.
            uiScope.launch {
                try {
                    val initState = InPersonPaymentsTools.getInitializationState()

                    if (initState is InitializationState.SuccessfulInitialization) {
                        callback.onSuccess(null)
                    } else if (initState is InitializationState.FailedInitialization) {
                        callback.onError(ICException(initState.failureReasons.toString()))
                    } else {
                        callback.onError(ICException("Unknown error"))
                    }

                } catch (e: Exception) {
                    LogManager.logWithPrefix(LOG_PREFIX, "SDK initialization error: ${e.message}")
                    callback.onError(e)
                }
            }
        }

        fun initialize(callback: Callback<Void>) {
            uiScope.launch {
                try {
                    // Initialize SDK manually
                    var initState = InPersonPaymentsTools.initializeManually(getApplicationContext())

                    // On success, Tap to Pay counts as supported exactly when the SDK can create a
                    // Tap to Pay interface, and attestation is marked passed. Both assignments go
                    // through the setters, so device setup may rerun before callback.onSuccess.
                    if (initState is InitializationState.SuccessfulInitialization) {
                        // Check Tap to Pay support

                        val type = PaymentInterfaceType.createTapToPayType()
                        sTapToPaySupported = InPersonPayments.getPaymentInterface(type).isSuccess
                        sAttestationPassed = true

                        callback.onSuccess(null)
                    } else if (initState is InitializationState.FailedInitialization) {
                        LogManager.logWithPrefix(LOG_PREFIX, "SDK initialization failed: ${initState.failureReasons}")
                        callback.onError(ICException(initState.failureReasons.toString()))
                    } else {
                        callback.onError(ICException("Unknown error"))
                    }
                } catch (e: Exception) {
                    LogManager.logWithPrefix(LOG_PREFIX, "SDK initialization error: ${e.message}")
                    callback.onError(e)
                }
            }
        }

        @JvmOverloads
        fun uninitialize(callback: Callback<Void>? = null) {
            // Clears the SDK session and then the cached merchant data, so the next read reloads
            // it. Next it resets both flags, which reruns device setup if either was true, and
            // finally drops the stored callback. The callback argument is optional.
            uiScope.launch {
                try {
                    InPersonPayments.clearSession()

                    sMerchantId = null
                    sStoreReference = null

                    sTapToPaySupported = false
                    sAttestationPassed = false

                    mCurrentCallback = null

                    LogManager.logWithPrefix(LOG_PREFIX, "SDK uninitialization success")
                    callback?.onSuccess(null)
                } catch (e: Exception) {
                    LogManager.logWithPrefix(LOG_PREFIX, "SDK uninitialization error: ${e.message}")
                    callback?.onError(e)
                }
            }
        }

        /**
         * Called on the main thread from makeSale. Errors while building or starting the
         * transaction go to the current callback, while the outcome itself arrives later in
         * onPaymentFinished.
         */
        internal fun startPayment(paymentInterface: PaymentInterface<*>, nexoRequest: String) {

            LogManager.logWithPrefix(LOG_PREFIX, "NexoRequest:\n$nexoRequest")

            resultLauncher?.let { resultLauncher ->
                try {
                    InPersonPayments.performTransaction(
                        getApplicationContext(),
                        resultLauncher,
                        paymentInterface,
                        TransactionRequest.create(nexoRequest).getOrThrow(),
                        MerchantUiParameters.create()
                    )
                } catch (e: Exception) {
                    LogManager.logWithPrefix(LOG_PREFIX, "Transaction request error: ${e.message}")
                    mCurrentCallback?.onError(e)
                }
            }
        }

        /**
         * Unlike a sale, the reversal result is awaited here rather than delivered through the
         * launcher. It is decoded the same way as in onPaymentFinished: Base64 to UTF-8 JSON, then
         * onSuccess or a parsed error message on the current callback.
         */
        internal suspend fun startReversal(nexoRequest: String) {

            LogManager.logWithPrefix(LOG_PREFIX, "NexoRequest:\n$nexoRequest")

            val result = try {
                InPersonPayments.performReversal(TransactionRequest.createReversal(nexoRequest).getOrThrow())
            } catch (e: Exception) {
                LogManager.logWithPrefix(LOG_PREFIX, "Reversal request error: ${e.message}")
                mCurrentCallback?.onError(e)
                // Errors while building or sending the reversal end the call after reporting,
                // since there is no result to decode.
                return
            }

            LogManager.logWithPrefix(LOG_PREFIX, "Result:\n$result")

            val error = result.exceptionOrNull()
            if (error != null) {
                LogManager.logWithPrefix(LOG_PREFIX, "Result failed with: $error")
                mCurrentCallback?.onError(ICException(error))
            } else {
                result.getOrThrow().let {
                    val decoded = Base64.getDecoder().decode(it.data)
                    val str = String(decoded, Charsets.UTF_8)

                    LogManager.logWithPrefix(LOG_PREFIX, "Result: \n $str")

                    val jsonObject = JSONObject(str)
                    if (it.success) {
                        mCurrentCallback?.onSuccess(jsonObject)
                    } else {
                        val errorMessage = getErrorMessage(jsonObject)
                        mCurrentCallback?.onError(ICException(errorMessage))
                    }
                }
            }
        }

        /**
         * Checks availability and stores the callback, then on the main scope sets the POI ID,
         * builds the Nexo JSON, gets the interface for the current mode and starts the payment.
         * When the SDK is unavailable, the callback is not stored and is told directly.
         */
        fun makeSale(terminalAPIRequest: TerminalAPIRequest, callback: Callback<JSONObject>) {
            if (!checkAvailability()) {
                callback.onError(ICException("Adyen SDK not available on this device (requires API $MIN_SDK_VERSION+)"))
                return
            }

            mCurrentCallback = callback

            uiScope.launch {
                // The POI ID is the SDK installation id, or "UNKNOWN" when none can be obtained.
                terminalAPIRequest.getSaleToPOIRequest().getMessageHeader().setPOIID(InPersonPayments.getInstallationId().getOrNull() ?: "UNKNOWN")

                val nexoRequest = jsonBuilder.toJson(terminalAPIRequest)

                val type = getPaymentInterfaceType()
                InPersonPayments.getPaymentInterface(type)
                    .onSuccess { paymentInterface ->

                        startPayment(paymentInterface, nexoRequest)

                    }
                    .onFailure { error ->
                        LogManager.logWithPrefix(LOG_PREFIX, "Error getting payment interface: ${error.message}")
                        // An error getting the interface goes straight to this call's callback,
                        // with "Unknown error" when the exception has no message.
                        callback.onError(ICException(error.message ?: "Unknown error"))
                    }
            }
        }

        fun makeReferencedRefund(terminalAPIRequest: TerminalAPIRequest, callback: Callback<JSONObject>) {
            if (!checkAvailability()) {
                callback.onError(ICException("Adyen SDK not available on this device (requires API $MIN_SDK_VERSION+)"))
                return
            }

            mCurrentCallback = callback

            uiScope.launch {
                terminalAPIRequest.getSaleToPOIRequest().getMessageHeader().setPOIID(InPersonPayments.getInstallationId().getOrNull() ?: "UNKNOWN")

                // Sale data and reversed amount are not sent with the reversal
                val reversalRequest = terminalAPIRequest.getSaleToPOIRequest().getReversalRequest()
                // Both fields are cleared on the request object passed in, so the caller's
                // TerminalAPIRequest is changed as well.
                reversalRequest.setSaleData(null)
                reversalRequest.setReversedAmount(null)

                val nexoRequest = jsonBuilder.toJson(terminalAPIRequest)

                val type = getPaymentInterfaceType()
                // The interface for the current mode must be obtainable before the reversal goes
                // ahead, though startReversal receives only the Nexo string.
                InPersonPayments.getPaymentInterface(type)
                    .onSuccess { paymentInterface ->

                        startReversal(nexoRequest)

                    }
                    .onFailure { error ->
                        LogManager.logWithPrefix(LOG_PREFIX, "Error getting payment interface: ${error.message}")
                        callback.onError(ICException(error.message ?: "Unknown error"))
                    }
            }
        }

        private val DATE_FORMAT = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }
    }
}

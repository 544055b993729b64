/*
 * Supplies the Adyen SDK with an authentication provider that exchanges a setup token for SDK data
 * from the backend. authenticate checks SDK availability and the merchant and store values from
 * AdyenReader, then suspends while an AuthenticatedJsonTask sends them with the token. The task's
 * callbacks resume the coroutine with a Result, so parse and request errors come back as failures
 * rather than thrown exceptions.
 */
package com.velmeren.Helpers.AdyenReader

import com.adyen.ipp.api.authentication.AuthenticationProvider
import com.adyen.ipp.api.authentication.AuthenticationResponse
import com.adyen.ipp.api.authentication.MerchantAuthenticationService
import com.velmeren.Syncronization.Specific.Adyen.AdyenReader
import com.velmeren.isskit.Webservice.AuthenticatedJsonTask
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONObject

/**
 * An authentication service implementation for the Adyen payment gateway.
 */
class AdyenAuthenticationService : MerchantAuthenticationService() {

    override fun getAuthenticationProvider(): AuthenticationProvider =
        object : AuthenticationProvider {
            // Every early exit returns Result.failure instead of throwing, which keeps error
            // handling uniform for the SDK caller.
            override suspend fun authenticate(setupToken: String): Result<AuthenticationResponse> {
                // Check if Adyen SDK is available on this device (requires API 26+)
                if (!AdyenReader.isSdkAvailable()) {
                    return Result.failure(
                        Throwable("Adyen SDK not available on this device (requires API 26+)")
                    )
                }

                val merchantAccount = AdyenReader.getMerchantId()
                val storeNumber = AdyenReader.getStoreReference()

                // Both values are required request parameters, and the map below holds only
                // non-null values.
                if (merchantAccount == null || storeNumber == null) {
                    return Result.failure(
                        Throwable("Merchant ID or store reference not found")
                    )
                }

                val params = hashMapOf<String, Any>(
                    "merchantAccount" to merchantAccount,
                    "store" to storeNumber,
                    "setupToken" to setupToken
                )

                // Suspends until one of the task callbacks below resumes the continuation with a
                // success or a failure.
                return suspendCancellableCoroutine { continuation ->
                    val task = object : AuthenticatedJsonTask(
                        1,
                        "adyen/certificate",
                        params
                    ) {
                        override fun onReceivedValidJson(json: JSONObject) {
                            logServerResponse()

                            try {
                                // Parse the response to get the sdkData from rawResponse
                                // The response format is: {"data": {"rawResponse": "{...json...}"}}
                                // After parsing, data.rawResponse contains a JSON string that needs parsing again
                                val dataObj = json.optJSONObject("data")
                                // This is null only when "data" is absent or is not an object.
                                val rawResponse = dataObj?.optString("rawResponse")

                                if (rawResponse == null) {
                                    throw IllegalStateException("Missing rawResponse in response data")
                                }

                                // Parse the rawResponse JSON string to get sdkData
                                val rawResponseJson = JSONObject(rawResponse)
                                // optString yields an empty string for a missing key, so the
                                // isEmpty check below covers both absent and blank sdkData.
                                val sdkData = rawResponseJson.optString("sdkData")

                                if (sdkData.isEmpty()) {
                                    throw IllegalStateException("Missing sdkData in rawResponse")
                                }

                                continuation.resume(Result.success(AuthenticationResponse.create(sdkData)))
                            } catch (e: Exception) {
                                // Any exception from the nested parse, including the two thrown
                                // above, is wrapped with the original as its cause.
                                continuation.resume(Result.failure(
                                    Throwable("Failed to parse response: ${e.message}", e)
                                ))
                            }
                        }

                        override fun onError(error: Exception) {
                            // Request errors are passed through unchanged as the failure.
                            continuation.resume(Result.failure(error))
                        }
                    }

                    // The continuation is resumed only from the callbacks, never from here.
                    task.execute()
                }
            }
        }
}

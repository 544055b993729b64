/*
 * Builds a Retrofit service for the fiscalization endpoint and maps each call to a State. The
 * constructor's inputs feed OkHttp interceptors: the token goes to BasicAuthInterceptor, and the
 * POS and software ids go to BasicHeadersInterceptor, behind a body-level logger.
 * getFiscalizationResult then sorts the outcome into Data or one of several ServiceError kinds. A
 * successful body gives Data, while an empty success, a non-2xx status and a thrown network error
 * each map to their own ServiceError.
 */
package com.fenvevo.tapi.sdk.domain.client.fiscalization

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.fenvevo.tapi.sdk.core.domain.ServiceError
import com.fenvevo.tapi.sdk.data.model.Environment
import com.fenvevo.tapi.sdk.domain.client.State
import com.fenvevo.tapi.sdk.domain.client.inteceptors.BasicAuthInterceptor
import com.fenvevo.tapi.sdk.domain.client.inteceptors.BasicHeadersInterceptor
import com.fenvevo.tapi.sdk.domain.model.fiscalization.requests.FiscalizationResponse
import com.fenvevo.tapi.sdk.domain.model.fiscalization.responses.FiscalizationRequest

import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlin.coroutines.cancellation.CancellationException

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Turns every outcome of the fiscalization call into a State; exceptions other than cancellation
 * are returned as State.Error rather than thrown.
 */
internal class FiscalizationApiClient(
    environment: Environment,
    posId: String,
    softwareId: String,
    token: String
) : FiscalizationClient {
    /**
     * Retrofit rejects a base URL that does not end in "/"; with apiBaseUrl "base/" this gives
     * "base/fiscalization/", so the endpoint resolves to
     * "base/fiscalization/fiscalization-record/".
     */
    private val fiscalizationUrl: String = environment.apiBaseUrl + API_PATH + "/"
    /**
     * Used only to parse error bodies; the converter factory below is given its own Gson instance.
     */
    private val gson = Gson()
    private val loggingInterceptor = HttpLoggingInterceptor().apply {
        level = HttpLoggingInterceptor.Level.BODY
        // Keep the auth token out of the logs
        redactHeader("Authorization")
    }
    private val authInterceptor: BasicAuthInterceptor = BasicAuthInterceptor(token)
    private val headersInterceptor: BasicHeadersInterceptor =
        BasicHeadersInterceptor(posId, softwareId)
    /**
     * Property initializers run top to bottom, so this must stay below the URL and interceptors it
     * reads; the service is built once per client instance.
     */
    private val fiscalizationAPI: FiscalizationAPI = Retrofit.Builder()
        .baseUrl(fiscalizationUrl)
        .client(
            OkHttpClient
                .Builder()
                .addInterceptor(loggingInterceptor)
                .addInterceptor(authInterceptor)
                .addInterceptor(headersInterceptor)
                .build()
        )
        .addConverterFactory(GsonConverterFactory.create(Gson()))
        .build()
        .create(FiscalizationAPI::class.java)

    override suspend fun getFiscalizationResult(
        fiscalization: FiscalizationRequest
    ): State<FiscalizationResponse> {
        return try {
            val response = fiscalizationAPI.getFiscalizationResult(fiscalization)
            if (response.isSuccessful) {
                // Retrofit gives a null body for a successful response with no content, such as
                // 204, and that case is reported as NoResult carrying the response headers.
                response.body()?.let { fiscalizationResponse ->
                    State.Data(fiscalizationResponse)
                } ?: run {
                    State.Error(ServiceError.NoResult(response.headers().toMultimap()))
                }
            } else {
                // A server-side 408 becomes the same Timeout as a client-side
                // SocketTimeoutException below, so both kinds of timeout look identical to
                // callers.
                if (response.code() == 408) {
                    State.Error(ServiceError.Timeout)
                } else {
                    // The error body is read as a FiscalizationResponse only to take its error
                    // field; a missing, empty or unparsable body throws here (for an empty body
                    // Gson returns null and the field access fails), leaving message null instead
                    // of failing the call.
                    val message = try {
                        val type = object : TypeToken<FiscalizationResponse>() {}.type
                        gson.fromJson<FiscalizationResponse>(
                            response.errorBody()?.charStream(),
                            type
                        ).error
                    } catch (e: Exception) {
                        null
                    }
                    // Any other non-2xx status, such as 400 or 500, becomes HttpError with the
                    // code, the possibly null message and the headers.
                    State.Error(
                        ServiceError.HttpError(
                            response.code(), message, response.headers().toMultimap()
                        )
                    )
                }
            }
        } catch (e: Exception) {
            // Covers failures thrown by the call itself. Cancellation is rethrown; anything other
            // than these two exception types becomes InternalError with its message.
            when (e) {
                is CancellationException -> throw e

                is SocketTimeoutException -> {
                    State.Error(ServiceError.Timeout)
                }

                is UnknownHostException -> {
                    State.Error(ServiceError.UnknownHost)
                }

                else -> {
                    State.Error(ServiceError.InternalError(e.message))
                }
            }
        }
    }

    companion object {
        const val API_PATH = "fiscalization"
        const val HEADER_SOFTWARE_ID = "fivestars-software-id"
        const val HEADER_POS_ID = "pos-id"
    }
}

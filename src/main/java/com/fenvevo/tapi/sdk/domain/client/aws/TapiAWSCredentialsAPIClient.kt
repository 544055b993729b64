/*
 * Fetches AWS credentials over HTTP and turns every outcome except cancellation into a State.
 * Construction builds one Retrofit client: the credentials path and version are appended to the
 * base URL, OkHttp runs logging, auth and header interceptors, and Gson parses bodies.
 * retrieveCredentials maps the request fields onto the GET call, then converts thrown exceptions
 * and the HTTP status into Data or Error values.
 */
package com.fenvevo.tapi.sdk.domain.client.aws

import com.google.gson.Gson
import com.fenvevo.tapi.sdk.core.domain.ServiceError
import com.fenvevo.tapi.sdk.domain.client.State
import com.fenvevo.tapi.sdk.domain.client.inteceptors.BasicAuthInterceptor
import com.fenvevo.tapi.sdk.domain.client.inteceptors.BasicHeadersInterceptor
import com.fenvevo.tapi.sdk.domain.model.AWSCredentialsRequest
import com.fenvevo.tapi.sdk.domain.model.AWSCredentialsResponse
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlin.coroutines.cancellation.CancellationException
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

internal class TapiAWSCredentialsAPIClient(
    baseUrl: String,
    token: String,
    posId: String,
    softwareId: String
) : TapiAWSClient {

    /**
     * With a baseUrl that ends in a slash this yields baseUrl + "aws-credentials/v1/", ending in
     * the slash Retrofit requires; a baseUrl without one would run the path into its last segment.
     */
    private val tapiAWSCredentialsUrl = "$baseUrl${API_PATH}/$API_VERSION/"

    private val loggingInterceptor = HttpLoggingInterceptor().apply {
        // HEADERS logs request and response lines with their headers but no bodies.
        level = HttpLoggingInterceptor.Level.HEADERS
    }

    private val authInterceptor = BasicAuthInterceptor(token = token)
    private val headersInterceptor = BasicHeadersInterceptor(posId = posId, softwareId = softwareId)


    /**
     * OkHttp runs these application interceptors in the order added, so logging sees each request
     * before the auth and header interceptors handle it.
     */
    private val tapiAWSCredentialsAPI = Retrofit.Builder()
        .baseUrl(tapiAWSCredentialsUrl)
        .client(
            OkHttpClient.Builder()
                .addInterceptor(loggingInterceptor)
                .addInterceptor(authInterceptor)
                .addInterceptor(headersInterceptor)
                .build()
        )
        .addConverterFactory(GsonConverterFactory.create(Gson()))
        .build().create(TapiAWSCredentialsAPI::class.java)


    /**
     * The full request path is the base plus businesses/<softwareId>/tapi-sdk, with hardware_id,
     * device_type and version as query parameters.
     */
    override suspend fun retrieveCredentials(data: AWSCredentialsRequest): State<AWSCredentialsResponse> {
        // Rethrowing CancellationException lets coroutine cancellation propagate instead of being
        // reported as an error state.
        val response = try {
            tapiAWSCredentialsAPI.getAWSCredentials(
                id = data.softwareId,
                hardwareId = data.hardwareId,
                deviceType = data.deviceType,
                version = data.version
            )
        } catch (e: Exception) {
            // Cancellation is rethrown. Timeout and unknown host get their own errors; any other
            // exception becomes InternalError with its message, which may be null.
            return when (e) {
                is CancellationException -> throw e
                is SocketTimeoutException -> State.Error(ServiceError.Timeout)
                is UnknownHostException -> State.Error(ServiceError.UnknownHost)
                else -> State.Error(ServiceError.InternalError(e.message))
            }
        }

        // A 2xx with no parsed body, such as a 204, becomes NoResult carrying the response headers
        // as a name-to-values map.
        return if (response.isSuccessful) {
            response.body()?.let { State.Data(it) }
                ?: State.Error(ServiceError.NoResult(response.headers().toMultimap()))

        } else {
            // 408 Request Timeout
            if (response.code() == 408) {

                // A server 408 is reported the same way as a client socket timeout.
                State.Error(ServiceError.Timeout)

            } else {
                // Any other status keeps its code, reason phrase and headers; for example, a 404
                // becomes HttpError(404, message, headers).
                State.Error(
                    ServiceError.HttpError(
                        response.code(),
                        response.message(),
                        response.headers().toMultimap()
                    )
                )
            }
        }
    }

    @Suppress("TooGenericExceptionCaught")
    private fun <T : Any> execute(call: () -> Response<T>): State<T> {
        val response = try {
            call()
        } catch (e: Exception) {
            return when (e) {
                is SocketTimeoutException -> State.Error(ServiceError.Timeout)
                is UnknownHostException -> State.Error(ServiceError.UnknownHost)
                else -> State.Error(ServiceError.InternalError(e.message))
            }
        }
        return if (response.isSuccessful) {
            response.body()?.let { body -> State.Data(body) }
                ?: State.Error(ServiceError.NoResult(response.headers().toMultimap()))
        } else {
            // 408 Request Timeout
            if (response.code() == 408) {
                State.Error(ServiceError.Timeout)
            } else {
                State.Error(
                    ServiceError.HttpError(response.code(), response.message(), response.headers().toMultimap())
                )
            }
        }
    }

    private companion object {
        @Deprecated("")
        const val API_PATH = "aws-credentials"

        @Deprecated("")
        const val API_VERSION = "v1"
    }
}

/*
 * Wraps the terminal HTTP API and a separate fiscalization service behind suspend methods that
 * return State values instead of throwing. At construction it builds several OkHttp clients that
 * share the logging, auth and header interceptors but differ in read timeout. It then builds one
 * Retrofit instance and API proxy per client and null-serialization setting. Most calls follow the
 * same path: an optional one-second pause chosen by useDelay from the shared RateStorage, then the
 * Retrofit call, then mapping of the Response or exception into State.Data or State.Error.
 * Exceptions other than cancellation are caught and mapped rather than rethrown.
 */
package com.fenvevo.tapi.sdk.domain.client

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.fenvevo.tapi.sdk.core.domain.ServiceError
import com.fenvevo.tapi.sdk.data.model.CheckoutRequest
import com.fenvevo.tapi.sdk.data.model.Environment
import com.fenvevo.tapi.sdk.di.SdkContext
import com.fenvevo.tapi.sdk.domain.client.fiscalization.FiscalizationAPI
import com.fenvevo.tapi.sdk.domain.client.fiscalization.FiscalizationClient
import com.fenvevo.tapi.sdk.domain.client.inteceptors.BasicAuthInterceptor
import com.fenvevo.tapi.sdk.domain.client.inteceptors.BasicHeadersInterceptor
import com.fenvevo.tapi.sdk.domain.model.ActionRequestModel
import com.fenvevo.tapi.sdk.domain.model.ActionResponseModel
import com.fenvevo.tapi.sdk.domain.model.CancelCheckoutResponseModel
import com.fenvevo.tapi.sdk.domain.model.CheckoutPollingResponseModel
import com.fenvevo.tapi.sdk.domain.model.CheckoutResponseModel
import com.fenvevo.tapi.sdk.domain.model.CustomerResponseModel
import com.fenvevo.tapi.sdk.domain.model.GetStateActionResponseModel
import com.fenvevo.tapi.sdk.domain.model.Ping
import com.fenvevo.tapi.sdk.domain.model.RefundRequestModel
import com.fenvevo.tapi.sdk.domain.model.RefundResponseModel
import com.fenvevo.tapi.sdk.domain.model.UpdateCheckoutModel
import com.fenvevo.tapi.sdk.domain.model.UpdateCheckoutResponseModel
import com.fenvevo.tapi.sdk.domain.model.fiscalization.requests.FiscalizationResponse
import com.fenvevo.tapi.sdk.domain.model.fiscalization.responses.FiscalizationRequest
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.delay
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Every field below is initialized in declaration order when the object is built. The interceptors
 * must therefore stay above the getClient calls, and baseUrl above the getRetrofit calls, or the
 * builders would receive uninitialized null values. When rateStorage is not passed, it is resolved
 * from the Koin root scope at construction, so Koin must already be started.
 */
internal class ApiClient(
    environment: Environment,
    terminalId: String,
    posId: String,
    softwareId: String,
    token: String,
    private val rateStorage: RateStorage = SdkContext.koin.scopeRegistry.rootScope.get(),
) : TapiActionsClient, TapiPollingClient, TapiPingClient, FiscalizationClient {

    /**
     * Retrofit rejects a base URL that does not end in '/', hence the trailing slash. Example:
     * terminalId "T1" gives environment.apiBaseUrl + "T1/".
     */
    private val baseUrl: String = environment.apiBaseUrl + terminalId + '/'

    /**
     * Plain Gson used only by getFiscalizationResult to parse error bodies; the Retrofit
     * converters build their own Gson instances.
     */
    private val gson = Gson()

    /**
     * One instance at BODY level is added to every client built here, so request and response
     * headers and bodies are all logged.
     */
    private val loggingInterceptor = HttpLoggingInterceptor().apply {
        level = HttpLoggingInterceptor.Level.BODY
    }

    /**
     * Both interceptors take their values once from the constructor, so a new token or new ids
     * require building a new ApiClient.
     */
    private val authInterceptor = BasicAuthInterceptor(token)
    private val headersInterceptor = BasicHeadersInterceptor(posId, softwareId)

    /**
     * Read timeouts in milliseconds are 25000 for ping and ordinary actions, 30000 for TCP actions
     * and 125000 for polling. Connect and write timeouts stay at OkHttp's defaults.
     */
    private val pingClient = getClient(PING_TIMEOUT)
    private val actionClient = getClient(ACTIONS_TIMEOUT)
    private val actionsTcpConnectClient = getClient(ACTION_TCP_CONNECT_TIMEOUT)
    private val pollingClient = getClient(LONG_POLLING_TIMEOUT)

    /**
     * Built without getClient, so no read timeout is set here and OkHttp's default applies; it
     * still shares the same three interceptors.
     */
    private val fiscalizationClient = OkHttpClient.Builder()
        .addInterceptor(loggingInterceptor)
        .addInterceptor(authInterceptor)
        .addInterceptor(headersInterceptor)
        .build()

    private val pingRetrofit = getRetrofit(pingClient)
    /**
     * Checkout updates, cancels and refunds use this instance, whose Gson omits null fields from
     * request bodies. postCheckoutsRetrofit, on the same client, writes them as explicit JSON
     * nulls for the initial checkout.
     */
    private val checkoutRetrofit = getRetrofit(actionClient)
    private val postCheckoutsRetrofit = getRetrofit(actionClient, true)
    /**
     * actionsRetrofit and actionsTcpConnectRetrofit both serialize nulls and differ only in their
     * client, and so in read timeout.
     */
    private val actionsRetrofit = getRetrofit(actionClient, true)
    private val actionsTcpConnectRetrofit = getRetrofit(actionsTcpConnectClient, true)
    private val pollingRetrofit = getRetrofit(pollingClient)
    /**
     * Uses its own base URL instead of baseUrl, with no terminal id in the path: STAGING selects
     * the stage URL and every other Environment value selects the production URL.
     */
    private val fiscalizationRetrofit = Retrofit.Builder()
        .baseUrl(
            if (environment == Environment.STAGING) {
                FISCALIZATION_STAGE_URL
            } else {
                FISCALIZATION_PROD_URL
            }
        )
        .client(fiscalizationClient)
        .addConverterFactory(GsonConverterFactory.create(Gson()))
        .build()

    private val tapiActionsAPI = actionsRetrofit.create(TapiActionsAPI::class.java)
    /**
     * Same interface as tapiActionsAPI, differing only in its client's 30000 ms read timeout; only
     * sendTcpAction uses it.
     */
    private val tapiActionsTcpAPI = actionsTcpConnectRetrofit.create(TapiActionsAPI::class.java)
    private val tapiCheckoutAPI = checkoutRetrofit.create(TapiCheckoutAPI::class.java)
    private val tapiPostCheckoutAPI = postCheckoutsRetrofit.create(TapiPostCheckoutAPI::class.java)
    private val tapiPingAPI = pingRetrofit.create(TapiPingAPI::class.java)
    private val tapiPollingAPI = pollingRetrofit.create(TapiPollingAPI::class.java)
    private val fiscalizationAPI = fiscalizationRetrofit.create(FiscalizationAPI::class.java)

    /**
     * Unlike sendAction, this never calls useDelay, so it neither pauses nor updates the
     * RateStorage key and time that other calls compare against.
     */
    override suspend fun sendTcpAction(data: ActionRequestModel): State<ActionResponseModel> =
        try {
            val response = tapiActionsTcpAPI.sendAction(data)
            if (response.isSuccessful) {
                // Retrofit gives a null body for 204 and 205 responses, and those become NoResult
                // carrying the response headers.
                val body = response.body()
                if (body != null) {
                    State.Data(body)
                } else {
                    State.Error(ServiceError.NoResult(response.headers().toMultimap()))
                }
            } else {
                // A server-sent 408 is reported as Timeout, the same error a
                // SocketTimeoutException yields in mapException, so callers see one timeout case
                // for both.
                if (response.code() == 408) {
                    State.Error(ServiceError.Timeout)
                } else {
                    // Any other non-2xx status keeps the status code, the HTTP reason phrase and
                    // all headers as a multimap.
                    State.Error(ServiceError.HttpError(response.code(), response.message(), response.headers().toMultimap()))
                }
            }
        } catch (error: Exception) {
            mapException(error)
        }

    override suspend fun checkout(data: CheckoutRequest): State<CheckoutResponseModel> {
        // Example: a checkout starting 400 ms after a previous checkout waits 1000 ms before
        // sending. One starting 1500 ms later, or right after a different call, sends at once.
        if (useDelay("checkout")) {
            delay(1000)
        }

        return try {
            val response = tapiPostCheckoutAPI.checkout(data)
            if (response.isSuccessful) {
                val body = response.body()
                if (body != null) {
                    State.Data(body)
                } else {
                    State.Error(ServiceError.NoResult(response.headers().toMultimap()))
                }
            } else {
                if (response.code() == 408) {
                    State.Error(ServiceError.Timeout)
                } else {
                    State.Error(ServiceError.HttpError(response.code(), response.message(), response.headers().toMultimap()))
                }
            }
        } catch (error: Exception) {
            mapException(error)
        }
    }

    /**
     * Keyed as updateCheckout, so it pauses only after another updateCheckout within a second, not
     * after a checkout.
     */
    override suspend fun updateCheckout(data: UpdateCheckoutModel): State<UpdateCheckoutResponseModel> {
        if (useDelay("updateCheckout")) {
            delay(1000)
        }

        return try {
            val response = tapiCheckoutAPI.updateCheckout(data)
            if (response.isSuccessful) {
                val body = response.body()
                if (body != null) {
                    State.Data(body)
                } else {
                    State.Error(ServiceError.NoResult(response.headers().toMultimap()))
                }
            } else {
                if (response.code() == 408) {
                    State.Error(ServiceError.Timeout)
                } else {
                    State.Error(ServiceError.HttpError(response.code(), response.message(), response.headers().toMultimap()))
                }
            }
        } catch (error: Exception) {
            mapException(error)
        }
    }

    override suspend fun sendAction(data: ActionRequestModel): State<ActionResponseModel> {
        // The key is the action's name, so repeats of the same action within a second pause, while
        // alternating different actions do not.
        if (useDelay(data.action.name)) {
            delay(1000)
        }

        return try {
            val response = tapiActionsAPI.sendAction(data)
            if (response.isSuccessful) {
                val body = response.body()
                if (body != null) {
                    State.Data(body)
                } else {
                    State.Error(ServiceError.NoResult(response.headers().toMultimap()))
                }
            } else {
                if (response.code() == 408) {
                    State.Error(ServiceError.Timeout)
                } else {
                    State.Error(ServiceError.HttpError(response.code(), response.message(), response.headers().toMultimap()))
                }
            }
        } catch (error: Exception) {
            mapException(error)
        }
    }

    override suspend fun sendGetStateAction(data: ActionRequestModel): State<GetStateActionResponseModel> {
        // Uses the same action-name key as sendAction, so a sendAction followed within a second by
        // a sendGetStateAction for the same action is paused.
        if (useDelay(data.action.name)) {
            delay(1000)
        }

        return try {
            val response = tapiActionsAPI.sendGetStateAction(data)
            if (response.isSuccessful) {
                val body = response.body()
                if (body != null) {
                    State.Data(body)
                } else {
                    State.Error(ServiceError.NoResult(response.headers().toMultimap()))
                }
            } else {
                if (response.code() == 408) {
                    State.Error(ServiceError.Timeout)
                } else {
                    State.Error(ServiceError.HttpError(response.code(), response.message(), response.headers().toMultimap()))
                }
            }
        } catch (error: Exception) {
            mapException(error)
        }
    }

    override suspend fun cancelCheckout(): State<CancelCheckoutResponseModel> {
        // Keyed by a fixed string and sent through the checkout proxy, whose 25000 ms client it
        // shares with updateCheckout and refund.
        if (useDelay("cancelCheckout")) {
            delay(1000)
        }

        return try {
            val response = tapiCheckoutAPI.cancelCheckout()
            if (response.isSuccessful) {
                val body = response.body()
                if (body != null) {
                    State.Data(body)
                } else {
                    State.Error(ServiceError.NoResult(response.headers().toMultimap()))
                }
            } else {
                if (response.code() == 408) {
                    State.Error(ServiceError.Timeout)
                } else {
                    State.Error(ServiceError.HttpError(response.code(), response.message(), response.headers().toMultimap()))
                }
            }
        } catch (error: Exception) {
            mapException(error)
        }
    }

    override suspend fun refund(data: RefundRequestModel, id: String): State<RefundResponseModel> {
        // The key ignores id, so two refunds for different ids within a second still pause.
        if (useDelay("refund")) {
            delay(1000)
        }

        return try {
            val response = tapiCheckoutAPI.refund(data, id)
            if (response.isSuccessful) {
                val body = response.body()
                if (body != null) {
                    State.Data(body)
                } else {
                    State.Error(ServiceError.NoResult(response.headers().toMultimap()))
                }
            } else {
                if (response.code() == 408) {
                    State.Error(ServiceError.Timeout)
                } else {
                    State.Error(ServiceError.HttpError(response.code(), response.message(), response.headers().toMultimap()))
                }
            }
        } catch (error: Exception) {
            mapException(error)
        }
    }

    override suspend fun ping(): State<Ping> {
        if (useDelay("ping")) {
            delay(1000)
        }

        return try {
            val response = tapiPingAPI.ping()
            if (response.isSuccessful) {
                val body = response.body()
                if (body != null) {
                    State.Data(body)
                } else {
                    State.Error(ServiceError.NoResult(response.headers().toMultimap()))
                }
            } else {
                if (response.code() == 408) {
                    State.Error(ServiceError.Timeout)
                } else {
                    State.Error(ServiceError.HttpError(response.code(), response.message(), response.headers().toMultimap()))
                }
            }
        } catch (error: Exception) {
            mapException(error)
        }
    }

    override suspend fun getCheckoutById(id: String): State<CheckoutPollingResponseModel> {
        // The key ignores id, as in refund. The polling client's 125000 ms read timeout lets the
        // server hold this request far longer than the action calls before a
        // SocketTimeoutException.
        if (useDelay("getCheckoutById")) {
            delay(1000)
        }

        return try {
            val response = tapiPollingAPI.getCheckoutById(id)
            if (response.isSuccessful) {
                val body = response.body()
                if (body != null) {
                    State.Data(body)
                } else {
                    State.Error(ServiceError.NoResult(response.headers().toMultimap()))
                }
            } else {
                if (response.code() == 408) {
                    State.Error(ServiceError.Timeout)
                } else {
                    State.Error(ServiceError.HttpError(response.code(), response.message(), response.headers().toMultimap()))
                }
            }
        } catch (error: Exception) {
            mapException(error)
        }
    }

    override suspend fun getCustomer(): State<CustomerResponseModel> {
        // Also uses the polling proxy and its 125000 ms read timeout, but is keyed apart from
        // getCheckoutById.
        if (useDelay("getCustomer")) {
            delay(1000)
        }

        return try {
            val response = tapiPollingAPI.getCustomer()
            if (response.isSuccessful) {
                val body = response.body()
                if (body != null) {
                    State.Data(body)
                } else {
                    State.Error(ServiceError.NoResult(response.headers().toMultimap()))
                }
            } else {
                if (response.code() == 408) {
                    State.Error(ServiceError.Timeout)
                } else {
                    State.Error(ServiceError.HttpError(response.code(), response.message(), response.headers().toMultimap()))
                }
            }
        } catch (error: Exception) {
            mapException(error)
        }
    }

    /**
     * Skips useDelay and uses the fiscalization Retrofit. On a non-408 error it reads the error
     * body as a FiscalizationResponse and reports its error field as the HttpError message, in
     * place of the HTTP reason phrase.
     */
    override suspend fun getFiscalizationResult(fiscalization: FiscalizationRequest): State<FiscalizationResponse> {
        return try {
            val response = fiscalizationAPI.getFiscalizationResult(fiscalization)
            if (response.isSuccessful) {
                val body = response.body()
                if (body != null) {
                    State.Data(body)
                } else {
                    State.Error(ServiceError.NoResult(response.headers().toMultimap()))
                }
            } else {
                if (response.code() == 408) {
                    State.Error(ServiceError.Timeout)
                } else {
                    // Stays null when reading or parsing the error body throws, for example on a
                    // non-JSON body. The HttpError then carries a null message instead of failing
                    // the call.
                    var error: String? = null
                    try {
                        val responseErrorType = object : TypeToken<FiscalizationResponse>() {}.type
                        val message: FiscalizationResponse =
                            gson.fromJson(response.errorBody()?.charStream(), responseErrorType)
                        error = message.error
                    } catch (_: Exception) {
                    }
                    State.Error(ServiceError.HttpError(response.code(), error, response.headers().toMultimap()))
                }
            }
        } catch (exception: Exception) {
            // Cancellation is rethrown. SocketTimeoutException and UnknownHostException map as in
            // mapException. Every other exception, including ConnectException, becomes
            // InternalError.
            when (exception) {
                is CancellationException -> throw exception
                is SocketTimeoutException -> State.Error(ServiceError.Timeout)
                is UnknownHostException -> State.Error(ServiceError.UnknownHost)
                else -> State.Error(ServiceError.InternalError(exception.message))
            }
        }
    }

    /**
     * Applies the same mapping as the suspend methods to a Response from a non-suspending lambda,
     * so it fits only blocking calls made on the current thread.
     */
    private fun <T> execute(call: () -> Response<T>): State<T> =
        try {
            val response = call()
            if (response.isSuccessful) {
                val body = response.body()
                if (body != null) {
                    State.Data(body)
                } else {
                    State.Error(ServiceError.NoResult(response.headers().toMultimap()))
                }
            } else {
                if (response.code() == 408) {
                    State.Error(ServiceError.Timeout)
                } else {
                    State.Error(ServiceError.HttpError(response.code(), response.message(), response.headers().toMultimap()))
                }
            }
        } catch (error: Exception) {
            mapException(error)
        }

    /**
     * Shared by every call except getFiscalizationResult, which has its own mapping without the
     * ConnectException case. Cancellation is rethrown. Exceptions not listed here become
     * InternalError carrying only the message.
     */
    private fun <T> mapException(e: Exception): State<T> =
        when (e) {
            is CancellationException -> throw e
            is SocketTimeoutException -> State.Error(ServiceError.Timeout)
            is UnknownHostException -> State.Error(ServiceError.UnknownHost)
            is ConnectException -> {
                // Only the suppressed exceptions are inspected; the ConnectException itself does
                // not count, although it is a SocketException subclass. Example: a
                // ConnectException with one suppressed SocketException gives SocketException, and
                // one with none gives InternalError.
                val isSocketExceptionExists = e.suppressed != null &&
                    e.suppressed.any { it is SocketException }
                if (isSocketExceptionExists) {
                    // A suppressed SocketException is reported as a socket error.
                    State.Error(ServiceError.SocketException)
                } else {
                    State.Error(ServiceError.InternalError(e.message))
                }
            }
            else -> State.Error(ServiceError.InternalError(e.message))
        }

    /**
     * Every Retrofit built here shares baseUrl. isSerializeNulls decides only whether the
     * converter's Gson writes null fields, e.g. {"a":null} instead of {}.
     */
    private fun getRetrofit(client: OkHttpClient, isSerializeNulls: Boolean = false): Retrofit {
        val builder = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
        val gsonBuilder = GsonBuilder()

        return if (isSerializeNulls) {
            gsonBuilder
                .serializeNulls()
            builder.addConverterFactory(GsonConverterFactory.create(gsonBuilder.create()))
                .build()
        } else {
            builder.addConverterFactory(GsonConverterFactory.create(gsonBuilder.create()))
                .build()
        }
    }

    /**
     * Only the read timeout varies. The three interceptors are added in the same order everywhere,
     * logging first, so logging runs ahead of auth and headers in the chain.
     */
    private fun getClient(timeoutMs: Long) =
        OkHttpClient.Builder()
            .readTimeout(timeoutMs, TimeUnit.MILLISECONDS)
            .addInterceptor(loggingInterceptor)
            .addInterceptor(authInterceptor)
            .addInterceptor(headersInterceptor)
            .build()

    /**
     * Reads the previous key and time from RateStorage and writes the current ones before
     * deciding, so every caller records itself whether or not it pauses. The stored time is taken
     * before any pause, so the next call measures from the start of that pause.
     */
    private fun useDelay(currentUrl: String): Boolean {
        val lastRequestedUrl = rateStorage.lastRequestedUrl
        rateStorage.lastRequestedUrl = currentUrl

        val lastRequestedTime = rateStorage.lastRequestedTime
        rateStorage.lastRequestedTime = System.currentTimeMillis()

        // Example: if the last call was ping at 10000 ms, a ping at 10600 ms gives 600 and returns
        // true. A checkout at 10600 ms after that ping returns false.
        val difference = System.currentTimeMillis() - lastRequestedTime

        // The bound is strict, so a gap of exactly 1000 ms still counts as close and falls through
        // to the key comparison.
        return if (difference > 1000) {
            false
        } else {
            currentUrl == lastRequestedUrl
        }
    }

    /**
     * All timeouts here are in milliseconds, since getClient passes them with
     * TimeUnit.MILLISECONDS.
     */
    companion object {
        private const val PING_TIMEOUT = 25000L
        private const val ACTIONS_TIMEOUT = 25000L
        private const val ACTION_TCP_CONNECT_TIMEOUT = 30000L
        private const val LONG_POLLING_TIMEOUT = 125000L
        private const val FISCALIZATION_PROD_URL = "https://api.prod.example/fiscalization/"
        private const val FISCALIZATION_STAGE_URL = "https://api.stage.example/fiscalization/"

        const val HEADER_POS_ID = "pos-id"
        const val HEADER_SOFTWARE_ID = "fivestars-software-id"
    }
}

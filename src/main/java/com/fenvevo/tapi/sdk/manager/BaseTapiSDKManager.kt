/*
 * Base manager that gates SDK calls on a configured flag and runs fiscalization requests in the
 * background. Subclasses call setConfigured once setup is done and provide fiscalizationApiClient;
 * until then requestFiscalizationInfo only logs a reminder. A request runs
 * GetFiscalizationInfoUseCase on dispatchers.io. Its result becomes either a
 * FiscalizationInfoReceived or a FiscalizationInfoError event sent through eventManager.
 */
package com.fenvevo.tapi.sdk.manager

import android.content.Context

import com.fenvevo.tapi.sdk.core.domain.ServiceError
import com.fenvevo.tapi.sdk.core.domain.UseCaseError
import com.fenvevo.tapi.sdk.core.domain.UseCaseResult
import com.fenvevo.tapi.sdk.core.event.TapiSDKEvent
import com.fenvevo.tapi.sdk.domain.client.fiscalization.FiscalizationApiClient
import com.fenvevo.tapi.sdk.domain.model.fiscalization.responses.FiscalizationRequest
import com.fenvevo.tapi.sdk.domain.model.fiscalization.result.FiscalizationResult
import com.fenvevo.tapi.sdk.domain.useCases.GetFiscalizationInfoUseCase

import kotlinx.coroutines.launch

/**
 * The [BaseTapiSDKManager] class provides methods to communicate between
 * Card reader Point Of Sale.
 *
 * @param context Application Context
 */
internal open class BaseTapiSDKManager(context: Context) :
    TapiSDKDependencyManager(context), TapiSDKOptional {

    /**
     * Indicates if setup has been called and the SDK is ready to use
     */
    private var isConfigured = false

    protected fun setConfigured(isConfigured: Boolean) {
        this.isConfigured = isConfigured
    }
    

    /**
     * Requests the [FiscalizationResult] for the given request and sends it,
     * or the error, as a [TapiSDKEvent].
     *
     * @param request the [FiscalizationRequest] to send
     */
    override fun requestFiscalizationInfo(request: FiscalizationRequest) {
        // Returns without any event when setup has not been done; isConfigured logs the reminder
        // by default.
        if(!isConfigured()) return
        launch(dispatchers.io){
            // With no client set, the result is null and falls through to the empty else branch,
            // so no event is sent.
            val fiscalizationInfoResult = fiscalizationApiClient?.let {
                GetFiscalizationInfoUseCase(
                    dispatchers.io,
                    it,
                    request
                ).invoke()
            }
            when (fiscalizationInfoResult) {
                is UseCaseResult.Success -> {
                    val fiData = fiscalizationInfoResult.data
                    tapiSDKLogging.logInfo("Fiscalization --> $fiData")
                    eventManager.sendEvent {
                        TapiSDKEvent.FiscalizationInfoReceived(fiData)
                    }
                }
                is UseCaseResult.Error -> {
                    tapiSDKLogging.logError("Fiscalization --> ERROR: ${fiscalizationInfoResult.error}")
                    // Only HTTP failures keep detail: an HttpError with code 404 and message "Not
                    // Found" becomes "404 - Not Found". Any other error becomes the simple name of
                    // its class.
                    val error = when (val fiError = fiscalizationInfoResult.error) {
                        is UseCaseError.RemoteServiceError -> {
                            when (val remoteError = fiError.serviceError) {
                                is ServiceError.HttpError -> "${remoteError.code} - ${remoteError.errorMessage}"
                                else -> remoteError.javaClass.simpleName
                            }
                        }
                        else -> fiError.javaClass.simpleName
                    }
                    eventManager.sendEvent { TapiSDKEvent.Error.FiscalizationInfoError(error) }
                }

                is UseCaseResult.Cancelled -> {
                }
                else -> {
                }
            }
        }
    }



    /**
     * Stays null until a subclass assigns it; while it is null, fiscalization requests send
     * nothing.
     */
    protected var fiscalizationApiClient: FiscalizationApiClient? = null


    /**
     * Passing showLog = false lets callers test the flag without writing the setup reminder to the
     * log.
     */
    protected fun isConfigured(showLog:Boolean = true): Boolean {
        return if (isConfigured){
            true
        } else {
            if (showLog) {
                tapiSDKLogging.logInfo("You need to call setup in order to use SDK")
            }
            false
        }
    }

}

/*
 * Keeps the payment screen's setup in a SavedStateHandle so it can be read back later:
 * loadInitialData writes the transaction setup, merchant UI parameters and a UI scale factor, and
 * the getters read them back with fallbacks. It also applies kiosk-mode settings taken from the UI
 * parameters, and exposes a navigation state flow that callers push events into. loadInitialData
 * must run before getInitialisationParameters, which otherwise throws.
 */
package com.adyen.ipp.api.internal.payment.ui

import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.adyen.ipp.api.internal.kiosk.GetKioskModeScaleFactorUseCase
import com.adyen.ipp.api.internal.kiosk.KioskModeManager
import com.adyen.ipp.api.internal.mvi.NavigationState
import com.adyen.ipp.api.internal.ui.viewmodel.DefaultViewModelCoroutineScope
import com.adyen.ipp.api.payment.PaymentInterface
import com.adyen.ipp.api.payment.TransactionRequest
import com.adyen.ipp.api.ui.MerchantUiParameters
import com.adyen.ipp.core.coroutine.CoroutineDispatcherProvider
import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.core.logging.api.methodCall
import com.adyen.ipp.networking.api.repository.TraceParentPspReferenceRepositoryHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.parcelize.Parcelize

class PaymentViewModel(
    private val savedStateHandle: SavedStateHandle,
    private val kioskModeManager: KioskModeManager,
    private val scaleFactorUseCase: GetKioskModeScaleFactorUseCase,
    private val traceParentHelper: TraceParentPspReferenceRepositoryHelper,
    private val logger: Logger,
    coroutineDispatcherProvider: CoroutineDispatcherProvider,
    viewModelScope: CoroutineScope = DefaultViewModelCoroutineScope(coroutineDispatcherProvider)
) : ViewModel(viewModelScope) {

    /**
     * Parcelable so it can be stored in the SavedStateHandle and survive process recreation.
     */
    @Parcelize
    data class InitialisationParameters(
        val paymentInterface: PaymentInterface<*>,
        val transactionRequest: TransactionRequest
    ) : Parcelable

    /**
     * Starts at NavigationState.None; StateFlow keeps only the latest value, so quick successive
     * events can replace each other and setting an equal value emits nothing.
     */
    private val mutableNavigationState = MutableStateFlow<NavigationState>(NavigationState.None)
    val navigationState = mutableNavigationState.asStateFlow()

    fun handleNavigationEvent(navigationState: NavigationState) {
        mutableNavigationState.value = navigationState
    }

    fun getInitialisationParameters(): InitialisationParameters =
        savedStateHandle.get<InitialisationParameters?>(CONFIG_SETUP_OBJECT_KEY)
            ?: throw InitialisationParametersMissingException()

    /**
     * Missing UI parameters fall back to MerchantUiParameters.create(), and a missing scale factor
     * falls back to 1f.
     */
    fun getUiParameters(): MerchantUiParameters =
        savedStateHandle.get<MerchantUiParameters?>(CONFIG_UI_OBJECT_KEY)
            ?: MerchantUiParameters.create()

    fun getUiScaleFactor(): Float =
        savedStateHandle.get<Float?>(CONFIG_UI_SCALE_FACTOR)
            ?: 1f

    fun loadInitialData(
        initialisationParameters: InitialisationParameters,
        uiParameters: MerchantUiParameters
    ) {
        traceParentHelper.reset()

        logger.methodCall(TAG, "loadInitialData")
        savedStateHandle[CONFIG_SETUP_OBJECT_KEY] = initialisationParameters
        savedStateHandle[CONFIG_UI_OBJECT_KEY] = uiParameters

        val kioskModeParameters = uiParameters.kioskModeUiParameters
        // Persisting kiosk settings runs asynchronously in viewModelScope; the synchronous check
        // below is given applyToAllTablets itself, so the scale factor is computed without waiting
        // for this coroutine.
        viewModelScope.launch {
            kioskModeManager.setKioskModeEnabledFromParameters(kioskModeParameters.applyToAllTablets)
            kioskModeManager.setKioskPinInputAlignmentFromParameters(kioskModeParameters.pinInputAlignment)
        }
        val isKioskMode = kioskModeManager.isKioskModeEnabledNonSuspend(
            kioskModeParameters.applyToAllTablets
        )
        // Stored so getUiScaleFactor returns it later: the use case's value in kiosk mode,
        // otherwise 1f.
        savedStateHandle[CONFIG_UI_SCALE_FACTOR] = if (isKioskMode) scaleFactorUseCase() else 1f
    }
}

private const val TAG = "PaymentViewModel"
/**
 * Keys into the SavedStateHandle; each is written in loadInitialData and read back by the matching
 * getter.
 */
private const val CONFIG_SETUP_OBJECT_KEY = "SETUP_OBJECT"
private const val CONFIG_UI_OBJECT_KEY = "UI_OBJECT"
private const val CONFIG_UI_SCALE_FACTOR = "UI_SCALE_FACTOR"

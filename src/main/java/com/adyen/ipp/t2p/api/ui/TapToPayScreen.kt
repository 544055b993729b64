/*
 * Renders the tap-to-pay payment flow in Compose. The view-model entry point gets a factory from
 * the container, builds or reuses a TapToPayViewModel, and collects its UI state. It also sends
 * the view model a start-transaction action and focus-loss actions. The stateless TapToPayScreen
 * takes that state, chooses which logo provider the top bar gets, and switches the body on
 * state.screen between loading, present-card (kiosk or standard) and result content. User actions
 * go back to the view model through onUserAction.
 */
@file:Suppress("UNCHECKED_CAST")

package com.adyen.ipp.t2p.api.ui

import android.app.Activity
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.adyen.ipp.api.internal.mvi.NavigationState
import com.adyen.ipp.api.internal.ui.PaymentInterfaceViewModelFactory
import com.adyen.ipp.api.internal.ui.ScreenFocusState
import com.adyen.ipp.api.payment.TransactionRequest
import com.adyen.ipp.api.ui.MerchantUiParameters
import com.adyen.ipp.core.di.Container
import com.adyen.ipp.core.di.propertyDelegateProvider
import com.adyen.ipp.t2p.api.TapToPayPaymentInterface
import com.adyen.ipp.t2p.api.di.TapToPayContainer
import com.adyen.ipp.t2p.mvi.TapToPayScreen
import com.adyen.ipp.t2p.mvi.TapToPayUiState
import com.adyen.ipp.t2p.mvi.TapToPayUserAction
import com.adyen.ipp.t2p.ui.TapToPayViewModel
import com.adyen.ipp.t2p.ui.composable.TapToPayLoadingScreen
import com.adyen.ipp.t2p.ui.composable.TapToPayResultScreen
import com.adyen.ipp.t2p.ui.composable.TapToPayTopBar
import com.adyen.ipp.t2p.ui.composable.present.kiosk.KioskPresentCardScreen
import com.adyen.ipp.t2p.ui.composable.present.standard.StandardPresentCardScreen
import kotlinx.coroutines.flow.StateFlow
import kotlin.reflect.KClass
import kotlin.time.Duration

@Composable
public fun TapToPayScreen(
    state: TapToPayUiState,
    merchantLogoProvider: () -> Int,
    onUserAction: (TapToPayUserAction) -> Unit,
    onNavigationEvent: (NavigationState) -> Unit
) {
    // When the top-bar logo has to be hidden, the top bar gets a provider that returns -1
    // instead of the merchant logo.
    val topBarmd = remember(state.screen, state.parameters, state.kioskMode, state.kioskAnimationType) {
        // Keyed on exactly the four fields that shouldHideMerchantLogoFromTopBar reads, so the
        // check is recomputed only when one of them changes.
        state.shouldHideMerchantLogoFromTopBar()
    }
    // The body learns the logo was hidden by comparing references: renderW is either the -1
    // provider or the very merchantLogoProvider instance remembered here, and it is re-chosen when
    // topBarmd or merchantLogoProvider changes.
    val renderW: () -> Int = remember(topBarmd, merchantLogoProvider) {
        if (topBarmd) ::readMerchantLogoResNumber else merchantLogoProvider
    }

    // The top bar gets renderW, but the body always gets the real merchantLogoProvider plus a
    // flag. For example, in kiosk mode with a TopCenter directional animation, the top bar's
    // provider returns -1 and the body gets true.
    Scaffold(
        topBar =  {
            TapToPayTopBar(renderW, state, onUserAction)
        },
        content =  { innerPadding ->
            TapToPayScreenBody(
                innerPadding,
                state,
                merchantLogoProvider,
                renderW != merchantLogoProvider,
                onUserAction
            )
        }
    )
}

@Composable
public fun TapToPayScreen(
    linteger: Duration,
    merchantUiParameters: MerchantUiParameters,
    paymentInterface: TapToPayPaymentInterface,
    transactionRequest: TransactionRequest,
    handleNavigationEvent: (NavigationState) -> Unit,
    screenFocusStateFlow: StateFlow<ScreenFocusState>,
    merchantLogoProvider: () -> Int
) {
    // Resolve the tap-to-pay view model factory from the container.
    val factory: PaymentInterfaceViewModelFactory<TapToPayPaymentInterface, MerchantUiParameters> by TapToPayContainer.propertyDelegateProvider(
        PaymentInterfaceViewModelFactory::class as KClass<PaymentInterfaceViewModelFactory<TapToPayPaymentInterface, MerchantUiParameters>>,
        "tap-to-pay",
        Container.Direction.Downwards
    )
    // The delegated factory property is read here, when it is passed on; the overload below then
    // uses it to create the view model.
    rerenderTapToPayScreenWithViewModel(
        linteger,
        merchantUiParameters,
        paymentInterface,
        transactionRequest,
        handleNavigationEvent,
        screenFocusStateFlow,
        merchantLogoProvider,
        factory
    )
}

/**
 * The default view model comes from the current ViewModelStoreOwner, so recompositions reuse an
 * existing instance and the factory is only used when none exists yet. Tests or callers can pass
 * their own instance instead.
 */
@Composable
public fun rerenderTapToPayScreenWithViewModel(
    linteger: Duration,
    merchantUiParameters: MerchantUiParameters,
    paymentInterface: TapToPayPaymentInterface,
    transactionRequest: TransactionRequest,
    handleNavigationEvent: (NavigationState) -> Unit,
    screenFocusStateFlow: StateFlow<ScreenFocusState>,
    merchantLogoProvider: () -> Int,
    factory: PaymentInterfaceViewModelFactory<TapToPayPaymentInterface, MerchantUiParameters>,
    // Create the view model via the platform-specific factory unless one is provided
    viewModel: TapToPayViewModel = viewModel(
        factory = factory.factory(paymentInterface, transactionRequest, linteger, merchantUiParameters)
    )
) {
    // Get activity context for start transaction
    val activity = LocalContext.current as Activity

    // Report lost screen focus to the view model.
    LaunchedEffect(Unit) {
        // A StateFlow emits its current value first, so a no-focus state that exists at launch
        // sends OnFocusLost at once. The isFinishing check stops reports while the activity is
        // being torn down. This cast throws if LocalContext is not an Activity.
        screenFocusStateFlow.collect { screenFocusState ->
            if (!screenFocusState.hasFocus && !activity.isFinishing) {
                viewModel.onUserAction(TapToPayUserAction.OnFocusLost)
            }
        }
    }

    // The cast is unchecked, which is why the file suppresses UNCHECKED_CAST. By default,
    // collection runs only while the lifecycle is at least STARTED.
    val state by (viewModel.uiState as StateFlow<TapToPayUiState>).collectAsStateWithLifecycle()

    // Render the screen content
    com.adyen.ipp.t2p.api.ui.TapToPayScreen(
        state,
        merchantLogoProvider,
        viewModel::onUserAction,
        handleNavigationEvent
    )

    // Start transaction
    LaunchedEffect(Unit) {
        // Keyed on Unit, so this runs once for the life of this composition, not on each
        // recomposition. The activity is handed to the view model for the transaction.
        viewModel.onUserAction(TapToPayUserAction.StartTransaction(activity))
    }

    // Dispatch OnFocusLost when the host lifecycle pauses.
    LifecycleEventEffect(Lifecycle.Event.ON_PAUSE) {
        // Both this pause hook and the focus collector above send the same action, so the view
        // model may receive OnFocusLost more than once.
        viewModel.onUserAction(TapToPayUserAction.OnFocusLost)
    }
}

@Composable
private fun TapToPayScreenBody(
    v: PaddingValues,
    state: TapToPayUiState,
    merchantLogoProvider: () -> Int,
    logoHiddenFromTopBar: Boolean,
    onUserAction: (TapToPayUserAction) -> Unit
) {
    // Any screen value not listed renders nothing in the body, while the Scaffold's top bar still
    // renders.
    when (state.screen) {
        TapToPayScreen.Loading -> {
            TapToPayLoadingScreen(
                state,
                Modifier.padding(v)
            )
        }

        TapToPayScreen.PresentCard -> {
            // Only the kiosk branch reads kioskAnimationType and receives logoHiddenFromTopBar.
            // The standard branch reads parameters.animation and gets no flag.
            if (state.kioskMode) {
                KioskPresentCardScreen(
                    state.kioskAnimationType,
                    v,
                    state,
                    merchantLogoProvider,
                    logoHiddenFromTopBar,
                    onUserAction
                )
            } else {
                StandardPresentCardScreen(
                    state.parameters.animation,
                    v,
                    state,
                    merchantLogoProvider,
                    onUserAction
                )
            }
        }

        TapToPayScreen.Result -> {
            // The close and back callbacks are new lambdas on each recomposition. They only
            // forward fixed actions through onUserAction.
            TapToPayResultScreen(
                state,
                { closePayment(onUserAction) },
                { backPressedOnResult(onUserAction) },
                Modifier.padding(v)
            )
        }

        else -> Unit
    }
}

/**
 * The if-expression is the right operand of &&, so any screen other than PresentCard returns false
 * without looking at an animation. Example: PresentCard, kioskMode false, and parameters.animation
 * Directional at TopCenter gives true; the same setup at any other position gives false.
 */
public fun TapToPayUiState.shouldHideMerchantLogoFromTopBar(): Boolean =
    screen == TapToPayScreen.PresentCard && if (kioskMode) {
        val anim = kioskAnimationType
        anim is MerchantUiParameters.KioskModeUiParameters.TapToPayKioskAnimationType.Directional &&
            anim.position == MerchantUiParameters.KioskModeUiParameters.TapToPayKioskAnimationType.Directional.NfcDirectionalPosition.TopCenter
    } else {
        val animType = parameters.animation
        animType is MerchantUiParameters.TapToPayUiParameters.TapToPayAnimationType.Directional &&
            animType.position == MerchantUiParameters.TapToPayUiParameters.TapToPayAnimationType.Directional.NfcDirectionalPosition.TopCenter
    }

/**
 * A top-level function, so ::readMerchantLogoResNumber is a plain reference that never equals the
 * caller's provider. That is what makes the inequality check in TapToPayScreen work.
 */
private fun readMerchantLogoResNumber(): Int = -1

/** Forwards the close-payment action. */
private fun closePayment(onUserAction: (TapToPayUserAction) -> Unit) { onUserAction(TapToPayUserAction.ClosePaymentWithResult)
}

/** Forwards the back-press-on-result action. */
private fun backPressedOnResult(onUserAction: (TapToPayUserAction) -> Unit) { onUserAction(TapToPayUserAction.BackPressedOnResultScreen)
}

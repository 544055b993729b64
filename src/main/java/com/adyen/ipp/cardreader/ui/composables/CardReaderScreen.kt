/*
 * Declares native composable functions, all named a or b and told apart only by their parameter
 * lists, plus private factories that turn some of them into lambdas. Each (Composer, Int) factory
 * captures every argument except the Composer and final Int, and its lambda forwards those
 * captures with the Composer and Int it receives, in that order. Overloads annotated with
 * FunctionGroup take Kotlin function types and put the Composer before changed and defaults; the
 * unannotated ones the factories call take star-projected function types and end with the captured
 * Ints, the Composer and flags.
 */
package com.adyen.ipp.cardreader.ui.composables

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.adyen.ipp.api.internal.mvi.NavigationState
import com.adyen.ipp.api.internal.ui.PaymentInterfaceViewModelFactory
import com.adyen.ipp.api.payment.TransactionRequest
import com.adyen.ipp.api.ui.MerchantUiParameters
import com.adyen.ipp.cardreader.api.CardReaderPaymentInterface
import com.adyen.ipp.cardreader.mvi.CardReaderUiState
import com.adyen.ipp.cardreader.mvi.CardReaderUserAction
import com.adyen.ipp.cardreader.ui.CardReaderViewModel
import com.selrifen.annotation.FunctionGroup
import app.assetbridge.Loader

// Loads the native implementations of the functions declared in this file.
private val nativeFunctions = Loader.l(706822823)

// Lambda factories used by the native implementations.

private fun `$solviza$C0b0a8a3c`(merchantUiParameters: MerchantUiParameters): Function0<Int> =
    { a(merchantUiParameters) }

/**
 * The call resolves to the unannotated overload whose parameters are state, three function values,
 * changed, Composer and flags; the annotated overload with the same leading arguments cannot match
 * because it expects the Composer before changed.
 */
private fun `$solviza$C0b937121`(
    state: CardReaderUiState,
    themeColor: Function0<*>,
    onUserAction: Function1<*, *>,
    onExit: Function1<*, *>,
    changed: Int,
): Function2<Composer, Int, Unit> =
    { composer, flags -> a(state, themeColor, onUserAction, onExit, changed, composer, flags) }

/**
 * Example: a(state, modifier, changed, defaults, composer, flags) is typed UiState, Modifier, Int,
 * Int, Composer, Int, which selects the overload ending in composer and flags rather than the one
 * taking composer, changed, defaults.
 */
private fun `$solviza$C0e86010e`(
    state: CardReaderUiState,
    modifier: Modifier,
    changed: Int,
    defaults: Int,
): Function2<Composer, Int, Unit> =
    { composer, flags -> a(state, modifier, changed, defaults, composer, flags) }

/**
 * The expected type Function0<Unit> picks the zero-argument a, which returns Unit, out of all
 * overloads named a.
 */
private fun `$solviza$C23dd4943`(): Function0<Unit> = ::a

/**
 * Likewise the reference picks the zero-argument b, giving a supplier of MutableState<*>.
 */
private fun `$solviza$C3f5aebea`(): Function0<MutableState<*>> = ::b

private fun `$solviza$C445b9fb2`(
    state: CardReaderUiState,
    onApplicationSelected: Function1<*, *>,
    modifier: Modifier,
    changed: Int,
    defaults: Int,
): Function2<Composer, Int, Unit> =
    { composer, flags -> a(state, onApplicationSelected, modifier, changed, defaults, composer, flags) }

private fun `$solviza$C8f7b7ccf`(
    state: CardReaderUiState,
    primaryAction: Function0<*>,
    secondaryAction: Function0<*>,
    modifier: Modifier,
    changed: Int,
    defaults: Int,
): Function2<Composer, Int, Unit> =
    { composer, flags -> a(state, primaryAction, secondaryAction, modifier, changed, defaults, composer, flags) }

/**
 * Same captured parameters as the factory above, but the lambda calls b instead of a; both targets
 * share one parameter list.
 */
private fun `$solviza$C8f8a08af`(
    state: CardReaderUiState,
    primaryAction: Function0<*>,
    secondaryAction: Function0<*>,
    modifier: Modifier,
    changed: Int,
    defaults: Int,
): Function2<Composer, Int, Unit> =
    { composer, flags -> b(state, primaryAction, secondaryAction, modifier, changed, defaults, composer, flags) }

/**
 * Wraps a one-argument call in a Function0<Unit> so the view model is captured and the call
 * deferred until the lambda runs.
 */
private fun `$solviza$Cbe481e3e`(viewModel: CardReaderViewModel): Function0<Unit> =
    { a(viewModel) }

/**
 * Captures nine values, including both the changed and defaults Ints, and forwards them ahead of
 * the Composer and flags given to the lambda.
 */
private fun `$solviza$Cbf2311f8`(
    crpi: CardReaderPaymentInterface,
    request: TransactionRequest,
    merchantUiParameters: MerchantUiParameters,
    cardReaderUiParameters: MerchantUiParameters.CardReaderUiParameters,
    onExit: Function1<*, *>,
    viewModelFactory: PaymentInterfaceViewModelFactory<*, *>,
    viewModel: CardReaderViewModel,
    changed: Int,
    defaults: Int,
): Function2<Composer, Int, Unit> =
    { composer, flags ->
        a(
            crpi,
            request,
            merchantUiParameters,
            cardReaderUiParameters,
            onExit,
            viewModelFactory,
            viewModel,
            changed,
            defaults,
            composer,
            flags,
        )
    }

/**
 * Target of the Function0<Int> factory for MerchantUiParameters; that () -> Int type is also what
 * the themeColor parameters below take.
 */
external fun a(merchantUiParameters: MerchantUiParameters): Int

external fun a(): Unit

external fun a(
    crpi: CardReaderPaymentInterface,
    request: TransactionRequest,
    merchantUiParameters: MerchantUiParameters,
    cardReaderUiParameters: MerchantUiParameters.CardReaderUiParameters,
    onExit: Function1<*, *>,
    viewModelFactory: PaymentInterfaceViewModelFactory<*, *>,
    viewModel: CardReaderViewModel,
    changed: Int,
    defaults: Int,
    composer: Composer,
    flags: Int,
): Unit

external fun a(
    state: CardReaderUiState,
    modifier: Modifier,
    changed: Int,
    defaults: Int,
    composer: Composer,
    flags: Int,
): Unit

external fun a(
    state: CardReaderUiState,
    primaryAction: Function0<*>,
    secondaryAction: Function0<*>,
    modifier: Modifier,
    changed: Int,
    defaults: Int,
    composer: Composer,
    flags: Int,
): Unit

external fun a(
    state: CardReaderUiState,
    themeColor: Function0<*>,
    onUserAction: Function1<*, *>,
    onExit: Function1<*, *>,
    changed: Int,
    composer: Composer,
    flags: Int,
): Unit

external fun a(
    state: CardReaderUiState,
    onApplicationSelected: Function1<*, *>,
    modifier: Modifier,
    changed: Int,
    defaults: Int,
    composer: Composer,
    flags: Int,
): Unit

external fun a(viewModel: CardReaderViewModel): Unit

/**
 * Typed counterpart of the nine-capture overload: onExit takes a NavigationState, the factory is
 * bound to CardReaderPaymentInterface and CardReaderUiParameters, and the Composer comes before
 * changed and defaults.
 */
@FunctionGroup(name = "speed")
external fun a(
    crpi: CardReaderPaymentInterface,
    request: TransactionRequest,
    merchantUiParameters: MerchantUiParameters,
    cardReaderUiParameters: MerchantUiParameters.CardReaderUiParameters,
    onExit: (NavigationState) -> Unit,
    viewModelFactory: PaymentInterfaceViewModelFactory<CardReaderPaymentInterface, MerchantUiParameters.CardReaderUiParameters>,
    viewModel: CardReaderViewModel,
    composer: Composer,
    changed: Int,
    defaults: Int,
)

@FunctionGroup(name = "speed")
external fun a(
    state: CardReaderUiState,
    modifier: Modifier,
    composer: Composer,
    changed: Int,
    defaults: Int,
)

@FunctionGroup(name = "speed")
external fun a(
    state: CardReaderUiState,
    primaryAction: () -> Unit,
    secondaryAction: () -> Unit,
    modifier: Modifier,
    composer: Composer,
    changed: Int,
    defaults: Int,
)

/**
 * Takes only a changed Int, no defaults, matching the factory that captures just one Int for this
 * parameter set.
 */
@FunctionGroup(name = "speed")
external fun a(
    state: CardReaderUiState,
    themeColor: () -> Int,
    onUserAction: (CardReaderUserAction) -> Unit,
    onExit: (NavigationState) -> Unit,
    composer: Composer,
    changed: Int,
)

@FunctionGroup(name = "speed")
external fun a(
    state: CardReaderUiState,
    onApplicationSelected: (CardReaderUserAction.ApplicationSelected) -> Unit,
    modifier: Modifier,
    composer: Composer,
    changed: Int,
    defaults: Int,
)

external fun b(): MutableState<*>

external fun b(
    state: CardReaderUiState,
    primaryAction: Function0<*>,
    secondaryAction: Function0<*>,
    modifier: Modifier,
    changed: Int,
    defaults: Int,
    composer: Composer,
    flags: Int,
): Unit

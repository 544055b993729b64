/*
 * Picks one of three present-card layouts from the animation type and passes the UI state, padding
 * and a user-action callback to it. Each branch wraps onUserAction in a remembered lambda that
 * calls one of the native handlers a, b or c. The lambda is keyed on onUserAction, so it is
 * rebuilt only when that callback changes.
 */
package com.adyen.ipp.t2p.ui.composable.present.standard

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.adyen.ipp.api.ui.MerchantUiParameters
import com.adyen.ipp.t2p.mvi.TapToPayUiState
import com.adyen.ipp.t2p.mvi.TapToPayUserAction
import ipp_pttp.Loader

// Loads and registers the native implementations of this file's external functions.
private val nativeInit = run {
    // Must complete before any external function below is called, because their implementations
    // come from this library.
    System.loadLibrary("ipp_pttp")
    Loader.l(-984506531)
}

@Composable
fun StandardPresentCardScreen(
    nfcAnimation: MerchantUiParameters.TapToPayUiParameters.TapToPayAnimationType,
    scaffoldPadding: PaddingValues,
    state: TapToPayUiState,
    merchantLogoProvider: () -> Int,
    onUserAction: (TapToPayUserAction) -> Unit,
) {
    // Default takes no position, while Front and Directional pass their own position to the
    // layout.
    when(nfcAnimation) {
        is MerchantUiParameters.TapToPayUiParameters.TapToPayAnimationType.Default -> {
            StandardDefaultPresentCard(state, remember(onUserAction) { { a(onUserAction) } }, Modifier.padding(scaffoldPadding))
        }
        is MerchantUiParameters.TapToPayUiParameters.TapToPayAnimationType.Front -> {
            StandardFrontPresentCard(state, nfcAnimation.position, remember(onUserAction) { { b(onUserAction) } }, Modifier.padding(scaffoldPadding))
        }
        is MerchantUiParameters.TapToPayUiParameters.TapToPayAnimationType.Directional -> {
            // A negative provider result counts as no logo: -1 gives false and 0 gives true.
            val hasMerchantLogo = merchantLogoProvider() >= 0
            // Keyed on hasMerchantLogo and scaffoldPadding. With a logo, no scaffold padding is applied here.
            val modifier = remember(hasMerchantLogo, scaffoldPadding) {
                if (hasMerchantLogo) Modifier else Modifier.padding(scaffoldPadding)
            }
            // Directional is the only layout that receives merchantLogoProvider itself, alongside
            // the padding chosen above.
            StandardDirectionalPresentCard(state, nfcAnimation.position, merchantLogoProvider, remember(onUserAction) { { c(onUserAction) } }, modifier)
        }
    }
}

// Natively implemented handlers invoked by the remembered callbacks above.
external fun a(onUserAction: (TapToPayUserAction) -> Unit)
external fun b(onUserAction: (TapToPayUserAction) -> Unit)
external fun c(onUserAction: (TapToPayUserAction) -> Unit)

/*
 * Picks the kiosk card-presentation layout from the configured animation type. Front layouts
 * always get the scaffold padding, directional layouts get it only when not full screen, and any
 * other type draws nothing. Both layouts take the UI state and a dots-indicator callback that
 * sends Cancel to onUserAction.
 */
package com.adyen.ipp.t2p.ui.composable.present.kiosk

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.adyen.ipp.api.ui.MerchantUiParameters.KioskModeUiParameters.TapToPayKioskAnimationType
import com.adyen.ipp.t2p.mvi.TapToPayUiState
import com.adyen.ipp.t2p.mvi.TapToPayUserAction

@Composable
fun KioskPresentCardScreen(
    nfcAnimation: TapToPayKioskAnimationType,
    scaffoldPadding: PaddingValues,
    state: TapToPayUiState,
    merchantLogoProvider: () -> Int?,
    fullScreen: Boolean,
    onUserAction: (TapToPayUserAction) -> Unit
) {
    when (nfcAnimation) {
        is TapToPayKioskAnimationType.Front -> {
            val modifier = Modifier
                .padding(scaffoldPadding)
            KioskFrontPresentCard(
                state = state,
                frontPosition = nfcAnimation.position,
                cardResultDotsIndicatorCallback = remember(onUserAction) { { onUserAction(TapToPayUserAction.Cancel) } },
                modifier = modifier
            )
        }

        is TapToPayKioskAnimationType.Directional -> {
            // Full screen layouts ignore the scaffold padding
            val modifier = remember(fullScreen, scaffoldPadding) {
                // Because this is remembered on fullScreen and scaffoldPadding, the modifier is
                // rebuilt only when one of them changes.
                if (!fullScreen) Modifier.padding(scaffoldPadding) else Modifier
            }
            KioskDirectionalPresentCard(
                state = state,
                directionalPosition = nfcAnimation.position,
                merchantLogoProvider = { merchantLogoProvider() ?: -1 },
                cardResultDotsIndicatorCallback = remember(onUserAction) { { onUserAction(TapToPayUserAction.Cancel) } },
                modifier = modifier
            )
        }

        else -> Unit
    }
}

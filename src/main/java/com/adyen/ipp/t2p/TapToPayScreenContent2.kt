/*
 * Renders the Tap to Pay screen for one TapToPayUiState and forwards navigation, back presses,
 * user actions and sound to the callbacks it was built with. RenderContent lays out a Box and a
 * Column, hands the state and scaffold padding to TapToPayScreenBody, and sends back presses
 * through handleBackPressed.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.t2p

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.displayCutoutPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.adyen.ipp.api.internal.mvi.NavigationState
import com.adyen.ipp.api.internal.ui.media.AutoDisposeSoundEffect
import com.adyen.ipp.api.internal.ui.theme.PosMobileDimens
import com.adyen.ipp.t2p.api.ui.TapToPayScreenBody
import com.adyen.ipp.t2p.mvi.TapToPayUiState
import com.adyen.ipp.t2p.mvi.TapToPayUserAction

internal class TapToPayScreenContent2(
    val uiState: TapToPayUiState,
    val onUserAction: (TapToPayUserAction) -> Unit,
    val onClose: () -> Unit,
    val pinAttemptsProvider: () -> Int,
    val onNavigation: (NavigationState) -> Unit,
) {

    @Composable
    fun RenderContent(
        scaffoldPadding: PaddingValues,
    ) {
        // Keeps content clear of display cutouts and adds a small bottom gap.
        Box(
            modifier = Modifier
                .displayCutoutPadding()
                .padding(bottom = PosMobileDimens.paddingSmall),
            contentAlignment = Alignment.TopStart,
        ) {
            Column(
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start,
            ) {
                // Called during composition, so onNavigation fires again on each recomposition
                // while navigation is non-null.
                uiState.navigation?.let { onNavigation(it) }

                // Always enabled, so every back press is consumed here; when the state is not
                // cancelable, the press is dropped without an action.
                BackHandler(enabled = true) {
                    handleBackPressed(uiState, onUserAction)
                }

                // The logo counts as hidden from the top bar once the provider reports no logo. The
                // provider is read again on each recomposition.
                TapToPayScreenBody(
                    v = scaffoldPadding,
                    state = uiState,
                    merchantLogoProvider = pinAttemptsProvider,
                    logoHiddenFromTopBar = pinAttemptsProvider() <= 0,
                    onUserAction = onUserAction
                )

                // When sound is null, the effect is not composed.
                uiState.sound?.let { AutoDisposeSoundEffect(it) }
            }
        }
    }

    companion object {
        private fun handleBackPressed(
            uiState: TapToPayUiState,
            onUserAction: (TapToPayUserAction) -> Unit,
        ) {
            // Example: cancelable true sends one BackPressed action, while false returns without
            // calling onUserAction.
            if (uiState.cancelable) {
                onUserAction(TapToPayUserAction.BackPressed)
            }
        }
    }
}

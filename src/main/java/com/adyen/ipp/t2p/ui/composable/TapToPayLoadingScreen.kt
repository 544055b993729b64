/*
 * Shows the tap-to-pay loading screen as a full-size column: a progress indicator that takes all
 * spare height, with an invisible button row below it. The file-level initialiser loads the native
 * library and runs the loader first, because the JVM initialises this file class before any of its
 * functions run.
 */
package com.adyen.ipp.t2p.ui.composable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.stringResource
import com.adyen.ipp.api.internal.ui.components.widget.CenterAlignedButtonRow
import com.adyen.ipp.api.internal.ui.components.widget.CircularProgressIndicatorWidget
import com.adyen.ipp.t2p.mvi.TapToPayUiState
import ipp_pttp.Loader

// Runs when the file class is initialised.
private val nativeLibraryLoaded: Unit = run {
    System.loadLibrary("ipp_pttp")
    Loader.l(334351623)
}

// The nullable Unit keeps kotlin.Unit as the native return type.
external fun a(): Unit?

external fun a(
    state: TapToPayUiState,
    modifier: Modifier,
    changed: Int,
    defaults: Int,
    composer: Composer,
    force: Int,
): Unit?

@Composable
fun TapToPayLoadingScreen(state: TapToPayUiState, modifier: Modifier = Modifier) = Column(
    modifier.fillMaxSize(),
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.CenterHorizontally
) {
    // state.attempts and state.retryDelay go to stringResource, so both must be valid string
    // resource ids. weight(1f) lets the indicator fill whatever height the button row leaves.
    CircularProgressIndicatorWidget(
        stringResource(state.attempts),
        stringResource(state.retryDelay),
        Modifier.weight(1f),
    )
    // Invisible button row keeps the layout aligned with the other screens.
    CenterAlignedButtonRow(
        "",
        { a() },
        Modifier.alpha(0f)
    )
}

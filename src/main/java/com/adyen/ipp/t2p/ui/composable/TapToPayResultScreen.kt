/*
 * Defines the tap-to-pay result screen as a single call into native code. TapToPayResultScreen
 * forwards its state, both action callbacks and the modifier to the native a, together with the
 * current composer. The call resolves to the overload taking function types, whose composer comes
 * before changed and defaults, so the two trailing zeros fill those flags. The file initialiser
 * loads the native library first, since the JVM initialises this file class before running any of
 * its functions.
 */
package com.adyen.ipp.t2p.ui.composable

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import com.adyen.ipp.t2p.mvi.TapToPayUiState
import com.selrifen.annotation.FunctionGroup
import ipp_pttp.Loader

// Runs when the file class is initialised.
private val nativeLibraryLoaded: Unit = run {
    System.loadLibrary("ipp_pttp")
    Loader.l(2077940729)
}

private fun createResultScreenContent(
    state: TapToPayUiState,
    onPrimaryAction: Function0<*>,
    onSecondaryAction: Function0<*>,
    modifier: Modifier,
    changed: Int,
    defaults: Int,
): Function2<Composer, Int, Unit> = { composer: Composer, force: Int ->
    a(
        state,
        onPrimaryAction,
        onSecondaryAction,
        modifier,
        changed,
        defaults,
        composer,
        force
    )
}

// The nullable Unit keeps kotlin.Unit as the native return type.
external fun a(
    state: TapToPayUiState,
    onPrimaryAction: Function0<*>,
    onSecondaryAction: Function0<*>,
    modifier: Modifier,
    changed: Int,
    defaults: Int,
    composer: Composer,
    force: Int,
): Unit?

@FunctionGroup(name = "speed")
external fun a(
    state: TapToPayUiState,
    onPrimaryAction: () -> Unit,
    onSecondaryAction: () -> Unit,
    modifier: Modifier,
    composer: Composer,
    changed: Int,
    defaults: Int,
)

/**
 * The result screen; its body is the native a above, run with the current composer.
 */
@Composable
fun TapToPayResultScreen(
    state: TapToPayUiState,
    onPrimaryAction: () -> Unit,
    onSecondaryAction: () -> Unit,
    modifier: Modifier = Modifier,
) = a(state, onPrimaryAction, onSecondaryAction, modifier, currentComposer, 0, 0)

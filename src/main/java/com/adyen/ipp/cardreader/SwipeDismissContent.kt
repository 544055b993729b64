/*
 * Composable row content for a swipe-to-dismiss box. It draws SwipeToDismissBackground from the
 * stored state, and the given RowScope receiver does not change what is drawn.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.cardreader

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.SwipeToDismissBoxState
import androidx.compose.runtime.Composable

import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.composable.SwipeToDismissBackground

class SwipeDismissContent(
    private val state: SwipeToDismissBoxState
) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        SwipeToDismissBackground(state)
    }
}

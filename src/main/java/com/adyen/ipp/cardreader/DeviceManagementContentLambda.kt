/*
 * A composable content slot that accepts padding values but emits no UI and returns Unit.
 */
package com.adyen.ipp.cardreader

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable

internal object DeviceManagementContentLambda {

    @Composable
    inline operator fun invoke(
        values: PaddingValues,
    ) = Unit
}

/*
 * Runs a wrapped action only if a shared Compose boolean state is true at the moment of the call.
 */
package com.adyen.ipp.cardreader.bluetooth.ui.internal.ui

import androidx.compose.runtime.MutableState

internal class InvokeWhenEnabledLambda(
    private val action: () -> Unit,
    private val enabled: MutableState<Boolean>
) {
    fun invokeWhenEnabled() {
        if (enabled.value) {
            action()
        }
    }
}

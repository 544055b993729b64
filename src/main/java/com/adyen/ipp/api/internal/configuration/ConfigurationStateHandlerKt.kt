@file:JvmName("ConfigurationStateHandlerKt")

package com.adyen.ipp.api.internal.configuration

/**
 * Extension function to get configuration snapshot or null.
 */
internal fun ConfigurationStateHandler.getSnapshotOrNull(): ConfigurationSnapshot? {
    // Read once so the Ready check and snapshot come from one state.
    val currentState = state.value
    return when (currentState) {
        is ConfigurationStateHandler.ConfigurationState.Ready -> currentState.snapshot
        else -> null
    }
}

/*
 * Declares how a client binds to and unbinds from an Android service by intent, publishing
 * connection progress as a StateFlow of Connecting, Connected or Disconnected.
 */
package com.adyen.ipp.core.android.ipc

import android.content.Context
import android.content.Intent
import kotlinx.coroutines.flow.StateFlow

interface BindingContract {

    sealed interface BindingState {
        data object Connecting : BindingState
        data object Connected : BindingState
        data object Disconnected : BindingState
    }

    fun bind(context: Context, intent: Intent): Boolean

    val state: StateFlow<BindingState>

    fun unbind(context: Context)
}

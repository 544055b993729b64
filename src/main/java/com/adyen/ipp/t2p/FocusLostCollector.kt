/*
 * Turns each screen focus update into a user action: losing focus launches an OnFocusLost action
 * on the view model's scope, and gaining focus is ignored. emit returns right after launching, so
 * the action never holds up the flow being collected.
 */
package com.adyen.ipp.t2p

import androidx.lifecycle.viewModelScope
import com.adyen.ipp.api.internal.logging.logAndFail
import com.adyen.ipp.api.internal.ui.ScreenFocusState
import com.adyen.ipp.t2p.mvi.TapToPayUserAction
import com.adyen.ipp.t2p.ui.TapToPayViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

internal class FocusLostCollector<T>(
    val viewModel: TapToPayViewModel
) : FlowCollector<T> {

    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: T) {
        // Every value must be a ScreenFocusState, or this cast throws.
        val userAction: TapToPayUserAction.OnFocusLost? = if (!(value as ScreenFocusState).hasFocus)
            TapToPayUserAction.OnFocusLost
        else
            null
        // viewModel.logger must be set, or the !! below throws before anything is launched.
        userAction?.let { action ->
            viewModel.viewModelScope.launch(
                logAndFail("SM.TapToPayViewModel", "onUserAction", viewModel.logger!!),
                block = ViewModelActionLambda(action, viewModel, null) as suspend CoroutineScope.() -> Unit
            )
        }
    }
}

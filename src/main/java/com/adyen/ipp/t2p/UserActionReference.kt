/*
 * A bound reference to TapToPayViewModel.onUserAction that, when called with a TapToPayUserAction,
 * launches ViewModelActionLambda on the view model's scope and returns Unit without waiting. It
 * sends actions the same way FocusLostCollector sends OnFocusLost.
 */
package com.adyen.ipp.t2p

import androidx.lifecycle.viewModelScope
import com.adyen.ipp.api.internal.logging.logAndFail
import com.adyen.ipp.t2p.mvi.TapToPayUserAction
import com.adyen.ipp.t2p.ui.TapToPayViewModel
import kotlin.Unit
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Uses arity 1, the given view model as the bound receiver, the JVM signature of a void method
 * taking a TapToPayUserAction, and flags 0.
 */
internal class UserActionReference(tapToPayViewModel: TapToPayViewModel) :
    FunctionReferenceImpl(
        1,
        tapToPayViewModel,
        TapToPayViewModel::class.java,
        "onUserAction",
        "onUserAction(Lcom/adyen/ipp/t2p/mvi/TapToPayUserAction;)V",
        0
    ),
    Function1<Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(first: Any?): Any? {
        val action = first as TapToPayUserAction
        // receiver is the bound view model. An argument that is not an action fails the cast
        // above, and a null logger fails the !! below.
        val viewModel = receiver as TapToPayViewModel
        viewModel.viewModelScope.launch(
            logAndFail("SM.TapToPayViewModel", "onUserAction", viewModel.logger!!),
            block = ViewModelActionLambda(action, viewModel, null) as suspend CoroutineScope.() -> Unit
        )
        return Unit
    }
}

/*
 * Builds a tap-to-pay view model whose dependencies are handed to native code rather than stored
 * by Kotlin constructors. The public constructor passes all seven dependencies to the native
 * builder. The returned array supplies the coroutine scope for ViewModel through element 0. The
 * private constructor's init then passes the same array back to native code together with the new
 * instance. Nothing in this class assigns the public fields beyond their initial values. User
 * actions enter through onUserAction, and the companion loads the native library before any
 * instance or native call exists.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.t2p.ui

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.adyen.ipp.api.payment.TransactionRequest
import com.adyen.ipp.core.coroutine.CoroutineDispatcherProvider
import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.t2p.UserActionReference
import com.adyen.ipp.t2p.api.TapToPayPaymentInterface
import com.adyen.ipp.t2p.mvi.TapToPayStore
import com.adyen.ipp.t2p.mvi.TapToPayUiState
import com.adyen.ipp.t2p.mvi.TapToPayUserAction
import ipp_pttp.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.sync.Mutex

// The natively prepared state carries the view model scope as its first element.
class TapToPayViewModel private constructor(
    nativeState: Array<Any?>,
) : ViewModel(nativeState[0] as CoroutineScope) {

    @JvmField
    var savedStateHandle: SavedStateHandle? = null

    @JvmField
    var paymentInterface: TapToPayPaymentInterface? = null

    @JvmField
    var transactionRequest: TransactionRequest? = null

    @JvmField
    var timeoutMillis: Long = 0L

    @JvmField
    var store: TapToPayStore? = null

    @JvmField
    var logger: Logger? = null

    @JvmField
    var mutex: Mutex? = null

    @JvmField
    var isBusy: Boolean = false

    @JvmField
    var isCancelled: Boolean = false

    @JvmField
    var pendingResult: CompletableDeferred<*>? = null

    @JvmField
    var uiState: StateFlow<*>? = null

    /**
     * Field initialisers above run before this block, so their defaults are already in place
     * before the native call and cannot overwrite what it sets.
     */
    init {
        // Hands the prepared state back to native code together with this instance.
        `$ipp_pttp$E27f2d728`(this, nativeState)
    }

    /**
     * The builder's array must hold a CoroutineScope at index 0. An empty array throws
     * ArrayIndexOutOfBoundsException, and a null or other type at that index fails the cast before
     * ViewModel is constructed.
     */
    constructor(
        savedStateHandle: SavedStateHandle,
        paymentInterface: TapToPayPaymentInterface,
        transactionRequest: TransactionRequest,
        timeoutMillis: Long,
        store: TapToPayStore,
        logger: Logger,
        dispatcherProvider: CoroutineDispatcherProvider,
    ) : this(
        `$ipp_pttp$B27f2d728`(
            savedStateHandle,
            paymentInterface,
            transactionRequest,
            timeoutMillis,
            store,
            logger,
            dispatcherProvider,
        )
    )

    /**
     * Launches the action in viewModelScope and returns at once, through the bound reference.
     */
    fun onUserAction(action: TapToPayUserAction) {
        // A fresh reference wrapping this view model is created on every call, and none is kept
        // between actions.
        UserActionReference(this).invoke(action)
    }

    companion object {
        @JvmField
        var instanceCount: Int = 0

        /**
         * Kotlin runs a companion init as part of the outer class's static initialisation, so the
         * library is loaded before the first constructor reaches the native builder.
         */
        init {
            System.loadLibrary("ipp_pttp")
            Loader.l(847421821)
        }

        @JvmStatic
        private external fun `$ipp_pttp$B27f2d728`(
            savedStateHandle: SavedStateHandle,
            paymentInterface: TapToPayPaymentInterface,
            transactionRequest: TransactionRequest,
            timeoutMillis: Long,
            store: TapToPayStore,
            logger: Logger,
            dispatcherProvider: CoroutineDispatcherProvider,
        ): Array<Any?>

        @JvmStatic
        private external fun `$ipp_pttp$E27f2d728`(instance: Any?, nativeState: Any?)

        @JvmStatic
        external fun a(
            viewModel: TapToPayViewModel,
            uiState: TapToPayUiState,
            continuation: ContinuationImpl,
        ): Any?
    }
}

package com.adyen.ipp.t2p.mvi

import android.app.Activity
import com.adyen.ipp.core.mvi.UserAction

/**
 * What the user, or the kernel on the user's behalf, does on the tap to pay screens.
 */
sealed interface TapToPayUserAction : UserAction {

    /**
     * Starts the transaction, in [activity].
     */
    data class StartTransaction(val activity: Activity) : TapToPayUserAction

    data object Cancel : TapToPayUserAction

    data object CancelPayment : TapToPayUserAction

    data object BackPressed : TapToPayUserAction

    data object BackPressedOnResultScreen : TapToPayUserAction

    data object ClosePaymentWithResult : TapToPayUserAction

    /**
     * The screen lost the focus, for example to a system dialog.
     */
    data object OnFocusLost : TapToPayUserAction

    /**
     * A message of the kernel to show to the user.
     */
    data class KernelMessage(val message: String) : TapToPayUserAction
}

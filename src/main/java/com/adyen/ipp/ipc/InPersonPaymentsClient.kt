/*
 * Combines the remote payment operations with BindingContract and adds a check whether a context
 * can handle a possibly null Intent.
 */
package com.adyen.ipp.ipc

import android.content.Context
import android.content.Intent
import com.adyen.ipp.core.android.ipc.BindingContract

public interface InPersonPaymentsClient : InPersonPaymentsRemote,
    BindingContract {

    public fun canHandleIntent(context: Context, intent: Intent?): Boolean

    public companion object
}

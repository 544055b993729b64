/*
 * A coroutine continuation frame for a suspending call on TransactionNotifier. Across suspension
 * points it holds the saved owner, the current notification, the last result and the state label,
 * while invokeSuspend is an external native method. The companion calls Loader.l when the class is
 * initialised.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.common

import com.adyen.ipp.api.internal.payment.sync.storage.TransactionStorage
import ipp_pc.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl

class NotificationContinuation(@JvmField val owner: TransactionNotifier, completion: ContinuationImpl?) : ContinuationImpl(completion) {

    public external override fun invokeSuspend(result: kotlin.Result<Any?>): Any?

    @JvmField
    var savedOwner: TransactionNotifier? = null

    @JvmField
    var notification: TransactionStorage.TransactionStorageNotification? = null

    @JvmField
    var result: Any? = null

    @JvmField
    var label: Int = 0

    companion object {
        init {
            // This runs once, when the class is initialised, before any instance exists.
            Loader.l(-1100088962)
        }
    }
}

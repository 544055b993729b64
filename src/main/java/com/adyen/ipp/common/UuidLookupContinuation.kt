/*
 * A coroutine continuation frame for a suspending call on SyncTransactionManager that tracks a
 * UUID. Across suspensions it keeps the owner, the UUID, the last result and the state label, with
 * invokeSuspend implemented natively. Loader.l runs once when the class is initialised.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.common

import ipp_pc.Loader
import java.util.UUID
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class UuidLookupContinuation(@JvmField val owner: SyncTransactionManager, completion: Continuation<Any?>?) : ContinuationImpl(completion) {

    public external override fun invokeSuspend(result: kotlin.Result<Any?>): Any?

    @JvmField
    var savedOwner: SyncTransactionManager? = null

    @JvmField
    var uuid: UUID? = null

    @JvmField
    var result: Any? = null

    @JvmField
    var label: Int = 0

    companion object {
        init {
            Loader.l(-424842963)
        }
    }
}

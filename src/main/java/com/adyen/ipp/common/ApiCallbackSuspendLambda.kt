/*
 * Exposes an ApiCallbackModel and a PaymentContext2 as a SuspendLambda that also implements
 * Function1, with create, invoke and invokeSuspend supplied natively. The public constructor first
 * gets a state array from one native function and builds the superclass from it. The init block
 * then hands the new instance and that array to a second native function.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.common

import com.adyen.ipp.api.internal.payment.data.api.model.transaction.callback.ApiCallbackModel
import ipp_pc.Loader
import ipp_pc.Value
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

// The body of this lambda is implemented in native code; the native side supplies the arity and completion.
class ApiCallbackSuspendLambda private constructor(@JvmField val callbackModel:ApiCallbackModel,@JvmField val handler:PaymentContext2,nativeState:Array<Any?>):SuspendLambda((nativeState[1] as Value).i,nativeState[3] as Continuation<Any?>?),Function1<Any?,Any?> {
    @JvmField var label:Int = 0

    /**
     * Element 1 of the returned array, read through its i field, becomes the arity, and element 3
     * becomes the completion. The native call must fill both before the private constructor runs.
     */
    constructor(callbackModel:ApiCallbackModel,handler:PaymentContext2,completion:Continuation<Any?>?) : this(callbackModel,handler,`$ipp_pc$B217a680e`(callbackModel,handler,completion))

    init {
        `$ipp_pc$E217a680e`(this,nativeState)
    }

    external override fun create(completion:Continuation<*>):Continuation<Unit>

    external override fun invoke(p1:Any?):Any?

    external override fun invokeSuspend(result:Result<Any?>):Any?

    companion object {
        init {
            Loader.l(1458344877)
        }

        @JvmStatic private external fun `$ipp_pc$B217a680e`(callbackModel:ApiCallbackModel,handler:PaymentContext2,completion:Continuation<*>?):Array<Any?>

        @JvmStatic private external fun `$ipp_pc$E217a680e`(target:Any?,state:Any?)
    }
}

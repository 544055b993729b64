/*
 * Suspension frame for a suspending call on a DeviceRiskChecker, resumed through the native
 * invokeSuspend. The items, index and current fields let a pass over a list continue after
 * resumption. The suppressions are needed to extend the stdlib-internal ContinuationImpl.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.monitoring

import ipp_maa.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl

class BatchContinuation(
    @JvmField val owner: DeviceRiskChecker,
    completion: ContinuationImpl?,
) : ContinuationImpl(completion) {
    @JvmField var checker: DeviceRiskChecker? = null
    @JvmField var items: List<*>? = null
    @JvmField var current: Any? = null
    @JvmField var index: Int = 0
    @JvmField var result: Any? = null
    @JvmField var label: Int = 0

    public external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        init {
            Loader.l(-1638813523)
        }
    }
}

/*
 * Frame for a suspended LocalJsonRepository call; resumption goes through invokeSuspend,
 * implemented natively in the ipp_n library.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.networking

import ipp_n.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl

class HandshakeContinuation2(
  @JvmField val owner: LocalJsonRepository,
  completion: ContinuationImpl?
) : ContinuationImpl(completion) {

    companion object {
        /**
         * The library loads here, ahead of Loader.l, because companion initializers execute top to
         * bottom.
         */
        init { System.loadLibrary("ipp_n") }
        init { Loader.l(-447186472) }
    }

    @JvmField var state: Any? = null

    @JvmField var label: Int = 0

    /**
     * Starts null; no Kotlin code in this class assigns it.
     */
    @JvmField var target: LocalJsonRepository? = null

    public external override fun invokeSuspend(result: Result<Any?>): Any?
}

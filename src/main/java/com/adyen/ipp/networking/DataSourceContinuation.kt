/*
 * Holds a coroutine frame for suspending work owned by a LocalJsonRepository. Its invokeSuspend
 * runs in native code, and the public result and index fields keep their values on the frame
 * between resumptions.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")

package com.adyen.ipp.networking

import ipp_n.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl

public class DataSourceContinuation(
    @JvmField public val owner: LocalJsonRepository,
    completion: ContinuationImpl,
) : ContinuationImpl(completion) {
    public external override fun invokeSuspend(result: Result<Any?>): Any?

    @JvmField
    public var result: Any? = null

    @JvmField
    public var index: Int = 0

    private companion object {
        init {
            System.loadLibrary("ipp_n")
            Loader.l(780543235)
        }
    }
}

/*
 * Suspension frame of DetectionPipeline that carries a SampleStore request, an Iterator and a flag
 * across suspensions.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.monitoring

import ipp_maa.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl

class DetectionPipelineContinuation4(
    @JvmField val owner: DetectionPipeline?,
    completion: ContinuationImpl?
) : ContinuationImpl(completion) {
    @JvmField
    var instance: DetectionPipeline? = null
    @JvmField
    var request: SampleStore? = null
    /**
     * Holding the Iterator itself keeps its position across a suspension; if it comes from a
     * standard mutable collection, changing that collection meanwhile makes the next next() throw
     * ConcurrentModificationException.
     */
    @JvmField
    var iterator: Iterator<*>? = null
    @JvmField
    var flag = false
    @JvmField
    var value: Any? = null
    @JvmField
    var label = 0

    public external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        init {
            // Loads the native code for this class.
            Loader.l(-1217938501)
        }
    }
}

/*
 * Single-method contract that takes a list and an explicit continuation, in the JVM shape of a
 * suspend function.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.monitoring

import kotlin.coroutines.jvm.internal.ContinuationImpl

interface ChunkSigner {
    fun sign(vector: List<*>?, continuation: ContinuationImpl?): Any?
}

@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.monitoring

import kotlin.coroutines.jvm.internal.ContinuationImpl

interface ChunkSigner {
    /**
     * This is a suspending contract: it returns the result, or the suspension marker and then
     * completes through continuation.
     */
    fun sign(vector: List<*>?, continuation: ContinuationImpl?): Any?
}

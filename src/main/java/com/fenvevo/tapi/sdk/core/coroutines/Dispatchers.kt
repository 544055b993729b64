/*
 * Supplies one lazily created, process-wide set of coroutine dispatchers for io, main and
 * computation work.
 */
package com.fenvevo.tapi.sdk.core.coroutines

import kotlinx.coroutines.CoroutineDispatcher

internal interface Dispatchers {
    val io: CoroutineDispatcher

    val main: CoroutineDispatcher

    val computation: CoroutineDispatcher

    /**
     * Cancels the jobs of the io and computation dispatchers
     */
    fun cancelAll()

    companion object {
        @Volatile
        private var cached: Dispatchers? = null

        fun getInstance(): Dispatchers {
            // Rechecks cached inside the lock, so two racing first calls still create only one
            // DispatchersImpl.
            return cached ?: synchronized(this) {
                cached ?: DispatchersImpl().also {
                    cached = it
                }
            }
        }
    }
}

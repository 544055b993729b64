/*
 * Maps each dispatcher onto the standard kotlinx.coroutines one: IO for io, Main for main and
 * Default for computation. cancelAll cancels through io and computation.
 */
package com.fenvevo.tapi.sdk.di

import android.util.Log
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.cancel

internal class DispatchersImpl : Dispatchers {

    override val io: CoroutineDispatcher = kotlinx.coroutines.Dispatchers.IO

    /**
     * Declared as MainCoroutineDispatcher, a subtype of the interface's type, so code holding this
     * class can use the extra members of the main dispatcher.
     */
    override val main: MainCoroutineDispatcher = kotlinx.coroutines.Dispatchers.Main

    override val computation: CoroutineDispatcher = kotlinx.coroutines.Dispatchers.Default

    override fun cancelAll() {
        // cancel is called on io and computation only; main is left alone. An exception from
        // either call is logged under the TapiSDK tag and not rethrown.
        try {
            io.cancel()
            computation.cancel()
        } catch (e: Exception) {
            Log.e("TapiSDK", "Error trying to cancel computation job", e)
        }
    }
}

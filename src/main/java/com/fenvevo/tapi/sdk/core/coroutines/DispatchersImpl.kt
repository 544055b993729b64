/*
 * Maps the SDK's dispatcher roles onto the kotlinx IO, Main and Default dispatchers.
 */
package com.fenvevo.tapi.sdk.core.coroutines

import android.util.Log
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.cancel

internal class DispatchersImpl : Dispatchers {
    override val io: CoroutineDispatcher = kotlinx.coroutines.Dispatchers.IO
    override val main: MainCoroutineDispatcher = kotlinx.coroutines.Dispatchers.Main
    override val computation: CoroutineDispatcher = kotlinx.coroutines.Dispatchers.Default
    /**
     * Any exception is logged under the TapiSDK tag instead of being rethrown; if io.cancel()
     * throws, computation is not cancelled.
     */
    override fun cancelAll() {
        try {
            io.cancel()
            computation.cancel()
        } catch (e: Exception) {
            Log.e("TapiSDK", "Error trying to cancel computation job", e)
        }
    }
}

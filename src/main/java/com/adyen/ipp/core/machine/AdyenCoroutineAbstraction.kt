/*
 * Adapts the state machine library's CoroutineAbstraction so that its runBlocking and withContext
 * calls run in the ipp_c native library. The companion loads that library before any instance
 * exists. Each constructor passes its three scopes and providers to one native function, then
 * hands the returned array, with the new instance, to a second.
 */
package com.adyen.ipp.core.machine

import com.adyen.ipp.core.coroutine.CoroutineDispatcherProvider
import ipp_c.Loader
import kotlinx.coroutines.CoroutineScope
import ru.nsk.kstatemachine.coroutines.CoroutineAbstraction

internal class AdyenCoroutineAbstraction(
    private val machineScope: CoroutineScope,
    val coroutineScope: CoroutineScope,
    val coroutineDispatcherProvider: CoroutineDispatcherProvider
) : CoroutineAbstraction {

    override external fun <R : Any> runBlocking(block: suspend () -> R): R

    override external suspend fun <R : Any> withContext(block: suspend () -> R): R

    companion object {
        init {
            System.loadLibrary("ipp_c")
            Loader.l(692859152)
        }

        @JvmStatic
        private external fun `$ipp_c$B8f748707`(machineScope: CoroutineScope, coroutineScope: CoroutineScope, coroutineDispatcherProvider: CoroutineDispatcherProvider): Array<Any?>

        @JvmStatic
        private external fun `$ipp_c$E8f748707`(target: Any?, values: Any?)
    }

    init {
        // Init blocks run after primary-constructor properties are assigned, so all three
        // arguments are set here.
        val values = `$ipp_c$B8f748707`(machineScope, coroutineScope, coroutineDispatcherProvider)
        `$ipp_c$E8f748707`(
            this,
            values
        )
    }
}

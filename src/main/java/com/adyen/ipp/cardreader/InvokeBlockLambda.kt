/*
 * Adapts a plain block into a suspending scope task that runs it once and ignores the scope.
 */
package com.adyen.ipp.cardreader

import kotlinx.coroutines.CoroutineScope

class InvokeBlockLambda(
    private val block: () -> Unit
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        block.invoke()
    }
}

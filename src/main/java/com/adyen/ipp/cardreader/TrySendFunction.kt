/*
 * Wraps a producer scope as a plain one-argument function, so non-suspending callback code can
 * offer elements to it through trySend.
 */
package com.adyen.ipp.cardreader

import kotlinx.coroutines.channels.ChannelResult
import kotlinx.coroutines.channels.ProducerScope

internal class TrySendFunction<T : Any>(
    private val scope: ProducerScope<T>,
) : (T) -> ChannelResult<Unit> {
    override fun invoke(result: T): ChannelResult<Unit> = scope.trySend(element = result)
}

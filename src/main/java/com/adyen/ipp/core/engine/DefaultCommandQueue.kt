/*
 * Implements the command queue by handing its work to native code in the ipp_c library.
 * Construction passes the log callback to one native function, and the array it returns goes, with
 * the instance, to a second native function that sets up state such as queue. The companion loads
 * the library before either call runs. Every interface member, from queueing and stashing to both
 * flows, is external, so none of their behaviour is written in Kotlin here.
 */
package com.adyen.ipp.core.engine

import com.adyen.ipp.core.coroutine.ChannelSingleConsumerQueue
import ipp_c.Loader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharedFlow

public class DefaultCommandQueue<CommandT : Command>(log: (String) -> Unit) : CommandQueue<CommandT> {
    // Assigned by the native library.
    lateinit var queue: ChannelSingleConsumerQueue<CommandT>

    /**
     * This runs after the companion's static block, so the library is already loaded. The
     * builder's array is passed straight to the initializer, in that order.
     */
    init {
        `$ipp_c$Eb26cd320`(this, `$ipp_c$Bb26cd320`(log))
    }

    private companion object {
        init {
            System.loadLibrary("ipp_c")
            Loader.l(341543664)
        }

        @JvmStatic
        private external fun `$ipp_c$Bb26cd320`(log: (String) -> Unit): Array<Any?>

        @JvmStatic
        private external fun `$ipp_c$Eb26cd320`(self: Any?, fields: Any?)
    }

    override val commands: SharedFlow<CommandT>
        external get

    external override suspend fun queueCommand(command: CommandT)

    external override suspend fun queueCommands(commands: List<CommandT>)

    external override suspend fun stashCurrentQueue(): List<CommandT>

    external override suspend fun clear(): Unit

    override val trackCommandExecutionFlow: SharedFlow<CommandT>
        external get

    external override suspend fun initialize(scope: CoroutineScope)

    external override suspend fun stashCommands(): List<CommandT>

    external override suspend fun release()
}

/*
 * Pairs an event with a state and exposes them the way a data class would. The accessors,
 * component functions, copy, equals, hashCode and toString are all native. The constructor hands
 * event and state to a native builder and passes its array to a native initializer. storedEvent
 * and storedState start as null until native code assigns them.
 */
package com.adyen.ipp.core.engine

import ipp_c.Loader

class InvalidEventError(event: StateMachineEvent, state: State<*>) {
    // Assigned by the native library.
    @JvmField
    var storedEvent: StateMachineEvent? = null

    // Assigned by the native library.
    @JvmField
    var storedState: State<*>? = null

    init {
        `$ipp_c$Eea7d7b8d`(this, `$ipp_c$Bea7d7b8d`(event, state))
    }

    /**
     * These getters are native and declared non-null, unlike the nullable public stored fields
     * behind them.
     */
    val event: StateMachineEvent
        external get

    val state: State<*>
        external get

    external operator fun component1(): StateMachineEvent

    external operator fun component2(): State<*>

    external fun copy(event: StateMachineEvent, state: State<*>): InvalidEventError

    external override fun equals(other: Any?): Boolean

    external override fun hashCode(): Int

    external override fun toString(): String

    companion object {
        init {
            System.loadLibrary("ipp_c")
            Loader.l(-1604452981)
        }

        @JvmStatic
        external fun `copy$default`(
            error: InvalidEventError,
            event: StateMachineEvent?,
            state: State<*>?,
            mask: Int,
            marker: Any?
        ): InvalidEventError

        @JvmStatic
        private external fun `$ipp_c$Bea7d7b8d`(event: StateMachineEvent, state: State<*>): Array<Any?>

        @JvmStatic
        private external fun `$ipp_c$Eea7d7b8d`(self: Any?, fields: Any?)
    }

}

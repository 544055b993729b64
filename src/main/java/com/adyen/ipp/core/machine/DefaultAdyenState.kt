/*
 * Base state class joining the library's DefaultState with the AdyenEventState hooks. Entry, exit,
 * event handling and naming all run in the ipp_c native library, which the companion loads on
 * first use of the class. onDoEnter and onDoExit are final, so subclasses customize behaviour
 * through the event hooks instead. Each constructor passes name and childMode to one native
 * function, then gives the returned array with the new instance to a second. Children are
 * exclusive by default.
 */
package com.adyen.ipp.core.machine

import ipp_c.Loader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import ru.nsk.kstatemachine.state.ChildMode
import ru.nsk.kstatemachine.state.DefaultState
import ru.nsk.kstatemachine.transition.TransitionParams

open class DefaultAdyenState<Event : AdyenEvent>(name: String? = null, childMode: ChildMode = ChildMode.EXCLUSIVE) : AdyenEventState<Event>, DefaultState(name, childMode) {

    // scope of the state, read through coroutineScope
    private lateinit var stateCoroutineScope: CoroutineScope

    override val coroutineScope: CoroutineScope
        external get

    /**
     * Final, so the library's enter callback always goes through this native handler.
     */
    final override suspend external fun onDoEnter(transitionParams: TransitionParams<*>)

    final override suspend external fun onDoExit(transitionParams: TransitionParams<*>)

    override external fun onEventData(event: Event)

    override external fun CoroutineScope.onState(event: Event): Job

    override suspend external fun onStateEnterSuspendingMachine(event: Event, params: TransitionParams<*>)

    override suspend external fun onStateExitSuspendingMachine(params: TransitionParams<*>)

    // handles entering the state for the given event
    suspend external fun a(event: Event, transitionParams: TransitionParams<*>)

    // runs the block, measuring how long it takes
    suspend external fun <T> a(name: String, block: suspend () -> T): T

    private suspend external fun handleEventData(event: Event)

    private suspend external fun handleStateExit(transitionParams: TransitionParams<*>)

    override external fun toString(): String

    companion object {
        init {
            System.loadLibrary("ipp_c")
            Loader.l(-1400969885)
        }

        // start internal delegate spaghetti code

        @JvmStatic
        private external fun `$ipp_c$B76af1334`(name: String?, childMode: ChildMode): Array<Any?>

        @JvmStatic
        private external fun `$ipp_c$E76af1334`(target: Any?, values: Any?)

        /**
         * Returns a lambda that works out the state name lazily by calling the native a with this
         * state and the given name.
         */
        private fun DefaultAdyenState<*>.getStateName(name: String?): () -> String {
            return { a(this, name) }
        }

        @JvmStatic
        external fun a(state: DefaultAdyenState<*>, name: String?): String

        // end internal delegate spaghetti code
    }

    init {
        val values = `$ipp_c$B76af1334`(name, childMode)
        `$ipp_c$E76af1334`(
            this,
            values
        )
    }
}

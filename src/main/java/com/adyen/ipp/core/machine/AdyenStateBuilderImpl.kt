/*
 * Implements AdyenStateBuilder for states nested under parentState. Every builder operation, the
 * transition and active-state sets and asState are external, so their bodies run in the ipp_c
 * native library, which the companion loads when the class is first initialized. Construction
 * hands parentState to one native function, then passes the returned array with the new instance
 * to a second. The wrap helpers turn a builder init block into a per-state callback that forwards
 * to the matching native a overload.
 */
package com.adyen.ipp.core.machine

import ipp_c.Loader
import ru.nsk.kstatemachine.event.Event
import ru.nsk.kstatemachine.state.IState
import ru.nsk.kstatemachine.transition.Transition

class AdyenStateBuilderImpl(private val parentState: AdyenState) : AdyenStateBuilder {
    override external fun <State : AdyenInitialState> addInitialState(state: State, init: AdyenStateBuilder.() -> Unit): State

    override external fun <State : AdyenFinalState> addFinalState(state: State, init: AdyenStateBuilder.() -> Unit): State

    override external fun <State : AdyenState> addState(state: State, init: AdyenStateBuilder.() -> Unit): State

    override external fun <E : Event> addTransition(transition: Transition<E>): Transition<E>

    override val activeStates: Set<ru.nsk.kstatemachine.state.State>
        external get

    override val transitions: Set<Transition<*>>
        external get

    override external fun asState(): IState

    companion object {
        init {
            System.loadLibrary("ipp_c")
            Loader.l(-1279735447)
        }

        // start internal delegate spaghetti code

        @JvmStatic
        private external fun `$ipp_c$Bc5b25aa2`(parentState: AdyenState): Array<Any?>

        @JvmStatic
        private external fun `$ipp_c$Ec5b25aa2`(target: Any?, values: Any?)

        /**
         * The returned lambda captures the init block as this and the state as it; the
         * AdyenInitialState parameter type selects that a overload, and the two helpers below do
         * the same for their state types.
         */
        private fun (AdyenStateBuilder.() -> Unit).wrapInitialStateInit(): (AdyenInitialState) -> Unit {
            return { a(this, it) }
        }

        private fun (AdyenStateBuilder.() -> Unit).wrapStateInit(): (AdyenState) -> Unit {
            return { a(this, it) }
        }

        private fun (AdyenStateBuilder.() -> Unit).wrapFinalStateInit(): (AdyenFinalState) -> Unit {
            return { a(this, it) }
        }

        @JvmStatic
        external fun a(init: AdyenStateBuilder.() -> Unit, state: AdyenFinalState): Unit

        @JvmStatic
        external fun a(init: AdyenStateBuilder.() -> Unit, state: AdyenInitialState): Unit

        @JvmStatic
        external fun a(init: AdyenStateBuilder.() -> Unit, state: AdyenState): Unit

        // end internal delegate spaghetti code
    }

    init {
        val values = `$ipp_c$Bc5b25aa2`(parentState)
        `$ipp_c$Ec5b25aa2`(
            this,
            values
        )
    }
}

/*
 * Lets a KStateMachine transition test incoming events against CancellationEvent. Both eventClass
 * and match are implemented in the native ipp_pttp library, which the companion loads before any
 * instance is built.
 */
package com.adyen.ipp.t2p.mvi.statemachine

import ipp_pttp.Loader
import kotlin.reflect.KClass
import ru.nsk.kstatemachine.event.Event
import ru.nsk.kstatemachine.event.EventMatcher

public class CancellationEventMatcher(): EventMatcher<CancellationEvent> {

    @JvmField
    public var matchedEventClass: KClass<*>? = null

    /**
     * This block runs after matchedEventClass has been set to null, so anything the native E call
     * writes into that field is kept and not reset.
     */
    init {
        `$ipp_pttp$E23a061be`(this, `$ipp_pttp$B23a061be`())
    }

    override val eventClass: KClass<CancellationEvent>
        external get

    public override external suspend fun match(event: Event): Boolean

    public companion object {
        init {
            System.loadLibrary("ipp_pttp")
            Loader.l(2036003174)
        }

        @JvmStatic
        private external fun `$ipp_pttp$B23a061be`(): Array<Any?>

        @JvmStatic
        private external fun `$ipp_pttp$E23a061be`(arg0ThisInstance: Any?, tableArray: Any?)
    }

}

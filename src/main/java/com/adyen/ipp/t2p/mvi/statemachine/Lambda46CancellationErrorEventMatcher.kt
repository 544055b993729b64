/*
 * Matches TapToPayInternalEvent.CancellationErrorEvent for KStateMachine using native code. The
 * companion loads ipp_pttp and calls Loader.l, each instance is passed with B's array to E during
 * construction, and eventClass and match are native.
 */
package com.adyen.ipp.t2p.mvi.statemachine

import com.adyen.ipp.t2p.mvi.statemachine.internal.TapToPayInternalEvent
import ipp_pttp.Loader
import kotlin.reflect.KClass
import ru.nsk.kstatemachine.event.Event
import ru.nsk.kstatemachine.event.EventMatcher

public class Lambda46CancellationErrorEventMatcher(): EventMatcher<TapToPayInternalEvent.CancellationErrorEvent> {

    @JvmField
    public var matchedEventClass: KClass<*>? = null

    /**
     * B runs before E because Kotlin evaluates arguments first. Both calls complete inside the
     * constructor, so no caller sees an instance without native setup.
     */
    init {
        `$ipp_pttp$E3801d6d9`(this, `$ipp_pttp$B3801d6d9`())
    }

    override val eventClass: KClass<TapToPayInternalEvent.CancellationErrorEvent>
        external get

    public override external suspend fun match(event: Event): Boolean

    public companion object {
        init {
            System.loadLibrary("ipp_pttp")
            Loader.l(-1666606157)
        }

        @JvmStatic
        private external fun `$ipp_pttp$B3801d6d9`(): Array<Any?>

        @JvmStatic
        private external fun `$ipp_pttp$E3801d6d9`(arg0ThisInstance: Any?, tableArray: Any?)
    }

}

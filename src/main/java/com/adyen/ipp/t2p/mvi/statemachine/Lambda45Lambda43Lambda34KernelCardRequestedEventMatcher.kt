/*
 * Supplies a KStateMachine matcher for TapToPayInternalEvent.KernelCardRequestedEvent whose
 * eventClass and match are native. The companion's static setup loads ipp_pttp first, and the
 * constructor then hands the instance and B's array to E.
 */
package com.adyen.ipp.t2p.mvi.statemachine

import com.adyen.ipp.t2p.mvi.statemachine.internal.TapToPayInternalEvent
import ipp_pttp.Loader
import kotlin.reflect.KClass
import ru.nsk.kstatemachine.event.Event
import ru.nsk.kstatemachine.event.EventMatcher

public class Lambda45Lambda43Lambda34KernelCardRequestedEventMatcher(): EventMatcher<TapToPayInternalEvent.KernelCardRequestedEvent> {

    @JvmField
    public var matchedEventClass: KClass<*>? = null

    init {
        `$ipp_pttp$E5c036b2a`(this, `$ipp_pttp$B5c036b2a`())
    }

    override val eventClass: KClass<TapToPayInternalEvent.KernelCardRequestedEvent>
        external get

    public override external suspend fun match(event: Event): Boolean

    public companion object {
        init {
            // Loader.l runs only after loadLibrary has returned and takes this class's fixed
            // integer. Keep these two calls in this order and the integer unchanged.
            System.loadLibrary("ipp_pttp")
            Loader.l(2137399652)
        }

        @JvmStatic
        private external fun `$ipp_pttp$B5c036b2a`(): Array<Any?>

        @JvmStatic
        private external fun `$ipp_pttp$E5c036b2a`(arg0ThisInstance: Any?, tableArray: Any?)
    }

}

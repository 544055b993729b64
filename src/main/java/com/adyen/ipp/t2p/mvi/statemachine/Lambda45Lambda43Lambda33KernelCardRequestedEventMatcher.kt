/*
 * Matches TapToPayInternalEvent.KernelCardRequestedEvent for KStateMachine by delegating to the
 * native ipp_pttp library. The companion loads the library and calls Loader.l, and each instance
 * gets native setup in its constructor before eventClass or match is used.
 */
package com.adyen.ipp.t2p.mvi.statemachine

import com.adyen.ipp.t2p.mvi.statemachine.internal.TapToPayInternalEvent
import ipp_pttp.Loader
import kotlin.reflect.KClass
import ru.nsk.kstatemachine.event.Event
import ru.nsk.kstatemachine.event.EventMatcher

public class Lambda45Lambda43Lambda33KernelCardRequestedEventMatcher(): EventMatcher<TapToPayInternalEvent.KernelCardRequestedEvent> {

    @JvmField
    public var matchedEventClass: KClass<*>? = null

    init {
        `$ipp_pttp$Ef52aab69`(this, `$ipp_pttp$Bf52aab69`())
    }

    /**
     * KStateMachine reads eventClass to learn which event type this matcher targets. The getter
     * has no Kotlin body; its value comes from ipp_pttp and is typed as the class of
     * KernelCardRequestedEvent.
     */
    override val eventClass: KClass<TapToPayInternalEvent.KernelCardRequestedEvent>
        external get

    public override external suspend fun match(event: Event): Boolean

    public companion object {
        init {
            System.loadLibrary("ipp_pttp")
            Loader.l(1575351894)
        }

        @JvmStatic
        private external fun `$ipp_pttp$Bf52aab69`(): Array<Any?>

        @JvmStatic
        private external fun `$ipp_pttp$Ef52aab69`(arg0ThisInstance: Any?, tableArray: Any?)
    }

}

/*
 * Supplies a KStateMachine matcher for TapToPayInternalEvent.KernelCardDetectedEvent whose logic
 * is native. The companion loads ipp_pttp and calls Loader.l; the constructor then hands the new
 * instance, with B's array, to E.
 */
package com.adyen.ipp.t2p.mvi.statemachine

import com.adyen.ipp.t2p.mvi.statemachine.internal.TapToPayInternalEvent
import ipp_pttp.Loader
import kotlin.reflect.KClass
import ru.nsk.kstatemachine.event.Event
import ru.nsk.kstatemachine.event.EventMatcher

public class Lambda45Lambda43Lambda38Lambda37KernelCardDetectedEventMatcher(): EventMatcher<TapToPayInternalEvent.KernelCardDetectedEvent> {

    @JvmField
    public var matchedEventClass: KClass<*>? = null

    init {
        `$ipp_pttp$Ec8859aab`(this, `$ipp_pttp$Bc8859aab`())
    }

    /**
     * There is no Kotlin getter body here. The returned KClass comes from the native library and
     * is declared as the class of KernelCardDetectedEvent, the type KStateMachine routes to this
     * matcher.
     */
    override val eventClass: KClass<TapToPayInternalEvent.KernelCardDetectedEvent>
        external get

    public override external suspend fun match(event: Event): Boolean

    public companion object {
        init {
            System.loadLibrary("ipp_pttp")
            Loader.l(-212795799)
        }

        @JvmStatic
        private external fun `$ipp_pttp$Bc8859aab`(): Array<Any?>

        @JvmStatic
        private external fun `$ipp_pttp$Ec8859aab`(arg0ThisInstance: Any?, tableArray: Any?)
    }

}

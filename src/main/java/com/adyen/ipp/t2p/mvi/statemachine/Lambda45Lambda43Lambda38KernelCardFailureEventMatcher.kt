/*
 * Matches TapToPayInternalEvent.KernelCardFailureEvent for a KStateMachine transition. The native
 * ipp_pttp library supplies eventClass and match; the companion loads it, and each constructor
 * runs native setup on the instance.
 */
package com.adyen.ipp.t2p.mvi.statemachine

import com.adyen.ipp.t2p.mvi.statemachine.internal.TapToPayInternalEvent
import ipp_pttp.Loader
import kotlin.reflect.KClass
import ru.nsk.kstatemachine.event.Event
import ru.nsk.kstatemachine.event.EventMatcher

public class Lambda45Lambda43Lambda38KernelCardFailureEventMatcher(): EventMatcher<TapToPayInternalEvent.KernelCardFailureEvent> {

    @JvmField
    public var matchedEventClass: KClass<*>? = null

    /**
     * This runs after the null initializer of matchedEventClass. If the native code sets that
     * field here, the value survives, whereas a property declared below this block would overwrite
     * it.
     */
    init {
        `$ipp_pttp$Ef77481af`(this, `$ipp_pttp$Bf77481af`())
    }

    override val eventClass: KClass<TapToPayInternalEvent.KernelCardFailureEvent>
        external get

    public override external suspend fun match(event: Event): Boolean

    public companion object {
        init {
            System.loadLibrary("ipp_pttp")
            Loader.l(826925414)
        }

        @JvmStatic
        private external fun `$ipp_pttp$Bf77481af`(): Array<Any?>

        @JvmStatic
        private external fun `$ipp_pttp$Ef77481af`(arg0ThisInstance: Any?, tableArray: Any?)
    }

}

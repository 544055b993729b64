/*
 * Provides a CancellationEvent matcher for KStateMachine whose eventClass getter and match
 * function live in the native ipp_pttp library. Construction passes the new object, together with
 * the array returned by B, to native setup through E.
 */
package com.adyen.ipp.t2p.mvi.statemachine

import ipp_pttp.Loader
import kotlin.reflect.KClass
import ru.nsk.kstatemachine.event.Event
import ru.nsk.kstatemachine.event.EventMatcher

public class Lambda45CancellationEventMatcher(): EventMatcher<CancellationEvent> {

    @JvmField
    public var matchedEventClass: KClass<*>? = null

    init {
        `$ipp_pttp$Ed1291718`(this, `$ipp_pttp$Bd1291718`())
    }

    override val eventClass: KClass<CancellationEvent>
        external get

    /**
     * Because it is a suspend function, on the JVM this native method receives an extra trailing
     * Continuation argument, which its native implementation has to accept.
     */
    public override external suspend fun match(event: Event): Boolean

    public companion object {
        init {
            System.loadLibrary("ipp_pttp")
            Loader.l(-1037799565)
        }

        @JvmStatic
        private external fun `$ipp_pttp$Bd1291718`(): Array<Any?>

        @JvmStatic
        private external fun `$ipp_pttp$Ed1291718`(arg0ThisInstance: Any?, tableArray: Any?)
    }

}

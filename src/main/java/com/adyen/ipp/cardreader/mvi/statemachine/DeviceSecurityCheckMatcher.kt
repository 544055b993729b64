/*
 * Matches CardReaderEvent.InternalEvent.DeviceSecurityCheckEvent for KStateMachine transitions,
 * with type lookup and match test in native code. Construction passes this instance and an array
 * from one native call into a second one.
 */
package com.adyen.ipp.cardreader.mvi.statemachine

import app.assetbridge.Loader
import kotlin.reflect.KClass
import ru.nsk.kstatemachine.event.Event
import ru.nsk.kstatemachine.event.EventMatcher

class DeviceSecurityCheckMatcher : EventMatcher<CardReaderEvent.InternalEvent.DeviceSecurityCheckEvent> {
    @JvmField
    var eventKClass: KClass<*>? = null

    /**
     * Both calls run, in this order, on every construction; the first produces the array and the
     * second consumes it together with this instance.
     */
    init {
        // The matcher's state is set up by native code.
        val os = `$solviza$B8bb7272b`()
        `$solviza$E8bb7272b`(this, os)
    }

    override val eventClass: KClass<CardReaderEvent.InternalEvent.DeviceSecurityCheckEvent>
        external get

    override external suspend fun match(value: Event): Boolean

    companion object {
        init {
            Loader.l(123697864)
        }

        @JvmStatic
        private external fun `$solviza$B8bb7272b`(): Array<Any?>

        @JvmStatic
        private external fun `$solviza$E8bb7272b`(target: Any?, values: Any?)
    }
}

/*
 * Matches CardReaderEvent.InternalEvent.DeviceApplicationSelectionEvent for KStateMachine;
 * eventClass and match carry no Kotlin body and resolve natively. Construction fetches an array
 * from native code and returns it, with this instance, to a second native function.
 */
package com.adyen.ipp.cardreader.mvi.statemachine

import app.assetbridge.Loader
import kotlin.reflect.KClass
import ru.nsk.kstatemachine.event.Event
import ru.nsk.kstatemachine.event.EventMatcher

class DeviceApplicationSelectionMatcher : EventMatcher<CardReaderEvent.InternalEvent.DeviceApplicationSelectionEvent> {
    @JvmField
    var eventKClass: KClass<*>? = null

    init {
        // The matcher's state is set up by native code.
        val os = `$solviza$B3fffe5ac`()
        `$solviza$E3fffe5ac`(this, os)
    }

    override val eventClass: KClass<CardReaderEvent.InternalEvent.DeviceApplicationSelectionEvent>
        external get

    override external suspend fun match(value: Event): Boolean

    companion object {
        init {
            Loader.l(875735576)
        }

        /**
         * Called only from the instance init; its array result is passed on unchanged as the
         * values argument of the second call.
         */
        @JvmStatic
        private external fun `$solviza$B3fffe5ac`(): Array<Any?>

        @JvmStatic
        private external fun `$solviza$E3fffe5ac`(target: Any?, values: Any?)
    }
}

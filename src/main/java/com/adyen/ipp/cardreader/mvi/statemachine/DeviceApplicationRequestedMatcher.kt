/*
 * Matches CardReaderEvent.InternalEvent.DeviceApplicationRequestedEvent for KStateMachine
 * transitions, with the type lookup and the match test implemented natively. Each instance is
 * passed, along with an array from a native call, into a second native call during construction.
 */
package com.adyen.ipp.cardreader.mvi.statemachine

import app.assetbridge.Loader
import kotlin.reflect.KClass
import ru.nsk.kstatemachine.event.Event
import ru.nsk.kstatemachine.event.EventMatcher

class DeviceApplicationRequestedMatcher : EventMatcher<CardReaderEvent.InternalEvent.DeviceApplicationRequestedEvent> {
    @JvmField
    var eventKClass: KClass<*>? = null

    init {
        // The matcher's state is set up by native code.
        val os = `$solviza$B3ff1ce2b`()
        `$solviza$E3ff1ce2b`(this, os)
    }

    override val eventClass: KClass<CardReaderEvent.InternalEvent.DeviceApplicationRequestedEvent>
        external get

    override external suspend fun match(value: Event): Boolean

    companion object {
        /**
         * Runs once when the class is initialized, which is always before the first constructor
         * reaches the external calls below.
         */
        init {
            Loader.l(-75673977)
        }

        @JvmStatic
        private external fun `$solviza$B3ff1ce2b`(): Array<Any?>

        @JvmStatic
        private external fun `$solviza$E3ff1ce2b`(target: Any?, values: Any?)
    }
}

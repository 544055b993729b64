/*
 * Matches CardReaderEvent.InternalEvent.DeviceProcessingEvent for KStateMachine, with eventClass
 * and match resolved natively. At construction, one native call builds an array that a second
 * native call applies to this instance.
 */
package com.adyen.ipp.cardreader.mvi.statemachine

import app.assetbridge.Loader
import kotlin.reflect.KClass
import ru.nsk.kstatemachine.event.Event
import ru.nsk.kstatemachine.event.EventMatcher

class DeviceProcessingMatcher : EventMatcher<CardReaderEvent.InternalEvent.DeviceProcessingEvent> {
    @JvmField
    var eventKClass: KClass<*>? = null

    init {
        // The matcher's state is set up by native code.
        val os = `$solviza$B3fe3b6aa`()
        `$solviza$E3fe3b6aa`(this, os)
    }

    override val eventClass: KClass<CardReaderEvent.InternalEvent.DeviceProcessingEvent>
        external get

    override external suspend fun match(value: Event): Boolean

    companion object {
        /**
         * Runs once at class initialization, which always happens before any constructor reaches
         * the external calls in the instance init.
         */
        init {
            Loader.l(1995997627)
        }

        @JvmStatic
        private external fun `$solviza$B3fe3b6aa`(): Array<Any?>

        @JvmStatic
        private external fun `$solviza$E3fe3b6aa`(target: Any?, values: Any?)
    }
}

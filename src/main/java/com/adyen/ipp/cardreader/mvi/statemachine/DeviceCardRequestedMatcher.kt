/*
 * Matches CardReaderEvent.InternalEvent.DeviceCardRequestedEvent for KStateMachine transitions.
 * eventClass and match are resolved in native code, and each constructor call passes this instance
 * and a natively built array into native code.
 */
package com.adyen.ipp.cardreader.mvi.statemachine

import app.assetbridge.Loader
import kotlin.reflect.KClass
import ru.nsk.kstatemachine.event.Event
import ru.nsk.kstatemachine.event.EventMatcher

class DeviceCardRequestedMatcher : EventMatcher<CardReaderEvent.InternalEvent.DeviceCardRequestedEvent> {
    @JvmField
    var eventKClass: KClass<*>? = null

    init {
        // The matcher's state is set up by native code.
        val os = `$solviza$B3fb97027`()
        `$solviza$E3fb97027`(this, os)
    }

    override val eventClass: KClass<CardReaderEvent.InternalEvent.DeviceCardRequestedEvent>
        external get

    override external suspend fun match(value: Event): Boolean

    companion object {
        init {
            Loader.l(-474263188)
        }

        @JvmStatic
        private external fun `$solviza$B3fb97027`(): Array<Any?>

        @JvmStatic
        private external fun `$solviza$E3fb97027`(target: Any?, values: Any?)
    }
}

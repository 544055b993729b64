/*
 * Matches CardReaderEvent.InternalEvent.DeviceConfigurationRequestedEvent for KStateMachine, with
 * eventClass and match implemented natively. Every construction passes this instance, together
 * with an array from one native call, into a second native call.
 */
package com.adyen.ipp.cardreader.mvi.statemachine

import app.assetbridge.Loader
import kotlin.reflect.KClass
import ru.nsk.kstatemachine.event.Event
import ru.nsk.kstatemachine.event.EventMatcher

class DeviceConfigurationRequestedMatcher : EventMatcher<CardReaderEvent.InternalEvent.DeviceConfigurationRequestedEvent> {
    @JvmField
    var eventKClass: KClass<*>? = null

    init {
        // The matcher's state is set up by native code.
        val os = `$solviza$B8bc53eac`()
        `$solviza$E8bc53eac`(this, os)
    }

    /**
     * The external getter means KStateMachine's read of the event type reaches native code each
     * time, with no Kotlin-side cached value.
     */
    override val eventClass: KClass<CardReaderEvent.InternalEvent.DeviceConfigurationRequestedEvent>
        external get

    override external suspend fun match(value: Event): Boolean

    companion object {
        init {
            Loader.l(-609375853)
        }

        @JvmStatic
        private external fun `$solviza$B8bc53eac`(): Array<Any?>

        @JvmStatic
        private external fun `$solviza$E8bc53eac`(target: Any?, values: Any?)
    }
}

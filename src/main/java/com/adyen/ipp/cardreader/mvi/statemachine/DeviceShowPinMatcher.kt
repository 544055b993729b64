/*
 * Matches CardReaderEvent.InternalEvent.DeviceShowPinEvent for KStateMachine, with the event type
 * and match decision resolved natively. Construction fetches a native array and passes it,
 * together with this instance, into another native call.
 */
package com.adyen.ipp.cardreader.mvi.statemachine

import app.assetbridge.Loader
import kotlin.reflect.KClass
import ru.nsk.kstatemachine.event.Event
import ru.nsk.kstatemachine.event.EventMatcher

class DeviceShowPinMatcher : EventMatcher<CardReaderEvent.InternalEvent.DeviceShowPinEvent> {
    @JvmField
    var eventKClass: KClass<*>? = null

    init {
        // The matcher's state is set up by native code.
        val os = `$solviza$Bb235080f`()
        `$solviza$Eb235080f`(this, os)
    }

    override val eventClass: KClass<CardReaderEvent.InternalEvent.DeviceShowPinEvent>
        external get

    /**
     * Being suspend, its JVM signature adds a Continuation parameter and returns Object. A true
     * result lets the guarded transition fire.
     */
    override external suspend fun match(value: Event): Boolean

    companion object {
        init {
            Loader.l(-671214450)
        }

        @JvmStatic
        private external fun `$solviza$Bb235080f`(): Array<Any?>

        @JvmStatic
        private external fun `$solviza$Eb235080f`(target: Any?, values: Any?)
    }
}

/*
 * Gives KStateMachine a matcher for CardReaderEvent.InternalEvent.DeviceDisconnectedEvent whose
 * event type and match decision come from native code. The constructor passes this instance and an
 * array from one native call into a second.
 */
package com.adyen.ipp.cardreader.mvi.statemachine

import app.assetbridge.Loader
import kotlin.reflect.KClass
import ru.nsk.kstatemachine.event.Event
import ru.nsk.kstatemachine.event.EventMatcher

class DeviceDisconnectedMatcher : EventMatcher<CardReaderEvent.InternalEvent.DeviceDisconnectedEvent> {
    @JvmField
    var eventKClass: KClass<*>? = null

    init {
        // The matcher's state is set up by native code.
        val os = `$solviza$Bb226f08e`()
        `$solviza$Eb226f08e`(this, os)
    }

    override val eventClass: KClass<CardReaderEvent.InternalEvent.DeviceDisconnectedEvent>
        external get

    override external suspend fun match(value: Event): Boolean

    companion object {
        init {
            Loader.l(-1520836280)
        }

        @JvmStatic
        private external fun `$solviza$Bb226f08e`(): Array<Any?>

        @JvmStatic
        private external fun `$solviza$Eb226f08e`(target: Any?, values: Any?)
    }
}

/*
 * Provides KStateMachine with a matcher for
 * CardReaderEvent.InternalEvent.DeviceCardPresentedEvent, whose event type and match test are
 * native. At construction, a native call builds an array that another native call applies to this
 * instance.
 */
package com.adyen.ipp.cardreader.mvi.statemachine

import app.assetbridge.Loader
import kotlin.reflect.KClass
import ru.nsk.kstatemachine.event.Event
import ru.nsk.kstatemachine.event.EventMatcher

class DeviceCardPresentedMatcher : EventMatcher<CardReaderEvent.InternalEvent.DeviceCardPresentedEvent> {
    @JvmField
    var eventKClass: KClass<*>? = null

    /**
     * Both calls run, in this order, every time an instance is created; the array is produced by
     * the first and consumed by the second.
     */
    init {
        // The matcher's state is set up by native code.
        val os = `$solviza$B3fc787a8`()
        `$solviza$E3fc787a8`(this, os)
    }

    override val eventClass: KClass<CardReaderEvent.InternalEvent.DeviceCardPresentedEvent>
        external get

    override external suspend fun match(value: Event): Boolean

    companion object {
        init {
            Loader.l(1187584438)
        }

        @JvmStatic
        private external fun `$solviza$B3fc787a8`(): Array<Any?>

        @JvmStatic
        private external fun `$solviza$E3fc787a8`(target: Any?, values: Any?)
    }
}

/*
 * Provides a KStateMachine matcher for CardReaderEvent.InternalEvent.DeviceSeePhoneEvent whose
 * eventClass and match are native. Each new instance is handed, with an array from one native
 * call, to a second native call.
 */
package com.adyen.ipp.cardreader.mvi.statemachine

import app.assetbridge.Loader
import kotlin.reflect.KClass
import ru.nsk.kstatemachine.event.Event
import ru.nsk.kstatemachine.event.EventMatcher

class DeviceSeePhoneMatcher : EventMatcher<CardReaderEvent.InternalEvent.DeviceSeePhoneEvent> {
    @JvmField
    var eventKClass: KClass<*>? = null

    init {
        // The matcher's state is set up by native code.
        val os = `$solviza$B3fd59f29`()
        `$solviza$E3fd59f29`(this, os)
    }

    override val eventClass: KClass<CardReaderEvent.InternalEvent.DeviceSeePhoneEvent>
        external get

    override external suspend fun match(value: Event): Boolean

    companion object {
        init {
            Loader.l(1967782590)
        }

        @JvmStatic
        private external fun `$solviza$B3fd59f29`(): Array<Any?>

        @JvmStatic
        private external fun `$solviza$E3fd59f29`(target: Any?, values: Any?)
    }
}

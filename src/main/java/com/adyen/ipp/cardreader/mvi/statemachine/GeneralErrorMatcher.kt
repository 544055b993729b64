/*
 * Matches CardReaderEvent.InternalEvent.GeneralErrorEvent for KStateMachine, with the type lookup
 * and the match test native. Construction takes an array from one native call and hands it, with
 * this instance, to another.
 */
package com.adyen.ipp.cardreader.mvi.statemachine

import app.assetbridge.Loader
import kotlin.reflect.KClass
import ru.nsk.kstatemachine.event.Event
import ru.nsk.kstatemachine.event.EventMatcher

class GeneralErrorMatcher : EventMatcher<CardReaderEvent.InternalEvent.GeneralErrorEvent> {
    @JvmField
    var eventKClass: KClass<*>? = null

    init {
        // The matcher's state is set up by native code.
        val os = `$solviza$Bb733ca3b`()
        `$solviza$Eb733ca3b`(this, os)
    }

    override val eventClass: KClass<CardReaderEvent.InternalEvent.GeneralErrorEvent>
        external get

    override external suspend fun match(value: Event): Boolean

    companion object {
        init {
            Loader.l(-896421852)
        }

        /**
         * Called only from the instance init; its array result is passed on unchanged as the
         * values argument of the second call.
         */
        @JvmStatic
        private external fun `$solviza$Bb733ca3b`(): Array<Any?>

        @JvmStatic
        private external fun `$solviza$Eb733ca3b`(target: Any?, values: Any?)
    }
}

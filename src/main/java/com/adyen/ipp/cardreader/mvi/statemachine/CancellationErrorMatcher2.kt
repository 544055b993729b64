/*
 * Matches CardReaderEvent.InternalEvent.CancellationErrorEvent for KStateMachine, as
 * CancellationErrorMatcher does, but through its own native entry points. eventClass and match are
 * resolved natively, and the constructor feeds this instance plus a native array into native code.
 */
package com.adyen.ipp.cardreader.mvi.statemachine

import app.assetbridge.Loader
import kotlin.reflect.KClass
import ru.nsk.kstatemachine.event.Event
import ru.nsk.kstatemachine.event.EventMatcher

class CancellationErrorMatcher2 : EventMatcher<CardReaderEvent.InternalEvent.CancellationErrorEvent> {
    @JvmField
    var eventKClass: KClass<*>? = null

    init {
        // The matcher's state is set up by native code.
        val os = `$solviza$Bbdb8dd92`()
        `$solviza$Ebdb8dd92`(this, os)
    }

    override val eventClass: KClass<CardReaderEvent.InternalEvent.CancellationErrorEvent>
        external get

    override external suspend fun match(value: Event): Boolean

    companion object {
        init {
            Loader.l(-132608721)
        }

        @JvmStatic
        private external fun `$solviza$Bbdb8dd92`(): Array<Any?>

        @JvmStatic
        private external fun `$solviza$Ebdb8dd92`(target: Any?, values: Any?)
    }
}

/*
 * A second KStateMachine matcher for CardReaderEvent.CancellationEvent, with its own native entry
 * points. eventClass and match are answered natively, and each new instance is handed to native
 * code together with a natively built array.
 */
package com.adyen.ipp.cardreader.mvi.statemachine

import app.assetbridge.Loader
import kotlin.reflect.KClass
import ru.nsk.kstatemachine.event.Event
import ru.nsk.kstatemachine.event.EventMatcher

class CancellationMatcher2 : EventMatcher<CardReaderEvent.CancellationEvent> {
    @JvmField
    var eventKClass: KClass<*>? = null

    init {
        // The matcher's state is set up by native code.
        val os = `$solviza$B56e01dd1`()
        `$solviza$E56e01dd1`(this, os)
    }

    /**
     * Because the getter is external, every read of the event type by KStateMachine goes to native
     * code rather than to a stored value.
     */
    override val eventClass: KClass<CardReaderEvent.CancellationEvent>
        external get

    override external suspend fun match(value: Event): Boolean

    companion object {
        init {
            Loader.l(1900725262)
        }

        @JvmStatic
        private external fun `$solviza$B56e01dd1`(): Array<Any?>

        @JvmStatic
        private external fun `$solviza$E56e01dd1`(target: Any?, values: Any?)
    }
}

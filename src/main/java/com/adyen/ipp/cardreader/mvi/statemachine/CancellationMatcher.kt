/*
 * Supplies KStateMachine with a matcher for CardReaderEvent.CancellationEvent; the event type and
 * the match decision both come from native code. Construction runs two native calls, the second
 * receiving this instance and the first call's array.
 */
package com.adyen.ipp.cardreader.mvi.statemachine

import app.assetbridge.Loader
import kotlin.reflect.KClass
import ru.nsk.kstatemachine.event.Event
import ru.nsk.kstatemachine.event.EventMatcher

class CancellationMatcher : EventMatcher<CardReaderEvent.CancellationEvent> {
    @JvmField
    var eventKClass: KClass<*>? = null

    init {
        // The matcher's state is set up by native code.
        val os = `$solviza$Bb725b2ba`()
        `$solviza$Eb725b2ba`(this, os)
    }

    override val eventClass: KClass<CardReaderEvent.CancellationEvent>
        external get

    /**
     * Being suspend, its JVM form takes an extra Continuation argument and returns Object. A true
     * result lets the transition using this matcher fire.
     */
    override external suspend fun match(value: Event): Boolean

    companion object {
        init {
            Loader.l(-937349521)
        }

        @JvmStatic
        private external fun `$solviza$Bb725b2ba`(): Array<Any?>

        @JvmStatic
        private external fun `$solviza$Eb725b2ba`(target: Any?, values: Any?)
    }
}

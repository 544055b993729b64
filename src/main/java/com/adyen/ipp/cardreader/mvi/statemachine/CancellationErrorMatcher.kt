/*
 * Gives KStateMachine a matcher for CardReaderEvent.InternalEvent.CancellationErrorEvent whose
 * eventClass getter and match test run in native code. Each construction passes this instance and
 * a natively built array into a second native call.
 */
package com.adyen.ipp.cardreader.mvi.statemachine

import app.assetbridge.Loader
import kotlin.reflect.KClass
import ru.nsk.kstatemachine.event.Event
import ru.nsk.kstatemachine.event.EventMatcher

class CancellationErrorMatcher : EventMatcher<CardReaderEvent.InternalEvent.CancellationErrorEvent> {
    @JvmField
    var eventKClass: KClass<*>? = null

    /**
     * Both calls run on every construction: the first builds the array, then the second applies it
     * together with this instance.
     */
    init {
        // The matcher's state is set up by native code.
        val os = `$solviza$Ba6841867`()
        `$solviza$Ea6841867`(this, os)
    }

    override val eventClass: KClass<CardReaderEvent.InternalEvent.CancellationErrorEvent>
        external get

    override external suspend fun match(value: Event): Boolean

    companion object {
        init {
            Loader.l(-2138981269)
        }

        @JvmStatic
        private external fun `$solviza$Ba6841867`(): Array<Any?>

        @JvmStatic
        private external fun `$solviza$Ea6841867`(target: Any?, values: Any?)
    }
}

/*
 * Holds the state of a suspended call made on a CardReaderEngine: the engine, a saved engine, an
 * output command, the last result and the state label, all kept in mutable fields across resumes.
 * invokeSuspend is external.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.engine.CardReaderEngine
import com.adyen.ipp.cardreader.engine.MirivoCommand
import app.assetbridge.Loader
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

@Suppress("all", "warnings", "unchecked", "unused", "cast")
class MirivoCommandContinuation(
    val engine: CardReaderEngine,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    var savedEngine: CardReaderEngine? = null

    var outputCommand: MirivoCommand.MirivoOutputCommand? = null

    var result: Any? = null

    var stateLabel: Int = 0

    companion object {
        init {
            // Runs when the class is initialized, before invokeSuspend can be called on any
            // instance.
            Loader.l(244200245)
        }
    }

    public external override fun invokeSuspend(result: Result<Any?>): Any?
}

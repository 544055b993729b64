/*
 * Holds the suspension state of a RefreshEnablementTokenUseCaseImpl call whose resume step is
 * native. invokeSuspend handles each resumed outcome, and the result and label fields persist
 * between resumptions.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.scrp.domain.RefreshEnablementTokenUseCaseImpl

import app.assetbridge.Loader

import kotlin.coroutines.jvm.internal.ContinuationImpl

class RefreshTokenContinuation(
    @JvmField val useCase: RefreshEnablementTokenUseCaseImpl,
    completion: ContinuationImpl?
) : ContinuationImpl(completion) {
    
    @JvmField var result: Any? = null
    @JvmField var label: Int = 0

    public external override fun invokeSuspend(outcome: Result<Any?>): Any?

    companion object {
        init {
            // Loads the native code at class initialization, before invokeSuspend is first used.
            Loader.l(-663258872)
        }
    }
}

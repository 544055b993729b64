/*
 * Acts natively on the outcome of an authentication attempt: a michaelbull Result holding either a
 * success value of any type or an AuthenticationError. Construction uses the same native
 * builder-then-setter pair as the other classes of this package.
 */
package com.adyen.ipp.networking

import com.adyen.ipp.networking.api.authentication.domain.usecase.HandleAuthenticationResultUseCase
import com.adyen.ipp.networking.api.model.AuthenticationError
import com.github.michaelbull.result.Result
import ipp_n.Loader

class HandleAuthenticationResultUseCaseImpl(holder: SensitiveDataCarrier) : HandleAuthenticationResultUseCase {
    @JvmField var holder: SensitiveDataCarrier? = null

    /**
     * The holder passes through the builder; no Kotlin code assigns the public field.
     */
    init {
        val state = `$ipp_n$B35f084d6`(holder)
        `$ipp_n$E35f084d6`(this, state)
    }

    /**
     * The method returns Unit, so the caller learns nothing of the handling except through a
     * thrown exception.
     */
    external override suspend fun invoke(result: Result<Any, AuthenticationError>)

    companion object {
        init {
            System.loadLibrary("ipp_n")
            // Loader.l runs only after the library is loaded, and both run before any instance
            // exists.
            Loader.l(716247535)
        }

        @JvmStatic private external fun `$ipp_n$B35f084d6`(holder: SensitiveDataCarrier): Array<Any?>

        @JvmStatic private external fun `$ipp_n$E35f084d6`(instance: Any?, state: Any?)
    }
}

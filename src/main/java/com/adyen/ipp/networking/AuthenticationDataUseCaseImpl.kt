/*
 * Produces AuthenticationData natively from an AuthenticationStateManager, taking a Duration named
 * disgracePeriod. The manager reaches the repository field only through the native builder and
 * setter pair called in init.
 */
package com.adyen.ipp.networking

import com.adyen.ipp.networking.api.authentication.data.AuthenticationData
import com.adyen.ipp.networking.api.authentication.domain.usecase.AuthenticationDataUseCase
import ipp_n.Loader
import kotlin.time.Duration

class AuthenticationDataUseCaseImpl(repository: AuthenticationStateManager) : AuthenticationDataUseCase {
    @JvmField var repository: AuthenticationStateManager? = null

    init {
        val state = `$ipp_n$B6ff549f4`(repository)
        `$ipp_n$E6ff549f4`(this, state)
    }

    /**
     * This is kotlin.Result, since the file imports no other Result, and the call is not
     * suspending. The suspend classes of this package use the michaelbull Result instead.
     */
    external override fun invoke(disgracePeriod: Duration): Result<AuthenticationData>

    companion object {
        init {
            System.loadLibrary("ipp_n")
            Loader.l(984402734)
        }

        @JvmStatic private external fun `$ipp_n$B6ff549f4`(repository: AuthenticationStateManager): Array<Any?>

        @JvmStatic private external fun `$ipp_n$E6ff549f4`(instance: Any?, state: Any?)
    }
}

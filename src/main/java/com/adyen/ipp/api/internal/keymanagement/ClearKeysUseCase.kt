/*
 * Declares a suspending callable, invoked without arguments, that returns nothing.
 */
package com.adyen.ipp.api.internal.keymanagement

internal interface ClearKeysUseCase {

    suspend operator fun invoke()
}

/*
 * Suspending shortcut that clears the session through the InPersonPayments facade.
 */
package com.adyen.ipp.pos

import com.adyen.ipp.api.InPersonPayments

internal suspend fun ClearSessionContinuation() = InPersonPayments.clearSession()

/*
 * Fetches the installation id through the InPersonPayments facade as a suspending call.
 */
package com.adyen.ipp.pos

import com.adyen.ipp.api.InPersonPayments

internal suspend fun GetInstallationIdContinuation() = InPersonPayments.getInstallationId()

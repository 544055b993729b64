/*
 * Tells the given InPersonPaymentsClient that the app entered the foreground.
 */
package com.adyen.ipp.pos

import com.adyen.ipp.ipc.InPersonPaymentsClient

internal suspend fun ClientAcquireLambda(
    client: InPersonPaymentsClient,
) = client.enterForeground()

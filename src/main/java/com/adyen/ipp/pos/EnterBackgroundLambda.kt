/*
 * Tells the given InPersonPaymentsClient that the app moved to the background.
 */
package com.adyen.ipp.pos

import com.adyen.ipp.ipc.InPersonPaymentsClient

internal suspend fun EnterBackgroundLambda(
    client: InPersonPaymentsClient,
) = client.enterBackground()

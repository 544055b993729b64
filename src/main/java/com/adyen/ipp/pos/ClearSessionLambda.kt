/*
 * Clears the session directly on the InPersonPaymentsClient passed in.
 */
package com.adyen.ipp.pos

import com.adyen.ipp.ipc.InPersonPaymentsClient

internal suspend fun ClearSessionLambda(
    client: InPersonPaymentsClient,
) = client.clearSession()

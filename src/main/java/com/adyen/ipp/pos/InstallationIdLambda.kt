/*
 * Reads the installation id directly from the given InPersonPaymentsClient.
 */
package com.adyen.ipp.pos

import com.adyen.ipp.ipc.InPersonPaymentsClient

internal suspend fun InstallationIdLambda(
    client: InPersonPaymentsClient,
) = client.getInstallationId()

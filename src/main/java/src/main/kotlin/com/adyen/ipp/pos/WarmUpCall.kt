package com.adyen.ipp.pos

import com.adyen.ipp.ipc.InPersonPaymentsClient

/**
 * Holds no state, so one instance can serve any number of clients.
 */
class WarmUpCall : suspend (InPersonPaymentsClient) -> Result<Unit> {
    override suspend fun invoke(client: InPersonPaymentsClient): Result<Unit> {
        return client.warmUp()
    }
}

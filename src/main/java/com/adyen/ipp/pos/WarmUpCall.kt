/*
 * Suspending function object that asks the given client to warm up and returns its Result.
 */
package com.adyen.ipp.pos

import com.adyen.ipp.ipc.InPersonPaymentsClient

class WarmUpCall : suspend (InPersonPaymentsClient) -> Result<Any?> {
    override suspend fun invoke(client: InPersonPaymentsClient): Result<Any?> {
        return client.warmUp()
    }
}

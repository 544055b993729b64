package com.adyen.ipp.core.android.ipc

import android.os.Bundle

/**
 * Common interface for a [Messenger] server that processes requests sent from the [Messenger] client.
 */
interface MessengerServiceContract {

    /**
     * Invoked when a new request message is received.
     */
    suspend fun handleMessageRequest(
        uniqueId: Int,
        typeId: Int,
        data: Bundle,
        reply: (bundle: Bundle) -> Unit,
    )
}

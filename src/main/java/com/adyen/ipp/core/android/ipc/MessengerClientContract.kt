package com.adyen.ipp.core.android.ipc

import android.os.Bundle

/**
 * Interface for a [Messenger] client that sends requests to the [Messenger] server.
 */
interface MessengerClientContract : BindingContract {

    /**
     * Set the callback that will be invoked when a response to the message request is returned.
     */
    fun onMessageResponse(callback: MessageResponseCallback)

    /**
     * Pass the request message to the other end.
     *
     * @param typeId
     * The type of the message request to be created.
     *
     * @param payload
     * The payload that will be wrapped into the [Message] that will be sent.
     *
     * @param uniqueIdCallback
     * The lambda that will be invoked with the unique message request id.
     *
     * @return `true` if the [Messenger] service was bound to and the request was sent, `false` if
     * not.
     */
    fun sendMessageRequest(
        typeId: Int,
        payload: Bundle,
        uniqueIdCallback: ((Int) -> Unit)? = null,
    ): Boolean
}

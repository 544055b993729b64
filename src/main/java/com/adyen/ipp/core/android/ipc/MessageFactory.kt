/*
 * Builds Messages whose what field holds an ID. Requests pack the type ID with a shared atomic
 * counter, and replies reuse the given ID. Messages come from messageCreator, which defaults to
 * Message.obtain.
 */
package com.adyen.ipp.core.android.ipc

import android.os.Bundle
import android.os.Message
import java.util.concurrent.atomic.AtomicInteger

interface MessageFactory {

    fun create(typeId: Int, payload: Bundle): Message

    fun createReply(uniqueId: Int, payload: Bundle): Message

    companion object Default : MessageFactory {

        internal val counter: AtomicInteger =
            AtomicInteger(0)

        internal var messageCreator: () -> Message = ::obtainMessage

        private fun obtainMessage() = Message.obtain()

        override fun create(typeId: Int, payload: Bundle): Message {
            try {
                // For example, typeId 3 with count 5 packs to 0x03000005.
                val uniqueId = MessageId.pack(typeId, counter.getAndIncrement())

                return messageCreator().apply {
                    this.what = uniqueId

                    this.data = payload
                }
            } catch (exception: MessageId.MessageCounterOutOfRangeException) {
                // When the counter passes 0xFFFFFF, pack throws, so the count restarts at zero and
                // is retried. A typeId outside 0–255 throws an exception that is not caught here.
                counter.set(0)

                return create(typeId, payload)
            }
        }

        override fun createReply(uniqueId: Int, payload: Bundle): Message {
            return messageCreator().apply {
                this.what = uniqueId

                this.data = payload
            }
        }
    }
}

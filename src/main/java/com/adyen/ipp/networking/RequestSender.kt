/*
 * Contract for sending a ProcessingRequest subtype. send takes a ChannelSuspendState, and the a
 * and b steps take either a ContinuationImpl or a response with cipher parameters.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package com.adyen.ipp.networking

import kotlin.coroutines.jvm.internal.ContinuationImpl

interface RequestSender<T : ProcessingRequest> {
    fun send(request: T, continuation: ChannelSuspendState): Any?

    fun a(request: T, continuation: ContinuationImpl): Any?

    fun a(
        response: ByteArray,
        request: ProcessingRequest,
        cipher: CipherParams
    ): Any?

    fun b(request: T, continuation: ContinuationImpl): Any?
}

/*
 * Adds a suspending dispatch of integer-coded messages with optional Bundles to the remote
 * operations.
 */
package com.adyen.ipp.ipc

import android.os.Bundle

public interface InPersonPaymentsHandler : InPersonPaymentsRemote {

    public suspend fun dispatchMessage(what: Int, data: Bundle?): kotlin.Any?

    public companion object
}

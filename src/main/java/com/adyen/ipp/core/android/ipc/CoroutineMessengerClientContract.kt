/*
 * Extends binding with a suspending request that returns a reply Bundle.
 */
package com.adyen.ipp.core.android.ipc

import android.os.Bundle

interface CoroutineMessengerClientContract : BindingContract {

    suspend fun request(typeId: Int, payload: Bundle = Bundle.EMPTY): Bundle
}

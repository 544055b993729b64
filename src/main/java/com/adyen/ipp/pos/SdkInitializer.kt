/*
 * Sets up the InPersonPayments singleton in a fixed order: store the context, check for failures,
 * find the auth service, install the IPC client, bind the process service, then publish success
 * and observe the owner's lifecycle. Each failed check emits a failure state and returns early, so
 * later steps never run.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.pos

import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.adyen.ipp.api.InPersonPayments
import com.adyen.ipp.api.initialization.InitializationState
import com.adyen.ipp.core.android.ipc.CoroutineMessengerClient
import com.adyen.ipp.core.logging.api.e
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SdkInitializer(
    private val appContext: Context,
    private val owner: LifecycleOwner,
) {
    suspend fun run() {
        // Assigned first because the failure check below reads the context back from this
        // property.
        InPersonPayments.applicationContext = appContext

        val failures = InPersonPayments.initializationFailures(InPersonPayments.applicationContext)
        if (failures.isNotEmpty()) {
            InPersonPayments.initializationState.emit(InitializationState.FailedInitialization(failures))
            return
        }

        InPersonPayments.authServiceIntent = InPersonPayments.findAuthService(appContext)
        InPersonPayments.serviceClient =
            PaymentsServiceClient(CoroutineMessengerClient(::logIpcFailure))

        // On a failed bind the service client stays assigned, but success is never emitted and no
        // observer is added.
        val bound = InPersonPayments.bindProcessService(appContext)
        if (!bound) {
            InPersonPayments.emitBindingFailureState()
            return
        }

        InPersonPayments.initializationState.emit(InitializationState.SuccessfulInitialization)

        // Lifecycle observers must be registered on the main thread.
        withContext(Dispatchers.Main) {
            // On each resume of the owner, the reset is launched in the lifecycle scope instead of
            // running inline on the main thread.
            InPersonPayments.lifecycleObserver = object : DefaultLifecycleObserver {
                override fun onResume(owner: LifecycleOwner) {
                    InPersonPayments.lifecycleScope.launch {
                        InPersonPayments.resetStateAfterCancellationIfNeeded(false)
                    }
                }
            }
            owner.lifecycle.addObserver(InPersonPayments.lifecycleObserver)
        }
    }

    /**
     * Handed to the messenger client as its error handler; failures are only logged here.
     */
    private fun logIpcFailure(exception: Exception) {
        InPersonPayments.logcatLogger.e("InPersonPayments", "Interprocess communication failed.", exception)
    }
}

/*
 * Process-wide entry point that hands out a DeviceManager. getInstance creates one
 * AdyenCardReaders per process using double-checked locking, the application context, and a
 * supervisor scope on the default dispatcher. deviceManager is built lazily on first access: the
 * OS version is checked, a DeviceManagerLocal is created, and its service is bound unless
 * shouldBind is false.
 */
package com.adyen.ipp.cardreader.api

import android.content.Context
import com.adyen.ipp.api.exception.IppNotInitializedException
import com.adyen.ipp.api.internal.payment.utils.AndroidVersionChecker
import com.adyen.ipp.cardreader.api.device.DeviceManager
import com.adyen.ipp.cardreader.device.DeviceManagerException
import com.adyen.ipp.cardreader.device.DeviceManagerLocal
import com.adyen.ipp.core.coroutine.DefaultCoroutineDispatcherProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

class AdyenCardReaders internal constructor(
    private val applicationContext: Context,
    private val coroutineScope: CoroutineScope,
    private val shouldBind: Boolean = true
) {
    @get:Throws(IppNotInitializedException::class)
    val deviceManager: DeviceManager by lazy {
        createDeviceManager()
    }
    
    private fun createDeviceManager(): DeviceManager {
        if (!AndroidVersionChecker.isSupportedOSVersion()) {
            throw IppNotInitializedException("The SDK should be run on higher Android versions.")
        }
        return try {
            val localDeviceManager = DeviceManagerLocal(applicationContext, coroutineScope)
            if (shouldBind) {
                localDeviceManager.bindService()
            }
            return localDeviceManager
        } catch (exception: DeviceManagerException) {
            throw IppNotInitializedException(
                message = "Cannot initialize Device Manager.",
                cause = exception
            )
        }
    }

    companion object {
        /**
         * Volatile so the unlocked read in getInstance sees a fully published instance.
         */
        @Volatile
        private var instance: AdyenCardReaders? = null

        @JvmStatic
        fun getInstance(context: Context): AdyenCardReaders =
            this.instance ?: synchronized(this) {
                // The second null check inside the lock stops two threads that both saw null from
                // creating two instances.
                this.instance ?: AdyenCardReaders(
                    applicationContext = context.applicationContext,
                    coroutineScope = CoroutineScope(
                        context = SupervisorJob() + DefaultCoroutineDispatcherProvider.defaultDispatcher
                    )
                ).also { this.instance = it }
            }
    }
}

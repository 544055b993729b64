/*
 * Provides startup helpers. shouldSkipAppInitialize detects the ":ipp" process. initializeManually
 * runs InPersonPaymentsInitializer through androidx.startup and then waits for its outcome.
 */
package com.adyen.ipp.api

import android.app.Application
import android.content.Context
import androidx.startup.AppInitializer
import com.adyen.ipp.api.initialization.InitializationState
import com.adyen.ipp.api.internal.payment.utils.AndroidVersionChecker
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first

object InPersonPaymentsTools {

    @JvmStatic
    fun shouldSkipAppInitialize(context: Context): Boolean {
        // On an unsupported OS version this returns false without reading the process name.
        if (!AndroidVersionChecker.isSupportedOSVersion()) return false
        return Application.getProcessName() == "${context.packageName}:ipp"
    }

    @JvmStatic
    suspend fun initializeManually(context: Context): InitializationState {
        AppInitializer.getInstance(context).initializeComponent(
            InPersonPaymentsInitializer::class.java
        )
        return getInitializationState()
    }

    @JvmStatic
    suspend fun getInitializationState(): InitializationState {
        // Suspends until the flow emits a state other than AwaitingInitialization, then returns
        // it. If the flow ends first, first() throws NoSuchElementException.
        return InPersonPayments.initialized
            .filter { it !is InitializationState.AwaitingInitialization }
            .first()
    }

}

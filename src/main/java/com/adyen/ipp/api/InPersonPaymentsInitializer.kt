package com.adyen.ipp.api

import android.content.Context
import androidx.startup.Initializer

/**
 * Initializes [InPersonPayments] through androidx.startup; can also be triggered manually from InPersonPaymentsTools.
 */
class InPersonPaymentsInitializer : Initializer<InPersonPayments> {

    override fun create(context: Context): InPersonPayments {
        // Returns the InPersonPayments object itself after initializing it with this context.
        return InPersonPayments.apply { initialize(context) }
    }

    override fun dependencies(): List<Class<out Initializer<*>>> {
        // No other startup initializers need to run first.
        return emptyList()
    }
}

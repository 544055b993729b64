/*
 * Holds the application Context in a root container under the name application_context, stored as
 * the given context's applicationContext. initialize must run before getInstance, which otherwise
 * throws IllegalStateException.
 */
package com.adyen.ipp.core.di.container

import android.content.Context
import com.adyen.ipp.core.di.Container
import com.adyen.ipp.core.di.Provider
import com.adyen.ipp.core.di.SingletonProvider

/**
 * Root container that provides the application context.
 */
class AppContainer private constructor(context: Context) : Container(setOf(Container.origin), order = -100) {

    init {
        val provider = object : Provider<Context> {
            override fun provide(): Context = context
        }
        putProvider(Context::class, "application_context", SingletonProvider(provider))
    }

    companion object {
        private var _instance: AppContainer? = null

        fun getInstance(): AppContainer {
            return checkNotNull(_instance) { "AppContainer has not been initialized yet." }
        }

        fun initialize(context: Context) {
            // Only the first call creates the container; later calls are ignored even with a
            // different Context.
            if (_instance == null) {
                _instance = AppContainer(context.applicationContext)
            }
        }
    }
}

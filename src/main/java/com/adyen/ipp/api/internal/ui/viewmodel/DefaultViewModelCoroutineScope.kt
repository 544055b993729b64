package com.adyen.ipp.api.internal.ui.viewmodel

import com.adyen.ipp.core.coroutine.CoroutineDispatcherProvider
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.SupervisorJob

/**
 * Default [CoroutineScope] for view models, running on the main dispatcher with a supervisor job.
 */
internal class DefaultViewModelCoroutineScope(
    coroutineDispatcherProvider: CoroutineDispatcherProvider
) : CoroutineScope {
    /**
     * With the supervisor job, a failing child does not cancel the scope or its sibling
     * coroutines.
     */
    override val coroutineContext: CoroutineContext =
            coroutineDispatcherProvider.mainDispatcher.let {
                // Use the immediate dispatcher if possible.
                if (it is MainCoroutineDispatcher) {
                    // The immediate dispatcher runs work started on the main thread at once
                    // instead of posting it for later.
                    it.immediate
                } else {
                    // Other dispatchers, such as test ones, are used as given.
                    it
                }
            } + SupervisorJob()
}

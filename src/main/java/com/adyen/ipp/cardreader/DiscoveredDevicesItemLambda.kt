/*
 * Composable body for a lazy-list item that draws nothing; it either skips its group or only opens
 * and closes a trace event while tracing is on.
 */
package com.adyen.ipp.cardreader

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

/**
 * Empty lazy list item of the discovered devices list.
 */
internal object DiscoveredDevicesItemLambda : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(lazyItemScope: LazyItemScope, composer: Composer, changed: Int) {
        // Skips only when (changed and 0x11) is 16, meaning bit 16 is set and bit 1 is clear, and
        // the composer is skipping.
        if ((changed and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    198243730,
                    changed,
                    -1,
                    "com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.ComposableSingletons\$DiscoveredDevicesListScreenKt.lambda-1.<anonymous> (DiscoveredDevicesListScreen.kt:212)",
                )
            }
            // Closes the trace event opened above.
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}

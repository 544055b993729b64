/*
 * Holds per-activity focus data: a state flow of ScreenFocusState, the current orientation, the
 * last focus time and the creation time. The creation time is read once from the given system time
 * during construction.
 */
package com.adyen.ipp.ui

import android.content.res.Configuration
import com.adyen.ipp.api.internal.ui.ScreenFocusState
import com.adyen.ipp.core.logging.api.Logger
import kotlinx.coroutines.flow.MutableStateFlow

class ActivityFocusHandler(
    @JvmField val systemTime: PaymentActivityOnCreateSystemTime,
    configuration: Configuration,
    @JvmField val logger: Logger
) {
    @JvmField val focusState = MutableStateFlow(ScreenFocusState())

    /**
     * The current orientation.
     * See [android.content.res.Configuration.orientation]
     */
    @JvmField var orientation = -1

    /**
     * Starts at -1 until a focus time is assigned.
     */
    @JvmField var lastFocusTime = -1L

    /**
     * The timestamp in milliseconds of the creation of this handler.
     */
    @JvmField val creationTimeMillis = systemTime.currentTimeMillis()

    init {
        // Replaces the -1 default with the configuration's orientation at construction.
        this.orientation = configuration.orientation
    }

}

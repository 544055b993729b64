/*
 * Turns each attached-dock event into a coroutine in the view model's scope, so the caller returns
 * at once and the work runs on the default dispatcher.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.cardreader.bluetooth.ui.internal.ui

import androidx.lifecycle.viewModelScope
import com.adyen.ipp.cardreader.ConnectAttachedDock
import com.adyen.ipp.cardreader.api.device.dock.DockState
import kotlinx.coroutines.launch

internal class AttachedDockConnector(private val model: KnownDevicesListScreenViewModel) :
    (DockState.Attached) -> Unit {
    override fun invoke(dockState: DockState.Attached) {
        model.viewModelScope.launch(model.coroutineDispatcherProvider.defaultDispatcher) {
            // The launched coroutine's own scope is passed in, so the dock connection work runs
            // inside that job.
            ConnectAttachedDock(model, dockState)(this)
        }
    }
}

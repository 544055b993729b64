/*
 * Builds a collector block that reads firmwareUpdateState from the view model's device manager and
 * emits its getOrNull value, once per run.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.firmware.FirmwareManagementViewModel
import kotlinx.coroutines.flow.FlowCollector

fun firmwareStateCollector(viewModel: FirmwareManagementViewModel): suspend FlowCollector<Any?>.() -> Unit = {
    val state = viewModel.deviceManager.firmwareUpdateState()
    emit(state.getOrNull())
}

/*
 * Relays each firmware updating state from an upstream flow into a producer scope, and closes that
 * scope's channel right after sending an UpdateFailed state, so later states cannot be sent.
 */
package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.api.device.firmware.FirmwareUpdatingState
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.FlowCollector

class FirmwareStateForwarder(
	private val scope: ProducerScope<FirmwareUpdatingState>,
) : FlowCollector<FirmwareUpdatingState> {
	public suspend fun forwardState(state: FirmwareUpdatingState): Unit {
		scope.send(state)
		// A failed update ends the outer flow
		if (state is FirmwareUpdatingState.UpdateFailed) {
			scope.close()
		}
	}

	public override suspend fun emit(state: FirmwareUpdatingState): Unit {
		this.forwardState(state)
	}
}

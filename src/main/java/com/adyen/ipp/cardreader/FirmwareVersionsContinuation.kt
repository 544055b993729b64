/*
 * A continuation for the owner's checkFirmwareUpdate. The first invokeSuspend starts that call
 * with this object as its completion. The resumption after the call finishes returns its outcome
 * or rethrows its failure.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.adyen.ipp.cardreader

import com.adyen.ipp.api.device.DeviceConnectionType
import com.adyen.ipp.cardreader.device.mirivo.firmware.DeviceFirmwareVersions
import com.adyen.ipp.cardreader.device.mirivo.firmware.FirmwareRepositoryImpl
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class FirmwareVersionsContinuation(
    private val owner: FirmwareRepositoryImpl,
    completion: ContinuationImpl?,
) : ContinuationImpl(completion) {

    private var repository: FirmwareRepositoryImpl? = null
    private var versions: DeviceFirmwareVersions? = null
    private var connectionType: DeviceConnectionType? = null
    private var result: Any? = null
    /**
     * The sign bit marks that a result has arrived, and the low bits record whether
     * checkFirmwareUpdate was already started.
     */
    private var resultState: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        this.resultState = this.resultState or Int.MIN_VALUE
        // Once checkFirmwareUpdate has been started, a resumption carries its outcome back here.
        if ((this.resultState and Int.MAX_VALUE) != 0) {
            return result.getOrThrow()
        }
        // Starting from 0, the OR above gives Int.MIN_VALUE, whose low bits are 0, so this line
        // sets bit 1 and starts the call. A later resumption sees low bits of 1 and returns
        // instead.
        this.resultState = this.resultState or 1

        // Starts with the saved versions and connection type and this object as the completion.
        return (owner::checkFirmwareUpdate as Function3<Any?, Any?, Continuation<Any?>, Any?>)(
            versions,
            connectionType,
            this,
        )
    }
}

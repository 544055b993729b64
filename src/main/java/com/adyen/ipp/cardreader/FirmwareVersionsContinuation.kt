@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.adyen.ipp.cardreader

import com.adyen.ipp.api.device.DeviceConnectionType
import com.adyen.ipp.cardreader.device.mirivo.firmware.DeviceFirmwareVersions
import com.adyen.ipp.cardreader.device.mirivo.firmware.FirmwareRepositoryImpl
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Resumes checkFirmwareUpdate, holding its result and state between suspensions.
 */
internal class FirmwareVersionsContinuation(
    private val owner: FirmwareRepositoryImpl,
    completion: ContinuationImpl?,
) : ContinuationImpl(completion) {

    private var repository: FirmwareRepositoryImpl? = null
    private var versions: DeviceFirmwareVersions? = null
    private var connectionType: DeviceConnectionType? = null
    private var result: Any? = null
    private var resultState: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // ORing in Int.MIN_VALUE sets only the sign bit and leaves the lower bits of resultState
        // as they are.
        this.resultState = this.resultState or Int.MIN_VALUE

        // Re-enters with null for both arguments and this object as the continuation.
        return (owner::checkFirmwareUpdate as Function3<Any?, Any?, Continuation<Any?>, Any?>)(
            null,
            null,
            this,
        )
    }
}

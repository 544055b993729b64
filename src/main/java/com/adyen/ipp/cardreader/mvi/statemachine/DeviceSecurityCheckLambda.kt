/*
 * Builds a suspend lambda over a device-security-check state and its security-check event, with
 * its body, creation and invocation in native code. A native builder supplies the values array,
 * where slot 1 gives the arity and slot 3 the completion for SuspendLambda. After the three saved
 * fields and label are initialized, the init block passes the object and the array to a native
 * finisher.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")

package com.adyen.ipp.cardreader.mvi.statemachine

import app.assetbridge.Loader
import app.assetbridge.Value
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

class DeviceSecurityCheckLambda private constructor(
    @JvmField val securityCheckState: DeviceSecurityCheckStateImpl,
    @JvmField val securityCheckEvent: CardReaderEvent.InternalEvent.DeviceSecurityCheckEvent,
    values: Array<Any?>,
) : SuspendLambda((values[1] as Value).i, values[3] as Continuation<Any?>?), Function2<Any?, Any?, Any?> {
    /**
     * savedFirst, savedSecond and savedThird start null and are plain JVM fields, so native code
     * can read and write them without accessors.
     */
    @JvmField
    var savedFirst: Any? = null

    @JvmField
    var savedSecond: Any? = null

    @JvmField
    var savedThird: Any? = null

    @JvmField
    var label: Int = 0

    // The superclass arguments are computed by native code before construction.
    constructor(
        securityCheckState: DeviceSecurityCheckStateImpl,
        securityCheckEvent: CardReaderEvent.InternalEvent.DeviceSecurityCheckEvent,
        continuation: Continuation<*>?,
    ) : this(
        securityCheckState,
        securityCheckEvent,
        `$solviza$B96763e4f`(securityCheckState, securityCheckEvent, continuation),
    )

    init {
        `$solviza$E96763e4f`(this, values)
    }

    /**
     * Overridden natively, so creating a fresh instance for a new completion also goes through
     * native code.
     */
    external override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit>

    external override fun invoke(p1: Any?, p2: Any?): Any?

    public external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        init {
            Loader.l(-48283375)
        }

        @JvmStatic
        private external fun `$solviza$B96763e4f`(
            state: DeviceSecurityCheckStateImpl,
            event: CardReaderEvent.InternalEvent.DeviceSecurityCheckEvent,
            continuation: Continuation<*>?,
        ): Array<Any?>

        @JvmStatic
        private external fun `$solviza$E96763e4f`(instance: Any?, values: Any?)
    }
}

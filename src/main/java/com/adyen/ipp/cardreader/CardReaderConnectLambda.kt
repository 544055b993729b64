/*
 * Builds a suspend lambda, callable with two arguments through Function2, around a card-reader
 * connect use case and a device id. Its body, its invoke and its create are external methods. The
 * public constructor hands its arguments to a native builder that returns a state array. The
 * private constructor reads the SuspendLambda arity from state[1] and the completion from
 * state[3]. The init block then passes the object and the same array back to native code.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.cardreader

import com.adyen.ipp.api.device.DeviceId
import com.adyen.ipp.cardreader.domain.CardReaderConnectUseCaseImpl
import app.assetbridge.Loader
import app.assetbridge.Value
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

class CardReaderConnectLambda private constructor(
    @JvmField val useCase: CardReaderConnectUseCaseImpl,
    @JvmField val deviceId: DeviceId,
    state: Array<Any?>,
) : SuspendLambda(
    (state[1] as Value).i,
    state[3] as Continuation<Any?>?,
),
    Function2<Any?, Any?, Any?> {

    /**
     * This field is declared above the init block, so it is already 0 when the native finishing
     * call runs, and any value that call writes here is kept.
     */
    @JvmField
    var label: Int = 0

    // The native code supplies the superclass arguments and completes the construction.
    constructor(
        useCase: CardReaderConnectUseCaseImpl,
        deviceId: DeviceId,
        completion: Continuation<Any?>?,
    ) : this(useCase, deviceId, `$solviza$B0c58f7f2`(useCase, deviceId, completion))

    init {
        `$solviza$E0c58f7f2`(this, state)
    }

    public external override fun invokeSuspend(arg: Result<Any?>): Any?

    external override operator fun invoke(o: Any?, o1: Any?): Any?

    external override fun create(obj: Any?, completion: Continuation<*>): Continuation<Unit?>

    companion object {
        init {
            // This is part of class initialization, so it runs before every constructor call and
            // every external method in this class.
            Loader.l(-2025922613)
        }

        @JvmStatic
        private external fun `$solviza$B0c58f7f2`(
            useCase: CardReaderConnectUseCaseImpl,
            deviceId: DeviceId,
            completion: Continuation<Any?>?,
        ): Array<Any?>

        @JvmStatic
        private external fun `$solviza$E0c58f7f2`(target: Any?, state: Any?)
    }
}

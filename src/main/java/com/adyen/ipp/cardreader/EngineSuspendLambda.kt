/*
 * The public constructor has `$solviza$Ba7fa8799` build an argument array from the engine and
 * completion. The private one hands SuspendLambda the arity from the Value at index 1 and the
 * completion at index 2, then passes this and the array to `$solviza$Ea7fa8799`. A missing Value
 * at index 1 fails the cast.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.engine.CardReaderEngine
import app.assetbridge.Loader
import app.assetbridge.Value
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * Suspend lambda over a [CardReaderEngine]; its construction and body are native.
 */
class EngineSuspendLambda private constructor(
    @JvmField val engine: CardReaderEngine,
    args: Array<Any?>,
) : SuspendLambda((args[1] as Value).i, args[2] as Continuation<Any?>?),
    Function2<Any?, Any?, Any?> {
    @JvmField
    var label: Int = 0

    constructor(engine: CardReaderEngine, completion: Continuation<Any?>?) :
        this(engine, `$solviza$Ba7fa8799`(engine, completion))

    /**
     * Runs after the superclass constructor and after label is set to 0, so the native call sees a
     * fully built SuspendLambda.
     */
    init {
        `$solviza$Ea7fa8799`(this, args)
    }

    public external override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit>

    external override fun invoke(value: Any?, completion: Any?): Any?

    public external override fun invokeSuspend(value: Result<Any?>): Any?

    companion object {
        init {
            Loader.l(-838803669)
        }

        @JvmStatic
        private external fun `$solviza$Ba7fa8799`(engine: CardReaderEngine, completion: Continuation<Any?>?): Array<Any?>

        @JvmStatic
        private external fun `$solviza$Ea7fa8799`(lambda: Any?, args: Any?)
    }
}

/*
 * Represents a suspend lambda tied to a TransactionPreparingStateImpl whose resume, create and
 * two-argument invoke bodies are all external. The public constructor gets a state array from
 * `$solviza$Bc008ef80`. The private constructor passes two slots of that array to SuspendLambda,
 * and the init block then hands the instance and the array to `$solviza$Ec008ef80`. The file-level
 * suppressions let this class extend SuspendLambda, which the standard library marks internal.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.cardreader.mvi.statemachine

import app.assetbridge.Loader
import app.assetbridge.Value
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2

// The arity and completion passed to SuspendLambda are supplied by the native bootstrap.
class TransactionPreparingCoroutine private constructor(
    @JvmField val preparingState: TransactionPreparingStateImpl,
    os: Array<Any?>
) : SuspendLambda((os[1] as Value).i, os[2] as Continuation<Any?>?),
    Function2<Any?, Any?, Any?> {
    /**
     * This field sits above the init block, so its 0 is set before `$solviza$Ec008ef80` runs. If
     * it were moved below init, the initializer would overwrite any value that call stored.
     */
    @JvmField
    var label: Int = 0

    /**
     * preparingState is assigned right after the SuspendLambda constructor, so it is already set
     * when init runs. If slot 1 is not a Value, or slot 2 is neither a Continuation nor null, a
     * ClassCastException is thrown before SuspendLambda is built.
     */
    constructor(preparingState: TransactionPreparingStateImpl, completion: Continuation<Any?>?) :
        this(preparingState, `$solviza$Bc008ef80`(preparingState, completion))

    init {
        `$solviza$Ec008ef80`(this, os)
    }

    public external override fun invokeSuspend(result: Result<Any?>): Any?

    public external override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit>

    public external override fun invoke(p1: Any?, p2: Any?): Any?

    private companion object {
        init {
            Loader.l(-2097914454)
        }

        @JvmStatic
        private external fun `$solviza$Bc008ef80`(
            preparingState: TransactionPreparingStateImpl?,
            completion: Continuation<*>?
        ): Array<Any?>

        @JvmStatic
        private external fun `$solviza$Ec008ef80`(target: Any?, state: Any?)
    }
}

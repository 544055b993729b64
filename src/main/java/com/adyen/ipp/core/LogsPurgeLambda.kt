/*
 * Suspend lambda of one argument whose body, create and invoke run in the ipp_c native library,
 * capturing a logs database and an entry list. Construction asks native code for an array, passes
 * two of its slots to SuspendLambda, then hands the same array back to native code from the init
 * block.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.core

import com.adyen.ipp.core.logging.internal.remote.LogsStorageDatabase
import ipp_c.Loader
import ipp_c.Value
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function1

internal class LogsPurgeLambda private constructor(
    @JvmField
    internal val database: LogsStorageDatabase,

    @JvmField
    internal val entries: List<Any?>,
    os: Array<Any?>,
) : SuspendLambda((os[1] as Value).i, os[3] as Continuation<Any?>?), Function1<Any?, Any?> {

    // The native part prepares the arity and continuation before the super constructor runs.
    constructor(
        database: LogsStorageDatabase,
        entries: List<Any?>,
        continuation: Continuation<Any?>?,
    ) : this(database, entries, `$ipp_c$B075bfc76`(database, entries, continuation))

    companion object {
        // Runs once when the class is initialized, so the library is loaded and registered before
        // any external function here is called.
        init {
            System.loadLibrary("ipp_c")
            Loader.l(-493277623)
        }

        @JvmStatic
        private external fun `$ipp_c$B075bfc76`(
            database: LogsStorageDatabase,
            entries: List<Any?>,
            continuation: Continuation<Any?>?,
        ): Array<Any?>

        @JvmStatic
        private external fun `$ipp_c$E075bfc76`(target: Any?, os: Any?)
    }

    /**
     * Assigned before the init block below, so a value the native call stores here is not reset to
     * zero.
     */
    @JvmField
    internal var state: Int = 0

    init {
        `$ipp_c$E075bfc76`(this, os)
    }

    external override fun invokeSuspend(result: Result<Any?>): Any?

    external override fun create(completion: Continuation<*>): Continuation<Unit>

    external override fun invoke(p1: Any?): Any?
}

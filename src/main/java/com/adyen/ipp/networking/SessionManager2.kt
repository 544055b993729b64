// ContinuationImpl is internal to the Kotlin standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.networking

import com.adyen.ipp.core.logging.api.Logger
import ipp_n.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlinx.coroutines.sync.Mutex
import kotlinx.serialization.json.Json

/**
 * Class that implements no interface, built from a request sender, a request handler, Json and a
 * logger. It offers two native suspend-style operations, a and b, and a sessionMutex field that no
 * constructor parameter supplies.
 */
public class SessionManager2(
    authClient: RequestSender<*>,
    configStore: RequestHandler<*>,
    json: Json,
    logger: Logger,
) {
    @JvmField public var authClient: RequestSender<*>? = null

    @JvmField public var configStore: RequestHandler<*>? = null

    @JvmField public var json: Json? = null

    @JvmField public var logger: Logger? = null

    /**
     * A kotlinx Mutex has one holder at a time and is fair: waiters resume in the order they
     * called lock.
     */
    @JvmField public var sessionMutex: Mutex? = null

    /**
     * The four constructor values go straight to native code, and as declared, all five fields
     * start null.
     */
    init {
        val values = `$ipp_n$B01ce93ba`(authClient, configStore, json, logger)
        `$ipp_n$E01ce93ba`(this, values)
    }

    public external fun a(continuation: ContinuationImpl?): Any?

    public external fun b(continuation: ContinuationImpl?): Any?

    public companion object {
        init {
            System.loadLibrary("ipp_n")
            Loader.l(548172612)
        }

        @JvmStatic
        private external fun `$ipp_n$B01ce93ba`(
            authClient: RequestSender<*>,
            configStore: RequestHandler<*>,
            json: Json,
            logger: Logger,
        ): Array<Any?>

        @JvmStatic
        private external fun `$ipp_n$E01ce93ba`(target: Any?, values: Any?)
    }
}

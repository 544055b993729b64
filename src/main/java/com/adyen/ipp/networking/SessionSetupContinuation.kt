/*
 * Holds a coroutine frame for suspending work owned by a SecureSessionManager. Its invokeSuspend
 * is native, and its public slots keep intermediate values on the frame between resumptions.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")

package com.adyen.ipp.networking

import ipp_n.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl

public class SessionSetupContinuation(
    @JvmField public val owner: SecureSessionManager,
    completion: ContinuationImpl,
) : ContinuationImpl(completion) {
    public external override fun invokeSuspend(result: Result<Any?>): Any?

    @JvmField
    public var result: Any? = null

    @JvmField
    public var state: SecureSessionManager? = null

    @JvmField
    public var token: DeviceKeyInfo? = null

    @JvmField
    public var session: DeviceInfo2? = null

    @JvmField
    public var name: String? = null

    @JvmField
    public var index: Int = 0

    /**
     * Has the same type as the credentials argument of SecureSessionManager's two-argument a, and
     * like every other object slot it starts as null.
     */
    @JvmField
    public var request: AuthCredentials? = null

    private companion object {
        init {
            System.loadLibrary("ipp_n")
            Loader.l(1060800495)
        }
    }
}

/*
 * Implements ApiConfig2 with three native functions shaped like compiled suspend functions, one of
 * which also takes an AuthResult. The constructor hands localDataSource, json and keySerializer to
 * a native builder in that order and binds the returned array to the instance.
 * DataSourceContinuation takes an instance of this class as its owner.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package com.adyen.ipp.networking

import com.adyen.ipp.networking.api.data.local.datasource.LocalDataSource
import ipp_n.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlinx.serialization.json.Json

public class LocalJsonRepository(
    localDataSource: LocalDataSource,
    json: Json,
    keySerializer: ContainerAuthResetLambda,
) : ApiConfig2 {
    public external fun a(authResult: AuthResult, continuation: ContinuationImpl): Any?

    public external fun a(continuation: ContinuationImpl): Any?

    public external fun b(continuation: ContinuationImpl): Any?

    public lateinit var localDataSource: LocalDataSource

    public lateinit var json: Json

    public lateinit var keySerializer: ContainerAuthResetLambda

    private companion object {
        init {
            System.loadLibrary("ipp_n")
            Loader.l(50522199)
        }

        @JvmStatic
        private external fun `$ipp_n$Ba3c7ed8a`(
            localDataSource: LocalDataSource,
            json: Json,
            keySerializer: ContainerAuthResetLambda,
        ): Array<Any?>

        @JvmStatic
        private external fun `$ipp_n$Ea3c7ed8a`(repository: Any?, state: Any?)
    }

    /**
     * The companion's static setup has already loaded ipp_n by this point. The three lateinit
     * properties are never assigned in Kotlin, so reading one while it is unset throws
     * UninitializedPropertyAccessException.
     */
    init {
        // Native code builds the initial state and binds it to this instance.
        val state = `$ipp_n$Ba3c7ed8a`(localDataSource, json, keySerializer)
        `$ipp_n$Ea3c7ed8a`(this, state)
    }
}

// ContinuationImpl is internal to the Kotlin standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.networking

import com.adyen.ipp.networking.api.data.local.datasource.LocalDataSource
import ipp_n.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlinx.serialization.json.Json

/**
 * AuthRepository over a LocalDataSource and a kotlinx Json. Its four native suspend-style
 * operations are a with an AuthToken, a with a ByteArray, and the no-argument a and b, which only
 * their names tell apart.
 */
public class LocalAuthRepository(
    localDataSource: LocalDataSource,
    json: Json,
) : AuthRepository {
    @JvmField public var localDataSource: LocalDataSource? = null

    @JvmField public var json: Json? = null

    /**
     * Both constructor arguments reach native code only inside the array returned by the first
     * companion routine, which the second routine then receives along with this instance.
     */
    init {
        val values = `$ipp_n$B8821c4f8`(localDataSource, json)
        `$ipp_n$E8821c4f8`(this, values)
    }

    public external fun a(authToken: AuthToken, continuation: ContinuationImpl?): Any?

    public external fun a(continuation: ContinuationImpl?): Any?

    public external fun a(body: ByteArray, continuation: ContinuationImpl?): Any?

    public external fun b(continuation: ContinuationImpl?): Any?

    public companion object {
        init {
            System.loadLibrary("ipp_n")
            Loader.l(-681942962)
        }

        @JvmStatic
        private external fun `$ipp_n$B8821c4f8`(localDataSource: LocalDataSource, json: Json): Array<Any?>

        @JvmStatic
        private external fun `$ipp_n$E8821c4f8`(target: Any?, values: Any?)
    }
}

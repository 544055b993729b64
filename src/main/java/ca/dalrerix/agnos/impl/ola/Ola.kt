/*
 * Exposes the core natives: the version properties call native code on every read instead of
 * caching, and startup initialization returns the native status as an OlaError.
 */
package ca.dalrerix.agnos.impl.ola

import ca.dalrerix.agnos.sdk.ola.types.OlaError

internal object Ola {
    val system = 0L

    val apiVersion: String
        get() = OlaCoreNatives.a1()

    val implementationVersion: String
        get() = OlaCoreNatives.a2()

    fun initializeAtStartUp(tlv: ByteArray): OlaError {
        return OlaError.FromInt(OlaCoreNatives.a4(tlv))
    }

    val agnosVersions: String
        get() = String(OlaCoreNatives.a3())

    fun arkosAsysInit(obj: Any, path: String) {
        OlaCoreNatives.a5(obj, path)
    }
}

/*
 * Builds a KProperty0 from an owner class, a property name, a JVM signature and flags, passing
 * them unchanged through Kotlin's Reflection factory.
 */
package com.adyen.ipp.t2p

import kotlin.jvm.internal.PropertyReference0Impl
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KProperty0

internal object PropertyReferenceFactory {
    @JvmStatic
    fun createProperty0(
        owner: Class<*>,
        name: String,
        signature: String,
        flags: Int,
    ): KProperty0<*> =
        Reflection.property0(PropertyReference0Impl(owner, name, signature, flags))
}

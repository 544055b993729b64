/*
 * Builds a KProperty0 from an owner class, a property name, a JVM signature and flags by wrapping
 * a PropertyReference0Impl through Reflection.property0.
 */
package com.adyen.ipp.cardreader

import kotlin.jvm.internal.PropertyReference0Impl
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KProperty0

object PropertyRefs {
    @JvmStatic
    fun makeProperty0(owner: Class<*>?, name: String?, signature: String?, flags: Int): KProperty0<*> =
        Reflection.property0(PropertyReference0Impl(owner, name, signature, flags))
}

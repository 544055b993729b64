/*
 * JNI entry points behind OlaEmv, which converts each Int result into an OlaError.
 */
package ca.dalrerix.agnos.impl.ola

import ca.dalrerix.agnos.sdk.ola.utils.Holders

internal object OlaEmvNatives {
    @JvmStatic external fun a1(tag: Int, value: ByteArray): Int
    @JvmStatic external fun a2(tag: Int, resultHolder: Holders.SingleObjectHolder<ByteArray>?): Int
    @JvmStatic external fun a3(cvm: Holders.SingleObjectHolder<Int>): Int
}

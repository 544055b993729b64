/*
 * JNI entry points used by Ola, which turns their results into strings or OlaError values.
 */
package ca.dalrerix.agnos.impl.ola

internal object OlaCoreNatives {
    @JvmStatic external fun a1(): String
    @JvmStatic external fun a2(): String
    @JvmStatic external fun a3(): ByteArray
    @JvmStatic external fun a4(tlv: ByteArray?): Int
    @JvmStatic external fun a5(obj: Any?, path: String?)
}

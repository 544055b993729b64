/*
 * Native methods behind OlaContactless, each called by exactly one wrapper there. Because they are
 * JVM native methods, they throw UnsatisfiedLinkError if called before their library is loaded.
 */
package ca.dalrerix.agnos.impl.ola

import ca.dalrerix.agnos.sdk.ola.types.AID
import ca.dalrerix.agnos.sdk.ola.types.BCD
import ca.dalrerix.agnos.sdk.ola.types.OlaErrorIndicator
import ca.dalrerix.agnos.sdk.ola.types.OlaOutcomeParameter
import ca.dalrerix.agnos.sdk.ola.types.OlaUiRequest
import ca.dalrerix.agnos.sdk.ola.utils.Holders

internal object OlaContactlessNatives {
    @JvmStatic external fun a1()
    @JvmStatic external fun a2(aid: AID, partial: Boolean, kernelId: Byte, tlv: ByteArray): Int
    /**
     * JNI parameters are positional, so the three nullable BCD values must stay in this order to
     * match the native signature.
     */
    @JvmStatic external fun a3(programId: ByteArray, transactionLimit: BCD?, floorLimit: BCD?, pr_DRL_CVM_Limit: BCD?, doCheckStatus: Boolean, isZeroAllowed: Boolean, kernelId: Int): Int
    @JvmStatic external fun a4()
    @JvmStatic external fun a5(nbCandidates: Holders.SingleObjectHolder<Int>): Int
    /**
     * The holder is nullable here, although the OlaContactless wrapper for this method and for
     * each later holder-taking method always supplies a non-null one.
     */
    @JvmStatic external fun a6(candidate: Int, tag: Int, resultHolder: Holders.SingleObjectHolder<ByteArray>?): Int
    @JvmStatic external fun a7(candidate: Int, kernelId: Holders.SingleObjectHolder<Byte>?): Int
    @JvmStatic external fun a8(resultHolder: Holders.SingleObjectHolder<CharArray>?): Int
    @JvmStatic external fun a9(): Int
    @JvmStatic external fun a10(): Int
    @JvmStatic external fun a11()
    @JvmStatic external fun a12(outcomeHolder: Holders.SingleObjectHolder<OlaOutcomeParameter>?): Int
    @JvmStatic external fun a13(uiRequestHolder: Holders.SingleObjectHolder<OlaUiRequest>?): Int
    @JvmStatic external fun a14(uiRequestHolder: Holders.SingleObjectHolder<OlaUiRequest>?): Int
    @JvmStatic external fun a15(errorIndicatorHolder: Holders.SingleObjectHolder<OlaErrorIndicator>?): Int
}

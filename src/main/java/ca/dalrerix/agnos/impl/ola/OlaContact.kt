/*
 * Wraps the contact-card natives so that each status-returning call yields an OlaError instead of
 * a raw Int. The object keeps no state and passes no handle, so any link between calls, such as
 * the candidate list later queried by index, is kept on the native side.
 */
package ca.dalrerix.agnos.impl.ola

import ca.dalrerix.agnos.impl.ola.types.OlaEmvTransactionMode
import ca.dalrerix.agnos.impl.ola.utils.AsciiByteArray
import ca.dalrerix.agnos.sdk.ola.types.AID
import ca.dalrerix.agnos.sdk.ola.types.OlaError
import ca.dalrerix.agnos.sdk.ola.utils.Holders

internal object OlaContact {
    fun flushAidSupported() {
        OlaContactNatives.a1()
    }

    fun answerToReset(): OlaError {
        return OlaError.FromInt(OlaContactNatives.a2())
    }

    fun addAidSupported(aid: AID, isPartial: Boolean): OlaError {
        // The flag crosses as 1 for partial and 0 otherwise, and the AID crosses as its raw bytes.
        return OlaError.FromInt(OlaContactNatives.a3(aid.asBytes(), if (isPartial) 0x1 else 0x0))
    }

    /**
     * Results come back through the two holders, and the return value carries only the status.
     */
    fun buildCandidateList(nb_candidates: Holders.SingleObjectHolder<Int>, hasPseBeenUsed: Holders.SingleObjectHolder<Boolean>): OlaError {
        return OlaError.FromInt(OlaContactNatives.a4(nb_candidates, hasPseBeenUsed))
    }

    fun getTagFromCandidate(candidate: Int, tag: Int, content: Holders.SingleObjectHolder<ByteArray>): OlaError {
        return OlaError.FromInt(OlaContactNatives.a5(candidate, tag, content))
    }

    fun finalSelectCandidate(candidate: Int): OlaError {
        return OlaError.FromInt(OlaContactNatives.a6(candidate))
    }

    fun initiateTransaction(mode: OlaEmvTransactionMode): OlaError {
        return OlaError.FromInt(OlaContactNatives.a7(mode.asInt()))
    }

    fun completeTransaction(authorCode: AsciiByteArray, issuerAuthenticationData: ByteArray): OlaError {
        return OlaError.FromInt(OlaContactNatives.a8(authorCode.asBytes(), issuerAuthenticationData))
    }

    fun clean() {
        OlaContactNatives.a9()
    }
}

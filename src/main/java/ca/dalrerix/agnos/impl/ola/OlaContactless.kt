/*
 * Wraps the contactless natives one-to-one, turning each Int status into an OlaError and passing
 * holders through for results. No handle is passed, so the configured AIDs and DRL entries, the
 * candidate list and the transaction outcome must persist natively between calls.
 * flushAIDSupported, commitSupportedAIDs and clean return nothing, so they give no status to
 * check.
 */
package ca.dalrerix.agnos.impl.ola

import ca.dalrerix.agnos.sdk.ola.types.AID
import ca.dalrerix.agnos.sdk.ola.types.BCD
import ca.dalrerix.agnos.sdk.ola.types.OlaError
import ca.dalrerix.agnos.sdk.ola.types.OlaErrorIndicator
import ca.dalrerix.agnos.sdk.ola.types.OlaOutcomeParameter
import ca.dalrerix.agnos.sdk.ola.types.OlaUiRequest
import ca.dalrerix.agnos.sdk.ola.utils.Holders

internal object OlaContactless {
    fun flushAIDSupported() {
        OlaContactlessNatives.a1()
    }

    fun addAIDSupported(aid: AID, partial: Boolean, kernelId: Byte, tlv: ByteArray): OlaError {
        // Unlike the contact path, the AID object is passed whole rather than as bytes, and
        // partial stays a Boolean.
        return OlaError.FromInt(OlaContactlessNatives.a2(aid, partial, kernelId, tlv))
    }

    fun addDRLSupported(programId: ByteArray, transactionLimit: BCD?, floorLimit: BCD?, bcd: BCD?, doCheckStatus: Boolean, isZeroAllowed: Boolean, kernelId: Int): OlaError {
        // Any of the three BCD limits may be null. The one named bcd lands in the native
        // pr_DRL_CVM_Limit slot, so the argument order must match the native declaration.
        return OlaError.FromInt(OlaContactlessNatives.a3(programId, transactionLimit, floorLimit, bcd, doCheckStatus, isZeroAllowed, kernelId))
    }

    fun commitSupportedAIDs() {
        OlaContactlessNatives.a4()
    }

    fun buildCandidateList(nbCandidates: Holders.SingleObjectHolder<Int>): OlaError {
        return OlaError.FromInt(OlaContactlessNatives.a5(nbCandidates))
    }

    fun getTagFromCandidate(candidate: Int, tag: Int, resultHolder: Holders.SingleObjectHolder<ByteArray>): OlaError {
        return OlaError.FromInt(OlaContactlessNatives.a6(candidate, tag, resultHolder))
    }

    /**
     * The kernelId holder is handed to native code along with the candidate, and the returned
     * value is only the status.
     */
    fun finalSelectCandidate(candidate: Int, kernelId: Holders.SingleObjectHolder<Byte>): OlaError {
        return OlaError.FromInt(OlaContactlessNatives.a7(candidate, kernelId))
    }

    fun getCardPreferredLanguage(resultHolder: Holders.SingleObjectHolder<CharArray>): OlaError {
        return OlaError.FromInt(OlaContactlessNatives.a8(resultHolder))
    }

    fun preprocess(): OlaError {
        return OlaError.FromInt(OlaContactlessNatives.a9())
    }

    fun doTransaction(): OlaError {
        return OlaError.FromInt(OlaContactlessNatives.a10())
    }

    fun clean() {
        OlaContactlessNatives.a11()
    }

    fun getOutcome(outcomeHolder: Holders.SingleObjectHolder<OlaOutcomeParameter>): OlaError {
        return OlaError.FromInt(OlaContactlessNatives.a12(outcomeHolder))
    }

    fun getUIRequestUponOutcome(uiRequestHolder: Holders.SingleObjectHolder<OlaUiRequest>): OlaError {
        return OlaError.FromInt(OlaContactlessNatives.a13(uiRequestHolder))
    }

    fun getUIRequestRestart(uiRequestHolder: Holders.SingleObjectHolder<OlaUiRequest>): OlaError {
        return OlaError.FromInt(OlaContactlessNatives.a14(uiRequestHolder))
    }

    fun getErrorIndicator(errorIndicatorHolder: Holders.SingleObjectHolder<OlaErrorIndicator>): OlaError {
        return OlaError.FromInt(OlaContactlessNatives.a15(errorIndicatorHolder))
    }
}

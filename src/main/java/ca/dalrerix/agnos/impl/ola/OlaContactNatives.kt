package ca.dalrerix.agnos.impl.ola

import ca.dalrerix.agnos.sdk.ola.utils.Holders

/**
 * Declaration order is not numeric: a10 sits between a7 and a8, so match natives by name, not
 * position.
 */
internal object OlaContactNatives {
    /**
     * Flush AID list
     */
    @JvmStatic external fun a1()

    /**
     * Reset the card
     */
    @JvmStatic external fun a2(): Int

    /**
     * Add a supported AID to the list
     *
     * @param aid AID to add
     * @param partial Indicates if partial select is supported
     * @return Lib error code
     */
    @JvmStatic external fun a3(aid: ByteArray, partial: Int): Int

    /**
     * Build the candidate list
     *
     * @param nbCandidates [out] number of candidates
     * @param pse [out] used PSE
     * @return Lib error code
     */
    @JvmStatic external fun a4(nbCandidates: Holders.SingleObjectHolder<Int>, pse: Holders.SingleObjectHolder<Boolean>): Int

    /**
     * Get the requested tag of a candidate
     *
     * @param candidate number of the candidate
     * @param tag tag to read
     * @param content [out] data of the tag (on success)
     * @return Lib error code
     */
    @JvmStatic external fun a5(candidate: Int, tag: Int, content: Holders.SingleObjectHolder<ByteArray>): Int

    /**
     * Select the application corresponding to this candidate
     *
     * @param candidate number of the selected candidate
     * @return Lib error code
     */
    @JvmStatic external fun a6(candidate: Int): Int

    /**
     * Initiate the transaction
     *
     * @param mode OLA transaction mode
     * @return Lib error code
     */
    @JvmStatic external fun a7(mode: Int): Int

    /**
     * Resume the transaction
     *
     * @return Lib error code
     */
    @Suppress("unused")
    @JvmStatic external fun a10(resumeAfterStep: Byte, processResult: Byte): Int

    /**
     * Complete the transaction
     *
     * @param authorCode authorization code
     * @param issuerData issuer authentication data
     * @return Lib error code
     */
    @JvmStatic external fun a8(authorCode: ByteArray, issuerData: ByteArray): Int

    /**
     * Clean the loaded AIDs
     */
    @JvmStatic external fun a9()
}

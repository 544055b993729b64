/*
 * Holds the outcome parameters of a contactless transaction as read-only fields, together with the
 * enums that those fields and related calls use. The Present flags say whether UI requests, a data
 * record and discretionary data come with the outcome, and fieldOffReq and removalTimeout are
 * plain Long values. Only OlaKernelId and OlaMsdId carry explicit numeric codes; the other enums
 * are bare constants.
 */
package ca.dalrerix.agnos.sdk.ola.types

class OlaOutcomeParameter(
    val outcome: Outcome,
    val startingPoint: StartingPoint,
    val onlineResponseData: OnlineResponseData,
    val cvm: CVMethodContactless,

    val UIReqOnOutcomePresent: Boolean,
    val UIReqOnRestartPresent: Boolean,
    val receipt: Boolean,
    val dataRecordPresent: Boolean,
    val discretionaryDataPresent: Boolean,
    val alternateInterfacePreference: AlternateInterfacePreference,
    val fieldOffReq: Long,
    val removalTimeout: Long
) {


    enum class Outcome {
        None,
        SelectNext,
        TryAgain,
        Approved,
        Declined,
        OnlineRequest,
        TryAnotherInterface,
        EndApplication
    }

    enum class StartingPoint {
        NoStart,
        StartA,
        StartB,
        StartC,
        StartD
    }

    enum class OnlineResponseData {
        oNone,
        oEmv,
        oAny
    }

    enum class CVMethodContactless {
        None,
        NoCvm,
        Signature,
        OnlinePin,
        ConfirmationCodeVerified
    }
    enum class AlternateInterfacePreference {
        None,
        ContactChip,
        MagneticStripe
    }
    /**
     * Each code is a contactless kernel identifier; for example, VISA maps to 0x03.
     */
    enum class OlaKernelId(val value: Int) {
        MASTERCARD(0x02),
        VISA(0x03),
        AMEX(0x04),
        JCB(0x05),
        DISCOVER(0x06),
        CUP(0x07);
    }

    /**
     * Message identifiers with their numeric codes, which are not contiguous: 0x03, 0x07, 0x18 and
     * so on.
     */
    enum class OlaMsdId(val value: Int)
    {
        APPROVED(0x03),
        NOT_AUTHORISED(0x07),
        PLEASE_INSERT_OR_SWIPE_CARD(0x18),
        AUTHORISING_PLEASE_WAIT(0x1B),
        INSERT_SWIPE_OR_TRY_ANOTHER_CARD(0x1C),
        SEE_PHONE_FOR_INSTRUCTIONS(0x20);
    }

    enum class OlaContactlessTransactionStep {
        None,
        Preprocess,
        BuildCandidate,
        FinalSelect,
        Activate
    }
}

// Stand-in for the contactless kernel's level-2 error indication (not in the tree, not served): the values of the EMV contactless error indication; the native kernel picks one by its index.
package ca.dalrerix.agnos.sdk.ola.types

enum class OlaErrorL2 {
    OK,
    CARD_DATA_MISSING,
    CAM_FAILED,
    STATUS_BYTES,
    PARSING_ERROR,
    MAX_LIMIT_EXCEEDED,
    CARD_DATA_ERROR,
    MAGSTRIPE_NOT_SUPPORTED,
    NO_PPSE,
    PPSE_FAULT,
    EMPTY_CANDIDATE_LIST,
    IDS_READ_ERROR,
    IDS_WRITE_ERROR,
    IDS_DATA_ERROR,
    IDS_NO_MATCHING_AC,
    TERMINAL_DATA_ERROR
}

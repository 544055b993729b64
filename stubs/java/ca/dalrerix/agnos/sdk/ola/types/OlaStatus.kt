// Stand-in for the contactless kernel's reader status of a user interface request (not in the tree, not served): the EMV contactless statuses; the native kernel picks one by its index.
package ca.dalrerix.agnos.sdk.ola.types

enum class OlaStatus {
    NOT_READY,
    IDLE,
    READY_TO_READ,
    PROCESSING,
    CARD_READ_SUCCESSFULLY,
    PROCESSING_ERROR
}

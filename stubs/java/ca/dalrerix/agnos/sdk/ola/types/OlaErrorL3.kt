// Stand-in for the contactless kernel's level-3 error indication (not in the tree, not served): the values of the EMV contactless error indication; the native kernel picks one by its index.
package ca.dalrerix.agnos.sdk.ola.types

enum class OlaErrorL3 {
    OK,
    TIME_OUT,
    STOP,
    AMOUNT_NOT_PRESENT
}

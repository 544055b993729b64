// Stand-in for the contactless kernel's value qualifier of a user interface request (not in the tree, not served): the EMV contactless qualifiers; the native kernel picks one by its index.
package ca.dalrerix.agnos.sdk.ola.types

enum class OlaValueQualifier {
    NONE,
    AMOUNT,
    BALANCE
}

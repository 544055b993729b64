// Stand-in for the contact kernel's transaction modes (not in the tree, not served): the callers pass a mode through as its int and name none.
package ca.dalrerix.agnos.impl.ola.types

enum class OlaEmvTransactionMode(private val value: Int) {
    ;

    fun asInt(): Int = value
}

// Stand-in for the contactless kernel's raw character view (not in the tree, not served).
package ca.dalrerix.agnos.impl.ola.utils.raw_types_interfaces

interface AsChars {
    fun asChars(): CharArray
}

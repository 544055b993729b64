// Stand-in for the contactless kernel's raw byte view (not in the tree, not served).
package ca.dalrerix.agnos.impl.ola.utils.raw_types_interfaces

interface AsBytes {
    fun asBytes(): ByteArray
}

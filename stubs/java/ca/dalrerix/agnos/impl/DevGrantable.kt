// Stand-in for the contactless kernel's access callback (not in the tree, not served): told whether NFC access was granted.
package ca.dalrerix.agnos.impl

interface DevGrantable {
    fun onGrant()

    fun onDeny()
}

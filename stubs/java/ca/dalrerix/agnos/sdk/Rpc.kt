// Stand-in for the contactless kernel's RPC command ids (not in the tree, not served): the native kernel's own ids are not known here, so these only tell the commands apart.
package ca.dalrerix.agnos.sdk

object Rpc {
    enum class Cmd(val id: Byte) {
        RPC_CMDID_EVT_PCD_SET_FIELD(1),
        RPC_CMDID_REQ_PCD_DETECT(2),
        RPC_CMDID_REQ_PCD_REMOVE(3),
        RPC_CMDID_REQ_PCD_XCHNG(4)
    }
}

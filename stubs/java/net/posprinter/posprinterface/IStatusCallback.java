// Stand-in for the Xprinter SDK's status reply callback (not in the tree, not served): -1 when the printer gave no reply.
package net.posprinter.posprinterface;

public interface IStatusCallback {
    void receive(int status);
}

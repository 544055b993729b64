// Stand-in for the Xprinter SDK's text reply callback (not in the tree, not served).
package net.posprinter.posprinterface;

public interface IStrCallback {
    void receive(String data);
}

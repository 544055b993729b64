// Stand-in for the Xprinter SDK's connection status callback (not in the tree, not served): code 1 connected, 2 connection failed.
package net.posprinter;

public interface IConnectListener {
    void onStatus(int code, String address, String message);
}

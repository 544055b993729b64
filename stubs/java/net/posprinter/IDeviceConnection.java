// Stand-in for the Xprinter SDK's printer connection (not in the tree, not served).
package net.posprinter;

public interface IDeviceConnection {
    void connect(String address, IConnectListener listener);

    void sendData(byte[] data);

    void close();
}

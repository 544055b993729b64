// Stand-in for the Xprinter SDK's reply reader (not in the tree, not served): no printer is connected here, so every read ends with an empty reply.
package net.posprinter;

public class DataReader {

    public interface DataCallback {
        void receive(byte[] data);
    }

    public static void readData(int timeoutMillis, DataCallback callback) {
        callback.receive(new byte[0]);
    }
}

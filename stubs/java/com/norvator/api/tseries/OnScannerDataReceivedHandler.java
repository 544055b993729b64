// Stand-in for the T-series SDK's scanner data handler (not in the tree, not served).
package com.norvator.api.tseries;

public interface OnScannerDataReceivedHandler {
    void onScannerDataReceived(int portID, byte[] data, int size);
}

// Stand-in for the T-series SDK's Bluetooth LE port (not in the tree, not served): a port this machine does not have; it never opens.
package com.norvator.api.tseries.connector;

import java.io.IOException;

public class BleConnector extends UnavailableConnector {
    public void requestRead() throws IOException {
        throw new IOException("The port is not open.");
    }
}

// Stand-in for the T-series SDK's port connections (not in the tree, not served): the terminal's serial, USB and BLE ports are devices this machine does not have, so a port never opens.
package com.norvator.api.tseries.connector;

import java.io.IOException;

abstract class UnavailableConnector implements IConnector {

    @Override
    public boolean open(ConnectorConfig config) {
        return false;
    }

    @Override
    public void close() {
    }

    @Override
    public int write(byte[] data, int offset, int length) throws IOException {
        throw new IOException("The port is not open.");
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        throw new IOException("The port is not open.");
    }
}

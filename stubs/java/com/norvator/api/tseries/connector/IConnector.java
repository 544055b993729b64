// Stand-in for the T-series SDK's port connection (not in the tree, not served).
package com.norvator.api.tseries.connector;

import java.io.IOException;

public interface IConnector {
    boolean open(ConnectorConfig config);

    void close() throws IOException;

    int write(byte[] data, int offset, int length) throws IOException;

    int read(byte[] buffer, int offset, int length) throws IOException;
}

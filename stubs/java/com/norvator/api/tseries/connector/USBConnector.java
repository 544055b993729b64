// Stand-in for the T-series SDK's USBConnector (not in the tree, not served): a port this machine does not have; it never opens.
package com.norvator.api.tseries.connector;

import android.content.Context;

public class USBConnector extends UnavailableConnector {
    public USBConnector(Context context) {
    }
}

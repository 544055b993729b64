// Stand-in for the T-series SDK's port names (not in the tree, not served): labels for the port ids in debug logs.
package com.norvator.api.tseries;

import java.util.HashMap;
import java.util.Map;

public class PosTypeDefinition {
    public static final int PORT_USB_PRINTER = 0;

    public static final Map<Integer, String> PortIDTable = new HashMap<>();

    static {
        PortIDTable.put(PORT_USB_PRINTER, "USB printer");
        PortIDTable.put(1, "COM1");
        PortIDTable.put(2, "COM2");
        PortIDTable.put(3, "COM3");
    }
}

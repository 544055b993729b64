// Stand-in for the Seiko thermal printer SDK (not served by any registry): told when a discovery ends.
package com.seikoinstruments.sdk.thermalprinter;

public interface PrinterListener {
    void finishEvent(PrinterEvent event);
}

// Stand-in for the Seiko thermal printer SDK (not served by any registry): the end of a discovery.
package com.seikoinstruments.sdk.thermalprinter;

public class PrinterEvent {
    /** The stand-in's only event: the discovery finished. */
    static final int EVENT_DISCOVERY_FINISHED = 0;

    private final int mEventType;

    PrinterEvent(int eventType) {
        mEventType = eventType;
    }

    public int getEventType() {
        return mEventType;
    }
}

package com.velmeren.Devices;

/**
 * The kind of a registered device (DBPinPadDevice rows). Rows store the ordinal, so the order is
 * fixed: pin pads, the default of a row, come first.
 */
public enum DeviceType {
    PinPad,
    Printer;

    /**
     * A missing or unknown value is a pin pad.
     */
    public static DeviceType fromInteger(Integer value) {
        return value != null && value >= 0 && value < values().length ? values()[value] : PinPad;
    }
}

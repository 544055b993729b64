package com.global.sdk.entities.enums;

import com.global.sdk.abstractions.IByteConstant;

public enum ControlCodes implements IByteConstant {

    STX(0x02),
    ETX(0x03),
    LF(0x0A),
    ACK(0x06),
    NAK(0x15)
    ;

    private final byte _code;

    ControlCodes(int code) {
        // Every code is below 0x80, so the narrowing cast keeps each value unchanged.
        _code = (byte)code;
    }

    /**
     * Get the byte value of the control code
     * @return the byte value of the control code
     */
    @Override
    public byte getByte() {
        return _code;
    }

    public byte[] getBytes() {
        return new byte[] { _code };
    }

    @Override
    public String toString() {
        // STX prints as "<STX>", so use getByte for the raw value.
        return String.format("<%s>", super.toString());
    }
}

/*
 * Holds a raw byte buffer to send to a device and renders it as text with control bytes shown as
 * tags.
 */
package com.global.sdk.substructures;

import com.global.sdk.abstractions.IDeviceMessage;

import java.nio.charset.StandardCharsets;

public class DeviceMessage implements IDeviceMessage {

    private byte[] _buffer;

    public DeviceMessage(byte[] buffer) {
        this._buffer = buffer;
    }

    @Override
    public byte[] getSendBuffer() {
        // Returns the same array given to the constructor, not a copy.
        return _buffer;
    }

    @Override
    public String toString() {
        String s = new String(_buffer, StandardCharsets.UTF_8);
        // Decoded as UTF-8, then STX, ETX and line feed become visible tags, e.g. bytes 02 'A' 03
        // 0A read "<STX>A<ETX><LF>".
        s = s.replace((char)2+"", "<STX>")
                .replace((char)3+"", "<ETX>")
                .replace("\n", "<LF>");
        return s;
    }

}

package com.global.sdk.abstractions;

/**
 * IDeviceCommInterface.send takes this type; its only content is the byte buffer.
 */
public interface IDeviceMessage {
    /**
     * Byte Array message to send to the device
     *
     * @return sendBuffer
     */
    byte[] getSendBuffer();
}

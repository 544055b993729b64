// Stand-in for the pinpad SDK's identification answer (not in the tree, not served): the answer's layout is not known here, so the raw bytes are kept and no display size is read from them (0: no display).
package com.mirivo.pinpad;

public class DeviceInfo {
    public final byte[] data;
    public final String name;

    private DeviceInfo(byte[] data, String name) {
        this.data = data;
        this.name = name;
    }

    public static DeviceInfo parse(byte[] data, String name) {
        return new DeviceInfo(data, name);
    }

    public int getDisplayWidth() {
        return 0;
    }

    public int getDisplayHeight() {
        return 0;
    }
}

// Stand-in for the pinpad SDK's identification answer (not in the tree, not served): the answer's layout is not known here, so the raw bytes are kept and no display size (0: no display) or identification text (empty) is read from them.
package com.mirivo.pinpad;

public class DeviceInfo {
    public final byte[] data;
    public final String name;
    public final String firmwareName = "";
    public final String firmwareVersion = "";
    public final String applicationVersion = "";
    public final String deviceSerialNumber = "";

    private DeviceInfo(byte[] data, String name) {
        this.data = data;
        this.name = name;
    }

    public static DeviceInfo parse(byte[] data, String name) {
        return new DeviceInfo(data, name);
    }

    public String getPKAAVersion() {
        return "";
    }

    public int getDisplayWidth() {
        return 0;
    }

    public int getDisplayHeight() {
        return 0;
    }
}

// Stand-in for the pinpad SDK's hardware information (not in the tree, not served); battery state is not in the answer that Pinpad reads, so it reads as not charging, capacity 0.
package com.mirivo.pinpad;

public class HardwareInfo {
    public final int typeFlags;
    public final boolean bluetooth;
    public final boolean wiFi;
    public final boolean rfid;
    public final boolean sound;
    public final int printerWidth;
    public final boolean isCharging = false;
    public final int capacity = 0;

    public HardwareInfo(int typeFlags, boolean bluetooth, boolean wiFi, boolean rfid, boolean sound, int printerWidth) {
        this.typeFlags = typeFlags;
        this.bluetooth = bluetooth;
        this.wiFi = wiFi;
        this.rfid = rfid;
        this.sound = sound;
        this.printerWidth = printerWidth;
    }
}

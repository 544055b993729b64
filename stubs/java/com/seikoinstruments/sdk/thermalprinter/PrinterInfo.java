// Stand-in for the Seiko thermal printer SDK (not served by any registry): a found printer (the stand-in discovery finds none).
package com.seikoinstruments.sdk.thermalprinter;

public class PrinterInfo {
    private String printerModelName;
    private String ipAddress;
    private String bluetoothAddress;
    private String macAddress;

    public String getPrinterModelName() { return printerModelName; }

    public String getIpAddress() { return ipAddress; }

    public String getBluetoothAddress() { return bluetoothAddress; }

    public String getMacAddress() { return macAddress; }
}

// Stand-in for the T-series SDK's sysfs USB listing (not in the tree, not served): reads the devices under /sys/bus/usb/devices, keyed by folder name.
package com.norvator.api.tseries.usb;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class SysBusUsbManager {
    private static final File DEVICES = new File("/sys/bus/usb/devices");

    public Map<String, SysBusUsbDevice> getUsbDevices() {
        Map<String, SysBusUsbDevice> devices = new HashMap<>();
        File[] folders = DEVICES.listFiles();
        if (folders == null) {
            return devices;
        }
        for (File folder : folders) {
            String vid = read(folder, "idVendor");
            String pid = read(folder, "idProduct");
            if (vid != null && pid != null) {
                devices.put(folder.getName(), new SysBusUsbDevice(vid, pid, read(folder, "manufacturer"), read(folder, "product")));
            }
        }
        return devices;
    }

    private static String read(File folder, String name) {
        try {
            return new String(Files.readAllBytes(new File(folder, name).toPath()), StandardCharsets.UTF_8).trim();
        } catch (IOException e) {
            return null;
        }
    }
}

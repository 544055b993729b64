// Stand-in for the Xprinter SDK's entry point (not in the tree, not served): USB printers are listed from the USB manager; a network printer is reached over TCP at its address ("host[:port]", port -Dstub.printer.port, default 9100); a USB connection always reports failure (code 2).
package net.posprinter;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class POSConnect {
    public static final int CONNECT_SUCCESS = 1;
    public static final int CONNECT_FAIL = 2;

    public static Context appCtx;

    public static void init(Context context) {
        appCtx = context.getApplicationContext();
    }

    public static void exit() {
        appCtx = null;
    }

    /** The device types: 1 USB (no USB printer can be reached here), 3 network. */
    public static IDeviceConnection createDevice(int deviceType) {
        // Every type other than 3 gets a connection that reports failure at once on the caller's
        // thread. A network connection reports its status later, from its own thread.
        return deviceType == 3 ? new NetworkConnection() : new UnavailableConnection();
    }

    /** The attached USB devices that have a printer interface. */
    public static List<UsbDevice> getUsbDevice(Context context) {
        List<UsbDevice> printers = new ArrayList<>();
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (manager == null) {
            return printers;
        }
        for (UsbDevice device : manager.getDeviceList().values()) {
            for (int i = 0; i < device.getInterfaceCount(); i++) {
                if (device.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER) {
                    printers.add(device);
                    break;
                }
            }
        }
        return printers;
    }

    private static class NetworkConnection implements IDeviceConnection {
        private volatile Socket mSocket;

        @Override
        public void connect(String address, IConnectListener listener) {
            new Thread(() -> {
                String[] hostPort = address.trim().split(":");
                int port = hostPort.length > 1 ? Integer.parseInt(hostPort[1]) : Integer.getInteger("stub.printer.port", 9100);
                Socket socket = new Socket();
                try {
                    socket.connect(new InetSocketAddress(hostPort[0], port), 3000);
                    mSocket = socket;
                    listener.onStatus(CONNECT_SUCCESS, address, "Connected");
                } catch (IOException | RuntimeException e) {
                    listener.onStatus(CONNECT_FAIL, address, String.valueOf(e.getMessage()));
                }
            }, "posprinter-connect").start();
        }

        @Override
        public void sendData(byte[] data) {
            try {
                mSocket.getOutputStream().write(data);
                mSocket.getOutputStream().flush();
            } catch (IOException | NullPointerException e) {
                throw new IllegalStateException("The printer is not connected.", e);
            }
        }

        @Override
        public void close() {
            try {
                if (mSocket != null) mSocket.close();
            } catch (IOException ignored) {
            }
            mSocket = null;
        }
    }

    private static class UnavailableConnection implements IDeviceConnection {
        @Override
        public void connect(String address, IConnectListener listener) {
            listener.onStatus(CONNECT_FAIL, address, "The printer cannot be reached from this machine.");
        }

        @Override
        public void sendData(byte[] data) {
            throw new IllegalStateException("The printer is not connected.");
        }

        @Override
        public void close() {
        }
    }
}

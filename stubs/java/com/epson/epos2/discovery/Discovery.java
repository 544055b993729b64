// Stand-in for Epson ePOS2 (not served by any registry): a discovery looks for a LAN printer on this machine, 127.0.0.1 at the port -Dstub.printer.port (default 9100), and names it from its ESC/POS model-name reply (GS I 67).
package com.epson.epos2.discovery;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class Discovery {
    public static final int TYPE_PRINTER = 1;
    public static final int FILTER_NAME = 0;

    private static final String HOST = "127.0.0.1";
    private static volatile Thread sSearch;

    public static void start(Context context, FilterOption filter, DiscoveryListener listener) {
        Thread search = new Thread(() -> {
            String name = modelName(Integer.getInteger("stub.printer.port", 9100));
            if (name != null && sSearch == Thread.currentThread()) {
                listener.onDiscovery(new DeviceInfo(-1, "TCP:" + HOST, name, HOST));
            }
        }, "epson-discovery");
        sSearch = search;
        search.start();
    }

    public static void stop() {
        sSearch = null;
    }

    /** The model name the printer at the port answers (empty if it answers none), or null if nothing listens there. */
    private static String modelName(int port) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(HOST, port), 1000);
            socket.setSoTimeout(2000);
            socket.getOutputStream().write(new byte[]{0x1D, 0x49, 0x43});
            socket.getOutputStream().flush();
            InputStream in = socket.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            try {
                for (int b = in.read(); b > 0; b = in.read()) {
                    if (b != '_' || reply.size() > 0) reply.write(b);
                }
            } catch (java.net.SocketTimeoutException e) {
                // No reply: a printer without a name.
            }
            return new String(reply.toByteArray(), StandardCharsets.US_ASCII).trim();
        } catch (java.io.IOException e) {
            return null;
        }
    }
}

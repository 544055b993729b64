// Stand-in for a LAN receipt printer (ESC/POS on TCP, port 9100): listens on 127.0.0.1 and appends every byte it receives to a file.
package printerdevice;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/** Usage: java printerdevice.LanPrinter [--port 9100] [--out printer.bin] */
public class LanPrinter {
    public static void main(String[] args) throws IOException {
        int port = 9100;
        String out = "printer.bin";
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--port")) port = Integer.parseInt(args[i + 1]);
            else if (args[i].equals("--out")) out = args[i + 1];
        }
        OutputStream file = new FileOutputStream(out, true);
        try (ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress())) {
            System.out.println("LAN printer on 127.0.0.1:" + port + ", output " + out);
            while (true) {
                Socket client = server.accept();
                new Thread(() -> receive(client, file), "printer-" + client.getPort()).start();
            }
        }
    }

    private static void receive(Socket client, OutputStream file) {
        byte[] buffer = new byte[8192];
        long total = 0;
        try (Socket socket = client; InputStream in = socket.getInputStream()) {
            // Nothing is ever written back to the client, so status queries that a real ESC/POS
            // printer answers, such as DLE EOT, get no reply here.
            for (int n; (n = in.read(buffer)) > 0; total += n) {
                synchronized (file) {
                    file.write(buffer, 0, n);
                    file.flush();
                }
            }
        } catch (IOException e) {
            System.out.println("connection ended: " + e.getMessage());
        }
        System.out.println("received " + total + " bytes from port " + client.getPort());
    }
}

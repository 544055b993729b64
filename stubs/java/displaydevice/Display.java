// Stand-in for a customer display or kitchen display device (the tablet beside the register or in the kitchen): connects to the register's display server on 127.0.0.1, asks for updates with the app's handshake and writes each message the register sends to a log.
package displaydevice;

import java.io.BufferedReader;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;

/** Usage: java displaydevice.Display [--kind customer|kitchen] [--port 45000|46000] [--out display.log]; it connects again whenever the server is not there. */
public class Display {
    // The protocol of Helpers/Sockets: JSON messages naming their class, each followed by an end-of-message line.
    private static final String PROTOCOLS = "com.velmeren.Helpers.Sockets.Protocol.JSON.";
    private static final String END_OF_MESSAGE = "<END_OF_MESSAGE>";
    private static final String HEART_BEAT = "<HEART_BEAT>";

    public static void main(String[] args) throws Exception {
        boolean kitchen = false;
        int port = 0;
        String out = "display.log";
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--kind")) kitchen = args[i + 1].equals("kitchen");
            else if (args[i].equals("--port")) port = Integer.parseInt(args[i + 1]);
            else if (args[i].equals("--out")) out = args[i + 1];
        }
        // CustomerDisplayProtocol (version 17): ORDER_UPDATES; KitchenDisplayProtocol (version 4): ORDER_LIST for the location.
        String handshake = kitchen
                ? "{\"messageClass\":\"" + PROTOCOLS + "KitchenDisplay.KitchenDisplayProtocol$HandshakeMessage\",\"request\":\"ORDER_LIST\",\"companyId\":1,\"protocolVersion\":4"
                : "{\"messageClass\":\"" + PROTOCOLS + "CustomerDisplay.CustomerDisplayProtocol$HandshakeMessage\",\"request\":\"ORDER_UPDATES\",\"protocolVersion\":17";
        handshake += ",\"protocolSenderName\":\"" + (kitchen ? "Kitchen" : "Customer") + " display stand-in\"}";
        port = port != 0 ? port : kitchen ? 46000 : 45000;
        PrintWriter log = new PrintWriter(new FileWriter(out, true), true);
        while (true) {
            try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), port)) {
                log.println("connected to 127.0.0.1:" + port);
                PrintWriter writer = new PrintWriter(socket.getOutputStream(), true);
                writer.println(handshake);
                writer.println(END_OF_MESSAGE);
                BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                StringBuilder message = new StringBuilder();
                for (String line; (line = reader.readLine()) != null; ) {
                    if (line.equals(END_OF_MESSAGE)) {
                        log.println(message);
                        message.setLength(0);
                    } else if (!line.equals(HEART_BEAT)) {
                        message.append(line);
                    }
                }
                log.println("disconnected");
            } catch (java.io.IOException notListening) {
                // the register's server is not started yet, or was stopped
            }
            Thread.sleep(1000);
        }
    }
}

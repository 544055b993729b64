package com.velmeren.Helpers.Sockets;

import com.velmeren.isskit.Helpers.Sockets.CommunicationProtocol;
import com.velmeren.isskit.Helpers.Sockets.Protocol.JSON.JSONMessage;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;

/** For tests of the app's display servers: a display's connection to 127.0.0.1 that sends its handshake and reads what the server sends, as SocketProtocolChannel writes and reads messages. */
public final class DisplayConnection implements AutoCloseable {
    private final Socket socket;
    private final CommunicationProtocol protocol;
    private final BufferedReader reader;

    public DisplayConnection(int port, CommunicationProtocol protocol, JSONMessage handshake) throws Exception {
        socket = new Socket(InetAddress.getLoopbackAddress(), port);
        socket.setSoTimeout(5000);
        this.protocol = protocol;
        handshake.onSend();
        PrintWriter writer = new PrintWriter(socket.getOutputStream(), true);
        writer.println(handshake);
        writer.println(protocol.getEndOfMessageString());
        reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
    }

    /** The next message of that class (its simple name) that the server sends. */
    public JSONObject readUntil(String messageClass) throws Exception {
        while (true) {
            StringBuilder text = new StringBuilder();
            for (String line; !protocol.isEndOfMessage(line = reader.readLine()); ) {
                if (line == null) throw new EOFException();
                text.append(line);
            }
            JSONObject message = new JSONObject(text.toString());
            if (message.getString(JSONMessage.MESSAGE_CLASS_FIELD).endsWith("$" + messageClass)) {
                return message;
            }
        }
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }
}

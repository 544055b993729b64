package com.velmeren.Helpers.Sockets;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.function.Function;

/** For tests of the app's socket servers: a listening socket on 127.0.0.1 that hands each connection to the server's own channel, as SocketServer's accept loop does. */
public final class LoopbackServer {
    private LoopbackServer() {
    }

    public static ServerSocket start(Function<Socket, Runnable> channelForConnection) throws Exception {
        ServerSocket socket = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        Thread server = new Thread(() -> {
            try {
                while (!socket.isClosed()) {
                    new Thread(channelForConnection.apply(socket.accept())).start();
                }
            } catch (Exception ignored) {
                // the test closed the socket
            }
        });
        server.setDaemon(true);
        server.start();
        return socket;
    }
}

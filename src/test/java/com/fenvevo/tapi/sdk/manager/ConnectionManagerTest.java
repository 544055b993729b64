/*
 * Checks that closing a ConnectionManager whose terminal has not connected yet closes the server
 * socket it is listening on. An SDK manager supplies the collaborators, and a real loopback
 * ServerSocket is planted in the private serverSocket field instead of being opened by the
 * manager.
 */
package com.fenvevo.tapi.sdk.manager;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;

import kotlin.Unit;

/** Closing the connection while the terminal has not yet connected. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ConnectionManagerTest {
    @Test
    public void closeWhileWaitingForTerminalClosesServerSocket() throws Exception {
        TapiSDKManager sdk = new TapiSDKManager(RuntimeEnvironment.getApplication());
        ConnectionManager manager = new ConnectionManager("terminal-1", sdk.getStateManager(), sdk.getEventManager(),
                sdk.getTerminalDiscovery(), sdk.getTapiSDKLogging(), sdk.getDispatchers(), () -> Unit.INSTANCE);
        // The listening socket as openSocketAndStartListen leaves it before a client connects.
        ServerSocket listening = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // The socket, bound to loopback on any free port with a backlog of one, is set into the
        // private field by reflection so closeConnection finds it.
        Field serverSocket = ConnectionManager.class.getDeclaredField("serverSocket");
        serverSocket.setAccessible(true);
        serverSocket.set(manager, listening);
        try {
            manager.closeConnection();

            assertTrue(listening.isClosed());
        } finally {
            // Closing again is harmless if closeConnection already did, and frees the port if the
            // assertion failed.
            listening.close();
        }
    }
}

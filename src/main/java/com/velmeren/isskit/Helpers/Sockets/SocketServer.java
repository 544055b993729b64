/*
 * Runs a TCP listener on a background thread, gives each accepted socket to a channel built by the
 * subclass on its own thread, and broadcasts start, stop and client-count changes from the main
 * thread. start() spawns the server thread, which binds a ServerSocket on getPort() and publishes
 * it in mServerSocket. isRunning() is judged from that published socket, not from the thread.
 * stop() closes the shared socket, which breaks the blocking accept(), and interrupts the thread
 * so the accept loop ends. Subclasses supply the port, the channel factory, the broadcast actions
 * and intents, and both counts.
 */
package com.velmeren.isskit.Helpers.Sockets;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Helpers.NetworkHelper;

import java.net.ServerSocket;
import java.net.Socket;

/**
 * SocketServer
 *
 * Base class for socket servers
 */
public abstract class SocketServer {
    private Thread mServerThread = null;
    /**
     * Volatile because the server thread writes it while start(), stop() and isRunning() read it
     * from other threads.
     */
    private volatile ServerSocket mServerSocket;
    /**
     * Bound to the main looper, so every broadcast is sent from the main thread whichever thread
     * asks for it.
     */
    private Handler mMainQueueHandler;

    public static final String EXTRA_CONNECTED_COUNT = "EXTRA_CONNECTED_COUNT";
    public static final String EXTRA_ENABLED_COUNT = "EXTRA_ENABLED_COUNT";
    /**
     * In milliseconds.
     */
    public static final int CLIENT_PING_INTERVAL = 5000;    // 5 sec

    abstract protected int getPort();
    abstract protected SocketProtocolChannel createClientChannel(Socket socket);
    abstract protected String getClientConnectedAction();
    abstract protected String getClientDisconnectedAction();
    abstract protected Intent getServerDidStartIntent();
    abstract protected Intent getServerDidStopIntent();
    abstract public int getConnectedClientsCount();
    abstract public int getEnabledDevicesCount();

    public SocketServer() {
        super();
        mMainQueueHandler = new Handler(Looper.getMainLooper());
    }

    public void start() {
        // Running means a published, still-open socket, so this is false until the server thread
        // has bound the port.
        if (isRunning()) {
            LogManager.logWithPrefix(this, "Already running");
            return;
        }

        LogManager.logWithPrefix(this, "Starting");

        mServerThread = new Thread(new ServerThreadRunnable());
        mServerThread.setName(String.format("%s #%s", this.getClass().getSimpleName(), mServerThread.getId()));
        mServerThread.start();
    }

    public void stop() {
        if (!isRunning()) {
            LogManager.logWithPrefix(this, "Already stopped");
            return;
        }

        LogManager.logWithPrefix(this, "Stopping");

        // Closing first makes a blocked accept() throw; an interrupt alone would not wake it, and
        // the loop could not re-check its interrupt flag.
        closeServerSocket();

        mServerThread.interrupt();
    }

    private void closeServerSocket() {
        if (mServerSocket != null && !mServerSocket.isClosed()) {
            try {
                mServerSocket.close();
                LogManager.logWithPrefix(this, "Stopped");
            } catch (Exception ex) {
                LogManager.logWithPrefix(this, "Failed to close socket");
                LogManager.log(ex);
            }
        }
    }

    public boolean isRunning() {
        // False before the first bind, after a failed bind, and after stop() closed the socket.
        return mServerSocket != null && !mServerSocket.isClosed();
    }

    private void postIntent(final Intent intent) {
        mMainQueueHandler.post(new Runnable() {
            @Override
            public void run() {
                BroadcastManager.sendBroadcast(intent);
            }
        });
    }

    protected void postStickyIntent(final Intent intent) {
        mMainQueueHandler.post(new Runnable() {
            @Override
            public void run() {
                BroadcastManager.sendStickyBroadcast(intent);
            }
        });
    }

    /**
     * The counts are read on the calling thread at call time, and the intent is broadcast later on
     * the main thread.
     */
    protected void notifyClientConnected() {
        Intent intent = new Intent(getClientConnectedAction());
        intent.putExtra(EXTRA_CONNECTED_COUNT, getConnectedClientsCount());
        intent.putExtra(EXTRA_ENABLED_COUNT, getEnabledDevicesCount());
        postIntent(intent);
    }

    protected void notifyClientDisconnected() {
        Intent intent = new Intent(getClientDisconnectedAction());
        intent.putExtra(EXTRA_CONNECTED_COUNT, getConnectedClientsCount());
        intent.putExtra(EXTRA_ENABLED_COUNT, getEnabledDevicesCount());
        postIntent(intent);
    }

    class ServerThreadRunnable implements Runnable {

        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            final ServerSocket serverSocket;
            try {
                // If binding fails (for example, the port is in use), the thread returns without a
                // start intent and mServerSocket keeps its previous value.
                serverSocket = new ServerSocket(getPort());
                mServerSocket = serverSocket;
                LogManager.logWithPrefix(SocketServer.this, "Started");
            } catch (Exception ex) {
                LogManager.logWithPrefix(SocketServer.this, "Failed to create socket");
                LogManager.log(ex);
                return;
            }

            postIntent(getServerDidStartIntent());

            long threadId = Thread.currentThread().getId();
            LogManager.logWithPrefix(SocketServer.this, "Entering server thread #%s", threadId);
            // Each iteration re-checks the interrupt set by stop(), so the loop ends after the
            // socket is closed and accept() has thrown.
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    if (!serverSocket.isClosed()) {
                        Socket socket = serverSocket.accept();
                        SocketProtocolChannel channel = createClientChannel(socket);
                        Thread thread = new Thread(channel);
                        // The thread name comes from the channel's toString() plus the new
                        // thread's id.
                        thread.setName(String.format("%s #%s", channel, thread.getId()));
                        thread.start();
                    }
                } catch (Exception e) {
                    // Failures here, including the exception from a closed socket, are only
                    // logged; the loop then tests the interrupt flag again.
                    LogManager.log(e.getMessage());
                }
            }
            LogManager.logWithPrefix(SocketServer.this, "Exiting server thread #%s", threadId);
            try {
                // Covers a loop that ended by interrupt while the socket was still open.
                if (!serverSocket.isClosed()) {
                    serverSocket.close();
                }
            } catch (Exception ex) {
                LogManager.logWithPrefix(SocketServer.this, "Failed to close socket");
                LogManager.log(ex);
            }
            // The stop intent is sent only if this thread's socket is still the published one; a
            // thread whose socket was replaced by a later start stays silent.
            if (mServerSocket == serverSocket) {
                postIntent(getServerDidStopIntent());
            }
        }
    }

    @Override
    public String toString() {
        // Includes the device IP address from NetworkHelper, so log lines show where the server
        // listens.
        return String.format("%s @ %s", this.getClass().getSimpleName(), NetworkHelper.getIPAddress(true));
    }
}

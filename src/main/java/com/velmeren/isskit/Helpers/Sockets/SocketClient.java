/*
 * Base for clients that find and reach a TCP server whose port and address come from subclasses. A
 * plain connect with a 2-second timeout decides reachability. It backs one-off tests, a retry loop
 * that runs on a single-thread executor and reports through a Callback on the main thread, and the
 * per-host check given to NetworkScanner. Lists of found servers are broadcast as intents from the
 * main thread. stop ends both the scan and the retry loop and drops the executor, which is rebuilt
 * on its next use.
 */
package com.velmeren.isskit.Helpers.Sockets;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Helpers.NetworkHelper;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class SocketClient {
    /**
     * Action and extra key of the broadcast that carries found addresses as a string array list.
     */
    public static final String SOCKET_CLIENT_FOUND_SERVERS = "SOCKET_CLIENT_FOUND_SERVERS";
    public static final String SOCKET_CLIENT_SERVER_LIST_KEY = "SOCKET_CLIENT_SERVER_LIST_KEY";

    private final Handler mMainQueueHandler = new Handler(Looper.getMainLooper());

    private ExecutorService mSerialExecutor = Executors.newSingleThreadExecutor();

    private static final int SOCKET_CONNECTION_TEST_TIMEOUT = 2000;

    private static final int RECONNECTION_INTERVAL = 3000;

    public static final int SERVER_PING_DELAY = 10000;
    public static final int CONNECT_TO_SERVER_TIMEOUT = 10000;

    /**
     * Rebuilt only when null, which is why stop nulls the field after shutting the executor down.
     */
    private ExecutorService getSerialExecutor() {
        if (mSerialExecutor == null) {
            mSerialExecutor = Executors.newSingleThreadExecutor();
        }

        return mSerialExecutor;
    }

    public void setSerialExecutor(ExecutorService serialExecutor) {
        mSerialExecutor = serialExecutor;
    }

    public Handler getMainQueueHandler() {
        return mMainQueueHandler;
    }

    /**
     * Cleared by a successful round, stopReconnecting or stop; checked on the main thread before
     * each round's result is delivered.
     */
    private boolean mShouldKeepReconnecting = false;

    /**
     * Bumped by each startReconnecting call, so rounds belonging to an earlier loop can be
     * recognised and ignored.
     */
    private int mReconnectionGeneration = 0;

    private void notifyServerListFound(List<String> serverAddresses) {
        Intent intent = new Intent(SOCKET_CLIENT_FOUND_SERVERS);
        // Copied because the scanner passes its live list, which worker threads keep appending to
        // after this call.
        intent.putStringArrayListExtra(SOCKET_CLIENT_SERVER_LIST_KEY, new ArrayList<>(serverAddresses));
        postIntent(intent);
    }

    /**
     * Reads the port and address on the calling thread, probes on a new thread, and delivers
     * success or an error on the main thread.
     */
    public void testConnectionToServer(final Callback<Void> callback) {
        final int port = getPort();
        final String address = getServerAddress();

        Thread t = new Thread(new Runnable() {
            public void run() {
                final boolean isConnectionAvailable = testConnectionToServer(port, address);

                getMainQueueHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (isConnectionAvailable) {
                            callback.onSuccess(null);
                        } else {
                            callback.onError(new Exception("Server is inaccessible"));
                        }
                    }
                });
            }
        });
        t.start();
    }

    /**
     * True only if a TCP connect finishes within SOCKET_CONNECTION_TEST_TIMEOUT milliseconds;
     * resolution errors, refusals and timeouts all give false. Nothing is sent over the socket.
     */
    protected boolean testConnectionToServer(int port, String address) {
        if (address == null) {
            return false;
        }

        boolean isConnectionAvailable = false;

        try {
            InetAddress inetAddress = InetAddress.getByName(address);
            SocketAddress socketAddress = new InetSocketAddress(inetAddress, port);

            Socket socket = new Socket();
            Log.v(this.toString(), "Connecting " + socket);
            socket.connect(socketAddress, SOCKET_CONNECTION_TEST_TIMEOUT);

            LogManager.logWithPrefix(this, "Server found @ %s", address);
            isConnectionAvailable = true;

            socket.close();
        } catch(Exception e) {
            Log.v(this.toString(), "Connect error: " + e.getMessage());
        }

        return isConnectionAvailable;
    }

    /**
     * With no server address set it returns at once, and no callback is invoked.
     */
    public void startReconnecting(final Callback<String> callback) {
        if (TextUtils.isEmpty(getServerAddress())) {
            return;
        }

        mShouldKeepReconnecting = true;
        mReconnectionGeneration++;
        reconnectionLoop(callback);
    }

    /**
     * Each submitted task is one round: wait 3 seconds, probe, then decide on the main thread. A
     * failed round calls onError and schedules the next one, so the loop runs until a probe
     * succeeds or reconnecting is stopped. An empty address ends the loop after a single onError.
     */
    private void reconnectionLoop(final Callback<String> callback) {
        final int generation = mReconnectionGeneration;
        getSerialExecutor().submit(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Sleep before each connection with a 3-sec delay
                Thread.sleep(RECONNECTION_INTERVAL);

                final String serverAddress = getServerAddress();

                if (TextUtils.isEmpty(serverAddress)) {
                    getMainQueueHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(new Exception("Server address is invalid"));
                        }
                    });

                    return false;
                }

                getMainQueueHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onProgress("Connecting to " + serverAddress + "...");
                    }
                });

                final boolean isTestSucceeded = testConnectionToServer(getPort(), serverAddress);

                getMainQueueHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Ignores the result if stopping was requested during the round or a newer
                        // startReconnecting call has begun its own loop, so a stale loop neither
                        // reports nor reschedules.
                        if (!mShouldKeepReconnecting || generation != mReconnectionGeneration) {
                            return;
                        }

                        if (isTestSucceeded) {
                            mShouldKeepReconnecting = false;
                            callback.onSuccess(serverAddress);
                        } else {
                            callback.onError(new Exception("No access to " + serverAddress));
                            reconnectionLoop(callback);
                        }
                    }
                });

                return isTestSucceeded;
            }
        });
    }

    public void stopReconnecting() {
        mShouldKeepReconnecting = false;
    }

    /**
     * Blocks for a full subnet scan and returns the first server found, which is not necessarily
     * the lowest address, or null if none answered.
     */
    public String searchForServerAddress() {
        List<String> addresses = searchForAllAvailableServers();
        return !addresses.isEmpty() ? addresses.get(0) : null;
    }

    protected List<String> searchForAllAvailableServers() {
        return NetworkScanner.searchAvailableAddresses(new NetworkScanner.SearchListener() {
            @Override
            public void notifyAddressesFound(List<String> addresses) {
                SocketClient.this.notifyServerListFound(addresses);
            }

            @Override
            public boolean checkConnection(String address) {
                return testConnectionToServer(getPort(), address);
            }
        });
    }

    protected void stopSearchForAllAvailableServers() {
        NetworkScanner.stop();
    }

    /**
     * shutdownNow interrupts a round that is waiting out its delay on the executor.
     */
    public void stop() {
        stopSearchForAllAvailableServers();
        mShouldKeepReconnecting = false;

        getSerialExecutor().shutdownNow();
        setSerialExecutor(null);
    }

    protected void postIntent(final Intent intent) {
        getMainQueueHandler().post(new Runnable() {
            @Override
            public void run() {
                BroadcastManager.sendBroadcast(intent);
            }
        });
    }

    protected void postStickyIntent(final Intent intent) {
        getMainQueueHandler().post(new Runnable() {
            @Override
            public void run() {
                BroadcastManager.sendStickyBroadcast(intent);
            }
        });
    }

    protected abstract int getPort();

    public abstract String getServerAddress();

    @Override
    public String toString() {
        // Tags log lines with the class name and the device's own address, not the server's.
        return String.format("%s @ %s", this.getClass().getSimpleName(), NetworkHelper.getIPAddress(true));
    }
}

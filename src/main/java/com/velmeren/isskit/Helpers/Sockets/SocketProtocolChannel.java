/*
 * Runs one line-based conversation over a TCP socket on whatever thread executes it. run obtains a
 * socket, either the one given to the constructor or one from createSocket, and wraps its streams
 * in a reader and an auto-flushing writer. It then hands control to the subclass's
 * performCommunication and disconnects afterwards. Messages end with a protocol-defined
 * end-of-message line, and heartbeat lines between them are skipped. onConnect, onError and
 * onDisconnect are posted to the main thread, and errors raised once disconnect has begun are not
 * reported.
 */
package com.velmeren.isskit.Helpers.Sockets;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;

import com.velmeren.isskit.Helpers.ICException;
import com.velmeren.isskit.Helpers.LogManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class SocketProtocolChannel implements Runnable {
    public static final String TAG = "SocketCommunication";

    /**
     * Set at the start of disconnect, so failures caused by closing the socket, such as a blocked
     * read aborting, do not reach onError.
     */
    private AtomicBoolean mIsDisconnected = new AtomicBoolean(false);

    private Handler mMainQueueHandler = new Handler(Looper.getMainLooper());

    private Socket mSocket;
    private CommunicationProtocol mProtocol;

    private PrintWriter mWriter;
    private BufferedReader mReader;

    public Socket getSocket() {
        return mSocket;
    }

    public void setSocket(Socket socket) {
        mSocket = socket;
    }

    public CommunicationProtocol getProtocol() {
        return mProtocol;
    }

    protected PrintWriter getWriter() {
        return mWriter;
    }

    protected BufferedReader getReader() {
        return mReader;
    }

    public SocketProtocolChannel(Socket socket, CommunicationProtocol protocol) {
        mSocket = socket;
        mProtocol = protocol;
    }

    /**
     * The default yields no socket, so a channel built without one cannot connect unless a
     * subclass overrides this.
     */
    protected Socket createSocket() throws Exception { return null; }

    protected void onConnect() { }

    protected void onDisconnect() { }

    protected void onError(Exception e) { }

    protected int getThreadPriority() {
        return Process.THREAD_PRIORITY_BACKGROUND;
    }

    /**
     * If no socket is obtained, run returns at once without calling disconnect, so onDisconnect is
     * not posted. An exception from performCommunication is reported, and the socket is still
     * closed afterwards.
     */
    public void run() {
        Process.setThreadPriority(getThreadPriority());

        long threadId = Thread.currentThread().getId();
        logMessage("Entering comm thread #" + threadId);

        if (!connect()) {
            return;
        }

        createReader();
        createWriter();

        logMessage("Socket ready");
        try {
            performCommunication();
        } catch (Exception e) {
            reportError(new ICException("Exception in comm thread #" + threadId, e));
        }

        logMessage("Exiting comm thread #" + threadId);

        disconnect();
    }

    protected abstract void performCommunication() throws Exception;

    protected String formatMessage(String message) {
        return String.format("%s > %s", this.toString(), message);
    }

    protected void logMessage(String message) {
        LogManager.logWithPrefix(this, message);
    }

    public boolean connect() {
        if (!tryCreateSocket()) {
            logMessage("No socket opened, exiting comm thread #" + Thread.currentThread().getId());
            return false;
        }

        runInMainThread(new Runnable() {
            @Override
            public void run() {
                onConnect();
            }
        });

        return true;
    }

    /**
     * An existing socket is kept as it is; otherwise createSocket is tried, and an exception from
     * it goes to onError before this returns false.
     */
    private boolean tryCreateSocket() {
        Socket socket = null;

        if (this.getSocket() == null) {
            try {
                socket = createSocket();
            } catch (Exception e) {
                reportError(e);
            }

            if (socket == null) {
                return false;
            }

            this.setSocket(socket);
        }

        return true;
    }

    /**
     * Auto-flush makes each println send its data at once; on failure only a log entry is written
     * and the writer stays unset.
     */
    private void createWriter() {
        try {
            mWriter = new PrintWriter(
                    new BufferedWriter(new OutputStreamWriter(this.getSocket().getOutputStream())),
                    true
            );
        } catch (IOException e) {
            logMessage("Failed to create stream writer");
            LogManager.log(e);
        }
    }

    private void createReader() {
        try {
            mReader = new BufferedReader(new InputStreamReader(this.getSocket().getInputStream()));
        } catch (IOException e) {
            logMessage("Failed to create stream reader");
            LogManager.log(e);
        }
    }

    private void reportError(final Exception e) {
        if (mIsDisconnected.get()) {
            return;
        }

        LogManager.log(e, String.format("Comm failure in %s:", this));

        runInMainThread(new Runnable() {
            @Override
            public void run() {
                onError(e);
            }
        });
    }

    /**
     * Collects lines up to the end-of-message line, skipping heartbeats and ending each kept line
     * with the platform line separator. A stream that ends first raises Connection closed, which
     * the same catch wraps again like any other read failure. The joined text, which may be empty,
     * is parsed by the protocol, and onReceive runs before it is returned.
     */
    protected CommunicationProtocol.Message readMessage() throws Exception {
        StringBuilder messageBuilder = new StringBuilder();
        CommunicationProtocol protocol = this.getProtocol();

        try {
            String line;
            while ((line = this.getReader().readLine()) != null) {
                if (protocol.isEndOfMessage(line)) {
                    break;
                }

                if (protocol.isHeartBeat(line)) {
                    // Heart beat lines are not part of the message
                    continue;
                }

                messageBuilder.append(line).append(System.lineSeparator());
            }

            if (line == null) {
                throw new Exception(formatMessage("Connection closed"));
            }
        } catch (Exception e) {
            throw new Exception(formatMessage("Failed to read data from stream:\n") + new ICException(e).getMessage());
        }

        CommunicationProtocol.Message message = protocol.messageFromString(messageBuilder.toString());
        message.onReceive();

        return message;
    }

    /**
     * Writes the message text followed by the end-of-message line that readMessage on the other
     * side waits for. PrintWriter does not throw on I/O failure, so checkError is what turns a
     * broken connection into an exception here.
     */
    protected void sendMessage(CommunicationProtocol.Message message) throws Exception {
        message.onSend();

        PrintWriter writer = this.getWriter();
        writer.println(message.toString());
        writer.println(this.getProtocol().getEndOfMessageString());

        if (writer.checkError()) {
            throw new Exception(formatMessage("Failed to send a message"));
        }
    }

    /**
     * A heartbeat is a single line that readMessage discards, so it never becomes part of a
     * message.
     */
    protected void sendHeartBeat() throws Exception {
        PrintWriter writer = this.getWriter();
        writer.println(this.getProtocol().getHeartBeatString());

        if (writer.checkError()) {
            throw new Exception(formatMessage("Failed to send a heart beat"));
        }
    }

    protected void runInMainThread(Runnable runnable) {
        mMainQueueHandler.post(runnable);
    }

    public boolean isClosed() {
        return this.getSocket() == null || this.getSocket().isClosed();
    }

    /**
     * Each call posts onDisconnect, even when the socket was already closed or never created; run
     * also calls this when it ends.
     */
    public void disconnect() {
        mIsDisconnected.set(true);

        try {
            Socket socket = this.getSocket();
            if (socket != null && !socket.isClosed()) {
                try {
                    logMessage("Closing socket");
                } catch (Exception e) {
                    LogManager.log(e);
                }

                socket.close();
            }
        } catch (Exception e) {
            LogManager.log(e);
        }

        runInMainThread(new Runnable() {
            @Override
            public void run() {
                onDisconnect();
            }
        });
    }

    /**
     * Gives Outer.Inner for a nested class, or the canonical name otherwise, plus the identity
     * hash in hex and the peer's address, or (unknown host) while there is no socket.
     */
    @Override
    public String toString() {
        Socket socket = this.getSocket();
        String remoteAddress = "(unknown host)";
        if (socket != null) {
            InetAddress address = socket.getInetAddress();
            if (address != null && !TextUtils.isEmpty(address.getHostAddress())) {
                remoteAddress = address.getHostAddress();
            }
        }

        Class<?> c = this.getClass();
        Class<?> owner = c.getEnclosingClass();
        String className = owner != null
                ? String.format("%s.%s", owner.getSimpleName(), c.getSimpleName())
                : c.getCanonicalName();

        return String.format("%s@%s @ %s", className, Integer.toHexString(this.hashCode()), remoteAddress);
    }
}

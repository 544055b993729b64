/*
 * Wraps the default TLS socket factory and, on every socket it hands out, narrows the enabled
 * protocols to TLSv1.2 and TLSv1.3 where the socket supports them. Each createSocket overload
 * delegates to the wrapped factory and passes the result through enableModernTls, while the
 * cipher-suite queries are forwarded unchanged.
 */
package com.velmeren.isskit.Webservice;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Socket factory of the app's HTTPS connections: older devices leave TLS 1.2 off by default, so
 * every socket it creates has TLS 1.2 and newer enabled.
 */
public class TLSSocketFactory extends SSLSocketFactory {
    private final SSLSocketFactory mDelegate;

    public TLSSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
        // Passing null key managers, trust managers and random source makes the context use the
        // platform defaults, so servers are verified against the default trust store.
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, null, null);
        mDelegate = context.getSocketFactory();
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return mDelegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return mDelegate.getSupportedCipherSuites();
    }

    /**
     * Layers TLS over an already connected socket; autoClose tells whether closing the returned
     * socket also closes that one.
     */
    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        return enableModernTls(mDelegate.createSocket(socket, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableModernTls(mDelegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enableModernTls(mDelegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableModernTls(mDelegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableModernTls(mDelegate.createSocket(address, port, localAddress, localPort));
    }

    /**
     * Keeps from the supported protocols only the exact names TLSv1.2 and TLSv1.3, in the order
     * the socket reports them: a socket supporting TLSv1, TLSv1.1 and TLSv1.2 ends with just
     * TLSv1.2 enabled. Sockets that are not SSLSockets come back untouched.
     */
    private static Socket enableModernTls(Socket socket) {
        if (socket instanceof SSLSocket) {
            SSLSocket sslSocket = (SSLSocket) socket;
            List<String> protocols = new ArrayList<>();
            for (String protocol : sslSocket.getSupportedProtocols()) {
                if (protocol.equals("TLSv1.2") || protocol.equals("TLSv1.3")) {
                    protocols.add(protocol);
                }
            }
            // When the socket supports neither version its defaults stay, since enabling an empty
            // list would leave it no protocol to handshake with.
            if (!protocols.isEmpty()) {
                sslSocket.setEnabledProtocols(protocols.toArray(new String[0]));
            }
        }
        return socket;
    }
}

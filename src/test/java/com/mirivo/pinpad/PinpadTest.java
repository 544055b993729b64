/*
 * Drives Pinpad against an in-memory Device: the host's writes land in fromHost and are answered
 * by bytes queued in toHost, which Pinpad reads back. The tests cover silent packets, a date read
 * back after setting it, the EMV version date, server data arriving after a long idle spell, and
 * TLS connections that succeed only for the certificate's host name. Each test leaves the device
 * closed.
 */
package com.mirivo.pinpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import org.junit.After;
import org.junit.Test;

/** The pinpad protocol against a stand-in device that answers each request packet. */
public class PinpadTest {

    /** Keeps the date it is set to, answers the EMV version request, and sends events on demand. */
    private static final class Device {
        /**
         * Holds one element per byte, so replies are consumed in order whatever chunk sizes Pinpad
         * reads with.
         */
        final LinkedBlockingQueue<Byte> toHost = new LinkedBlockingQueue<>();
        /**
         * Each write from the host, kept whole so tests can inspect its command bytes.
         */
        final LinkedBlockingQueue<byte[]> fromHost = new LinkedBlockingQueue<>();
        /**
         * Six zero bytes until a 0x36/0x02 packet replaces them; closed is volatile because the
         * test thread writes it while another thread may be reading.
         */
        byte[] date = new byte[6];
        volatile boolean closed;

        final InputStream in = new InputStream() {
            @Override
            public int read() throws IOException {
                byte[] b = new byte[1];
                // Returns the byte as 0 to 255, but also 0 when nothing is queued, so a
                // single-byte read never blocks and never reports end of stream.
                return read(b, 0, 1) == 1 ? b[0] & 0xff : 0;
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                // Once closed, every read throws, so anything still reading after a test gets an
                // IOException instead of empty reads.
                if (closed) {
                    throw new IOException("closed");
                }
                int n = 0;
                Byte next;
                while (n < len && (next = toHost.poll()) != null) {
                    b[off + n++] = next;
                }
                return n;
            }
        };

        final OutputStream out = new OutputStream() {
            @Override
            public void write(int b) {
                write(new byte[]{(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) {
                // Each write is taken as one whole packet: in the layout send builds, index 1
                // holds the command and index 5 the first payload byte, read here as the
                // sub-command.
                byte[] packet = Arrays.copyOfRange(b, off, off + len);
                fromHost.add(packet);
                int cmd = packet[1] & 0xff;
                int sub = packet[5] & 0xff;
                if (cmd == 0x36 && sub == 0x02) {
                    // Keeps bytes 6 to 11, the six bytes after the sub-command, and acknowledges
                    // with an empty reply.
                    date = Arrays.copyOfRange(packet, 6, 12);
                    send(0, new byte[0]);
                } else if (cmd == 0x36 && sub == 0x01) {
                    send(0, date);
                } else if (cmd == 0x37 && sub == 0x03) {
                    // status 0, kernel "K123", firmware "01", date ddMMyy 15 March 2024
                    send(0, "\0\0K123 01 150324".getBytes(StandardCharsets.US_ASCII));
                } else {
                    send(0, new byte[0]);
                }
            }
        };

        /** Queues a packet to the host: a reply when cmd is 0, an event otherwise. */
        void send(int cmd, byte[] payload) {
            // Layout: '>' at 0, cmd at 1, 0 at 2, payload length big-endian at 3 and 4, payload
            // from 5, and last an XOR of every earlier byte; an empty payload gives six bytes
            // whose checksum equals '>'.
            byte[] packet = new byte[6 + payload.length];
            packet[0] = '>';
            packet[1] = (byte) cmd;
            packet[3] = (byte) (payload.length >> 8);
            packet[4] = (byte) payload.length;
            System.arraycopy(payload, 0, packet, 5, payload.length);
            int crc = 0;
            for (int i = 0; i < packet.length - 1; i++) {
                crc ^= packet[i] & 0xff;
            }
            packet[packet.length - 1] = (byte) crc;
            for (byte x : packet) {
                toHost.add(x);
            }
        }
    }

    private final Device device = new Device();

    @After
    public void closeDevice() {
        device.closed = true;
    }

    @Test
    public void packetsAreNotPrintedByDefault() throws Exception {
        PrintStream stdout = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush sends each print to the buffer at once; standard output is restored in finally
        // even if the calls throw.
        System.setOut(new PrintStream(printed, true));
        try {
            Pinpad pinpad = new Pinpad(device.in, device.out, false);
            pinpad.sysSetDate(Calendar.getInstance());
        } finally {
            System.setOut(stdout);
        }
        assertFalse("printed to standard output", printed.toString().contains("<Pinpad>"));
    }

    @Test
    public void sysGetDateReturnsTheDateSetBySysSetDate() throws Exception {
        Pinpad pinpad = new Pinpad(device.in, device.out, false);
        Calendar set = Calendar.getInstance();
        set.set(2024, Calendar.MARCH, 15, 10, 20, 30);
        pinpad.sysSetDate(set);

        Calendar got = pinpad.sysGetDate();
        assertEquals(2024, got.get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, got.get(Calendar.MONTH));
        assertEquals(15, got.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void emvGetVersionReadsTheKernelDate() throws Exception {
        Pinpad pinpad = new Pinpad(device.in, device.out, false);

        // The two-digit year is expected in the 2000s: 24 gives 2024.
        Calendar date = pinpad.emvGetVersion().date;
        assertEquals(2024, date.get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, date.get(Calendar.MONTH));
        assertEquals(15, date.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void serverDataAfterAnIdleSpellLongerThanTheTimeoutReachesTheDevice() throws Exception {
        // Loopback listener on a free port; the 10 s timeout makes accept throw rather than hang
        // if the device never connects.
        try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            listener.setSoTimeout(10000);
            // The instance is not kept; constructing it is what the test relies on to act on the
            // event queued next.
            new Pinpad(device.in, device.out, false);

            // network event: open socket 1, TCP, 127.0.0.1, port, timeout 1 second
            int port = listener.getLocalPort();
            // The port goes big-endian, e.g. 50000 (0xC350) gives 0xC3 then 0x50, the order send
            // uses for lengths.
            device.send(0x0f, new byte[]{0x01, 0x01, 0x01, 127, 0, 0, 1, (byte) (port >> 8), (byte) port, 0x00, 0x01});
            try (Socket server = listener.accept()) {
                // Waiting 1.5 s, past the event's 1 second timeout, puts the server's data after
                // an idle spell longer than that timeout.
                Thread.sleep(1500);
                server.getOutputStream().write("late".getBytes(StandardCharsets.US_ASCII));

                // the network command's received data (0x40, 0x01) carries it to the device
                for (byte[] packet; (packet = device.fromHost.poll(5, TimeUnit.SECONDS)) != null; ) {
                    // Each poll waits up to 5 s for the next host packet; others are skipped, and
                    // a timed-out poll yields null, ending the loop at fail.
                    if ((packet[1] & 0xff) == 0x40 && packet[5] == 0x01) {
                        assertEquals("late", new String(packet, 6, 4, StandardCharsets.US_ASCII));
                        return;
                    }
                }
                fail("the server's data never reached the device");
            }
        }
    }

    /** A key and certificate for the name "localhost" only, made by the JDK's keytool. */
    private static KeyStore localhostKeyStore() throws Exception {
        // createTempFile only reserves a unique name; the empty file is deleted so keytool finds
        // no existing keystore there, and deleteOnExit removes what keytool writes.
        File file = File.createTempFile("pinpad-tls", ".p12");
        file.delete();
        file.deleteOnExit();
        Process keytool = new ProcessBuilder(
                new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                "-genkeypair", "-keystore", file.getPath(), "-storetype", "PKCS12", "-storepass", "secret",
                "-alias", "server", "-keyalg", "EC", "-dname", "CN=localhost", "-ext", "san=dns:localhost",
                "-validity", "2").redirectErrorStream(true).start();
        // Draining the merged output keeps keytool from blocking on a full pipe before waitFor;
        // exit status 0 means the keystore was written.
        keytool.getInputStream().readAllBytes();
        assertEquals(0, keytool.waitFor());
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            keyStore.load(in, "secret".toCharArray());
        }
        return keyStore;
    }

    /**
     * Lets the device ask for a TLS connection to host, served on localhost with a certificate for
     * "localhost" that the host trusts, and tells whether the server's handshake completed.
     */
    private boolean deviceHandshakeWith(String host) throws Exception {
        KeyStore keyStore = localhostKeyStore();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, "secret".toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // The same keystore feeds the server's key managers and the client's trust managers, so
        // the client trusts exactly this self-signed certificate.
        tmf.init(keyStore);
        SSLContext server = SSLContext.getInstance("TLS");
        server.init(kmf.getKeyManagers(), null, null);
        SSLContext client = SSLContext.getInstance("TLS");
        client.init(null, tmf.getTrustManagers(), null);

        // Bound to the address localhost resolves to, with a 10 s accept timeout so a device that
        // never connects fails rather than hangs the test.
        try (SSLServerSocket listener = (SSLServerSocket) server.getServerSocketFactory()
                .createServerSocket(0, 1, InetAddress.getByName("localhost"))) {
            listener.setSoTimeout(10000);
            new Pinpad(device.in, device.out, client.getSocketFactory(), false);

            // network event: open socket by name, socket 1, TCP over SSL, port, timeout 5 seconds, host
            int port = listener.getLocalPort();
            ByteArrayOutputStream event = new ByteArrayOutputStream();
            // The host name follows the seven fixed bytes with no length byte, running to the end
            // of the payload.
            event.write(new byte[]{0x04, 0x01, 0x03, (byte) (port >> 8), (byte) port, 0x00, 0x05});
            event.write(host.getBytes(StandardCharsets.US_ASCII));
            device.send(0x0f, event.toByteArray());

            SSLSocket accepted = (SSLSocket) listener.accept();
            try {
                accepted.setSoTimeout(10000);
                // The server completes its handshake only if the client accepts the certificate; a
                // refusing client aborts, which surfaces here as an IOException and false.
                accepted.startHandshake();
                return true;
            } catch (IOException e) {
                return false;
            } finally {
                accepted.close();
            }
        }
    }

    @Test
    public void tlsConnectionToTheCertificatesHostSucceeds() throws Exception {
        assertTrue(deviceHandshakeWith("localhost"));
    }

    @Test
    public void tlsConnectionToAnotherHostNameIsRefused() throws Exception {
        // The numeric address of localhost reaches the same server, but the certificate names only
        // the DNS name localhost, so the handshake is expected to fail.
        assertFalse(deviceHandshakeWith(InetAddress.getByName("localhost").getHostAddress()));
    }
}

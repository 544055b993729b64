package com.norvator.api.common;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Incoming bytes are staged in prepBuf by addInputBuffer. They move into buf only when available()
 * or read(byte[], int, int) finds buf used up. The single-byte read() returns only bytes
 * already moved into buf.
 */
public class ByteArrayExInputStream extends InputStream {
    private static final String TAG = "ByteArrayExInputStream";

    protected byte[] buf = null;
    protected int pos;
    protected int mark = 0;
    protected int count;

    /**
     * Holds at most 8192 staged bytes; a put past the remaining space throws
     * BufferOverflowException.
     */
    protected ByteBuffer prepBuf = ByteBuffer.allocate(8192);

    /**
     * Constructs a new {@code ByteArrayExInputStream} on the byte array {@code buf}
     * using the offset {@code offset} and the length {@code length}.
     *
     * @param buf    the byte array to stream over.
     * @param offset the index of the first byte in {@code buf} to read.
     * @param length the number of bytes to read.
     */
    public ByteArrayExInputStream(byte[] buf, int offset, int length) {
        this.buf = buf;
        pos = offset;
        mark = offset;
        // Clamps the end to the array, e.g. offset 10, length 100 and a 50-byte array give count
        // 50.
        count = ((offset + length) > buf.length) ? buf.length : (offset + length);
    }

    void checkOffsetAndCount(int arrayLength, int offset, int count) {
        // (offset | count) is negative if either value is negative. Comparing arrayLength - offset
        // avoids the overflow that offset + count could hit.
        if ((offset | count) < 0 || offset > arrayLength || arrayLength - offset < count) {
            throw new ArrayIndexOutOfBoundsException();
        }
    }

    /**
     * Constructs a new {@code ByteArrayExInputStream} on the byte array {@code buf}
     * using no offset and the length {@code buf.length}.
     *
     * @param buf the byte array to stream over.
     */
    public ByteArrayExInputStream(byte[] buf) {
        this.buf = buf;
        count = buf.length;
    }

    /**
     * Constructs a new {@code ByteArrayExInputStream} on an empty internal
     * buffer of 8192 bytes, to be filled through {@link #addInputBuffer}.
     */
    public ByteArrayExInputStream() {
        buf = new byte[8192];
        count = 0;
    }

    @Override
    public synchronized int available() throws IOException {
        if (prepBuf == null) {
            throw new IOException("buffer not available.");
        }

        // Once buf is used up, moves all staged bytes into buf, resetting pos and mark. It returns
        // 0 when buf is used up and nothing is staged.
        synchronized (prepBuf) {
            if (pos < count) {
                return count - pos;
            }
            int len = prepBuf.position();
            if (len == 0) {
                return 0;
            }
            ((Buffer) prepBuf).rewind();
            prepBuf.get(buf, 0, len);
            ((Buffer) prepBuf).rewind();
            count = len;
            pos = 0;
            mark = 0;
            return count - pos;
        }
    }

    @Override
    public boolean markSupported() {
        return true;
    }

    @Override
    public void close() throws IOException {
        if (prepBuf == null) {
            return;
        }

        synchronized (prepBuf) {
            prepBuf = null;
        }
    }

    @Override
    public synchronized void mark(int readlimit) {
        mark = pos;
    }

    @Override
    public synchronized int read() {
        return (pos < count) ? (buf[pos++] & 0xFF) : -1;
    }

    @Override
    public synchronized int read(byte[] b, int off, int len) throws IOException {
        checkOffsetAndCount(b.length, off, len);

        if (prepBuf == null) {
            throw new IOException("buffer not available.");
        }

        // Refills only once buf is used up. If nothing is staged, it reports end of stream with -1
        // even though more data may be added later.
        if (pos < count == false) {
            synchronized (prepBuf) {
                int prepLen = prepBuf.position();
                if (prepLen == 0) {
                    return -1;
                }
                ((Buffer) prepBuf).rewind();
                prepBuf.get(buf, 0, prepLen);
                ((Buffer) prepBuf).rewind();
                count = prepLen;
                pos = 0;
                mark = 0;
            }
        }

        // Checked after the refill, so a zero-length read still moves staged bytes into buf.
        if (len == 0) {
            return 0;
        }

        int copiedBytes = 0;
        copiedBytes = (len > (count - pos)) ? (count - pos) : len;
        System.arraycopy(buf, pos, b, off, copiedBytes);
        pos += copiedBytes;
        return copiedBytes;

    }

    @Override
    public synchronized void reset() {
        pos = mark;
    }

    @Override
    public synchronized long skip(long n) {
        if (n <= 0) {
            return 0;
        }
        int oldPos = pos;
        // Clamps to the end, e.g. pos 5, count 8, n 10 leaves pos at 8 and returns 3. The cast
        // runs only when n is less than count - pos, so it fits in an int.
        pos = ((count - pos < n) ? count : (int) (pos + n));
        return pos - oldPos;
    }

    public synchronized void addInputBuffer(byte[] inBuffer, int offset, int len) {
        synchronized (prepBuf) {
            prepBuf.put(inBuffer, offset, len);
        }

    }
}

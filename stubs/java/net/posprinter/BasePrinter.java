// Stand-in for the Xprinter SDK's printer base (not in the tree, not served): sends command bytes through the printer's connection.
package net.posprinter;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class BasePrinter {
    protected final IDeviceConnection connection;

    public BasePrinter(IDeviceConnection connection) {
        this.connection = connection;
    }

    public BasePrinter sendData(byte[] data) {
        connection.sendData(data);
        return this;
    }

    public BasePrinter sendData(List<byte[]> data) {
        for (byte[] part : data) {
            connection.sendData(part);
        }
        return this;
    }

    protected byte[] toBytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    protected void writeBytes(ByteArrayOutputStream stream, byte[] data) {
        stream.write(data, 0, data.length);
    }
}

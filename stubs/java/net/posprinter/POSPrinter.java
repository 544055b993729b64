// Stand-in for the Xprinter SDK's ESC/POS printer (not in the tree, not served): builds ESC/POS commands and sends them through the connection.
package net.posprinter;

import android.graphics.Bitmap;

import net.posprinter.graphics.BitmapEncoder;
import net.posprinter.graphics.TextFormatter;
import net.posprinter.model.AlgorithmType;
import net.posprinter.model.PTable;

import java.io.ByteArrayOutputStream;

public class POSPrinter extends BasePrinter {
    private static final byte ESC = 0x1b;
    private static final byte GS = 0x1d;

    public POSPrinter(IDeviceConnection connection) {
        super(connection);
    }

    private POSPrinter command(int... bytes) {
        byte[] data = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            data[i] = (byte) bytes[i];
        }
        sendData(data);
        return this;
    }

    public POSPrinter initializePrinter() {
        return command(ESC, '@');
    }

    /** Pin 0 or 1 of the drawer connector. */
    public POSPrinter openCashBox(int pin) {
        return command(ESC, 'p', pin, 25, 250);
    }

    public POSPrinter printString(String text) {
        sendData(toBytes(text));
        return this;
    }

    /** 0 left, 1 center, 2 right. */
    public POSPrinter setAlignment(int alignment) {
        return command(ESC, 'a', alignment);
    }

    /** Style 1 bold; size: width multiplier in the high nibble, height in the low one. */
    public POSPrinter setTextStyle(int style, int size) {
        command(ESC, 'E', style & 1);
        return command(GS, '!', size);
    }

    public POSPrinter feedLine() {
        return command('\n');
    }

    public POSPrinter feedLine(int lines) {
        return command(ESC, 'd', lines);
    }

    /** Feeds the given lines and cuts partly. */
    public POSPrinter cutHalfAndFeed(int lines) {
        return command(GS, 'V', 66, lines);
    }

    public POSPrinter printBitmap(Bitmap bitmap, int alignment, int width) {
        Bitmap scaled = bitmap.getWidth() > width ? TextFormatter.scale(bitmap, width) : bitmap;
        int bytesPerRow = (scaled.getWidth() + 7) / 8;
        int height = scaled.getHeight();
        setAlignment(alignment);
        ByteArrayOutputStream raster = new ByteArrayOutputStream();
        writeBytes(raster, new byte[]{GS, 'v', '0', 0, (byte) bytesPerRow, (byte) (bytesPerRow >> 8), (byte) height, (byte) (height >> 8)});
        writeBytes(raster, BitmapEncoder.encode(scaled, AlgorithmType.Threshold, false));
        sendData(raster.toByteArray());
        return this;
    }

    /** A Code 128 ("{B" + data) or other GS k type with module width, height, alignment and text position. */
    public POSPrinter printBarCode(String data, int type, int width, int height, int alignment, int textPosition) {
        byte[] text = toBytes(data);
        setAlignment(alignment);
        command(GS, 'w', width, GS, 'h', height, GS, 'H', textPosition, GS, 'k', type, text.length);
        sendData(text);
        return this;
    }

    public POSPrinter printQRCode(String data, int moduleSize, int alignment) {
        byte[] text = toBytes(data);
        int length = text.length + 3;
        setAlignment(alignment);
        command(GS, '(', 'k', 3, 0, '1', 'C', moduleSize, GS, '(', 'k', 3, 0, '1', 'E', '0',
                GS, '(', 'k', length, length >> 8, '1', 'P', '0');
        sendData(text);
        return command(GS, '(', 'k', 3, 0, '1', 'Q', '0');
    }

    public POSPrinter printTable(PTable table) {
        return printString(table.toLine());
    }
}

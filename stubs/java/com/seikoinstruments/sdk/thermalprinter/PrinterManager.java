// Stand-in for the Seiko thermal printer SDK (not served by any registry): a printer that keeps what it is sent, as seiko-<n>.<ext> copies of the sent files and seiko-<n>.txt for cuts and drawer kicks, under -Dstub.printer.dir (default: the app's cache dir or java.io.tmpdir); discovery finds nothing.
package com.seikoinstruments.sdk.thermalprinter;

import android.content.Context;

import com.seikoinstruments.sdk.thermalprinter.printerenum.CuttingMethod;
import com.seikoinstruments.sdk.thermalprinter.printerenum.DrawerNum;
import com.seikoinstruments.sdk.thermalprinter.printerenum.PulseWidth;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class PrinterManager {
    private static final AtomicInteger sOutputCount = new AtomicInteger();

    private File mCacheDir;
    private String mAddress;

    /** USB: the printer is the one on this device. */
    public void connect(int deviceType, Context context) throws IOException {
        mCacheDir = context.getCacheDir();
        mAddress = "USB:" + deviceType;
    }

    public void connect(int deviceType, String address) throws IOException {
        if (address == null || address.isEmpty()) {
            throw new IOException("No printer address");
        }
        mAddress = address;
    }

    public void disconnect() {
        mAddress = null;
    }

    public void sendDataFile(String path) throws IOException {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        File copy = nextOutput(dot >= 0 ? name.substring(dot) : "");
        Files.copy(new File(path).toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    public void cutPaper(CuttingMethod method) throws IOException {
        writeCommand("[cut: " + method + "]\n");
    }

    public void openDrawer(DrawerNum drawer, PulseWidth pulseWidth) throws IOException {
        writeCommand("[drawer kick: " + drawer + ", " + pulseWidth + "]\n");
    }

    private void writeCommand(String command) throws IOException {
        Files.write(nextOutput(".txt").toPath(), command.getBytes(StandardCharsets.UTF_8));
    }

    private File nextOutput(String extension) throws IOException {
        if (mAddress == null) {
            throw new IOException("Printer not connected");
        }
        String dir = System.getProperty("stub.printer.dir");
        File outputDir = dir != null ? new File(dir) : mCacheDir != null ? mCacheDir : new File(System.getProperty("java.io.tmpdir"));
        outputDir.mkdirs();
        return new File(outputDir, "seiko-" + sOutputCount.incrementAndGet() + extension);
    }

    /** There is no Seiko printer to find here: the search ends at once with none found. */
    public void startDiscoveryPrinter(PrinterListener listener, int interfaceType, int timeoutMillis) {
        listener.finishEvent(new PrinterEvent(PrinterEvent.EVENT_DISCOVERY_FINISHED));
    }

    public void cancelDiscoveryPrinter() {
    }

    public List<PrinterInfo> getFoundPrinter() {
        return new ArrayList<>();
    }
}

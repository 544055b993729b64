package com.velmeren.Devices.Printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.activeandroid.query.Select;
import com.velmeren.DB.Models.DBPrintTask;
import com.velmeren.Devices.XPrinter.FranposPrinter;
import com.velmeren.isskit.Helpers.ActivityManagerBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/** A receipt on a LAN printer added by hand: it starts off, and once enabled its print task reaches the printer over TCP. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LanReceiptPrintTest {
    private final CompletableFuture<String> result = new CompletableFuture<>();
    private final PrintJob.PrintJobCallback callback = new PrintJob.PrintJobCallback() {
        @Override
        public void onPrintJobFinished(PrintJob job) {
            result.complete("finished");
        }

        @Override
        public void onPrintJobFailed(PrintJob job, Exception error) {
            result.complete("failed: " + error.getMessage());
        }
    };

    @Before
    public void openDatabase() {
        ActivityManagerBase.setup(RuntimeEnvironment.getApplication());
        ActiveAndroid.initialize(new Configuration.Builder(RuntimeEnvironment.getApplication())
                .setDatabaseName("lan-print-test.db").addModelClasses(DBPrintTask.class).create(), false);
    }

    @After
    public void closeDatabase() {
        ActiveAndroid.dispose();
    }

    @Test
    public void enabledLanPrinterGetsTheReceiptOverTcp() throws Exception {
        try (ServerSocket device = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            CompletableFuture<byte[]> received = CompletableFuture.supplyAsync(() -> {
                try (Socket socket = device.accept(); InputStream in = socket.getInputStream()) {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    for (int b; (b = in.read()) >= 0; ) bytes.write(b);
                    return bytes.toByteArray();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            FranposPrinter printer = new FranposPrinter(RuntimeEnvironment.getApplication(), "127.0.0.1:" + device.getLocalPort());
            printer.setEnabled(true);
            printer.setReceiptPrintingTime(0.1);
            Bitmap receipt = Bitmap.createBitmap(64, 16, Bitmap.Config.ARGB_8888);
            receipt.eraseColor(Color.BLACK);
            DBPrintTask task = new DBPrintTask.Builder(printer, PrintJob.Type.Image).setImage(receipt).build();
            printer.addToQueue(printer.createPrintJob(task), callback);

            assertEquals("finished", result.get(10, TimeUnit.SECONDS));
            String commands = new String(received.get(10, TimeUnit.SECONDS), "ISO-8859-1");
            // Initialise (ESC @), the raster image (GS v 0, 8 bytes a row, 16 rows) with its black dots, then the cut (GS V).
            assertTrue(commands.startsWith("\u001b@"));
            assertTrue(commands.contains("\u001dv0\u0000\u0008\u0000\u0010\u0000\u00ff"));
            assertTrue(commands.contains("\u001dVB"));
            // The task's image file is written in the background: wait for it before the database closes.
            for (int i = 0; i < 50 && !new Select().from(DBPrintTask.class).where("imageUri IS NOT NULL").exists(); i++) Thread.sleep(100);
        }
    }

    @Test
    public void drawerPulseWhileTheReceiptWaitsOutItsPrintDelayLeavesItsFinishReported() throws Exception {
        try (ServerSocket device = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            CompletableFuture<Void> receiving = new CompletableFuture<>();
            CompletableFuture.runAsync(() -> {
                try (Socket socket = device.accept(); InputStream in = socket.getInputStream()) {
                    for (int b = in.read(); b >= 0; b = in.read()) receiving.complete(null);
                } catch (Exception e) {
                    receiving.completeExceptionally(e);
                }
            });
            FranposPrinter printer = new FranposPrinter(RuntimeEnvironment.getApplication(), "127.0.0.1:" + device.getLocalPort());
            printer.setEnabled(true);
            printer.setReceiptPrintingTime(2);
            printer.addToQueue(printer.createPrintJob(new DBPrintTask(printer, PrintJob.Type.Receipt)), callback);
            receiving.get(10, TimeUnit.SECONDS);
            printer.addToQueue(printer.createPrintJob(new DBPrintTask(printer, PrintJob.Type.DrawerPulse)), null);

            assertEquals("finished", result.get(10, TimeUnit.SECONDS));
        }
    }

    @Test
    public void lanPrinterAddedByHandStartsOffAndRefusesTheReceipt() throws Exception {
        FranposPrinter printer = new FranposPrinter(RuntimeEnvironment.getApplication(), "127.0.0.1");
        assertFalse(printer.isEnabled());

        printer.addToQueue(printer.createPrintJob(new DBPrintTask(printer, PrintJob.Type.Image)), callback);
        assertEquals("failed: " + RuntimeEnvironment.getApplication().getString(com.velmeren.R.string.printer_status_message_disconnected),
                result.get(10, TimeUnit.SECONDS));
    }
}

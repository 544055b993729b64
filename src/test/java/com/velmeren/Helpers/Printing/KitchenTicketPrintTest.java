/*
 * Runs a real TCP round trip to a hand-added LAN printer. A loopback ServerSocket plays the
 * printer, and a background future collects its bytes until the stream ends. DeviceManager is
 * pointed at that port, the printer is switched to kitchen mode, and it has to stay connected
 * through a refresh. A one-item order is then printed in kitchen render mode and the captured
 * bytes are checked. Set-up and tear-down both disconnect printers, so no connection carries over
 * between tests.
 */
package com.velmeren.Helpers.Printing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.velmeren.DB.DBManager;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.Devices.Printer.Printer;
import com.velmeren.Devices.Printer.ReceiptBuilder;
import com.velmeren.Devices.Printer.ReceiptSettings;
import com.velmeren.Helpers.DeviceManager;
import com.velmeren.UserSession;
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
import java.util.Collections;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/** A LAN printer added by hand becomes a kitchen printer by its kitchen mode, and the order's kitchen ticket reaches it over TCP, also after a refresh of the printers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class KitchenTicketPrintTest {
    @Before
    public void openDatabase() throws Exception {
        ActivityManagerBase.setup(RuntimeEnvironment.getApplication());
        // Drops any printer an earlier test left connected, so getConnectedPrinters().get(0) below
        // is the one this test adds.
        DeviceManager.disconnectPrinters();
        UserSession.getInstance().setCurrentCompanyId(1);
        DBManager.connectToCompanyDB(1);
        // Empties the tables the test writes to, so rows from earlier runs can't be listed or
        // printed.
        for (String table : new String[]{"DBCompany", "DBProductService", "DBOrder", "DBOrderItem", "DBPinPadDevice", "DBPrintTask"}) {
            Cache.openDatabase().execSQL("DELETE FROM " + table);
        }
        // Clears the cached company after the DELETE, so the row saved next is the one read back.
        DBCompany.clearCurrentCompanyCache();
        DBCompany company = new DBCompany();
        company.serverId = 1;
        company.save();
    }

    @After
    public void closeDatabase() {
        // Closes the printer connection while the database is still open.
        DeviceManager.disconnectPrinters();
        ActiveAndroid.dispose();
    }

    @Test
    public void kitchenPrinterGetsTheKitchenTicketOverTcp() throws Exception {
        // Port 0 takes a free port, and the backlog of 1 allows one pending connection on the
        // loopback address.
        try (ServerSocket device = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // accept blocks until the app connects, and the read runs to end of stream. The future
            // completes only once the app side closes the connection.
            CompletableFuture<byte[]> received = CompletableFuture.supplyAsync(() -> {
                try (Socket socket = device.accept(); InputStream in = socket.getInputStream()) {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    // Reads one byte at a time until -1. If the connection stays open, the
                    // 1-second get below throws a TimeoutException.
                    for (int b; (b = in.read()) >= 0; ) bytes.write(b);
                    return bytes.toByteArray();
                } catch (Exception e) {
                    // Wraps checked exceptions so supplyAsync can carry them, and get then
                    // rethrows them as an ExecutionException.
                    throw new IllegalStateException(e);
                }
            });
            DeviceManager.addFranposPrinter("127.0.0.1:" + device.getLocalPort());
            Printer printer = DeviceManager.getConnectedPrinters().get(0);
            printer.setEnabled(true);
            // At a retail location a LAN printer is a receipt printer until its kitchen mode is on (saved as the
            // printer properties' Done does).
            assertFalse(DeviceManager.hasConnectedKitchenDevices());
            printer.setKitchenPrinter(true);
            printer.saveDeviceProperties();
            // Comparing with a singleton list checks both that this printer counts as a kitchen
            // printer and that it is the only enabled one.
            assertEquals(Collections.singletonList(printer), DeviceManager.getEnabledKitchenPrinters());
            // Polls for up to 50 × 100 ms = 5 s without asserting; the isConnected check after the
            // refresh does the asserting.
            for (int i = 0; i < 50 && !printer.isConnected(); i++) Thread.sleep(100);

            // A print that finds no default printer refreshes the printers: they stay connected.
            DeviceManager.refreshPrinters();
            Thread.sleep(500);
            assertTrue(printer.isConnected());

            DBProductService latte = new DBProductService();
            latte.serverId = 2;
            latte.name = "Cafe Latte";
            latte.price = 4.25;
            latte.save();
            DBOrder order = new DBOrder();
            order.addProductService(latte, false, true);
            order.saveWithRelations();
            printer.printReceipt(new ReceiptBuilder(order, new ReceiptSettings(ReceiptSettings.RenderMode.KITCHEN_PRINT)));

            // Polls for up to 100 × 100 ms = 10 s, idling the main looper on each pass so
            // main-thread work posted by the print gets run under Robolectric.
            for (int i = 0; i < 100 && !received.isDone(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
            // The ticket in text mode: initialise (ESC @), the item line, the cut (GS V).
            String ticket = new String(received.get(1, TimeUnit.SECONDS), "UTF-8");
            assertTrue(ticket.startsWith("\u001b@"));
            assertTrue(ticket.contains("1 x Cafe Latte"));
            assertTrue(ticket.contains("\u001dVB"));
        }
    }
}

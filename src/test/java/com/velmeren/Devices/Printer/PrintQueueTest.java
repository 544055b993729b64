/*
 * Checks that a saved Epson printer is restored and that printing goes through the queue. Setup
 * points the stub.printer.dir property at a temporary folder, sets up DeviceManager, and opens a
 * database with pin pad device, print task and company tables. The first test saves a printer's
 * properties, lets DeviceManager initialize the devices, prints an image, and then expects one PNG
 * in the folder and no print tasks left. The second test restores a printer straight from recovery
 * data and reads its name and impact flag.
 */
package com.velmeren.Devices.Printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.activeandroid.query.Select;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBPinPadDevice;
import com.velmeren.DB.Models.DBPrintTask;
import com.velmeren.Devices.Epson.EpsonPrinter;
import com.velmeren.Helpers.DeviceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Printing: a saved printer is restored at the devices' start, and a printed image goes through the print queue to the printer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PrintQueueTest {
    @Rule
    public TemporaryFolder printed = new TemporaryFolder();

    @Before
    public void setUp() {
        // This is set before anything prints, so printed images land in the folder that the test
        // counts.
        System.setProperty("stub.printer.dir", printed.getRoot().getPath());
        DeviceManager.setup(RuntimeEnvironment.getApplication());
        ActiveAndroid.initialize(new Configuration.Builder(RuntimeEnvironment.getApplication()).setDatabaseName("print-test.db")
                .addModelClasses(DBPinPadDevice.class, DBPrintTask.class, DBCompany.class).create(), false);
    }

    @After
    public void tearDown() {
        ActiveAndroid.dispose();
    }

    /**
     * Runs millis / 10 rounds, each a 10 ms sleep followed by a main-looper idle. For example,
     * 1000 gives 100 rounds, and any value under 10 gives none.
     */
    private static void run(int millis) throws InterruptedException {
        for (int i = 0; i < millis / 10; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void imageIsPrintedThroughTheQueue() throws Exception {
        Printer.PrinterProperties properties = new Printer.PrinterProperties();
        properties.recoveryData = "{\"deviceType\":12,\"target\":\"TCP:127.0.0.1\",\"deviceName\":\"TM-T88\",\"ipAddress\":\"127.0.0.1\"}";
        EpsonPrinter.restoreInstance(RuntimeEnvironment.getApplication(), properties).saveDeviceProperties();

        // Startup is expected to restore the printer saved just above. run(1000) gives that work a
        // second to complete.
        DeviceManager.initializeDevices();
        run(1000);
        // The saved printer, then the document printer, which the register always knows.
        assertEquals(2, DeviceManager.getConnectedPrinters().size());
        Printer printer = DeviceManager.getConnectedPrinters().get(0);
        assertTrue(printer.isConnected());

        printer.printImage(Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888), false);
        run(3000);
        assertEquals(1, printed.getRoot().list((dir, name) -> name.endsWith(".png")).length);
        // Once printed, the task is gone from the print task table.
        assertEquals(0, new Select().from(DBPrintTask.class).count());
    }

    @Test
    public void impactPrinterIsKnownByItsDeviceType() {
        // A TM-U330 found under a name of its own reports its device type, 16.
        Printer.PrinterProperties properties = new Printer.PrinterProperties();
        properties.recoveryData = "{\"deviceType\":16,\"target\":\"TCP:127.0.0.1\",\"deviceName\":\"Kitchen\",\"ipAddress\":\"127.0.0.1\"}";
        // The name comes from the device type in the recovery data, not from the deviceName
        // "Kitchen".
        Printer printer = EpsonPrinter.restoreInstance(RuntimeEnvironment.getApplication(), properties);
        assertEquals("Epson TM-U330", printer.getName());
        assertTrue(printer.isImpactPrinter());
    }
}

/*
 * Drives the PAX payment device against a local socket terminal started on a free port. Setup
 * stores the IP, the port and a disabled signature request in Settings under the controller's
 * keys, then connects the device. Transaction callbacks and operation results both go into one
 * queue as triples of success flag, message and data. Sales run through approvedSale; tip adjust,
 * batch close and force auth run through operation(). Each request is followed by exactly one
 * result() read, because both paths share the queue.
 */
package com.velmeren.Devices.PAX;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.Devices.PaymentDevice;
import com.velmeren.Devices.PaymentDeviceController;
import com.velmeren.Devices.TransactionInfo;
import com.velmeren.Helpers.Settings;
import com.velmeren.isskit.Helpers.ActivityManagerBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.ServerSocket;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import terminaldevice.PaxTerminal;

/**
 * The PAX terminal's operations (batch close and force auth, tip adjust) through the app's PAX device, set up
 * on LAN as its settings page sets it, against the terminal stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PaxTerminalOperationsTest {
    /**
     * A completion is stored as [true, null, info] and an error as [false, error, null]. An
     * operation stores whatever success, message and data its listener reports.
     */
    private final LinkedBlockingQueue<Object[]> results = new LinkedBlockingQueue<>();
    private ServerSocket terminal;
    private PaymentDevice device;

    @Before
    public void connectTerminal() throws Exception {
        ActivityManagerBase.setup(RuntimeEnvironment.getApplication());
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        terminal = PaxTerminal.start(port);
        Settings.putString(PaxDeviceController.IP_ADDRESS_KEY, "127.0.0.1");
        Settings.putInt(PaxDeviceController.PORT_KEY, port);
        // Signature requests are turned off, and the listener ignores any signature callback.
        Settings.putBool(PaxDeviceController.REQUEST_SIGNATURE_KEY, false);

        device = new PaxPaymentDevice(RuntimeEnvironment.getApplication(), "PAX", "", false);
        device.setTransactionListener(new PaymentDevice.PinPadTransactionListener() {
            public void onPinPadConnected() {}
            public void onPinPadReady() {}
            public void onPinPadSignatureRequested() {}
            public void onPinPadDisconnected() {}
            public void onPinPadTransactionCompleted(TransactionInfo info) { results.add(new Object[]{true, null, info}); }
            public void onPinPadTransactionRecovered(TransactionInfo info, DBCustomer customer) {}
            public void onPinPadError(String error) { results.add(new Object[]{false, error, null}); }
            public void onPinPadMessageReceived(String message, boolean isAlertMessage) {}
        });
        // Operation results use the same triple layout, so result() serves sales and operations
        // alike.
        device.setOperationListener((success, message, data) -> results.add(new Object[]{success, message, data}));
        device.connect();
    }

    @After
    public void stopTerminal() throws Exception {
        device.disconnect();
        // The server socket is closed only after the device has disconnected.
        terminal.close();
    }

    /**
     * Polls up to 300 times at 100 ms each, about 30 seconds, idling the main looper before each
     * poll, and fails if nothing arrives.
     */
    private Object[] result() throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Object[] result = results.poll(100, TimeUnit.MILLISECONDS);
            if (result != null) {
                return result;
            }
        }
        throw new AssertionError("no answer from the terminal");
    }

    private TransactionInfo approvedSale(double amount) throws InterruptedException {
        device.beginTransactionWithAmount(amount);
        Object[] result = result();
        // A refused sale fails here, and the message shows the error text from slot 1.
        assertTrue("approved: " + result[1], (Boolean) result[0]);
        return (TransactionInfo) result[2];
    }

    private Object[] operation(PaymentDeviceController.DeviceOperation operation, Object request) throws InterruptedException {
        device.performOperation(operation, request);
        return result();
    }

    /**
     * The tip is given in cents: 200 raises the 10.55 sale to 12.55.
     */
    private Object[] adjustTip(String transactionId, int tipCents) throws InterruptedException {
        PaymentDeviceController.TipAdjustOperationRequest request = new PaymentDeviceController.TipAdjustOperationRequest();
        request.transactionId = transactionId;
        request.newTipAmount = tipCents;
        return operation(PaymentDeviceController.DeviceOperation.ADJUST_TIP, request);
    }

    @Test
    public void tipIsAdjustedOnTheSaleOfTheOpenBatch() throws Exception {
        TransactionInfo sale = approvedSale(10.55);

        Object[] adjusted = adjustTip(sale.mTransactionId, 200);
        assertTrue("adjusted: " + adjusted[1], (Boolean) adjusted[0]);
        assertEquals(12.55, ((TransactionInfo) adjusted[2]).mApprovedAmount, 0.001);

        // No sale has id 999, so the adjustment fails and its message carries the code 100023.
        Object[] unknown = adjustTip("999", 100);
        assertFalse((Boolean) unknown[0]);
        assertTrue(String.valueOf(unknown[1]), ((String) unknown[1]).contains("100023"));
    }

    @Test
    public void batchCloseSettlesTheBatchThenFindsItEmpty() throws Exception {
        TransactionInfo sale = approvedSale(10.55);

        // The first close settles the batch that holds the sale, and the message names batch #1.
        Object[] closed = operation(PaymentDeviceController.DeviceOperation.BATCH_CLOSE, null);
        assertTrue((Boolean) closed[0]);
        assertEquals("Batch #1 has been closed successfully.", closed[1]);
        // An empty batch is no failure: the app's own default text is shown.
        Object[] empty = operation(PaymentDeviceController.DeviceOperation.BATCH_CLOSE, null);
        assertTrue((Boolean) empty[0]);
        assertNull(empty[1]);
        // The closed batch's sale takes no more tips.
        assertFalse((Boolean) adjustTip(sale.mTransactionId, 100)[0]);
    }

    @Test
    public void forceAuthIsApprovedWithAnAuthCode() throws Exception {
        // Force auth is sent with no request object. Its message ends with a six-digit auth code.
        Object[] forced = operation(PaymentDeviceController.DeviceOperation.FORCE_AUTH, null);

        assertTrue((Boolean) forced[0]);
        assertTrue(String.valueOf(forced[1]), ((String) forced[1]).matches("Success operation, auth code: \\d{6}\\."));
    }

    @Test
    public void saleAfterARefusedZeroAmountIsApproved() throws Exception {
        // A zero amount is refused. The sale that follows shows the device still approves
        // afterwards.
        device.beginTransactionWithAmount(0);
        assertFalse((Boolean) result()[0]);

        assertEquals(10.55, approvedSale(10.55).mApprovedAmount, 0.001);
    }

    @Test
    public void declinedSaleIsRefused() throws Exception {
        // The terminal declines this amount, and the error text contains DECLINE.
        device.beginTransactionWithAmount(3.13);

        Object[] result = result();
        assertFalse((Boolean) result[0]);
        assertTrue(String.valueOf(result[1]), ((String) result[1]).contains("DECLINE"));
    }
}

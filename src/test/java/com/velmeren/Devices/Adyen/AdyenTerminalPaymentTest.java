package com.velmeren.Devices.Adyen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.adyen.model.terminal.security.SecurityKey;
import com.sun.net.httpserver.HttpsServer;
import com.velmeren.Configuration.PaymentMethod;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.Devices.PaymentContext;
import com.velmeren.Devices.PaymentDevice;
import com.velmeren.Devices.TransactionInfo;
import com.velmeren.Syncronization.Specific.Adyen.AdyenManager;
import com.velmeren.isskit.Helpers.ActivityManagerBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import terminaldevice.TerminalServer;

/**
 * A card payment on the Adyen terminal over its local Terminal API: the app's terminal device, set up as the
 * pinpad settings page sets it (QR code's key, IP with port), against the terminal stand-in over TLS.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdyenTerminalPaymentTest {
    /**
     * Its keyIdentifier, passphrase and keyVersion are the values setup passes to
     * TerminalServer.securityKey, so the device and the server are given one key.
     */
    private static final String QR = "{\"id\":\"P630-347000001\",\"status\":\"Boarded\",\"keyIdentifier\":\"TerminalKey\","
            + "\"passphrase\":\"terminal-passphrase\",\"keyVersion\":1}";

    /**
     * Holds a TransactionInfo for each completed or recovered transaction and a String for each
     * error. The device reports from the terminal's thread, so a thread-safe blocking queue
     * carries the outcomes to the test thread.
     */
    private final LinkedBlockingQueue<Object> results = new LinkedBlockingQueue<>();
    private HttpsServer terminal;
    private PaymentDevice device;

    @Before
    public void connectTerminal() throws Exception {
        ActivityManagerBase.setup(RuntimeEnvironment.getApplication());
        int port;
        // Port 0 lets the system choose a free port. The socket is closed at once so that the
        // terminal server can bind the same port.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        SecurityKey key = TerminalServer.securityKey("TerminalKey", "terminal-passphrase", 1);
        terminal = TerminalServer.start(port, TerminalServer.KEYSTORE, key);
        AdyenManager.setDeviceData(AdyenManager.DeviceInfo.fromQr(QR));
        // The address carries the port the server was started on.
        AdyenManager.setIpAddress("127.0.0.1:" + port, true);

        device = new AdyenPaymentDevice(RuntimeEnvironment.getApplication(), "Adyen", "", false);
        // Only the three result callbacks feed the queue; connection, ready, signature and message
        // callbacks are ignored.
        device.setTransactionListener(new PaymentDevice.PinPadTransactionListener() {
            public void onPinPadConnected() {}
            public void onPinPadReady() {}
            public void onPinPadSignatureRequested() {}
            public void onPinPadDisconnected() {}
            public void onPinPadTransactionCompleted(TransactionInfo info) { results.add(info); }
            public void onPinPadTransactionRecovered(TransactionInfo info, DBCustomer customer) { results.add(info); }
            public void onPinPadError(String error) { results.add(error); }
            public void onPinPadMessageReceived(String message, boolean isAlertMessage) {}
        });
        PaymentContext context = new PaymentContext();
        DBOrder order = new DBOrder();
        order.deviceId = "register-1";
        context.setOrder(order);
        context.setUserTransactionRefNum("ORDER-3630-1");
        device.setPaymentContext(context);
        device.setPaymentMethod(PaymentMethod.getPaymentMethodWithType(PaymentMethod.Type.CreditCard));
        device.connect();
    }

    @After
    public void stopTerminal() {
        device.disconnect();
        terminal.stop(0);
    }

    /**
     * Makes up to 300 rounds of 100 ms each, about 30 seconds in all. Before each poll it idles
     * the main looper so that callbacks posted there can run, and it fails with an AssertionError
     * if no outcome arrives.
     */
    private Object result() throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Object result = results.poll(100, TimeUnit.MILLISECONDS);
            if (result != null) {
                return result;
            }
        }
        throw new AssertionError("no answer from the terminal");
    }

    /**
     * The assertion message shows the error string when the outcome is not a TransactionInfo.
     */
    private TransactionInfo approvedSale(double amount) throws InterruptedException {
        device.beginTransactionWithAmount(amount);
        Object result = result();
        assertTrue("approved: " + result, result instanceof TransactionInfo);
        return (TransactionInfo) result;
    }

    @Test
    public void saleIsApprovedWithTheTerminalsTransaction() throws Exception {
        TransactionInfo sale = approvedSale(4.22);

        assertTrue(sale.mIsSuccessful);
        assertEquals(4.22, sale.mApprovedAmount, 0.001);
        assertFalse(sale.mTransactionId.isEmpty());
        assertFalse(sale.mTransactionTimestamp.isEmpty());
    }

    @Test
    public void declinedSaleIsRefused() throws Exception {
        // The server refuses this amount, while 4.22 is approved, so the outcome is an error
        // string that names REFUSAL.
        device.beginTransactionWithAmount(3.13);

        Object result = result();
        assertTrue("refused: " + result, result instanceof String && ((String) result).contains("REFUSAL"));
    }

    @Test
    public void voidReversesTheSaleOnTheTerminal() throws Exception {
        TransactionInfo sale = approvedSale(4.22);
        // A stored card payment carries the terminal it was made on (its transaction data's TerminalId).
        sale.mTerminalId = AdyenManager.getPoiId();
        // The device reports the sale on the terminal's thread before it marks itself free, and it ignores a void
        // while busy (as a cashier's void never comes that soon): wait until it is free.
        Field busy = PaymentDevice.class.getDeclaredField("mIsTransactionInProgress");
        busy.setAccessible(true);
        // Reads the private busy flag reflectively, at most 500 times with 10 ms between reads,
        // about 5 seconds. The void is sent even if the flag never clears.
        for (int i = 0; i < 500 && busy.getBoolean(device); i++) {
            Thread.sleep(10);
        }

        device.voidTransaction(sale, 0);
        Object result = result();
        assertTrue("reversed: " + result, result instanceof TransactionInfo && ((TransactionInfo) result).mIsSuccessful);
        // The reversal reports the sale's own amount of 4.22.
        assertEquals(4.22, ((TransactionInfo) result).mApprovedAmount, 0.001);
    }
}

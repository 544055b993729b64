/*
 * Serves a device list with one terminal that has a network address, runs the terminal setup, and
 * waits for its success callback through a queue. The final check is that the manager's address is
 * the loopback one. This shows that a terminal set up on this device is reached locally, not at
 * the address in its record.
 */
package com.velmeren.Syncronization.Specific.Adyen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.velmeren.Helpers.TestBackOffice;
import com.velmeren.isskit.Helpers.ActivityManagerBase;
import com.velmeren.isskit.Helpers.Callback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.LinkedBlockingQueue;

/** The app set up on the payment terminal itself, which its back office record names by its serial number. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdyenManagerTest {
    @After
    public void forgetTerminal() {
        // Clearing after each test keeps the stored terminal from carrying over into another test.
        AdyenManager.clearData();
    }

    @Test
    public void posTerminalIsReachedOnThisDeviceThoughItsRecordHasANetworkAddress() throws Exception {
        ActivityManagerBase.setup(RuntimeEnvironment.getApplication());
        // A single device with status Boarded and an ethernet address: the record the setup reads.
        HttpServer server = TestBackOffice.start("adyen/devices", body -> "{\"isSuccess\":true,\"statusCode\":0,\"message\":\"\","
                + "\"data\":[{\"id\":\"S1F2-000158213300001\",\"status\":\"Boarded\",\"ethernetIp\":\"198.51.100.20\"}]}");
        // A thread-safe queue, so the callback can add to it from any thread.
        LinkedBlockingQueue<Object> done = new LinkedBlockingQueue<>();
        try {
            AdyenManager.setupPosTerminal(new Callback<Void>() {
                @Override
                public void onSuccess(Void result) {
                    done.add("set up");
                }
            });
            // Polls until the success label arrives or 500 rounds of 10 ms have passed.
            for (int i = 0; i < 500 && done.isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } finally {
            TestBackOffice.stop(server);
        }

        assertEquals("set up", done.poll());
        // The loopback address, not the record's ethernet address.
        assertEquals("127.0.0.1", AdyenManager.getIpAddress());
    }
}

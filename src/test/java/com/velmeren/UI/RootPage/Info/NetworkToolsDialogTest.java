package com.velmeren.UI.RootPage.Info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.sun.net.httpserver.HttpServer;
import com.velmeren.R;
import com.velmeren.Webservice.Webservice;
import com.velmeren.isskit.Helpers.ActivityManagerBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

/** Network tools: a ping of this machine and the speed test, which reads from the back-office end point. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkToolsDialogTest {

    @Test
    public void pingAndSpeedTestReachTheEndPointOnThisMachine() throws Exception {
        AtomicInteger reads = new AtomicInteger();
        // Port 0 lets the system pick a free port; a backlog of 0 uses the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/common/version", exchange -> {
            reads.incrementAndGet();
            // Each read returns 256 × 1024 = 262,144 zero bytes, with that length sent as the
            // content length.
            byte[] body = new byte[256 * 1024];
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                // Closing the response body ends the exchange.
                out.write(body);
            }
        });
        server.start();
        try {
            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            ActivityManagerBase.setup(activity);
            // The end point uses the port actually bound, read after start.
            Webservice.getInstance().setEndPointName("http://127.0.0.1:" + server.getAddress().getPort());
            NetworkToolsDialog dialog = new NetworkToolsDialog();
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, dialog).commitNow();

            ((EditText) dialog.requireView().findViewById(R.id.editTextPingAddress)).setText("127.0.0.1");
            dialog.requireView().findViewById(R.id.btnPing).performClick();
            TextView ping = dialog.requireView().findViewById(R.id.txtPingResult);
            waitFor(ping, "ms");
            // Expects the address, the same address in parentheses, and a whole number of
            // milliseconds.
            assertTrue(ping.getText().toString(), ping.getText().toString().matches("127\\.0\\.0\\.1 \\(127\\.0\\.0\\.1\\): \\d+ ms"));

            dialog.speedTestButton.performClick();
            waitFor(dialog.speedTestResultTextView, "Mbps");
            // One speed test run reads the end point three times.
            assertEquals(3, reads.get());
            // The button is enabled again once the run has finished.
            assertTrue(dialog.speedTestButton.isEnabled());
        } finally {
            server.stop(0);
        }
    }

    /** Lets the dialog's background work finish and post its result to the main thread. */
    private static void waitFor(TextView view, String text) throws InterruptedException {
        // Up to 200 rounds of 50 ms, about 10 seconds, idling the main looper each time so results
        // posted from background work are delivered.
        for (int i = 0; i < 200 && !view.getText().toString().contains(text); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // On timeout the assertion message shows the text actually reached.
        assertTrue(view.getText().toString(), view.getText().toString().contains(text));
    }
}

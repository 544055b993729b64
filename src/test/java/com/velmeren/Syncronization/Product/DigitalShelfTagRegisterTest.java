/*
 * Starts a test back office that answers the digital tag resource, runs the register task for one
 * tag and product 1, and polls until the task's callback reports. It then checks the callback's
 * success flag and the parameters the server received.
 */
package com.velmeren.Syncronization.Product;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.velmeren.Helpers.TestBackOffice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashSet;

/** A shelf tag's code scanned for a product goes to catalog/product/digitalTag with the product's id; the answer ends it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DigitalShelfTagRegisterTest {
    @Test
    public void theTagIsSentWithTheProductsId() throws Exception {
        String[] query = new String[1];
        HttpServer server = TestBackOffice.start("catalog/product/digitalTag", sent -> {
            query[0] = sent;
            // An answer with isSuccess true and statusCode 0, which the task is expected to report
            // as success.
            return "{\"isSuccess\":true,\"statusCode\":0,\"message\":\"\",\"data\":null}";
        });
        Boolean[] success = new Boolean[1];
        try {
            // The callback stores the task's ok flag, so null means no answer has arrived yet.
            new RegisterDigitalShelfTagTask("ESL4200117", 1, false, (task, ok, error) -> success[0] = ok).execute();
            // Up to 500 rounds of 10 ms, idling the main looper so callbacks posted there can run.
            for (int i = 0; i < 500 && success[0] == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } finally {
            // Stopped in finally, so a failed wait still frees the port and clears the session
            // key.
            TestBackOffice.stop(server);
        }

        assertEquals(Boolean.TRUE, success[0]);
        // Compared as sets, because the order of the two parameters is not fixed.
        assertEquals(new HashSet<>(Arrays.asList("digitalTagId=ESL4200117", "productId=1")), new HashSet<>(Arrays.asList(query[0].split("&"))));
    }
}

/*
 * Starts a local back office that answers system/support/verify according to the query: code 4821
 * succeeds with the agent's name, 1111 fails with status 35, and any other code fails with status
 * 30. verify runs SupportVerificationTask and polls the main looper until the callback fires. The
 * callback's result is turned into one "success: text" string.
 */
package com.velmeren.UI.RootPage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.velmeren.Helpers.TestBackOffice;
import com.velmeren.Syncronization.Specific.SupportVerificationTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Info -> Verify support call sends the agent's code; the answer names the agent, or tells why the code is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SupportCallVerificationTest {
    private HttpServer server;

    @Before
    public void startBackOffice() throws Exception {
        server = TestBackOffice.start("system/support/verify", query -> query.equals("code=4821")
                ? "{\"isSuccess\":true,\"statusCode\":0,\"message\":\"\",\"data\":{\"employeeName\":\"Sam\"}}"
                : "{\"isSuccess\":false,\"statusCode\":" + (query.equals("code=1111") ? 35 : 30) + ",\"message\":\"\",\"data\":null}");
    }

    @After
    public void stopBackOffice() {
        TestBackOffice.stop(server);
    }

    private static String verify(String code) throws InterruptedException {
        String[] outcome = new String[1];
        // On success the string carries the message, on failure the error text.
        new SupportVerificationTask(code, (task, success, error, message) -> outcome[0] = success + ": " + (success ? message : error)).execute();
        // Up to 500 rounds of 10 ms, about 5 seconds; the result stays null if no callback
        // arrives.
        for (int i = 0; i < 500 && outcome[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return outcome[0];
    }

    @Test
    public void theAgentsCodeNamesTheAgent() throws Exception {
        // The message is built around the employeeName returned, here Sam.
        assertEquals("true: Thank you for verifying talking to: Sam", verify("4821"));
    }

    @Test
    public void anExpiredOrUnknownCodeIsRefusedWithItsReason() throws Exception {
        // Per these assertions, status 35 becomes the expired-code text and status 30 the
        // scam-call warning.
        assertEquals("false: Verification code expired", verify("1111"));
        assertEquals("false: Hangup maybe scam call", verify("9999"));
    }
}

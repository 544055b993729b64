/*
 * Checks that a TerminalResponse built from raw UTF-8 JSON bytes takes its ECR id, request id and
 * success flag from the reply's data object.
 */
package com.global.sdk.terminals.responses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The generic terminal response carries the status of the reply it is built from. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TerminalResponseTest {
    @Test
    public void commonFieldsComeFromTheReply() throws Exception {
        byte[] reply = "{\"message\":\"MSG\",\"data\":{\"ecrId\":\"13\",\"requestId\":\"101\",\"isSuccess\":true}}"
                .getBytes(StandardCharsets.UTF_8);

        TerminalResponse response = new TerminalResponse(reply);
        assertEquals("13", response.getEcrId());
        // The request id arrives as the JSON string "101" and comes back as a Long, so the
        // response parses it.
        assertEquals(Long.valueOf(101), response.getRequestId());
        assertTrue(response.isSuccess());
    }
}

/*
 * Writes a small log file into a temporary folder and starts a loopback HTTP server on a free port
 * that keeps the raw request body. It then uploads the file to that server with FileUploadTask. A
 * listener stores either "finished" or the failure exception, and the test polls that slot while
 * idling the main looper. Last, it checks the outcome and that the body holds the file name
 * followed by its content in multipart form.
 */
package com.velmeren.Syncronization.Specific;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.velmeren.isskit.Helpers.ActivityManagerBase;
import com.velmeren.isskit.Webservice.WebTask;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Diagnostics upload: a log file goes to the upload URL as one multipart part with its name, and the server's answer ends the task. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FileUploadTaskTest {
    /**
     * TemporaryFolder deletes the folder and the log file once the test ends.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void logFileIsUploadedWithItsName() throws Exception {
        ActivityManagerBase.setup(RuntimeEnvironment.getApplication());
        File log = folder.newFile("cid_1_2026-12-17_appLog.log");
        Files.write(log.toPath(), "register log line".getBytes(StandardCharsets.UTF_8));
        final String[] received = new String[1];
        // Port 0 lets the system choose a free port; the actual port is read from the server's
        // address when the upload URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/common/upload", exchange -> {
            // The whole body is kept as text so the multipart layout can be searched in it.
            received[0] = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // The answer the task is expected to treat as success.
            byte[] reply = "{\"isSuccess\":true,\"statusCode\":0,\"data\":null}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        final Object[] outcome = new Object[1];
        try {
            FileUploadTask task = new FileUploadTask(log.getPath(), "http://127.0.0.1:" + server.getAddress().getPort() + "/common/upload");
            task.setListener(new WebTask.WebTaskListener() {
                public void onTaskStarted(WebTask webTask) { }
                public void onTaskDataPageChanged(WebTask webTask, int page, int totalPages) { }
                public void onTaskProgressChanged(WebTask webTask, float progress) { }
                // Only the finished and failed calls fill the slot; the start, page and progress
                // calls are ignored.
                public void onTaskFinished(WebTask webTask) { outcome[0] = "finished"; }
                public void onTaskFailed(WebTask webTask, Exception error) { outcome[0] = error; }
            });
            task.execute();
            // Up to 500 rounds of 10 ms, idling the main looper so callbacks posted there can run.
            for (int i = 0; i < 500 && outcome[0] == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            // Stopped in finally so the port is freed even if the wait throws.
            server.stop(0);
        }
        assertEquals("finished", outcome[0]);
        // The blank line after the file name ends the part's headers, so this matches a filename
        // header followed directly by the file's content and its closing CRLF.
        assertTrue(received[0], received[0].contains("filename=cid_1_2026-12-17_appLog.log\r\n\r\nregister log line\r\n"));
    }
}

package com.velmeren.Helpers;

import com.sun.net.httpserver.HttpServer;
import com.velmeren.UserSession;
import com.velmeren.isskit.Webservice.NetworkingManager;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.Function;

/** For tests of back-office tasks that make their request: a server on this machine answering one resource, and an open session. */
public final class TestBackOffice {
    private TestBackOffice() {
    }

    /** The answer is made from the request's query (its body without one). */
    public static HttpServer start(String resource, Function<String, String> answer) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/" + resource, exchange -> {
            String query = exchange.getRequestURI().getQuery();
            byte[] body = answer.apply(query != null ? query : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        NetworkingManager.setup(RuntimeEnvironment.getApplication(), new NetworkingManager() {
            @Override
            public String getSessionKey() {
                return "session";
            }

            @Override
            public String getBaseUrl() {
                return "http://127.0.0.1:" + server.getAddress().getPort();
            }
        });
        // The session is a process-wide singleton that an earlier test may have made without a key.
        UserSession.getInstance().forceOpen("session");
        return server;
    }

    public static void stop(HttpServer server) {
        UserSession.getInstance().forceOpen(null);
        server.stop(0);
    }
}

package com.velmeren.isskit.Webservice;

import org.robolectric.RuntimeEnvironment;

/** For tests of back-office tasks that run without a request: a networking setup with no session, pointed at this machine. */
public final class TestNetworking {
    private TestNetworking() {
    }

    public static void setUp() {
        NetworkingManager.setup(RuntimeEnvironment.getApplication(), new NetworkingManager() {
            @Override
            public String getSessionKey() {
                return null;
            }

            @Override
            public String getBaseUrl() {
                return "http://127.0.0.1";
            }
        });
    }
}

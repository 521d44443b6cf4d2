package com.kd.lan;

import server.ApiServer;

/** The backend stand-in for tests: one server per test JVM on a free port, and the app pointed at it. */
public final class TestBackend {
    private static ApiServer server;

    private TestBackend() {
    }

    public static synchronized ApiServer server() {
        if (server == null) {
            try {
                server = ApiServer.start(0);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("kd.api.host", server.url());
        // the web pages' host (WebUrlConfig adds "/path"), read once per JVM: set with the API host
        System.setProperty("kd.web.host", server.url().substring(0, server.url().length() - 1));
        return server;
    }
}

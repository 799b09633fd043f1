/*
 * Starts a single ReplacementServer for the test process on first use and publishes its base URL
 * and key as the peltevex.server and peltevex.key system properties. down() and up() let a test
 * remove the server and bring it back on the same port, so a base URL the app captured earlier
 * stays valid. Every method is synchronized on the class, and that lock guards both server and
 * port.
 */
package com.peltevex.app;

import com.peltevex.server.ReplacementServer;

import java.io.IOException;

/**
 * The replacement server for the tests: started once, on a free local port, and the native-lib
 * stand-in's properties pointed at it (the app keeps its base URL for the process).
 */
public final class TestServer {
    public static final String KEY = "replacement-key-0";
    private static ReplacementServer server;
    /**
     * The port bound on the first start; it is kept across down() so that up() can bind it again.
     */
    private static int port;

    private TestServer() {
    }

    public static synchronized ReplacementServer get() {
        if (server == null) {
            // Port 0 lets the system pick a free port.
            start(0);
        }
        return server;
    }

    /** Stops the server; the app's calls fail as with no server. */
    public static synchronized void down() {
        get().stop();
        server = null;
    }

    /** Starts the server again on the port the app knows. */
    public static synchronized void up() {
        if (server == null) {
            // Does nothing while a server is running, so a repeated up() never starts a second
            // one. Before any start, port is 0, so this picks a free port just as get() does.
            start(port);
        }
    }

    private static void start(int onPort) {
        try {
            server = new ReplacementServer(onPort, KEY).start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // Takes the digits between the last colon and the trailing slash, e.g. a base URL ending
        // ":41234/" gives 41234; this assumes the URL ends in a port and a slash.
        port = Integer.parseInt(server.baseUrl().replaceAll(".*:(\\d+)/$", "$1"));
        // The properties are set again on every start, including restarts from up().
        System.setProperty("peltevex.server", server.baseUrl());
        System.setProperty("peltevex.key", KEY);
    }
}

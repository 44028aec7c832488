package com.cyrelin.client;

import org.junit.After;
import org.junit.Before;

import java.io.IOException;

import stubserver.TestServer;

/**
 * A test of the app on a fresh install, against its own stub server.
 */
public abstract class ServerTest {
    protected TestServer server;

    @Before
    public void startServer() throws IOException {
        Flow.freshInstall();
        server = new TestServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }
}

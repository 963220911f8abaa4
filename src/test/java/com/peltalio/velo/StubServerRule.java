package com.peltalio.velo;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.file.Paths;

import org.junit.rules.ExternalResource;

import stubserver.VeloStubServer;

/**
 * Test helper: runs the stub server of stubs/server with its data at the port the app's settings
 * name, for each test.
 */
public class StubServerRule extends ExternalResource {
    private HttpServer server;

    @Override
    protected void before() throws IOException {
        server = VeloStubServer.start(8089, Paths.get("stubs/server/velo-data.tsv"));
    }

    @Override
    protected void after() {
        stop();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }
}

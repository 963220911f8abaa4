/*
 * Serves the stub server's data file over HTTP on a fixed port for the length of each test, and
 * can switch to another data file mid-test.
 */
package com.peltalio.velo;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.file.Path;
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
        // The path is relative to the working directory the tests run in.
        serve(Paths.get("stubs/server/velo-data.tsv"));
    }

    /** Answers from the given data from now on. */
    public void serve(Path data) throws IOException {
        // Stopping first frees the port, so serve can be called again during a test.
        stop();
        server = VeloStubServer.start(8089, data);
    }

    @Override
    protected void after() {
        stop();
    }

    public void stop() {
        if (server != null) {
            // A delay of 0 stops at once; clearing the field makes later stop calls do nothing.
            server.stop(0);
            server = null;
        }
    }
}

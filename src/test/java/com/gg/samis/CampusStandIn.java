package com.gg.samis;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import campus.CampusServer;

import java.io.IOException;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;

/** Runs the campus stand-in from stubs/ around each test, with the app's requests sent to it. */
final class CampusStandIn extends ExternalResource
{
    /**
     * This is static so that tests can call start() and stop() directly. Only one server runs at a
     * time.
     */
    private static CampusServer server;

    @Override
    protected void before() throws IOException
    {
        start();
    }

    @Override
    protected void after()
    {
        stop();
    }

    static void start() throws IOException
    {
        server = new CampusServer(Paths.get("stubs/campus"));
        // The JVM's HTTP stack honours these properties, so the app's requests to the campus host
        // go to the local server instead.
        System.setProperty("http.proxyHost", "127.0.0.1");
        // start() binds port 0 and returns the free port the system picked.
        System.setProperty("http.proxyPort", String.valueOf(server.start()));
    }

    /** Stops it; the proxy setting stays on its closed port, so no request leaves the machine. */
    static void stop()
    {
        if (server != null)
        {
            server.stop();
            server = null;
        }
    }

    /** Runs the main looper until the condition holds, while Volley's threads do the requests. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException
    {
        // After 20 seconds the wait fails with an AssertionError instead of hanging the test.
        long end = System.currentTimeMillis() + 20000;
        while (true)
        {
            // Volley hands image answers on in batches, 100 ms after they arrive.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // The short sleep gives Volley's network threads time between looper runs.
            Thread.sleep(20);
        }
    }
}

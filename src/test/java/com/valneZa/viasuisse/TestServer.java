package com.valneZa.viasuisse;

import static org.junit.Assert.assertTrue;

import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import stubs.server.StubServer;

/**
 * One stub server for the test run; the app is pointed at it before it starts.
 */
public final class TestServer {

    public static final StubServer SERVER;

    static {
        try {
            SERVER = StubServer.start(0, Paths.get("stubs/server/data"));
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
        System.setProperty("viasuisse.server", "http://127.0.0.1:" + SERVER.port());
    }

    /**
     * Idles the main looper until the condition holds, for at most ten seconds.
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.call());
    }
}

package com.valneZa.viasuisse;

import java.lang.reflect.Method;

/**
 * The app as robolectric.properties starts it for each test: the stub server is up first, and
 * Parse's process-wide set-up is cleared, as a new process would have it.
 */
public class TestApplication extends ViasuisseApplication {

    @Override
    public void onCreate() {
        TestServer.SERVER.port();
        try {
            Method reset = Class.forName("com.parse.ParsePlugins").getDeclaredMethod("reset");
            reset.setAccessible(true);
            reset.invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}

package com.valneZa.viasuisse;

import com.parse.Parse;
import com.squareup.okhttp.Dispatcher;
import com.squareup.okhttp.OkHttpClient;
import com.valneZa.viasuisse.network.PushSubscriptionRepository;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * The app as robolectric.properties starts it for each test, in one process: the stub server is up
 * first, the last app's push requests have ended, and Parse's process-wide set-up is cleared (its
 * eventually queue first, whose teardown fails here), as a new process would have it.
 */
public class TestApplication extends ViasuisseApplication {

    @Override
    public void onCreate() {
        TestServer.SERVER.port();
        try {
            if (get() != null) {
                Dispatcher dispatcher = pushClient().getDispatcher();
                while (dispatcher.getRunningCallCount() + dispatcher.getQueuedCallCount() > 0) {
                    Thread.sleep(20);
                }
            }
            Field queue = Parse.class.getDeclaredField("eventuallyQueue");
            queue.setAccessible(true);
            queue.set(null, null);
            Method destroy = Parse.class.getDeclaredMethod("destroy");
            destroy.setAccessible(true);
            destroy.invoke(null);
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }

    /** The OkHttpClient that the push repositories of every app in this process share. */
    static OkHttpClient pushClient() throws ReflectiveOperationException {
        Field client = PushSubscriptionRepository.class.getDeclaredField("client");
        client.setAccessible(true);
        return (OkHttpClient) client.get(PushSubscriptionRepository.getInstance());
    }
}

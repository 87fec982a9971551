package com.taldedor.android.stwidoctus.idoctussemi;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;

import com.cymezo.core.fendalor.model.FendalorRestClient;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.SyncHttpClient;

import org.junit.rules.ExternalResource;
import org.robolectric.Shadows;

import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

import java.util.Arrays;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Test support: starts the backend stand-in (fresh data for each test) and points the app at it through the
 * fendalor.backend setting; waitFor lets the app's background work (AsyncTask, loopj) and the main looper run.
 * Use it as a rule: {@code @Rule public TestBackend backend = new TestBackend();}
 */
public class TestBackend extends ExternalResource {
    public String url;

    @Override
    protected void before() throws Exception {
        // loopj hands every request of a client one shared HttpContext, which is not thread-safe: two requests under
        // way at once (the unbookmarks that deleting all favourites sends, say) can take each other's connection and
        // one fails with "Connection has been shut down", more often on two cores. The app's two clients are swapped
        // once for ones whose requests each get their own context over the shared one (cookies included), so that a
        // test does not fail at random; what the app sends is unchanged.
        if (FendalorRestClient.asyncHttpClient.getClass() == AsyncHttpClient.class) {
            FendalorRestClient.asyncHttpClient = new AsyncHttpClient() {
                @Override
                protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext shared, HttpUriRequest request,
                                                               String type, ResponseHandlerInterface handler, Context context) {
                    return super.newAsyncHttpRequest(client, new BasicHttpContext(shared), request, type, handler, context);
                }
            };
            FendalorRestClient.syncHttpClient = new SyncHttpClient() {
                @Override
                protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext shared, HttpUriRequest request,
                                                               String type, ResponseHandlerInterface handler, Context context) {
                    return super.newAsyncHttpRequest(client, new BasicHttpContext(shared), request, type, handler, context);
                }
            };
            if (FendalorRestClient.getInstance().getMyCookieStore() != null) FendalorRestClient.getInstance().initClient(null);
        }
        url = StubServer.start(0);
        System.setProperty("fendalor.backend", url);
    }

    /**
     * Cancels the app's requests still under way and delivers what they already posted, so that none reaches the
     * next test's application (NewProcess stops the Koin that MainApplication started). loopj cancels from a thread
     * of its own when called on the main looper, which can abort a request after the next test has begun; called from
     * another thread, it cancels before it returns.
     */
    @Override
    protected void after() {
        Thread cancel = new Thread(() -> FendalorRestClient.asyncHttpClient.cancelAllRequests(true));
        cancel.start();
        try {
            cancel.join();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The AsyncTasks and requests already started finish first (10 s at most), before the stand-in stops.
        ThreadPoolExecutor[] pools = {(ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR,
                (ThreadPoolExecutor) FendalorRestClient.asyncHttpClient.getThreadPool()};
        idleUntil(() -> Arrays.stream(pools).noneMatch(pool -> pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()), 10000);
        StubServer.stop();
    }

    /** Runs the main looper until the condition holds, failing after 60 s. */
    public static void waitFor(BooleanSupplier condition) {
        if (!idleUntil(condition, 60000)) throw new AssertionError("timed out waiting");
    }

    /** Runs the main looper until the condition holds or the time is up; says whether it holds. */
    private static boolean idleUntil(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return true;
    }
}

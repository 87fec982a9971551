/*
 * Checks that screen traces reach the stub server. It sets the device offline or online through
 * App.device and reads what arrived from the server's trazas.jsonl. Traces recorded offline must
 * stay in the local access log and be sent once an online trace succeeds, complete and only after
 * that batch succeeds. The helpers poll the received lines until a given path shows up a given
 * number of times.
 */
package com.cymezo.core.fendalor.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.cymezo.core.fendalor.CoreFixture;
import com.cymezo.core.fendalor.analytics.db.AccessLogDataSource;
import com.taldedor.android.stwidoctus.idoctussemi.App;
import com.taldedor.android.stwidoctus.idoctussemi.TestBackend;
import com.taldedor.android.stwidoctus.idoctussemi.activities.ActivityMenu;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import stubserver.StubServer;

/** A20: screen traces reach the backend online; offline they wait in local.db and go with the next online trace. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTracksTest {
    // fresh local.db connections for each test, as a batch clears its traces only once answered, which can be after its test ends
    @Rule public CoreFixture backend = new CoreFixture();

    /**
     * Returns one JSON trace per line as the server stored them, or an empty list before the first
     * trace creates the file.
     */
    private static List<String> received() throws Exception {
        Path f = StubServer.workDir().resolve("trazas.jsonl");
        return Files.exists(f) ? Files.readAllLines(f) : List.of();
    }

    /**
     * Polls until exactly count received traces carry the given path. A read error is wrapped in
     * an AssertionError so it fails the test.
     */
    private static void waitForTraces(String path, long count) {
        TestBackend.waitFor(() -> {
            try {
                // Matches the serialised field itself, e.g. "path":"/Home/Mostrada", so a path
                // appearing inside another value does not count.
                return received().stream().filter(t -> t.contains("\"path\":\"" + path + "\"")).count() == count;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void offlineTracesAreQueuedAndSentWithTheNextOnlineOne() throws Exception {
        // Offline, opening the menu records a trace that stays queued, so the server has received
        // nothing yet.
        App.device(false);
        App.start(new Intent(App.context(), ActivityMenu.class));
        assertEquals(List.of(), received());
        App.device(true);
        App.start(new Intent(App.context(), ActivityMenu.class));
        // Two traces: the one queued offline and the new online one that carries it along.
        waitForTraces("/Home/Mostrada", 2);
    }

    @Test
    public void aQueuedTraceKeepsAllItsVariables() throws Exception {
        App.device(false);
        JSONObject variables = new JSONObject();
        // Eight variables, v1 to v8; the check below looks for the last one, so a queue that kept
        // only some would fail.
        for (int i = 1; i <= 8; i++) variables.put("v" + i, String.valueOf(i));
        new AnalyticsTracks(App.context()).sendTrazaEvent("/Prueba", variables);
        App.device(true);
        App.start(new Intent(App.context(), ActivityMenu.class));
        waitForTraces("/Prueba", 1);
        assertTrue(received().stream().anyMatch(t -> t.contains("\"v8\":\"8\"")));
    }

    @Test
    public void aQueuedTraceStaysWhenItsBatchFails() throws Exception {
        App.device(false);
        new AnalyticsTracks(App.context()).sendTrazaEvent("/Prueba", new JSONObject());
        App.device(true);
        new AnalyticsTracks(App.context()).sendTrazaEvent("/Otra", new JSONObject());
        // the trace is answered, then the network drops before the batch that its answer starts
        for (int i = 0; i < 3000 && received().stream().noneMatch(t -> t.contains("\"path\":\"/Otra\"")); i++) Thread.sleep(20);
        System.setProperty("fendalor.backend", "http://127.0.0.1:1");
        // Waits for backUpdate in appPreferences to be set, as the sign that the follow-up attempt
        // has run.
        TestBackend.waitFor(() -> App.context().getSharedPreferences("appPreferences", 0).getLong("backUpdate", 0) > 0);
        AccessLogDataSource guardadas = new AccessLogDataSource(App.context());
        guardadas.open();
        // The offline trace is still the one stored row; the failed batch must not remove it.
        assertEquals(1, guardadas.getAllAccessLog().size());
        guardadas.close();
    }
}

/*
 * Checks banner handling against the stub server. When the server supplies no banner for a zone,
 * that zone loses its cached banner and its view is hidden. Stored banner statistics are uploaded
 * and then cleared. The second test shows that the upload removes only the rows it sent, so a
 * statistic recorded mid-upload survives for the next one. Both tests log in first and reach the
 * local database through data sources that are opened before use and closed after.
 */
package com.cymezo.core.fendalor.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;
import android.view.View;

import com.cymezo.core.fendalor.CoreFixture;
import com.cymezo.core.fendalor.R;
import com.cymezo.core.fendalor.model.db.ads.BannerDataSource;
import com.cymezo.core.fendalor.model.db.ads.StatsBannersDataSource;
import com.cymezo.core.fendalor.model.entities.ads.Banner;
import com.cymezo.core.fendalor.views.notas.NotasFragment;
import com.loopj.android.http.RequestParams;
import com.taldedor.android.stwidoctus.idoctussemi.TestBackend;
import com.taldedor.android.stwidoctus.idoctussemi.activities.ActivityConfiguracion;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;

import stubserver.StubServer;

/** C18: with no banner from the ad server the view stays hidden and the zone's cached banner goes; kept stats are sent. */
@RunWith(RobolectricTestRunner.class)
public class BannersTest {
    @Rule
    public CoreFixture backend = new CoreFixture();

    /**
     * Reads the cached banner for the "/Notas" zone with its own open and close on each call, so
     * it can be polled from waitFor. It returns null once the zone has no stored banner.
     */
    static Banner guardado() {
        BannerDataSource bds = new BannerDataSource(CoreFixture.ctx());
        bds.open();
        Banner b = bds.getBannerByZone("/Notas");
        bds.close();
        return b;
    }

    @Test
    public void noBannerHidesTheViewAndStatsAreSent() throws Exception {
        backend.login();
        // Seeds an old banner with ID 7 in the zone the notes fragment shows, so the test can see
        // it removed when the server sends none.
        Banner antiguo = new Banner();
        antiguo.setBannerID(7);
        antiguo.setBannerContent("banner-7.png");
        antiguo.setClickUrl("");
        antiguo.setTitle("Antiguo");
        antiguo.setZone("/Notas");
        BannerDataSource bds = new BannerDataSource(CoreFixture.ctx());
        bds.open();
        bds.addBanner(antiguo);
        bds.close();
        StatsBannersDataSource stats = new StatsBannersDataSource(CoreFixture.ctx());
        stats.open();
        // One statistic for banner 7; the upload below must carry "banner_id":7.
        stats.addStatsBanner(1737504000, "/Notas", 7);
        stats.close();

        ActivityConfiguracion host = CoreFixture.host(new NotasFragment());
        View banner = host.findViewById(R.id.banner);
        // Waits on the database rather than the view: the visibility check only means something
        // once the fragment's sync has dropped the cached banner.
        TestBackend.waitFor(() -> guardado() == null);
        assertEquals(View.GONE, banner.getVisibility());

        // Runs on the thread pool executor so it does not queue behind other AsyncTasks on the
        // default serial executor.
        new SincronizeBannersTask(CoreFixture.ctx()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // The stub server writes the statistics it receives to this file in its work directory.
        Path enviadas = StubServer.workDir().resolve("stats.jsonl");
        TestBackend.waitFor(() -> Files.exists(enviadas));
        assertTrue(Files.readString(enviadas).contains("\"banner_id\":7"));
        stats.open();
        // The table empties only after the upload is answered, so this is polled rather than
        // checked once.
        TestBackend.waitFor(() -> stats.getAllStatsBanners().isEmpty());
        stats.close();
    }

    @Test
    public void aStatRecordedDuringTheUploadIsKeptForTheNext() throws Exception {
        backend.login();
        StatsBannersDataSource stats = new StatsBannersDataSource(CoreFixture.ctx());
        stats.open();
        stats.addStatsBanner(1737504000, "/Notas", 7);
        // Hooks the send step so a second statistic is stored after the request parameters exist
        // but before they go out.
        SincronizeBannersTask sincro = new SincronizeBannersTask(CoreFixture.ctx()) {
            @Override
            protected void doSendStatsBanners(String url, RequestParams params) {
                stats.addStatsBanner(1737504060, "/Notas", 8); // shown while the first one is on its way
                super.doSendStatsBanners(url, params);
            }
        };
        sincro.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        TestBackend.waitFor(() -> sincro.getStatus() == AsyncTask.Status.FINISHED);
        // Only banner 8's row remains, because the task deletes the rows it sent rather than the
        // whole table.
        assertEquals(1, stats.getAllStatsBanners().size());
        assertEquals(8, stats.getAllStatsBanners().get(0).getBannerID());
        stats.close();
    }
}

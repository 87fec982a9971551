/*
 * Exercises docalerts against the stub server and the installed content database. It covers the
 * user's list and the list by specialty, the detail screens, search within the semi module, the
 * carousel pager and the two sync tasks. Opening an alert from the carousel marks it read both
 * locally and on the server. The sync tests wait on timestamps the tasks store in versionPrefs.
 * The static helpers read row titles, tap a row and flush fragment transactions, and read the
 * detail title. read returns empty text for a missing or unreadable file.
 */
package com.cymezo.core.fendalor.views.docalerts;

import static org.junit.Assert.assertEquals;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.cymezo.core.fendalor.CoreFixture;
import com.cymezo.core.fendalor.R;
import com.cymezo.core.fendalor.common.task.SincronizeDocalertsCarrusel;
import com.cymezo.core.fendalor.common.task.SincronizeMyDocalerts;
import com.cymezo.core.fendalor.model.db.alertas.DocalertLocalDataSource;
import com.cymezo.core.fendalor.model.db.alertas.DocalertsDataSource;
import com.cymezo.core.fendalor.model.entities.alertas.DocAlert;
import com.cymezo.core.fendalor.views.home.adapter.CarruselAdapter;
import com.taldedor.android.stwidoctus.idoctussemi.TestBackend;
import com.taldedor.android.stwidoctus.idoctussemi.activities.ActivityConfiguracion;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/** C4: docalerts: the user's and a specialty's, search, detail, the carousel pager, read marks and the syncs. */
@RunWith(RobolectricTestRunner.class)
public class DocalertsTest {
    @Rule
    public CoreFixture backend = new CoreFixture();

    /**
     * Reads the view with the given id in each row: the same list shows alerts under R.id.titulo
     * and specialties under R.id.TextView01.
     */
    static List<String> titulos(ListView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
        return out;
    }

    /**
     * Taps a row and runs pending fragment transactions, so the fragment it opens is in place
     * before the next lookup.
     */
    static void pulsar(FragmentActivity host, ListView list, int position) {
        list.performItemClick(null, position, 0);
        host.getSupportFragmentManager().executePendingTransactions();
    }

    /**
     * The alert detail's title view, whether the detail is a fragment in the host or its own
     * activity.
     */
    static String titulo(FragmentActivity host) {
        return ((TextView) host.findViewById(R.id.title_docalert)).getText().toString();
    }

    @Test
    public void myDocalertsAndBySpecialtyOpenTheirDetail() throws Exception {
        CoreFixture.instalarDb();
        backend.login();
        FragmentActivity host = CoreFixture.host(new DocalertsListFragment());
        ListView list = host.findViewById(R.id.lista);
        // The list fills after a load, so this waits for the adapter to exist and hold both
        // alerts.
        TestBackend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals(List.of("Péptidos natriuréticos en urgencias", "Control de la presión arterial en el anciano"),
                titulos(list, R.id.titulo));

        host.findViewById(R.id.boton_especialidades).performClick();
        assertEquals(List.of("Cardiología", "Medicina Interna", "Medicina de Familia"), titulos(list, R.id.TextView01));
        pulsar(host, list, 0);
        // Looked up again because tapping a specialty replaces the fragment, and the list view
        // with it.
        ListView porEspecialidad = host.findViewById(R.id.lista);
        TestBackend.waitFor(() -> porEspecialidad.getAdapter().getCount() > 0);
        assertEquals(List.of("Péptidos natriuréticos en urgencias"), titulos(porEspecialidad, R.id.titulo));
        pulsar(host, porEspecialidad, 0);
        assertEquals("Péptidos natriuréticos en urgencias", titulo(host));

        // Two backs: out of the detail, then out of the specialty's alerts, back to the list with
        // its buttons.
        host.getOnBackPressedDispatcher().onBackPressed();
        host.getOnBackPressedDispatcher().onBackPressed();
        host.getSupportFragmentManager().executePendingTransactions();
        host.findViewById(R.id.boton_mis_alertas).performClick();
        ((ListView) host.findViewById(R.id.lista)).performItemClick(null, 1, 0);
        DocalertDetailActivity detalle = CoreFixture.siguiente();
        assertEquals("Control de la presión arterial en el anciano", titulo(detalle));

        // search, within the semi module
        BuscadorDocalertsFragment buscador = new BuscadorDocalertsFragment();
        Bundle args = new Bundle();
        args.putString("module", "semi");
        buscador.setArguments(args);
        // host now refers to a new host activity that holds the search fragment.
        host = CoreFixture.host(buscador);
        ((EditText) host.findViewById(R.id.texto_buscado)).setText("neumon");
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        ListView encontradas = host.findViewById(R.id.listSearch);
        assertEquals(1, encontradas.getAdapter().getCount());
        pulsar(host, encontradas, 0);
        assertEquals("Duración del tratamiento antibiótico en la neumonía", titulo(host));
    }

    @Test
    public void carouselFromTheServerOpensThePagerAndMarksRead() throws Exception {
        CoreFixture.instalarDb();
        backend.login();
        new SincronizeDocalertsCarrusel(CoreFixture.ctx()).execute();
        // lastUpdate in versionPrefs is set once the carousel sync has stored its alerts.
        TestBackend.waitFor(() -> CoreFixture.ctx().getSharedPreferences("versionPrefs", 0).getLong("lastUpdate", 0) > 0);
        DocalertLocalDataSource local = new DocalertLocalDataSource(CoreFixture.ctx());
        local.open();
        LinkedList<DocAlert> carrusel = local.getAllDocAlertsQueries();
        local.close();
        assertEquals(3, carrusel.size());

        FragmentActivity home = Robolectric.buildActivity(ActivityConfiguracion.class).setup().get();
        // Builds page 1 of the pager in a bare FrameLayout and clicks it, as a tap on the second
        // carousel item would.
        View pagina = (View) new CarruselAdapter(home, carrusel).instantiateItem(new FrameLayout(home), 1);
        pagina.performClick();
        int id = carrusel.get(1).getId();
        Path estado = StubServer.workDir().resolve("state-1001.json");
        // The server keeps the user's state in this file, and its read list must hold exactly this
        // alert's id. read gives empty text while the file cannot be read, so the wait keeps
        // polling.
        TestBackend.waitFor(() -> Files.exists(estado) && read(estado).contains("\"leidos\":[" + id + "]"));
        local.open();
        // The alert is also marked read in the local carousel table.
        assertEquals(1, local.getDocAlertById(id).isRead());
        local.close();
        DocalertsViewActivity visor = CoreFixture.siguiente();
        // The viewer fills its content asynchronously, so its title is waited for.
        TestBackend.waitFor(() -> titulo(visor).equals(carrusel.get(1).getTitle()));
    }

    @Test
    public void anAlertFetchedFromTheServerIsSavedWithItsDate() throws Exception {
        CoreFixture.instalarDb();
        backend.login();
        // Opens alert 9004 by id; the fragment fetches it from the server and shows its title.
        FragmentActivity host = CoreFixture.host(DocalertFragment.newInstance(9004, 0, 0));
        TestBackend.waitFor(() -> titulo(host).equals("Vacunación antigripal en el adulto sano"));
        DocalertsDataSource guardadas = new DocalertsDataSource(CoreFixture.ctx());
        guardadas.open();
        // The date is stored as text holding a number.
        assertEquals("1737504000", guardadas.getDocAlertById(9004).getFecha());
        guardadas.close();
    }

    @Test
    public void failedCarouselSyncKeepsTheStoredAlerts() throws Exception {
        CoreFixture.instalarDb();
        backend.login();
        new SincronizeDocalertsCarrusel(CoreFixture.ctx()).execute();
        TestBackend.waitFor(() -> CoreFixture.ctx().getSharedPreferences("versionPrefs", 0).getLong("lastUpdate", 0) > 0);

        // the next sync gets an error from the server
        System.setProperty("fendalor.backend", backend.url + "/caido");
        SincronizeDocalertsCarrusel fallida = new SincronizeDocalertsCarrusel(CoreFixture.ctx());
        fallida.execute();
        // Besides the task finishing, at least two seconds must pass, so any work still running
        // after the status changes has time to touch the table before the check.
        long hasta = System.currentTimeMillis() + 2000;
        TestBackend.waitFor(() -> fallida.getStatus() == AsyncTask.Status.FINISHED && System.currentTimeMillis() > hasta);
        DocalertLocalDataSource local = new DocalertLocalDataSource(CoreFixture.ctx());
        local.open();
        // Still the three alerts from the first sync; the error response must not clear them.
        assertEquals(3, local.getAllDocAlertsQueries().size());
        local.close();
    }

    @Test
    public void searchingAgainAfterClearingTheBoxFindsTheAlert() throws Exception {
        CoreFixture.instalarDb();
        backend.login();
        FragmentActivity host = CoreFixture.host(new BuscadorDocalertsFragment());
        EditText texto = host.findViewById(R.id.texto_buscado);
        ListView encontradas = host.findViewById(R.id.listSearch);
        texto.setText("neumon");
        // Each change waits 300 ms so every search runs. The empty box in between must not stop
        // the repeated search from finding the alert.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        texto.setText("");
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        texto.setText("neumon");
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(List.of("Duración del tratamiento antibiótico en la neumonía"), titulos(encontradas, R.id.titulo));
    }

    @Test
    public void syncStoresMyDocalertsThenTheUpdates() throws Exception {
        CoreFixture.instalarDb();
        backend.login();
        new SincronizeMyDocalerts(CoreFixture.ctx()).execute();
        TestBackend.waitFor(() -> CoreFixture.ctx().getSharedPreferences("versionPrefs", 0).getLong("lastDocalertsUpdate", 0) > 0);
        DocalertsDataSource db = new DocalertsDataSource(CoreFixture.ctx());
        db.open();
        List<Integer> mias = new ArrayList<>();
        for (DocAlert a : db.getAllMyDocAlerts()) mias.add(a.getId());
        // The user's alert ids in the order the data source returns them, 9003 down to 9001 here.
        assertEquals(List.of(9003, 9002, 9001), mias);
        // 9004 is not among the user's alerts; it arrives with the updates fetched after them.
        assertEquals("Vacunación antigripal en el adulto sano", db.getDocAlertById(9004).getTitle());
        db.close();
    }

    /**
     * Returns empty text on any read failure, so polling lambdas can call it while the file is
     * absent or still being written.
     */
    static String read(Path p) {
        try {
            return Files.readString(p);
        } catch (Exception e) {
            return "";
        }
    }
}

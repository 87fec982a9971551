/*
 * Robolectric tests that take a note through its whole life and check each step against both the
 * local notes table and the backend's getNotas answer. The first test writes a note from the drug
 * sheet with id 4. It then finds the note in the notes list, opens the viewer and the sheet from
 * there, edits the note and deletes it. The second test posts notes to the backend and runs the
 * sync task. Both tests install the database and log in first, and both read stored notes back
 * through nota.
 */
package com.cymezo.core.fendalor.views.notas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cymezo.core.fendalor.CoreFixture;
import com.cymezo.core.fendalor.R;
import com.cymezo.core.fendalor.common.task.SincronizeNotes;
import com.cymezo.core.fendalor.model.db.notas.NotasDataSource;
import com.cymezo.core.fendalor.model.entities.notas.Nota;
import com.cymezo.core.fendalor.views.medicamentos.FichaMed;
import com.taldedor.android.stwidoctus.idoctussemi.TestBackend;
import com.taldedor.android.stwidoctus.idoctussemi.activities.ActivityConfiguracion;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** C6: a note written from a drug sheet, listed, viewed, edited, deleted, and the notes sync. */
@RunWith(RobolectricTestRunner.class)
public class NotasTest {
    @Rule
    public CoreFixture backend = new CoreFixture();

    /**
     * Returns the backend's notes as raw text for polling. Any exception becomes an empty string,
     * so a waitFor condition on it stays false and keeps waiting instead of failing the test at
     * once.
     */
    String notasServidor() {
        try {
            return backend.post("/services/rest/notas/getNotas", "");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Looks a note up by content type and id straight from the database. Each call opens and
     * closes its own data source, so every assertion reads what the app has stored so far. A null
     * result means no such note exists.
     */
    static Nota nota(String tipo, int id) {
        NotasDataSource ds = new NotasDataSource(CoreFixture.ctx());
        ds.open();
        Nota n = ds.getNoteByTipoId(tipo, id);
        ds.close();
        return n;
    }

    /**
     * Works on the activity that the previous click started, so it must follow a click that opens
     * the note editor; saving is done by the editor's own button.
     */
    static void escribir(String texto) throws Exception {
        NotesEditorActivity editor = CoreFixture.siguiente();
        ((EditText) editor.findViewById(R.id.txt_note)).setText(texto);
        editor.findViewById(R.id.btn_save_note).performClick();
    }

    @Test
    public void noteIsWrittenListedViewedEditedAndDeleted() throws Exception {
        CoreFixture.instalarDb();
        backend.login();
        FichaMed ficha = new FichaMed();
        Bundle args = new Bundle();
        args.putInt("id", 4);
        ficha.setArguments(args);
        ActivityConfiguracion host = CoreFixture.host(ficha);
        // The view with id 23 on the drug sheet is the one that starts the note editor, which
        // escribir then picks up.
        host.findViewById(23).performClick();
        escribir("Revisar la tensión en un mes");
        // The note's title is taken from the drug sheet it was written on, not from the text that
        // was typed.
        assertEquals("Cardiopres 20 mg comprimidos", nota("medicamento", 4).getTitulo());
        // Saving also uploads the note in the background, so the server copy is polled until the
        // text appears rather than checked once.
        TestBackend.waitFor(() -> notasServidor().contains("Revisar la tensión en un mes"));

        host.loadFragment(new NotasFragment());
        // Running the pending transactions attaches the notes fragment, so its list exists before
        // findViewById looks for it.
        host.getSupportFragmentManager().executePendingTransactions();
        ListView lista = host.findViewById(R.id.notas_lista);
        // The first row's view is built from the adapter directly, which checks the text bound to
        // that row without waiting for the list to be laid out.
        assertEquals("Revisar la tensión en un mes",
                ((TextView) lista.getAdapter().getView(0, null, lista).findViewById(R.id.content_nota)).getText().toString());
        lista.performItemClick(null, 0, 0);
        NotasVisorActivity visor = CoreFixture.siguiente();
        assertEquals("Revisar la tensión en un mes", ((TextView) visor.findViewById(R.id.txt_contenido)).getText().toString());
        visor.findViewById(R.id.btn_show_note).performClick();
        visor.getSupportFragmentManager().executePendingTransactions();
        // btn_show_note must place a drug sheet in the viewer's container, linking the note back
        // to where it was written.
        assertTrue(visor.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FichaMed);
        // Going back pops that sheet, so the viewer's own buttons are the ones found next.
        visor.getOnBackPressedDispatcher().onBackPressed();
        visor.getSupportFragmentManager().executePendingTransactions();

        visor.findViewById(R.id.btn_edit_note).performClick();
        escribir("Revisar la tensión en dos semanas");
        // The same type and id still find exactly one note, now holding the new text, so the edit
        // overwrote the note rather than adding one.
        assertEquals("Revisar la tensión en dos semanas", nota("medicamento", 4).getContenido());
        TestBackend.waitFor(() -> notasServidor().contains("dos semanas"));

        // Deleting asks for confirmation. Only after the dialog's OK is the note gone locally, the
        // viewer finishing, and the server list an empty JSON array.
        Shadows.shadowOf(visor).clickMenuItem(R.id.menu_borrar);
        ShadowDialog.getLatestDialog().findViewById(R.id.boton_ok).performClick();
        assertEquals(null, nota("medicamento", 4));
        assertTrue(visor.isFinishing());
        TestBackend.waitFor(() -> notasServidor().equals("[]"));
    }

    @Test
    public void syncAddsTheServerNotesTitledFromTheContent() throws Exception {
        CoreFixture.instalarDb();
        backend.login();
        // The notes are posted form-encoded, so the plus sign in Tos+seca arrives as a space.
        backend.post("/services/rest/notas/setNota", "content_type=pa&content_id=3&texto=Tos+seca");
        backend.post("/services/rest/notas/setNota", "content_type=retosemana&content_id=7&texto=Sin+tipo");
        // The test treats lastNotasUpdate rising above its default of 0 as the sign that the sync
        // has finished.
        new SincronizeNotes(CoreFixture.ctx()).execute(true);
        TestBackend.waitFor(() -> CoreFixture.ctx().getSharedPreferences("versionPrefs", 0).getLong("lastNotasUpdate", 0) > 0);
        // Enalapril is nowhere in the posted text, so the title comes from the local data for pa
        // 3, while the content keeps the posted text.
        assertEquals("Enalapril", nota("pa", 3).getTitulo());
        assertEquals("Tos seca", nota("pa", 3).getContenido());
        // The sync stores no note of type retosemana, even though the server holds one.
        assertEquals(null, nota("retosemana", 7));
    }
}

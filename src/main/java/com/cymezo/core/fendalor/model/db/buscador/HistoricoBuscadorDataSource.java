/*
 * Keeps the search history in local_search of local.db. Each row copies from a LocalContenido the
 * fields needed to show and reopen a result, plus an orden value that the caller supplies. Reads
 * sort by orden descending, so giving a row a higher orden moves it to the top; nothing here
 * computes that value. The two updateSearchLocal overloads differ in the rows they match: the same
 * content and display text, or every row of one content id.
 */
package com.cymezo.core.fendalor.model.db.buscador;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cymezo.core.fendalor.model.db.FendalorLocalDataSource;
import com.cymezo.core.fendalor.model.entities.buscador.LocalContenido;

import java.util.ArrayList;

/**
 * Histórico de búsquedas pulsadas por el usuario (tabla local_search de local.db). El orden más
 * alto es el más reciente.
 */
public class HistoricoBuscadorDataSource extends FendalorLocalDataSource {

    public HistoricoBuscadorDataSource(Context context) {
        super(context);
    }

    public void storeSearchLocal(LocalContenido contenido, int orden) {
        // Nothing checks for an existing row, so storing the same content twice gives two rows.
        database.insert("local_search", null, toValues(contenido, orden));
    }

    /**
     * Sube el orden de una búsqueda ya guardada (mismo contenido y texto).
     */
    public void updateSearchLocal(LocalContenido contenido, int orden) {
        ContentValues values = new ContentValues();
        values.put("orden", orden);
        // Matches both idvinculante and display_text, because one content can appear under more
        // than one display text. Only orden changes.
        database.update("local_search", values, "idvinculante = ? AND display_text = ?",
                new String[]{String.valueOf(contenido.getIdVinculante()), contenido.getDisplayText()});
    }

    /**
     * Sustituye la búsqueda guardada del contenido idVinculante por otra.
     */
    public void updateSearchLocal(int idVinculante, LocalContenido contenido, int orden) {
        // Every row with that idvinculante is overwritten with all of contenido's fields,
        // including its own idvinculante. The row can therefore end up pointing at a different
        // content.
        database.update("local_search", toValues(contenido, orden), "idvinculante = ?",
                new String[]{String.valueOf(idVinculante)});
    }

    public ArrayList<LocalContenido> getLocalSearch() {
        // Highest orden first, which is the most recent.
        return cursorToList(database.query("local_search", null, null, null, null, null, "orden DESC"));
    }

    public ArrayList<LocalContenido> getLocalSearchByTipo(int[] tipos) {
        // Builds one placeholder per type. For example, {1, 0} gives "tipovinculante IN (?,?)"
        // with arguments "1" and "0".
        StringBuilder selection = new StringBuilder("tipovinculante IN (");
        String[] args = new String[tipos.length];
        for (int i = 0; i < tipos.length; i++) {
            selection.append(i == 0 ? "?" : ",?");
            args[i] = String.valueOf(tipos[i]);
        }
        selection.append(")");
        return cursorToList(database.query("local_search", null, selection.toString(), args, null, null, "orden DESC"));
    }

    /**
     * Holds the same column set that cursorToList reads back. nombre_tipo and texto are not
     * stored, so they come back unset.
     */
    private ContentValues toValues(LocalContenido contenido, int orden) {
        ContentValues values = new ContentValues();
        values.put("idvinculante", contenido.getIdVinculante());
        values.put("tipovinculante", contenido.getTipoVinculante());
        values.put("display_text", contenido.getDisplayText());
        values.put("orden", orden);
        values.put("tiene_alerta", contenido.getTieneAlerta());
        values.put("tiene_advertencia", contenido.getTieneAdvertencia());
        values.put("url_app", contenido.getUrlApp());
        values.put("keywords", contenido.getKeywords());
        values.put("mostrar_keywords", contenido.getMostrarKeywords());
        return values;
    }

    /**
     * Closes the cursor it is given. There is no catch, so a failure goes to the caller.
     */
    private ArrayList<LocalContenido> cursorToList(Cursor cursor) {
        ArrayList<LocalContenido> lista = new ArrayList<LocalContenido>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            LocalContenido contenido = new LocalContenido();
            contenido.setIdVinculante(cursor.getInt(cursor.getColumnIndex("idvinculante")));
            contenido.setTipoVinculante(cursor.getInt(cursor.getColumnIndex("tipovinculante")));
            contenido.setDisplayText(cursor.getString(cursor.getColumnIndex("display_text")));
            contenido.setOrden(cursor.getInt(cursor.getColumnIndex("orden")));
            contenido.setTieneAlerta(cursor.getInt(cursor.getColumnIndex("tiene_alerta")));
            contenido.setTieneAdvertencia(cursor.getInt(cursor.getColumnIndex("tiene_advertencia")));
            contenido.setUrlApp(cursor.getString(cursor.getColumnIndex("url_app")));
            contenido.setKeywords(cursor.getString(cursor.getColumnIndex("keywords")));
            contenido.setMostrarKeywords(cursor.getInt(cursor.getColumnIndex("mostrar_keywords")));
            lista.add(contenido);
            cursor.moveToNext();
        }
        cursor.close();
        return lista;
    }
}

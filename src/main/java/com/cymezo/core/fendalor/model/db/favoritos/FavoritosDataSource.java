/*
 * Stores favourites in mis_favoritos of local.db and reads them back as Favorito objects sorted by
 * title, ignoring case. Every read goes through the private query helper, which logs any failure
 * and returns the rows read so far, so callers get a list rather than an exception. Rows are
 * matched by contenido_type and contenido_id. The "Mark" readers and getFavoritosByType add is_on
 * = 1, while getFavoritoByTipoId also returns unmarked rows that updateFavorito can switch back
 * on.
 */
package com.cymezo.core.fendalor.model.db.favoritos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cymezo.core.fendalor.common.LogFendalor;
import com.cymezo.core.fendalor.model.db.FendalorLocalDataSource;
import com.cymezo.core.fendalor.model.entities.favoritos.Favorito;

import java.util.ArrayList;
import java.util.List;

/**
 * Favoritos del usuario (tabla mis_favoritos de local.db). Desmarcar un favorito pone is_on a 0
 * sin borrar la fila.
 */
public class FavoritosDataSource extends FendalorLocalDataSource {

    private static final String TAG = "FavoritosDataSource";

    public FavoritosDataSource(Context context) {
        super(context);
    }

    public boolean createFavorito(Favorito favorito) {
        ContentValues values = new ContentValues();
        values.put("section", favorito.getSeccion());
        values.put("contenido_id", favorito.getId_contenido());
        values.put("contenido_type", favorito.getTipoContenido());
        values.put("contenido_title", favorito.getTitulo());
        values.put("is_on", favorito.getIsOn());
        values.put("timestamp", favorito.getTimestamp());
        values.put("version", favorito.getVersion());
        // SQLiteDatabase.insert returns -1 on failure, which becomes false here.
        return database.insert("mis_favoritos", null, values) != -1;
    }

    /**
     * Marca (1) o desmarca (0) el favorito del contenido de ese tipo y id.
     */
    public void updateFavorito(String tipo, int idContenido, int isOn) {
        ContentValues values = new ContentValues();
        values.put("is_on", isOn);
        // The timestamp is refreshed in milliseconds on every toggle, whether marking or
        // unmarking.
        values.put("timestamp", System.currentTimeMillis());
        // Updates every row with that type and id; if none exists, nothing is inserted.
        database.update("mis_favoritos", values, "contenido_type = ? AND contenido_id = ?", new String[]{tipo, String.valueOf(idContenido)});
    }

    /**
     * @return el favorito del contenido, marcado o no, o null si no existe
     */
    public Favorito getFavoritoByTipoId(String tipo, int idContenido) {
        List<Favorito> lista = query("contenido_type = ? AND contenido_id = ?", new String[]{tipo, String.valueOf(idContenido)});
        // If several rows match, the first by case-insensitive title is returned.
        return lista.isEmpty() ? null : lista.get(0);
    }

    /**
     * @return el favorito marcado del contenido, o null si no lo está
     */
    public Favorito getFavoritoMarkByTipoId(String tipo, int idContenido) {
        List<Favorito> lista = query("contenido_type = ? AND contenido_id = ? AND is_on = 1", new String[]{tipo, String.valueOf(idContenido)});
        return lista.isEmpty() ? null : lista.get(0);
    }

    public List<Favorito> getAllMarkFavoritos() {
        // The arguments are null because this selection has no placeholders.
        return query("is_on = 1", null);
    }

    /**
     * @param secciones secciones pedidas (medicamento, principio activo, aaos...)
     * @return los favoritos marcados de esas secciones
     */
    public List<Favorito> getFavoritosByType(ArrayList<String> secciones) {
        // For example, ["medicamento", "pa"] gives "is_on = 1 AND section IN (?,?)" with those two
        // strings as arguments.
        StringBuilder selection = new StringBuilder("is_on = 1 AND section IN (");
        for (int i = 0; i < secciones.size(); i++) {
            selection.append(i == 0 ? "?" : ",?");
        }
        selection.append(")");
        return query(selection.toString(), secciones.toArray(new String[0]));
    }

    public void deleteAllFavoritos() {
        // Removes the rows outright, unlike updateFavorito, which only clears is_on.
        database.delete("mis_favoritos", null, null);
    }

    private List<Favorito> query(String selection, String[] args) {
        List<Favorito> lista = new ArrayList<Favorito>();
        try {
            // COLLATE NOCASE sorts "aspirina" and "Aspirina" together instead of putting all
            // capitals first.
            Cursor cursor = database.query("mis_favoritos", null, selection, args, null, null, "contenido_title COLLATE NOCASE");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Favorito favorito = new Favorito();
                favorito.setSeccion(cursor.getString(cursor.getColumnIndex("section")));
                favorito.setId_contenido(cursor.getInt(cursor.getColumnIndex("contenido_id")));
                favorito.setTipoContenido(cursor.getString(cursor.getColumnIndex("contenido_type")));
                favorito.setTitulo(cursor.getString(cursor.getColumnIndex("contenido_title")));
                favorito.setIsOn(cursor.getInt(cursor.getColumnIndex("is_on")));
                favorito.setTimestamp(cursor.getLong(cursor.getColumnIndex("timestamp")));
                favorito.setVersion(cursor.getInt(cursor.getColumnIndex("version")));
                lista.add(favorito);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            LogFendalor.e(TAG, "Error en favoritos", e);
        }
        return lista;
    }
}

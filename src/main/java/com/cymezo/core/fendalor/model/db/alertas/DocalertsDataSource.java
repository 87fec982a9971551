/*
 * Keeps a local SQLite copy of alerts in the docalerts table and mirrors each one into the
 * buscador search table and the especialidad_has_docalert link table. Write paths first look the
 * alert up by id with getDocAlertById, then call the insert or update method, and each of those
 * cascades to the matching search-row and specialty-link methods. Reads map rows back to DocAlert
 * objects through cursorToDocAlert, while the search methods query normalised titles with
 * full-text MATCH. The is_my_docalert column (1 or 0) marks followed alerts and drives several
 * queries. Every method uses the database handle inherited from FendalorDataSource.
 */
package com.cymezo.core.fendalor.model.db.alertas;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cymezo.core.fendalor.common.LogFendalor;
import com.cymezo.core.fendalor.model.db.FendalorDataSource;
import com.cymezo.core.fendalor.model.entities.Especialidad;
import com.cymezo.core.fendalor.model.entities.alertas.Author;
import com.cymezo.core.fendalor.model.entities.alertas.DocAlert;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class DocalertsDataSource extends FendalorDataSource {

    /**
     * Log tag passed to every LogFendalor error call in this class.
     */
    protected static final String TAG = "DocalertsDataSource";

    /**
     * The database handle used by every method below comes from the superclass, so this instance
     * only works once that handle is available.
     */
    public DocalertsDataSource(Context context) {
        super(context);
    }

    /**
     * Inserts only the alerts whose id has no row yet; existing rows are left untouched, even if
     * their content or follow flag differs. Each element costs one lookup query, and each new one
     * also adds its search row and specialty links.
     */
    public void createIfNotExist ( LinkedList<DocAlert> lstAlertasDoctor, int is_my_docalerts ) {
        for (DocAlert docalerts : lstAlertasDoctor) {
            DocAlert docalertsTmp = getDocAlertById(docalerts.getId());

            if (docalertsTmp == null) {
                createDocAlert(docalerts, is_my_docalerts);
            }
        }
    }

    /**
     * Single-item form of createIfNotExist: an alert already stored by id is skipped without any
     * change.
     */
    public void createDocalertIfNotExist(DocAlert docalerts, int is_my_docalerts) {
        DocAlert docalertsTmp = getDocAlertById(docalerts.getId());

        if (docalertsTmp == null) {
            createDocAlert(docalerts, is_my_docalerts);
        }
    }

    /**
     * Upsert by id. If the lookup fails with an exception, getDocAlertById returns null, so the
     * insert path runs; its CONFLICT_IGNORE then leaves an existing row as it is.
     */
    public void createOrUpdateDocalert(DocAlert docalerts, int is_my_docalerts) {
        DocAlert docalertsTmp = getDocAlertById(docalerts.getId());

        if (docalertsTmp == null) {
            createDocAlert(docalerts, is_my_docalerts);
        } else {
            updateDocAlert(docalerts, is_my_docalerts);
        }
    }

    /**
     * Inserts the main row and, only when it was really written, its search row and specialty
     * links. getAuthor() must not be null, or the call throws before anything is written.
     */
    public void createDocAlert(DocAlert docAlert, int is_my_docalert) {
        ContentValues contenidoDocAlert = new ContentValues();
        contenidoDocAlert.put("id", docAlert.getId());
        contenidoDocAlert.put("titulo", docAlert.getTitle());
        contenidoDocAlert.put("autor", docAlert.getAuthor().getName());
        contenidoDocAlert.put("fecha", docAlert.getFecha());
        contenidoDocAlert.put("fuente", docAlert.getSource());
        contenidoDocAlert.put("contenido", docAlert.getContent());
        contenidoDocAlert.put("titulo_original", docAlert.getOriginalTitle());
        contenidoDocAlert.put("enlace_original", docAlert.getOriginalLink());
        contenidoDocAlert.put("publicacion", docAlert.getPublishing());
        contenidoDocAlert.put("openaccess", docAlert.getOpenaccess());
        contenidoDocAlert.put("leido", docAlert.isRead());
        contenidoDocAlert.put("orden", docAlert.getOrder());
        contenidoDocAlert.put("etiquetas", docAlert.getEtiquetasLibres());
        contenidoDocAlert.put("mostrar_boton", docAlert.getShowButton());
        contenidoDocAlert.put("imagen_miniatura", docAlert.getUrlImagenThumb());
        contenidoDocAlert.put("imagen_ficha", docAlert.getUrlImagen());
        // The follow flag comes from the caller, not from the DocAlert, so the same object can be
        // stored as followed (1) or not (0).
        contenidoDocAlert.put("is_my_docalert", is_my_docalert);

        contenidoDocAlert.put("created", docAlert.getCreated());
        contenidoDocAlert.put("changed", docAlert.getChanged());

        // With CONFLICT_IGNORE, a duplicate id is skipped instead of raising an error, and
        // insertWithOnConflict then returns -1.
        long resultado = database.insertWithOnConflict("docalerts", null, contenidoDocAlert,
                SQLiteDatabase.CONFLICT_IGNORE);

        // A skipped or failed insert returns -1, so the search and link rows are only added
        // alongside a newly inserted alert row.
        if (resultado > -1) {
            createDocAlertBuscador(docAlert);
            createRelationEspecDocAlert ( docAlert );
        }
    }

    /**
     * Rewrites the stored row for docAlert.getId(), then refreshes its search row and replaces its
     * specialty links. The id column itself is only used in the WHERE clause.
     */
    public void updateDocAlert(DocAlert docAlert, int is_my_docalert) {
        ContentValues contenidoDocAlert = new ContentValues();

        contenidoDocAlert.put("titulo", docAlert.getTitle());
        contenidoDocAlert.put("autor", docAlert.getAuthor().getName());
        contenidoDocAlert.put("fecha", docAlert.getFecha());
        contenidoDocAlert.put("fuente", docAlert.getSource());
        contenidoDocAlert.put("contenido", docAlert.getContent());
        contenidoDocAlert.put("titulo_original", docAlert.getOriginalTitle());
        contenidoDocAlert.put("enlace_original", docAlert.getOriginalLink());
        contenidoDocAlert.put("publicacion", docAlert.getPublishing());
        contenidoDocAlert.put("openaccess", docAlert.getOpenaccess());
        contenidoDocAlert.put("leido", docAlert.isRead());
        contenidoDocAlert.put("orden", docAlert.getOrder());
        contenidoDocAlert.put("etiquetas", docAlert.getEtiquetasLibres());
        contenidoDocAlert.put("mostrar_boton", docAlert.getShowButton());
        contenidoDocAlert.put("imagen_miniatura", docAlert.getUrlImagenThumb());

        // The flag is only ever raised here. Passing 0 keeps the stored value, so an alert that is
        // already followed stays followed; clearing goes through updateDocAlertMyDocalertstoZero.
        if (is_my_docalert == 1)
            contenidoDocAlert.put("is_my_docalert", is_my_docalert);

        contenidoDocAlert.put("created", docAlert.getCreated());
        contenidoDocAlert.put("changed", docAlert.getChanged());

        long resultado = database.update("docalerts",
                contenidoDocAlert,
                "id=?",
                new String[]{String.valueOf(docAlert.getId())});

        // The search row and the specialty links are refreshed after the main row, in that order.
        if (resultado > -1) {
            updateDocAlertBuscador(docAlert);
            updateRelationEspecDocAlert(docAlert);
        }
    }

    /** Metodo para guardar relación entre las alertas y las especialidades*/
    public void createRelationEspecDocAlert ( DocAlert docalerts ) {
        try {

            // One link row per specialty. CONFLICT_IGNORE skips pairs that are already stored (for
            // example, the same specialty listed twice). A null specialty list throws inside the
            // try, so it is logged and no links are written.
            for (int i = 0; i < docalerts.getEspecialidades().size(); i++) {
                ContentValues values = new ContentValues();
                values.put("docalert_id", docalerts.getId());
                values.put("especialidad_id", docalerts.getEspecialidades().get(i).getId());

                database.insertWithOnConflict("especialidad_has_docalert", null, values,
                        SQLiteDatabase.CONFLICT_IGNORE);
            }

        } catch ( Exception e ) {
            LogFendalor.e(TAG, "Error guardando alertas y especialidades", e);
        }
    }

    /**
     * Replaces the links instead of merging them: all rows for this alert are deleted, then the
     * current list is inserted. A specialty that was dropped from the alert therefore loses its
     * link, and an empty list leaves the alert with no links.
     */
    public void updateRelationEspecDocAlert ( DocAlert docalerts ) {
        try {
            // Errors from the delete are swallowed, and the inserts still run. Because of
            // CONFLICT_IGNORE, links that were not deleted are not duplicated.
            database.delete
                    ("especialidad_has_docalert",
                            "docalert_id=?",
                            new String[]{String.valueOf(docalerts.getId())});
        } catch ( Exception e ) {}

        try {
            for (int i = 0; i < docalerts.getEspecialidades().size(); i++) {
                ContentValues values = new ContentValues();
                values.put("docalert_id", docalerts.getId());
                values.put("especialidad_id", docalerts.getEspecialidades().get(i).getId());

                database.insertWithOnConflict("especialidad_has_docalert", null, values,
                        SQLiteDatabase.CONFLICT_IGNORE);
            }
        } catch ( Exception e ) {
            LogFendalor.e(TAG, "Error updateRelationEspecDocAlert", e);
        }
    }

    /**
     * Adds the alert's entry to the shared buscador search table. getSearchDocalerts filters on
     * tipo = 9 and joins id_vinculante back to docalerts.id. The title must not be null, because
     * it is normalised here.
     */
    public void createDocAlertBuscador(DocAlert documentos) {
        ContentValues contenidoBuscador = new ContentValues();
        contenidoBuscador.put("id_vinculante", documentos.getId());
        contenidoBuscador.put("espeunic", -1);
        contenidoBuscador.put("codact", -1);
        contenidoBuscador.put("tipo", 9);
        contenidoBuscador.put("nombre_tipo", "docalerts");
        // NFD splits accented letters into a base letter plus a combining mark, the regex removes
        // every non-ASCII character, and then the text is upper-cased. For example, "Cardiología"
        // becomes "CARDIOLOGIA". Non-ASCII characters that do not decompose are dropped entirely.
        contenidoBuscador.put("nombre_buscar", Normalizer.normalize(documentos.getTitle(), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toUpperCase());
        contenidoBuscador.put("nombre_mostrar", documentos.getTitle());
        contenidoBuscador.put("keywords", documentos.getEtiquetasLibres());
        contenidoBuscador.put("mostrar_keywords", 0);
        contenidoBuscador.put("orden", 7);
        contenidoBuscador.put("is_sinonimo", 0);
        contenidoBuscador.put("url_app", "");

        database.insertWithOnConflict("buscador", null, contenidoBuscador,
                SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * Updates the search row that points at this alert. It also behaves as an upsert, because a
     * missing row is created afterwards.
     */
    public void updateDocAlertBuscador(DocAlert documentos) {
        ContentValues contenidoBuscador = new ContentValues();
        contenidoBuscador.put("espeunic", -1);
        contenidoBuscador.put("codact", -1);
        contenidoBuscador.put("tipo", 9);
        contenidoBuscador.put("nombre_tipo", "docalerts");
        contenidoBuscador.put("nombre_buscar", Normalizer.normalize(documentos.getTitle(), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", ""));
        contenidoBuscador.put("nombre_mostrar", documentos.getTitle());
        contenidoBuscador.put("keywords", documentos.getEtiquetasLibres());
        contenidoBuscador.put("mostrar_keywords", 0);
        contenidoBuscador.put("orden", 7);
        contenidoBuscador.put("is_sinonimo", 0);
        contenidoBuscador.put("url_app", "");

        // update returns the number of rows changed. Zero means the alert had no search row yet,
        // so one is inserted through createDocAlertBuscador.
        long updateResult = database.update("buscador", contenidoBuscador,
                "id_vinculante=" + documentos.getId(),
                null);
        if (updateResult < 1) {
            createDocAlertBuscador(documentos);
        }
    }

    /**
     * The null WHERE clause resets the follow flag on every row in docalerts. After this, only
     * later writes that pass 1 mark alerts as followed again. Errors are silently ignored.
     */
    public void updateDocAlertMyDocalertstoZero() {
        try {
            /** Poner todo a 0 para que no recoja nada es el default **/
            ContentValues docalerts = new ContentValues();
            docalerts.put("is_my_docalert", 0);
            database.update("docalerts",
                    docalerts,
                    null,
                    null);

        } catch (Exception ignored) {
        }
    }

    /**
     * Returns the largest changed value among alerts that are not followed (is_my_docalert = 0).
     * Any exception yields 0.
     */
    public long getMaxTimestamp() {
        long maxFecha = 0;

        try {

            // An aggregate query always returns exactly one row, so the loop below reads a single
            // value.
            String selectQuery = "SELECT MAX(changed)" +
                " FROM docalerts" +
                " WHERE is_my_docalert = 0";

            Cursor cursor = database.rawQuery(selectQuery, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                maxFecha = cursor.getLong(0);
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
        } catch ( Exception e ) {
            LogFendalor.e(TAG, "getMaxTimestamp", e);
            maxFecha = 0;
        }

        return maxFecha;
    }

    /**
     * Returns the row with this id, or null when there is none or the query fails. The write
     * methods rely on that null to choose the insert path. If several rows matched, the last one
     * read would win.
     */
    public DocAlert getDocAlertById(int id) {
        DocAlert docalerts = null;
        String selectQuery = "SELECT * FROM docalerts" +
                " WHERE id = " + id;
        try {
            Cursor cursor = database.rawQuery(selectQuery, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                docalerts = cursorToDocAlert(cursor);
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
        } catch ( Exception e ) {
            LogFendalor.e(TAG, "getDocAlertById", e);
            docalerts = null;
        }

        return docalerts;
    }

    /**
     * Lists only the specialties that have at least one alert linked in especialidad_has_docalert,
     * sorted by name. Only id and nombre are copied into each Especialidad. Errors are logged, and
     * whatever was collected so far is returned.
     */
    public ArrayList<Especialidad> getAllEspecsDocAlerts() {
        ArrayList<Especialidad> lstEspec = new ArrayList<>();

        try {
            String selectQuery = "SELECT * FROM especialidad" +
                    " WHERE id IN (" +
                        "SELECT especialidad_id" +
                        " FROM especialidad_has_docalert" +
                    ")" +
                    " ORDER BY nombre";

            Cursor cursor = database.rawQuery(selectQuery, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Especialidad especialidad = new Especialidad();
                especialidad.setId(cursor.getInt(cursor.getColumnIndex("id")));
                especialidad.setEspecialidad(cursor.getString(cursor.getColumnIndex("nombre")));

                lstEspec.add(especialidad);

                cursor.moveToNext();
            }

            // make sure to close the cursor
            cursor.close();

        } catch ( Exception e ) {
            LogFendalor.e(TAG, "getAllEspecsDocAlerts", e);
        }

        return lstEspec;
    }

    /**
     * Followed alerts only, newest fecha first. Full rows are mapped through cursorToDocAlert.
     */
    public List<DocAlert> getAllMyDocAlerts() {
        List<DocAlert> lstDocAlerts = new ArrayList<>();

        try {
            String selectQuery = "SELECT * FROM docalerts" +
                    " WHERE is_my_docalert = 1 ORDER BY fecha DESC";
            Cursor cursor = database.rawQuery(selectQuery, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                lstDocAlerts.add(cursorToDocAlert(cursor));
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
        } catch ( Exception e ) {
            LogFendalor.e(TAG, "getAllMyDocAlerts", e);
        }

        return lstDocAlerts;
    }

    /**
     * Alerts linked to the given specialty id through especialidad_has_docalert, newest first.
     * This method has no try/catch, so query errors reach the caller instead of producing an empty
     * list.
     */
    public List<DocAlert> getDocAlertsByEspec(int idEspec) {
        List<DocAlert> lstDocAlerts = new ArrayList<>();

        String selectQuery = "SELECT * FROM docalerts" +
            " WHERE id IN (" +
                "SELECT docalert_id" +
                " FROM especialidad_has_docalert" +
                " WHERE especialidad_id = " + idEspec +
            ")" +
            " ORDER BY fecha DESC";
        Cursor cursor = database.rawQuery(selectQuery, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            lstDocAlerts.add(cursorToDocAlert(cursor));
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();

        return lstDocAlerts;
    }

    /**
     * Maps the current cursor row to a DocAlert. The cursor must include the columns read without
     * a check (id, titulo, fecha, fuente and so on), as a SELECT * on docalerts does. Stored
     * columns such as etiquetas, created, changed and is_my_docalert are not copied back.
     */
    private DocAlert cursorToDocAlert(Cursor cursor) {
        DocAlert docalerts = new DocAlert();
        Author author = new Author();

        docalerts.setId(cursor.getInt(cursor.getColumnIndex("id")));
        docalerts.setTitle(cursor.getString(cursor.getColumnIndex("titulo")));
        docalerts.setFecha(cursor.getString(cursor.getColumnIndex("fecha")));
        docalerts.setSource(cursor.getString(cursor.getColumnIndex("fuente")));
        docalerts.setPublishing(cursor.getString(cursor.getColumnIndex("publicacion")));
        docalerts.setContent(cursor.getString(cursor.getColumnIndex("contenido")));
        docalerts.setOriginalTitle(cursor.getString(cursor.getColumnIndex("titulo_original")));
        docalerts.setOriginalLink(cursor.getString(cursor.getColumnIndex("enlace_original")));
        // The stored row only keeps the author's name, so the rebuilt Author has just that field
        // set.
        author.setName(cursor.getString(cursor.getColumnIndex("autor")));
        docalerts.setAuthor(author);
        docalerts.setOrder(cursor.getInt(cursor.getColumnIndex("orden")));
        docalerts.setRead(cursor.getInt(cursor.getColumnIndex("leido")));

        // The columns checked with getColumnIndex != -1 are optional. When mostrar_boton is
        // absent, the button flag defaults to 1; the other optional fields keep whatever defaults
        // DocAlert has.
        if (cursor.getColumnIndex("mostrar_boton") != -1) {
            docalerts.setShowButton(cursor.getInt(cursor.getColumnIndex("mostrar_boton")));
        } else {
            docalerts.setShowButton(1);
        }

        if (cursor.getColumnIndex("openaccess") != -1) {
            docalerts.setOpenaccess(cursor.getString(cursor.getColumnIndex("openaccess")));
        }

        if (cursor.getColumnIndex("imagen_miniatura") != -1) {
            docalerts.setUrlImagenThumb(cursor.getString(cursor.getColumnIndex("imagen_miniatura")));
        }

        if (cursor.getColumnIndex("imagen_ficha") != -1) {
            docalerts.setUrlImagen(cursor.getString(cursor.getColumnIndex("imagen_ficha")));
        }

        return docalerts;
    }

    /**
     * Builds a list of at most five alerts that is never empty while the table has rows. Followed
     * alerts come first, newest first, then the list is topped up from the remaining alerts.
     */
    public LinkedList<DocAlert> getAllDocAlertsDefault() {
        LinkedList<DocAlert> lstDocAlerts = new LinkedList<>();

        try {
            /** Intentamos recoger solo alertas seguidas **/
            String selectQuery = "SELECT * FROM docalerts" +
                    " WHERE is_my_docalert = 1" +
                    " ORDER BY fecha DESC" +
                    " LIMIT 0, 5";

            Cursor cursor = database.rawQuery(selectQuery, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                lstDocAlerts.add(cursorToDocAlert(cursor));
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();

            /** Si no hay ninguna seguida o son menos de 5
             * acabamos de rellenar con las demás y por fecha
             * para que nunca esté vacía **/
            if (lstDocAlerts.size() < 5) {
                // Only the remaining slots are requested. For example, with 2 followed alerts, 5 -
                // 2 = 3 gives "LIMIT 0, 3"; with no followed alerts, the full five come from this
                // query.
                selectQuery = "SELECT * FROM docalerts" +
                        " WHERE is_my_docalert IS NOT 1" +
                        " ORDER BY fecha DESC" +
                        " LIMIT 0, " + (5 - lstDocAlerts.size());

                cursor = database.rawQuery(selectQuery, null);
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    lstDocAlerts.add(cursorToDocAlert(cursor));
                    cursor.moveToNext();
                }

                // make sure to close the cursor
                cursor.close();
            }

        } catch ( Exception e ) {
            LogFendalor.e(TAG, "Error getAllDocAlertsDefault", e);
        }

        return lstDocAlerts;
    }

    /**
     * Full-text search over alert titles. It returns partial DocAlert objects holding only id,
     * title, source, publishing and thumbnail. query must not be null, because the replacements
     * run before the try block.
     */
    public ArrayList<DocAlert> getSearchDocalerts(String query) {
        ArrayList<DocAlert> lstResultado = new ArrayList<>();

        // The query is normalised like nombre_buscar: accented vowels and ç are replaced, hyphens
        // become spaces, and the text is upper-cased. For example, "cáncer-piel" becomes "CANCER
        // PIEL".
        String newQuery = query.replaceAll("[áàäÄÁÀâÂãÃ]", "a"). //reemplazo tildes y cuestiones especiales
                replaceAll("[éèëËÉÈêÊ]", "e").
                replaceAll("[íìïÏÍÌîÎ]", "i").
                replaceAll("[óòöÖÓÒôÔõÕ]", "o").
                replaceAll("[úùüÜÚÙûÛ]", "u").
                replaceAll("-", " ").
                replaceAll("[çÇ]", "c").
                toUpperCase();
        // The trailing * makes the last term a prefix match, so "CANCER PIEL*" matches titles
        // containing CANCER and any word starting with PIEL. Earlier terms must match whole words.
        newQuery += "*";

        try {
            // GROUP BY nombre_mostrar returns one row per display title, so alerts with identical
            // titles collapse into a single result. The query string is bound as a parameter.
            Cursor cursor = database.rawQuery("SELECT d.id" +
                                ", d.titulo" +
                                ", d.fuente" +
                                ", d.publicacion" +
                                ", d.imagen_miniatura" +
                                " FROM buscador as b" +
                                " inner join docalerts as d" +
                                " on d.id = b.id_vinculante" +
                                " WHERE b.nombre_buscar" +
                                    " MATCH ? AND tipo" +
                                " = 9" +
                                " GROUP BY b.nombre_mostrar",
                        new String[]{ newQuery });

            if ( cursor != null ) {
                try {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    DocAlert docalerts = new DocAlert();
                    docalerts.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    docalerts.setTitle(cursor.getString(cursor.getColumnIndex("titulo")));
                    docalerts.setSource(cursor.getString(cursor.getColumnIndex("fuente")));
                    docalerts.setPublishing(cursor.getString(cursor.getColumnIndex("publicacion")));
                    docalerts.setUrlImagenThumb(cursor.getString(cursor.getColumnIndex("imagen_miniatura")));

                    lstResultado.add(docalerts);

                    cursor.moveToNext();
                }
                } finally {
                    // make sure to close the cursor
                    cursor.close();
                }
            }

        } catch ( Exception e ) {
            LogFendalor.e(TAG, "Error en getSearchDocalerts", e);
        }

        return lstResultado;
    }

    /**
     * Same search as getSearchDocalerts, but against buscador_modulos and limited to the module
     * whose modulos.nombre equals modulo. Here the title comes from the search row's
     * nombre_mostrar, and the source is not filled in.
     */
    public ArrayList<DocAlert> getSearchModuleDocalerts(String query, String modulo) {
        ArrayList<DocAlert> lstResultado = new ArrayList<>();

        // Uses the same accent, hyphen and upper-case normalisation as getSearchDocalerts, so both
        // searches treat a given input the same way.
        String newQuery = query.replaceAll("[áàäÄÁÀâÂãÃ]", "a"). //reemplazo tildes y cuestiones especiales
                replaceAll("[éèëËÉÈêÊ]", "e").
                replaceAll("[íìïÏÍÌîÎ]", "i").
                replaceAll("[óòöÖÓÒôÔõÕ]", "o").
                replaceAll("[úùüÜÚÙûÛ]", "u").
                replaceAll("-", " ").
                replaceAll("[çÇ]", "c").
                toUpperCase();
        newQuery += "*";

        try {
            String selectQuery = "SELECT bm.id_vinculante" +
                    ", bm.nombre_mostrar" +
                    ", d.publicacion" +
                    ", d.imagen_miniatura" +
                    " FROM buscador_modulos as bm" +
                    " INNER JOIN docalerts as d" +
                    " on d.id = bm.id_vinculante" +
                    " INNER JOIN modulos as m" +
                    " on m.id_modulo = bm.id_modulo" +
                    " WHERE bm.nombre_buscar MATCH ?" +
                    " AND bm.nombre_tipo = 'docalerts'" +
                    " AND m.nombre = ?" +
                    " GROUP BY bm.nombre_mostrar";

            Cursor cursor = database.rawQuery(selectQuery, new String[]{ newQuery, String.valueOf(modulo) });

            if ( cursor != null ) {
                try {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    DocAlert docalerts = new DocAlert();
                    docalerts.setId(cursor.getInt(cursor.getColumnIndex("id_vinculante")));
                    docalerts.setTitle(cursor.getString(cursor.getColumnIndex("nombre_mostrar")));
                    docalerts.setPublishing(cursor.getString(cursor.getColumnIndex("publicacion")));
                    docalerts.setUrlImagenThumb(cursor.getString(cursor.getColumnIndex("imagen_miniatura")));

                    lstResultado.add(docalerts);

                    cursor.moveToNext();
                }
                } finally {
                    // make sure to close the cursor
                    cursor.close();
                }
            }

        } catch ( Exception e ) {
            LogFendalor.e(TAG, "Error en getSearchModuleDocalerts", e);
        }

        return lstResultado;
    }

    /**
     * Full alert rows whose id appears in buscador_modulos under the named module, newest first.
     * There is no try/catch, so query errors propagate to the caller.
     */
    public ArrayList<DocAlert> getAllDocAlertsModulo(String modulo) {
        ArrayList<DocAlert> lstDocAlerts = new ArrayList<>();

        String selectQuery = "SELECT * FROM docalerts" +
                " WHERE id IN (" +
                    "SELECT id_vinculante" +
                    " FROM buscador_modulos as bm " +
                    "INNER JOIN modulos as m " +
                    "on m.id_modulo = bm.id_modulo" +
                    " WHERE nombre_tipo = 'docalerts'" +
                        " AND m.nombre = ?" +
                ")" +
                " ORDER BY fecha DESC";

        Cursor cursor = database.rawQuery(selectQuery, new String[]{ String.valueOf(modulo) });
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            lstDocAlerts.add(cursorToDocAlert(cursor));
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();

        return lstDocAlerts;
    }

}

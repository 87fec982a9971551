/*
 * Saves docalerts and their especialidad links from the main database into copy tables in the
 * local database. Later it writes them back into the main docalerts, especialidad_has_docalert and
 * buscador tables. open() must run before any other method, because both SQLiteDatabase fields
 * stay null until then, and close() releases both. copyDocalertToLocal must have run before
 * restoreDoclaerts, since every read in the restore path uses the _copy tables. Most readers
 * swallow exceptions and return what they collected.
 */
package com.cymezo.core.fendalor.model.db.alertas;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.cymezo.core.fendalor.common.LogFendalor;
import com.cymezo.core.fendalor.model.db.DatabaseManager;
import com.cymezo.core.fendalor.model.db.DatabaseManagerLocal;
import com.cymezo.core.fendalor.model.db.LocalSQLiteHelper;
import com.cymezo.core.fendalor.model.db.MySQLiteHelper;
import com.cymezo.core.fendalor.model.entities.Especialidad;
import com.cymezo.core.fendalor.model.entities.alertas.Author;
import com.cymezo.core.fendalor.model.entities.alertas.DocAlert;

import java.text.Normalizer;
import java.util.ArrayList;

public class BackupDocalerts {

    private static final String TAG = "BackupDocalerts";
    /**
     * databaseExtern is the connection from DatabaseManager and databaseLocal the one from
     * DatabaseManagerLocal. Only open() assigns them.
     */
    private SQLiteDatabase databaseExtern;
    private SQLiteDatabase databaseLocal;
    private MySQLiteHelper dbHelperExtern;
    private LocalSQLiteHelper dbHelperLocal;

    /**
     * Only registers the singleton helpers with their managers so that open() can call
     * getInstance(). No database is opened here.
     */
    public BackupDocalerts(Context context) {
        dbHelperLocal = LocalSQLiteHelper.getInstance(context);
        DatabaseManagerLocal.initializeInstance(dbHelperLocal);
        dbHelperExtern = MySQLiteHelper.getInstance(context);
        DatabaseManager.initializeInstance(dbHelperExtern);
    }

    /**
     * Each openDatabase() here is paired with a closeDatabase() in close(), so call the two in
     * matching pairs.
     */
    public void open() throws SQLException {
        databaseLocal = DatabaseManagerLocal.getInstance().openDatabase();
        databaseExtern = DatabaseManager.getInstance().openDatabase();
    }

    public void close() {
        DatabaseManagerLocal.getInstance().closeDatabase();
        DatabaseManager.getInstance().closeDatabase();
    }

    // Copia las tablas de docalerts de la base de datos principal (DatabaseManager) a la local;
    // restoreDoclaerts las vuelve a insertar en la principal
    public void copyDocalertToLocal() {

        // The file paths of both connections are needed to ATTACH them to the local connection. A
        // single statement there can then read one file and create tables in the other.
        try {
            String databasePathExtern = databaseExtern.getPath().toString();
            String databasePathLocal = databaseLocal.getPath().toString();

            databaseLocal.execSQL("ATTACH DATABASE '" + databasePathExtern + "' AS tempDb");
            // The local file is attached to its own connection under the alias local, so the copy
            // tables are named with an explicit schema.
            databaseLocal.execSQL("ATTACH DATABASE '" + databasePathLocal + "' AS local");

            // Dropping first makes the copy repeatable: each call replaces the previous copies
            // instead of failing on CREATE TABLE.
            databaseLocal.execSQL("DROP TABLE IF EXISTS local.docalerts_copy");
            databaseLocal.execSQL("DROP TABLE IF EXISTS local.especialidad_has_docalert_copy");

            // In SQLite, CREATE TABLE ... AS SELECT copies columns and rows but no keys or
            // constraints. The copy tables hold plain data only.
            databaseLocal.execSQL("CREATE TABLE local.docalerts_copy AS SELECT * FROM tempDb.docalerts");
            databaseLocal.execSQL("CREATE TABLE local.especialidad_has_docalert_copy AS SELECT * FROM tempDb.especialidad_has_docalert");

            // Any failure in the steps above is logged, and the statements after it are skipped.
            // Both aliases are detached in every case.
        } catch (Exception e) {
            LogFendalor.e(TAG, "error copiando tablas", e);
        } finally {
            detachQuietly("tempDb");
            detachQuietly("local");
        }
    }

    private void detachQuietly(String alias) {
        try {
            databaseLocal.execSQL("DETACH " + alias);
        } catch (Exception e) {
            // The alias was not attached.
        }
    }

    /**
     * For each copied alert in orden order, this loads its especialidades, inserts the alert (and,
     * if inserted, its links) into the main database, then adds a buscador row when none exists.
     * An exception ends the loop silently, and alerts restored before it stay written.
     */
    public void restoreDoclaerts() {
        try {
            ArrayList<DocAlert> allDocAlerts = getAllDocAlerts();

            for (int i = 0; i < allDocAlerts.size(); i++) {

                ArrayList<Especialidad> allEspecIdsByDocalert = getAllEspecIdsByDocalert(
                        allDocAlerts.get(i).getId()
                );

                allDocAlerts.get(i).setEspecialidades(allEspecIdsByDocalert);

                createDocAlert(allDocAlerts.get(i));

                // This check runs whether or not createDocAlert inserted anything. An alert
                // already in docalerts therefore still gets a search row if it lacks one.
                if (!isDocalertInBuscador(allDocAlerts.get(i).getId())) {
                    createDocAlertBuscador(allDocAlerts.get(i));
                }
            }

        } catch (Exception e) {

        }
    }

    /**
     * Reads the local copy table, not the main one. Returns an empty list if the table is empty or
     * missing, because the exception is swallowed.
     */
    public ArrayList<DocAlert> getAllDocAlerts() {
        ArrayList<DocAlert> entries = new ArrayList<DocAlert>();

        String sqlQuery = "SELECT * FROM docalerts_copy ORDER BY orden";

        try {
            Cursor cursor = databaseLocal.rawQuery(sqlQuery, null);

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                DocAlert docAlert = cursorToDocAlert(cursor);
                entries.add(docAlert);
                cursor.moveToNext();
            }
            // Make sure to close the cursor
            cursor.close();
        } catch (Exception e) {

        }

        return entries;
    }

    /**
     * Required columns are read directly. Optional ones are checked with getColumnIndex != -1, so
     * a copy table without them still maps. mostrar_boton and is_my_docalert then default to 1,
     * and openaccess and the image urls keep the DocAlert defaults. An Author is always set, which
     * createDocAlert relies on when it calls getAuthor().getName().
     */
    private DocAlert cursorToDocAlert(Cursor cursor) {

        DocAlert docAlert = new DocAlert();
        Author author = new Author();

        docAlert.setId(cursor.getInt(cursor.getColumnIndex("id")));
        docAlert.setTitle(cursor.getString(cursor.getColumnIndex("titulo")));
        docAlert.setFecha(cursor.getString(cursor.getColumnIndex("fecha")));
        docAlert.setSource(cursor.getString(cursor.getColumnIndex("fuente")));
        docAlert.setPublishing(cursor.getString(cursor.getColumnIndex("publicacion")));
        docAlert.setContent(cursor.getString(cursor.getColumnIndex("contenido")));
        docAlert.setOriginalTitle(cursor.getString(cursor.getColumnIndex("titulo_original")));
        docAlert.setOriginalLink(cursor.getString(cursor.getColumnIndex("enlace_original")));

        author.setName(cursor.getString(cursor.getColumnIndex("autor")));
        docAlert.setAuthor(author);
        docAlert.setOrder(cursor.getInt(cursor.getColumnIndex("orden")));
        docAlert.setRead(cursor.getInt(cursor.getColumnIndex("leido")));
        if (cursor.getColumnIndex("mostrar_boton") != -1)
            docAlert.setShowButton(cursor.getInt(cursor.getColumnIndex("mostrar_boton")));
        else
            docAlert.setShowButton(1);
        if (cursor.getColumnIndex("openaccess") != -1)
            docAlert.setOpenaccess(cursor.getString(cursor.getColumnIndex("openaccess")));
        if (cursor.getColumnIndex("imagen_miniatura") != -1)
            docAlert.setUrlImagenThumb(cursor.getString(cursor.getColumnIndex("imagen_miniatura")));
        if (cursor.getColumnIndex("imagen_ficha") != -1)
            docAlert.setUrlImagen(cursor.getString(cursor.getColumnIndex("imagen_ficha")));
        if (cursor.getColumnIndex("is_my_docalert") != -1)
            docAlert.setIsMyDocalert(cursor.getInt(cursor.getColumnIndex("is_my_docalert")));
        else
            docAlert.setIsMyDocalert(1);

        return docAlert;
    }

    /**
     * Each Especialidad carries only its id, enough for createRelationEspecDocAlert. The list is
     * empty when the alert has no links or the query fails.
     */
    public ArrayList<Especialidad> getAllEspecIdsByDocalert(int idDocalert) {
        ArrayList<Especialidad> especialidades = new ArrayList<Especialidad>();

        String sqlQuery = "SELECT especialidad_id " +
                "FROM especialidad_has_docalert_copy " +
                "WHERE docalert_id = " + idDocalert;

        try {
            Cursor cursor = databaseLocal.rawQuery(sqlQuery, null);

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Especialidad especialidad = new Especialidad();
                especialidad.setId(cursor.getInt(cursor.getColumnIndex("especialidad_id")));
                especialidades.add(especialidad);
                cursor.moveToNext();
            }
            // Make sure to close the cursor
            cursor.close();
        } catch (Exception e) {

        }

        return especialidades;
    }

    /**
     * The etiquetas, created and changed values come from the DocAlert as given; cursorToDocAlert
     * never sets them. If the insert is ignored on conflict it returns -1, so links are written
     * only for newly inserted alerts. For example, an id already present in docalerts gets no new
     * especialidad rows.
     */
    public void createDocAlert(DocAlert docAlert) {

        ContentValues cv = new ContentValues();
        cv.put("id", docAlert.getId());
        cv.put("titulo", docAlert.getTitle());
        cv.put("autor", docAlert.getAuthor().getName());
        cv.put("fecha", docAlert.getFecha());
        cv.put("fuente", docAlert.getSource());
        cv.put("contenido", docAlert.getContent());
        cv.put("titulo_original", docAlert.getOriginalTitle());
        cv.put("enlace_original", docAlert.getOriginalLink());
        cv.put("publicacion", docAlert.getPublishing());
        cv.put("openaccess", docAlert.getOpenaccess());
        cv.put("leido", docAlert.isRead());
        cv.put("orden", docAlert.getOrder());
        cv.put("etiquetas", docAlert.getEtiquetasLibres());
        cv.put("mostrar_boton", docAlert.getShowButton());
        cv.put("imagen_miniatura", docAlert.getUrlImagenThumb());
        cv.put("imagen_ficha", docAlert.getUrlImagen());
        cv.put("is_my_docalert", docAlert.getIsMyDocalert());
        cv.put("created", docAlert.getCreated());
        cv.put("changed", docAlert.getChanged());

        if (databaseExtern.insertWithOnConflict("docalerts", null, cv, SQLiteDatabase.CONFLICT_IGNORE) > -1) {

            createRelationEspecDocAlert(docAlert);

        }
    }

    /**
     * Writes one link row per especialidad, and a conflicting duplicate is skipped. An exception
     * is logged and stops the remaining rows.
     */
    public void createRelationEspecDocAlert(DocAlert docAlert) {
        try {

            for (int i = 0; i < docAlert.getEspecialidades().size(); i++) {
                ContentValues cvRel = new ContentValues();
                cvRel.put("docalert_id", docAlert.getId());
                cvRel.put("especialidad_id", docAlert.getEspecialidades().get(i).getId());

                databaseExtern.insertWithOnConflict("especialidad_has_docalert", null, cvRel, SQLiteDatabase.CONFLICT_IGNORE);
            }
        } catch (Exception e) {
            LogFendalor.e(TAG, "Error guardando alertas y especialidades", e);
        }
    }

    /**
     * Counts buscador rows for this id with tipo 9, the same tipo createDocAlertBuscador writes.
     * Returns true only when the count is above zero, and false on any error.
     */
    public boolean isDocalertInBuscador(int idDocalert) {
        boolean in = false;
        String sqlQuery = "SELECT count(*) " +
                "FROM buscador " +
                "WHERE id_vinculante = " + idDocalert +
                " AND tipo = 9";

        try {
            Cursor cursor = databaseExtern.rawQuery(sqlQuery, null);

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                int count = cursor.getInt(0);

                if (count > 0)
                    in = true;

                cursor.moveToNext();
            }
            // Make sure to close the cursor
            cursor.close();
        } catch (Exception e) {

        }

        return in;
    }

    public void createDocAlertBuscador(DocAlert docAlert) {
        ContentValues cvBuscador = new ContentValues();
        cvBuscador.put("id_vinculante", docAlert.getId());
        cvBuscador.put("espeunic", -1);
        cvBuscador.put("codact", -1);
        cvBuscador.put("tipo", 9);
        cvBuscador.put("nombre_tipo", "docalerts");
        // NFD splits accented letters into a base letter plus a combining mark, and removing
        // non-ASCII characters drops the marks. For example, "Cardiología" becomes "Cardiologia",
        // which fills nombre_buscar while nombre_mostrar keeps the original title.
        cvBuscador.put("nombre_buscar", Normalizer.normalize(docAlert.getTitle(), Normalizer.Form.NFD).
                replaceAll("[^\\p{ASCII}]", "")
        );
        cvBuscador.put("nombre_mostrar", docAlert.getTitle());
        cvBuscador.put("keywords", docAlert.getEtiquetasLibres());
        cvBuscador.put("mostrar_keywords", 0);
        cvBuscador.put("orden", 7);
        cvBuscador.put("is_sinonimo", 0);
        cvBuscador.put("url_app", "");

        // The insert is skipped if it breaks a buscador constraint, and the result is not checked.
        databaseExtern.insertWithOnConflict("buscador", null, cvBuscador, SQLiteDatabase.CONFLICT_IGNORE);
    }
}

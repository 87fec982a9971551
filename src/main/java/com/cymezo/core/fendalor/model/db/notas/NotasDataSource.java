/*
 * Stores and reads the user's notes in the mis_notas table of the local database, and each note is
 * tied to a piece of content by contenido_id and contenido_type. Writes go through ContentValues
 * or a compiled statement. Every read maps rows with cursorToNote, so queries can select all
 * columns and still produce complete Nota objects. Updates and deletes identify notes by the
 * (contenido_id, contenido_type) pair rather than by the row id, and list reads are ordered by
 * titulo. Most methods catch and log errors, returning false, null or the list built so far.
 */
package com.cymezo.core.fendalor.model.db.notas;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.cymezo.core.fendalor.common.LogFendalor;
import com.cymezo.core.fendalor.model.db.FendalorLocalDataSource;
import com.cymezo.core.fendalor.model.entities.notas.Nota;

import java.util.ArrayList;
import java.util.List;

public class NotasDataSource extends FendalorLocalDataSource {

    /**
     * Tag for LogFendalor messages from this class.
     */
    private static final String TAG = "NotasDataSource";

    public NotasDataSource(Context context) {
        super(context);
    }

    /**
     * Returns a new instance bound to the given context on every call; nothing is cached.
     */
    @Override
    public NotasDataSource getInstance(Context context) {
        return new NotasDataSource(context);
    }

    /**
     * Inserta varias notas en una sola transaccion
     * An SQLException rolls the whole batch back and reaches the caller.
     *
     * @param lNotas notas a insertar
     */
    public void bulkInsertNotes(List<Nota> lNotas) {
        SQLiteStatement statement = null;
        try {
            String sql = "INSERT INTO mis_notas "
                    + "(contenido_id, "
                    + "contenido_type, "
                    + "titulo, "
                    + "contenido, "
                    + "timestamp) VALUES (?,?,?,?,?);";

            // The statement is compiled once and reused for every note, with its bindings reset
            // after each execute.
            statement = database.compileStatement(sql);
            // All inserts share one transaction, so they commit together only if
            // setTransactionSuccessful is reached after the last note.
            database.beginTransaction();

            for (Nota iNota : lNotas) {
                statement.bindLong(1, iNota.getId_contenido());
                statement.bindString(2, iNota.getTipoContenido());
                statement.bindString(3, iNota.getTitulo());
                statement.bindString(4, iNota.getContenido());
                statement.bindLong(5, iNota.getTimestamp());
                statement.execute();
                // Clears the five bindings so that no value from this note carries into the next
                // one.
                statement.clearBindings();
            }
            database.setTransactionSuccessful();
        } catch (SQLException e) {
            LogFendalor.e(TAG, "SQLException en bulkInsertNotes", e);
            throw e;
        } finally {
            // Ends the transaction in every case. If an SQLException in any row stops the loop
            // before the success mark is set, every insert made in this call is rolled back.
            database.endTransaction();
            if (statement != null) {
                statement.close();
            }
        }

    }

    /**
     * Inserta una nota en la base de datos local
     *
     * @param mi_nota Nota a insertar con sus datos inicializados
     * @return true si se ha guardado correctamente
     */
    public boolean createNote(Nota mi_nota) {
        try {
            ContentValues values = new ContentValues();
            values.put("contenido_id", mi_nota.getId_contenido());
            values.put("contenido_type", mi_nota.getTipoContenido());
            values.put("titulo", mi_nota.getTitulo());
            values.put("contenido", mi_nota.getContenido());
            values.put("timestamp", mi_nota.getTimestamp());
            // With CONFLICT_IGNORE, a row that breaks a table constraint is skipped and -1 is
            // returned instead of an exception, and this method reports that as false.
            long insertId = database.insertWithOnConflict("mis_notas", null, values, SQLiteDatabase.CONFLICT_IGNORE);
            if (insertId != -1) {
                return true;
            } else {
                LogFendalor.i(TAG, "Nota NO insertado en base de datos");
                return false;
            }
        } catch (Exception e) {
            LogFendalor.e(TAG, "Error en notas", e);
            return false;
        }
    }

    /**
     * Obtiene todas las Notas de la tabla mis_notas
     *
     * @return Lista de Notas/resultados de esa búsqueda
     */
    public List<Nota> getAllNotes() {
        List<Nota> nota_list = new ArrayList<Nota>();
        Nota iNota;
        try {
            // A null selection reads every row of mis_notas, sorted by titulo ascending.
            Cursor cursor = database.query("mis_notas", null, null, null, null, null, "titulo ASC");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // cursorToNote returns null when a row cannot be read, and that null is added to
                // the list as it is.
                iNota = cursorToNote(cursor);
                nota_list.add(iNota);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            LogFendalor.e(TAG, "Error en notas", e);
        }
        return nota_list;
    }

    /**
     * Recoge los datos del cursor y los convierte en una nota
     *
     * @param cursor cursor posicionado en la fila a leer
     * @return la nota leida, o null si falla la lectura
     */
    private Nota cursorToNote(Cursor cursor) {
        // Each column is read only when the cursor has it, so a query that selects a subset leaves
        // the other fields at their Nota defaults.
        Nota nota = new Nota();
        try {
            if (cursor.getColumnIndex("id") != -1) {
                nota.setId(cursor.getInt(cursor.getColumnIndex("id")));
            }
            if (cursor.getColumnIndex("contenido_id") != -1) {
                nota.setId_contenido(cursor.getInt(cursor.getColumnIndex("contenido_id")));
            }
            if (cursor.getColumnIndex("contenido_type") != -1) {
                nota.setTipoContenido(cursor.getString(cursor.getColumnIndex("contenido_type")));
            }
            if (cursor.getColumnIndex("titulo") != -1) {
                nota.setTitulo(cursor.getString(cursor.getColumnIndex("titulo")));
            }
            if (cursor.getColumnIndex("contenido") != -1) {
                nota.setContenido(cursor.getString(cursor.getColumnIndex("contenido")));
            }
            if (cursor.getColumnIndex("timestamp") != -1) {
                nota.setTimestamp(cursor.getLong(cursor.getColumnIndex("timestamp")));
            }
        } catch (Exception e) {
            // A read failure, such as the cursor not being on a row, is reported as null rather
            // than rethrown.
            return null;
        }
        return nota;
    }

    /**
     * Elimina una nota con un determinado id_contenido y un determinado tipoContenido
     *
     * @param id_contenido id del contenido
     * @param tipo_contenido tipo de contenido
     */
    public void deleteNota(int id_contenido, String tipo_contenido) {
        String[] args = new String[]{tipo_contenido};
        // The int id is written into the clause while the type is bound to ?, and a row matches
        // only when both agree. Exceptions are not caught here.
        database.delete("mis_notas", "contenido_id = " + id_contenido + " AND contenido_type = ?",
                args);
    }

    /**
     * Borra todas las notas
     */
    public void deleteAllNotas() {
        try {
            // A null where clause deletes every row in mis_notas.
            database.delete("mis_notas", null, null);
        } catch (Exception e) {
            LogFendalor.e(TAG, "Error en deleteAllNotas", e);
        }
    }

    /**
     * Actualiza el contenido de una nota
     *
     * @param id_contenido id de la nota a actualizar
     * @param tipo_contenido tipo de la nota a actualizar
     * @param contenido nuevo contenido de la nota
     */
    public void updateNota(int id_contenido, String tipo_contenido, String contenido) {
        String[] args = new String[]{tipo_contenido};
        try {
            ContentValues values = new ContentValues();
            // Each update also sets timestamp to the current time in milliseconds, so it records
            // the last edit rather than the creation time.
            values.put("timestamp", System.currentTimeMillis());
            values.put("contenido", contenido);
            // Changes every row with the given content id and type; if no row matches, the table
            // is left unchanged without error.
            database.update("mis_notas", values, "contenido_id = " + id_contenido + " AND " +
                    "contenido_type = ?", args);
        } catch (Exception e) {
            LogFendalor.e(TAG, "Error en updateNota", e);
        }
    }

    /**
     * Obtiene de la base de datos las entradas de la tabla mis_notas cuyo tipo sea el pasado
     *
     * @param tipo tipo de notas pedidas
     * @return lista de notas del tipo pasado por parametro
     */
    public List<Nota> getNoteByType(String tipo) {
        List<Nota> nota_list = new ArrayList<Nota>();
        Nota iNota;
        String[] args = new String[]{tipo};
        try {
            // The type is bound as a selection argument and the result is sorted by titulo.
            Cursor cursor = database.query("mis_notas", null, "contenido_type =?", args, null,
                    null, "titulo ASC");
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                iNota = cursorToNote(cursor);
                nota_list.add(iNota);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            LogFendalor.e(TAG, "Error en getNoteByType", e);
        }
        return nota_list;
    }

    /**
     * Obtiene de la base de datos las entradas de la tabla mis_notas cuyo tipo sea alguno de los pasados
     *
     * @param tipo1 primer tipo de notas pedidas
     * @param tipo2 segundo tipo de notas pedidas
     * @return lista de notas de los tipos pasados por parametro
     */
    public List<Nota> getNoteByTypes(String tipo1, String tipo2) {
        List<Nota> nota_list = new ArrayList<Nota>();
        Nota iNota;
        String[] args = new String[]{tipo1, tipo2};
        try {
            // A row matches if it has either type; passing the same value twice behaves like
            // getNoteByType.
            Cursor cursor = database.query("mis_notas", null, "contenido_type =? OR " +
                            "contenido_type =?", args, null, null,
                    "titulo ASC");
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                iNota = cursorToNote(cursor);
                nota_list.add(iNota);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            LogFendalor.e(TAG, "Error en getNoteByTypes", e);
        }
        return nota_list;
    }

    /**
     * Obtiene de la base de datos las entradas de la tabla mis_notas cuyo tipo sea medicamento, pa o combinacion
     *
     * @return una lista de notas de esos tipos
     */
    public List<Nota> getNoteByTypesMedPaCombi() {
        List<Nota> nota_list = new ArrayList<Nota>();
        Nota iNota;
        // The three fixed types fill the three placeholders below, in order.
        String[] args = new String[]{"medicamento", "pa", "combinacion"};
        try {
            Cursor cursor = database.query("mis_notas", null, "contenido_type =? OR " +
                            "contenido_type =? OR" +
                            " contenido_type =?", args,
                    null, null, "titulo ASC");
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                iNota = cursorToNote(cursor);
                nota_list.add(iNota);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            LogFendalor.e(TAG, "Error en getNoteByTypesMedPaCombi", e);
        }
        return nota_list;
    }

    /**
     * Devuelve la nota con contenido_id=sign y con tipo=tipo
     *
     * @param tipo tipo de la nota buscada
     * @param sign id del contenido de la nota buscada
     * @return Nota encontrada o null si no existe
     */
    public Nota getNoteByTipoId(String tipo, long sign) {
        // This new Nota is always replaced: by the row that was read, by null from cursorToNote,
        // or by null on error.
        Nota iNota = new Nota();
        String[] args = new String[]{String.valueOf(sign), tipo};
        try {
            Cursor cursor = database.query("mis_notas", null, "contenido_id =? AND " +
                    "contenido_type =?", args, null, null, null);
            cursor.moveToFirst();

            // Reads only the first matching row. With no match the cursor is not on a row, so
            // cursorToNote fails inside its own try and the method returns null.
            iNota = cursorToNote(cursor);
            cursor.close();
        } catch (Exception e) {
            LogFendalor.e(TAG, "getNoteByTipoId", e);
            iNota = null;
        }
        return iNota;
    }
}

package com.cymezo.core.fendalor.model.db.versionado;

import android.content.Context;

import com.cymezo.core.fendalor.common.LogFendalor;
import com.cymezo.core.fendalor.model.db.FendalorDataSource;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Ejecuta sobre la base de datos de contenidos las sentencias SQL de un fichero de actualización.
 */
public class DataSourceDefault extends FendalorDataSource {

    private static final String TAG = "DataSourceDefault";

    public DataSourceDefault(Context context) {
        super(context);
    }

    /**
     * Ejecuta en una transacción las sentencias del fichero; cada sentencia termina en una línea
     * acabada en ';'. Si una falla no se aplica ninguna.
     *
     * @param file ruta del fichero de sentencias
     * @return true si se han ejecutado todas
     */
    public boolean executeQueriesFromFile(String file) {
        boolean result = false;
        database.beginTransaction();
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            StringBuilder sentencia = new StringBuilder();
            String linea;
            while ((linea = reader.readLine()) != null) {
                sentencia.append(linea).append('\n');
                if (linea.trim().endsWith(";")) {
                    database.execSQL(sentencia.toString());
                    sentencia.setLength(0);
                }
            }
            database.setTransactionSuccessful();
            result = true;
        } catch (Exception e) {
            LogFendalor.e(TAG, "Error ejecutando sentencias de " + file, e);
        } finally {
            database.endTransaction();
        }
        return result;
    }
}

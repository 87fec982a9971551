package com.cymezo.core.fendalor.model.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cymezo.core.fendalor.common.VersionManager;

/**
 * Abre la base de datos de contenidos descargada (db.db). El esquema viene en el fichero
 * descargado, así que aquí no se crea ni se actualiza ninguna tabla.
 */
public class MySQLiteHelper extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;

    private static MySQLiteHelper mInstance = null;

    public static synchronized MySQLiteHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new MySQLiteHelper(context.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * Tras sustituir el fichero db.db se cierra la conexión anterior y la siguiente llamada a
     * getInstance abre el fichero nuevo.
     */
    public static synchronized void refreshMySQLiteHelperInstance(Context context) {
        if (mInstance != null) {
            mInstance.close();
        }
        mInstance = new MySQLiteHelper(context.getApplicationContext());
    }

    private MySQLiteHelper(Context context) {
        super(context, VersionManager.getInstallationDirectory(context) + "/" + VersionManager.getDbName(), null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // El esquema viene con la base de datos descargada
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }

    @Override
    public void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }
}

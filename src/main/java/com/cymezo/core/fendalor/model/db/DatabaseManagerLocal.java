/*
 * Keeps one shared SQLiteDatabase from a LocalSQLiteHelper and counts its users.
 * initializeInstance must run before getInstance, and each openDatabase must be paired with one
 * closeDatabase. All methods are synchronized, so the count and the open or close happen together.
 */
package com.cymezo.core.fendalor.model.db;

import android.database.sqlite.SQLiteDatabase;

import com.cymezo.core.fendalor.common.LogFendalor;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Gestor de la conexión compartida con local.db: la abre con el primer openDatabase y la cierra
 * cuando el último usuario llama a closeDatabase.
 */
public class DatabaseManagerLocal {
    /**
     * Number of openDatabase calls not yet matched by a closeDatabase.
     */
    private AtomicInteger mOpenCounter = new AtomicInteger();

    private static DatabaseManagerLocal instance;
    /**
     * Static, so only the helper passed on the first initializeInstance call is kept; later calls
     * change nothing.
     */
    private static LocalSQLiteHelper mDatabaseHelper;
    private SQLiteDatabase mDatabase;

    public static synchronized void initializeInstance(LocalSQLiteHelper helper) {
        if (instance == null) {
            instance = new DatabaseManagerLocal();
            mDatabaseHelper = helper;
        }
    }

    public static synchronized DatabaseManagerLocal getInstance() {
        if (instance == null) {
            LogFendalor.e("DatabaseManagerLocal", "La instancia de DatabaseManagerLocal es null");
            throw new IllegalStateException(DatabaseManagerLocal.class.getSimpleName() +
                    " is not initialized, call initializeInstance(..) method first.");
        }
        return instance;
    }

    public synchronized SQLiteDatabase openDatabase() {
        // Only the step from 0 to 1 opens the database; a second caller gets count 2 and the same
        // object.
        if (mOpenCounter.incrementAndGet() == 1) {
            mDatabase = mDatabaseHelper.getWritableDatabase();
        }
        return mDatabase;
    }

    public synchronized void closeDatabase() {
        int decrementAndGet = mOpenCounter.decrementAndGet();
        if (decrementAndGet == 0) {
            mDatabase.close();
        } else if (decrementAndGet < 0) {
            mOpenCounter = new AtomicInteger();
        }
    }
}

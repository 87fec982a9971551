/*
 * Shares one writable SQLiteDatabase among callers by counting opens. initializeInstance must run
 * once with a helper before getInstance, which throws otherwise. openDatabase opens the database
 * on the first outstanding open, and closeDatabase closes it when the count drops back to zero.
 * refresDatabaseManagerInstance drops the singleton so a new helper can be installed.
 */
package com.cymezo.core.fendalor.model.db;

import android.database.sqlite.SQLiteDatabase;

import com.cymezo.core.fendalor.common.LogFendalor;

import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseManager {
    private AtomicInteger mOpenCounter = new AtomicInteger();

    private static DatabaseManager instance;
    private static MySQLiteHelper mDatabaseHelper;

    /**
     * While an instance exists, later calls are ignored and their helper argument is discarded.
     */
    public static synchronized void initializeInstance(MySQLiteHelper helper) {
        if (instance == null) {
            LogFendalor.e("vacunasDDBB", "initializeInstance");
            instance = new DatabaseManager();
            mDatabaseHelper = helper;
        }
    }

    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            LogFendalor.e("vacunasDDBB", "La instancia de DatabaseManager es null");
            throw new IllegalStateException(DatabaseManager.class.getSimpleName() +
                    " is not initialized, call initializeInstance(..) method first.");
        }

        return instance;
    }
    /**
     * Lets the next initializeInstance install a new helper. A database still open under the old
     * instance is not closed here.
     */
    public static synchronized void refresDatabaseManagerInstance(){
        instance = null;
    }


    public synchronized SQLiteDatabase openDatabase() {
        // For example, two opens raise the count to 2 with one getWritableDatabase call; the first
        // close leaves it at 1 and open, and the second close reaches 0 and closes it.
        if (mOpenCounter.incrementAndGet() == 1) {
            // Opening new database
            mDatabase = mDatabaseHelper.getWritableDatabase();
        }
        return mDatabase;
    }

    private SQLiteDatabase mDatabase;

    public synchronized void closeDatabase() {
        int decrementAndGet = mOpenCounter.decrementAndGet();

        if (decrementAndGet == 0) {
            // Closing database
            mDatabase.close();

        } else if (decrementAndGet < 0) {
            // An unmatched close would leave the count at -1, so the next open would reach only 0
            // and hand back the closed database. Resetting to zero makes that open reopen it.
            mOpenCounter = new AtomicInteger();
        }


    }
}

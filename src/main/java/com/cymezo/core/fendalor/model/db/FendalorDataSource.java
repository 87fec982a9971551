/*
 * Gives callers open and close access to the database behind MySQLiteHelper through the shared,
 * reference-counted DatabaseManager. Constructing an instance initialises DatabaseManager, and
 * that initialisation does nothing after the first time. Each open must be paired with a close so
 * the shared count can reach zero.
 */
package com.cymezo.core.fendalor.model.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.cymezo.core.fendalor.model.db.versionespruebas.DataSourceInterface;

public class FendalorDataSource implements DataSourceInterface {

    // Database fields
    protected SQLiteDatabase database;
    protected MySQLiteHelper dbHelper;


    /**
     * Returns a new data source rather than this one; the new one still shares the single
     * DatabaseManager.
     */
    @Override
    public DataSourceInterface getInstance(Context context) {
        return new FendalorDataSource(context);
    }

    public FendalorDataSource(Context context) {
        dbHelper = MySQLiteHelper.getInstance(context);
        DatabaseManager.initializeInstance(dbHelper);
    }

    @Override
    public void open() throws SQLException {
        // Stores the shared database handle that DatabaseManager returns, so every instance's
        // field refers to the same connection while it is open.
        database = DatabaseManager.getInstance().openDatabase();
    }

    @Override
    public void close() {
        // Only decrements the shared count; the database closes once every open has been matched.
        DatabaseManager.getInstance().closeDatabase();
    }

}

/*
 * Mirrors FendalorDataSource, but for the database behind LocalSQLiteHelper, with
 * DatabaseManagerLocal in place of DatabaseManager. Constructing an instance passes the helper to
 * DatabaseManagerLocal.initializeInstance, and open and close delegate to that manager. The local
 * database is handled apart from the one DatabaseManager counts.
 */
package com.cymezo.core.fendalor.model.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.cymezo.core.fendalor.model.db.versionespruebas.DataSourceInterface;

public class FendalorLocalDataSource implements DataSourceInterface {

    // Database fields
    protected SQLiteDatabase database;
    protected LocalSQLiteHelper dbHelper;


    /**
     * Returns a new data source bound to the same helper and manager rather than this instance.
     */
    @Override
    public DataSourceInterface getInstance(Context context) {
        return new FendalorLocalDataSource(context);
    }

    public FendalorLocalDataSource(Context context) {
        dbHelper = LocalSQLiteHelper.getInstance(context);
        DatabaseManagerLocal.initializeInstance(dbHelper);
    }

    @Override
    public void open() throws SQLException {
        // Stores the handle from DatabaseManagerLocal in this instance's field; calls on it should
        // come after open and before close.
        database = DatabaseManagerLocal.getInstance().openDatabase();
    }

    @Override
    public void close() {
        // Leaves the decision to close the underlying database to DatabaseManagerLocal.
        DatabaseManagerLocal.getInstance().closeDatabase();
    }

}

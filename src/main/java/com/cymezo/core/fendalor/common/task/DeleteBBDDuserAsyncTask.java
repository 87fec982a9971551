/*
 * On logout, empties the tables of local.db that hold the user's own data: favourites, notes,
 * search history, interactions, docalerts and notifications.
 */
package com.cymezo.core.fendalor.common.task;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.cymezo.core.fendalor.common.LogFendalor;
import com.cymezo.core.fendalor.model.db.LocalSQLiteHelper;

public class DeleteBBDDuserAsyncTask extends AsyncTask<Void, Void, Void> {

    protected static final String TAG = "DeleteBBDDuserAsyncTask";
    /**
     * The tables are emptied in this order within a single transaction.
     */
    private static final String[] TABLAS_USUARIO = {
            LocalSQLiteHelper.TABLE_FAVORITOS,
            LocalSQLiteHelper.TABLE_NOTAS,
            LocalSQLiteHelper.TABLE_LOCAL_SEARCH,
            LocalSQLiteHelper.TABLE_LOCAL_INTERACCIONES_RESULTADO,
            LocalSQLiteHelper.TABLE_LOCAL_INTERACCIONES,
            LocalSQLiteHelper.TABLE_ESPECIALIDAD_HAS_DOCALERT,
            LocalSQLiteHelper.TABLE_DOCALERTS,
            LocalSQLiteHelper.TABLE_NOTIFICACIONES
    };
    private Context mcontext;

    public DeleteBBDDuserAsyncTask(Context context) {
        // Holding the application context keeps the task from retaining an Activity while it runs
        // in the background.
        this.mcontext = context.getApplicationContext();
    }

    @Override
    protected Void doInBackground(Void... params) {
        SQLiteDatabase database = LocalSQLiteHelper.getInstance(mcontext).getWritableDatabase();
        // If any delete throws, setTransactionSuccessful is never reached and endTransaction rolls
        // back, so either every table is emptied or none is.
        database.beginTransaction();
        try {
            for (String tabla : TABLAS_USUARIO) {
                // A null where clause removes every row of the table.
                database.delete(tabla, null, null);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        LogFendalor.d(TAG, "Datos del usuario borrados");
        return null;
    }
}

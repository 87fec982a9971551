package com.cymezo.core.fendalor.views.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.cymezo.core.fendalor.common.LogFendalor;
import com.cymezo.core.fendalor.common.VersionManager;
import com.cymezo.core.fendalor.model.db.versionado.DataSourceDefault;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Versión en primer plano de ExecuteSQLsentencesService: descarga en orden cada fichero de
 * sentencias SQL de la lista (claves url y version_destino) en el directorio de instalación y lo
 * ejecuta sobre la base de datos de contenidos. Se detiene en el primer fallo; si todos se
 * ejecutan, guarda en versionPrefs la última version_destino como versión instalada.
 */
public class ExecuteSQLsentencesTask extends AsyncTask<ArrayList<HashMap<String, String>>, Void, Void> {
    protected static final String TAG = "ExecuteSQLsentencesTask";

    private Context context;

    public ExecuteSQLsentencesTask(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(ArrayList<HashMap<String, String>>... filesUpdateDB) {
        String versionDestino = "";
        File file = new File(VersionManager.getInstallationDirectory(context), "sqlsentences");
        DataSourceDefault dataSource = new DataSourceDefault(context);
        dataSource.open();
        try {
            for (HashMap<String, String> update : filesUpdateDB[0]) {
                LogFendalor.d("EJECUTAR SQL", update.get("url"));
                downloadFileSQL(update.get("url"), file);
                if (!dataSource.executeQueriesFromFile(file.getAbsolutePath())) {
                    return null;
                }
                versionDestino = update.get("version_destino");
            }
        } catch (IOException e) {
            LogFendalor.e(TAG, "Error descargando las sentencias SQL", e);
            return null;
        } finally {
            dataSource.close();
            file.delete();
        }

        if (!versionDestino.equals("")) {
            SharedPreferences.Editor editor = context.getSharedPreferences("versionPrefs", 0).edit();
            editor.putString("savedVersionDb", versionDestino);
            editor.putLong("lastDBUpdate", System.currentTimeMillis());
            editor.commit();
        }
        return null;
    }

    private void downloadFileSQL(String urlLink, File file) throws IOException {
        file.getParentFile().mkdirs();
        InputStream is = new URL(urlLink).openStream();
        FileOutputStream fos = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[4096];
            int leidos;
            while ((leidos = is.read(buffer)) != -1) {
                fos.write(buffer, 0, leidos);
            }
        } finally {
            fos.close();
            is.close();
        }
    }
}

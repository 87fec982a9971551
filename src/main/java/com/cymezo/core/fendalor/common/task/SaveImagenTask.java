/*
 * Downloads images and saves them as app-private files, read back later with getFileStreamPath.
 * execute takes two parallel lists: the URLs, and the file name to give each.
 */
package com.cymezo.core.fendalor.common.task;

import android.content.Context;
import android.os.AsyncTask;

import com.cymezo.core.fendalor.common.LogFendalor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.List;

public class SaveImagenTask extends AsyncTask<Object, Void, Void> {

    protected static final String TAG = "SaveImagenTask";
    private Context mcontext;

    public SaveImagenTask(Context context) {
        this.mcontext = context;
    }

    @Override
    protected Void doInBackground(Object... params) {
        List<String> urls = (List<String>) params[0];
        List<String> nombres = (List<String>) params[1];
        // A failed image is logged and the next one is still saved.
        for (int i = 0; i < urls.size(); i++) {
            String temporal = nombres.get(i) + ".tmp";
            try (InputStream in = new URL(urls.get(i)).openStream();
                 OutputStream out = mcontext.openFileOutput(temporal, Context.MODE_PRIVATE)) {
                byte[] buffer = new byte[8192];
                int leidos;
                while ((leidos = in.read(buffer)) != -1) {
                    out.write(buffer, 0, leidos);
                }
            } catch (IOException e) {
                LogFendalor.e(TAG, "Error guardando " + urls.get(i), e);
                mcontext.deleteFile(temporal);
                continue;
            }
            if (!mcontext.getFileStreamPath(temporal).renameTo(mcontext.getFileStreamPath(nombres.get(i)))) {
                LogFendalor.e(TAG, "Error guardando " + urls.get(i), new IOException("rename"));
                mcontext.deleteFile(temporal);
            }
        }
        return null;
    }
}

/*
 * Loads an image off the UI thread, reading the app's private file storage first and downloading
 * over HTTP only when that fails. A downloaded bitmap is written back under the same file name as
 * a PNG, so a later task with that name reads it locally. The static load and save helpers also
 * work on their own with any Context.
 */
package com.cymezo.core.fendalor.common.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.cymezo.core.fendalor.common.LogFendalor;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class FendalorCache extends AsyncTask<Object, Void, Bitmap> {
    protected static final String TAG = "FendalorCache";
    /**
     * Used for every private file read and write, so it must stay usable until the task finishes.
     */
    private Context mcontext;


    public FendalorCache(Context context) {
        mcontext = context;
    }

    @Override
    protected Bitmap doInBackground(Object... params) {
        // Expects execute(fileName, url) with both values as Strings; a missing or non-String
        // argument throws here, on the worker thread.
        String filePath = (String) params[0];
        String urlPath = (String) params[1];

        Bitmap bitmap = loadBitmap(mcontext, filePath);

        // A null result means the file was absent, unreadable or not a decodable image; only in
        // that case is the network used.
        if (bitmap == null) {
            bitmap = DownloadImageBitmap(urlPath);

            // Failed downloads are not cached, so a later call tries the URL again.
            if (bitmap != null) {
                saveFile(mcontext, bitmap, filePath);
            }
        }

        return bitmap;
    }

    private Bitmap DownloadImageBitmap(String url) {
        Bitmap bm = null;
        InputStream is = null;
        BufferedInputStream bis = null;
        HttpURLConnection httpUrlConnection = null;

        try {
            URL requestURL = new URL(url);
            httpUrlConnection = (HttpURLConnection) requestURL.openConnection();
            httpUrlConnection.setDoInput(true);
            httpUrlConnection.setDoOutput(false);
            httpUrlConnection.connect();

            is = httpUrlConnection.getInputStream();
            bis = new BufferedInputStream(is);
            // Returns null when the stream is not a decodable image, so callers get null for both
            // network errors and bad data.
            bm = BitmapFactory.decodeStream(bis);
        } catch (MalformedURLException e) {
            LogFendalor.e(TAG, "MalformedURLException");
        } catch (IOException e) {
            LogFendalor.e(TAG, "io exception");
        } finally {
            if (httpUrlConnection != null) {
                httpUrlConnection.disconnect();
            }

            try {
                if (bis != null) {
                    // Closing the buffered stream also closes the connection input stream it
                    // wraps.
                    bis.close();
                }
            } catch (IOException e) {
                LogFendalor.e(TAG, "io exception");
            }
        }

        return bm;
    }

    public static void saveFile(Context context, Bitmap b, String picName) {
        FileOutputStream fos;
        try {
            // MODE_PRIVATE replaces any existing file of that name, and the name must be a plain
            // file name without path separators.
            fos = context.openFileOutput(picName, Context.MODE_PRIVATE);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            b.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
        } catch (FileNotFoundException e) {
            LogFendalor.e(TAG, "file not found");
        } catch (IOException e) {
            LogFendalor.e(TAG, "io exception");
        }
    }

    public static Bitmap loadBitmap(Context context, String picName) {
        Bitmap b = null;
        FileInputStream fis;

        try {
            fis = context.openFileInput(picName);
            b = BitmapFactory.decodeStream(fis);
            fis.close();
        } catch (FileNotFoundException e) {
            Log.d(TAG, "file not found");
        } catch (IOException e) {
            Log.d(TAG, "io exception");
        }

        return b;
    }
}

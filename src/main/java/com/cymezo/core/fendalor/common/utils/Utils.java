/*
 * Static helpers of the core: network state, package and version, request timeouts and sync
 * periods, one-button alerts and toasts, file and cache removal, base64 images, dp to px and the
 * device language.
 */
package com.cymezo.core.fendalor.common.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Base64;
import android.util.TypedValue;
import android.widget.Toast;

import com.cymezo.core.fendalor.common.LogFendalor;

import java.io.File;
import java.util.Locale;

public class Utils {

    protected static final String TAG = "Utils";

    /**
     * Request timeouts in milliseconds, for FendalorRestClient.post.
     */
    public static final int TIMEOUT = 10000;
    public static final int TIMEOUT_LONG = 30000;
    /**
     * Least time in milliseconds between two uploads of stored traces, and between two database
     * version checks.
     */
    public static final long FETCH_PERIOD_TRAZAS = 60 * 60 * 1000L;
    public static final long FETCH_PERIOD_DATABASE_VERSION = 24 * 60 * 60 * 1000L;

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * The package name of the running app, which NavigationCore uses as the prefix of its actions.
     */
    public static String getApplicationName(Context context) {
        return context.getPackageName();
    }

    /**
     * "v" and the app's version name, followed by the user's country, e.g. "v2.4.006 ES".
     */
    public static String getAppVersion(Context context, String country) {
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogFendalor.e(TAG, "getAppVersion", e);
        }
        return "v" + version + " " + country.toUpperCase(Locale.ROOT);
    }

    /**
     * True in the paediatrics app, whose package name holds FendalorAccountManager.APP_PEDIATRIA.
     */
    public static boolean isFendalorPediatrico(Context context) {
        return getApplicationName(context).contains("pediatria");
    }

    /**
     * Language code of the device, e.g. "es".
     */
    public static String getDeviceLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * One-button dialog with the given text.
     */
    public static void alerta(String texto, Context context) {
        new AlertDialog.Builder(context)
                .setMessage(texto)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static void alerta(int textoId, Context context) {
        alerta(context.getString(textoId), context);
    }

    public static void showCustomToast(String texto, Context context) {
        Toast.makeText(context, texto, Toast.LENGTH_LONG).show();
    }

    /**
     * Last segment of a URL, used as the name of its private file: ".../a/foto.jpg" gives
     * "foto.jpg".
     */
    public static String getFileName(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }

    /**
     * Removes a folder of the external storage, such as FendalorConstants.PATH_PDFS.
     */
    public static void deleteCache(String carpeta) {
        deleteDirectoryTree(new File(Environment.getExternalStorageDirectory(), carpeta));
    }

    /**
     * Removes Picasso's disk cache, kept under the given cache folder.
     */
    public static void clearImageDiskCache(File cacheDir) {
        deleteDirectoryTree(new File(cacheDir, "picasso-cache"));
    }

    /**
     * Removes a file, or a folder with everything in it.
     */
    public static void deleteDirectoryTree(File fileOrDirectory) {
        File[] hijos = fileOrDirectory.listFiles();
        if (hijos != null) {
            for (File hijo : hijos) {
                deleteDirectoryTree(hijo);
            }
        }
        fileOrDirectory.delete();
    }

    public static Bitmap decodeB64(String imagen) {
        byte[] bytes = Base64.decode(imagen, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static int dp2px(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}

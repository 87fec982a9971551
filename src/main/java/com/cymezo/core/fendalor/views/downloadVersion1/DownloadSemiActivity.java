/*
 * Downloads a zipped database from the URI in the launching intent's "appData" map, tries the
 * system DownloadManager first and a direct URL stream as a fallback, then unpacks the file into
 * the installation directory and records the new version. onCreate registers the completion
 * receiver and calls startDownload. startDownload checks free space, enqueues the request and
 * starts a polling thread; that thread moves the progress bar and sets goToAlternativeDownload
 * when no bytes arrive within the wait limit. The receiver then starts either UnpackTask or
 * DownloadFile. DownloadFile's onPostExecute moves its file to the path UnpackTask reads, then
 * starts UnpackTask. The fields zipName, dbName, lastDownload, dialog and goToAlternativeDownload
 * are shared by the UI thread, the polling thread and both tasks.
 */
package com.cymezo.core.fendalor.views.downloadVersion1;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.cymezo.core.fendalor.R;
import com.cymezo.core.fendalor.account.FendalorAccountManager;
import com.cymezo.core.fendalor.common.LogFendalor;
import com.cymezo.core.fendalor.common.VersionManager;
import com.cymezo.core.fendalor.common.settings.SettingsConstants;
import com.cymezo.core.fendalor.model.db.DatabaseManager;
import com.cymezo.core.fendalor.model.db.MySQLiteHelper;
import com.cymezo.core.fendalor.tools.FendalorActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses the fields analytics, irc, navigation, restUser and fendalorWS, which it inherits from
 * FendalorActivity rather than declaring them.
 */
public class DownloadSemiActivity extends FendalorActivity {

    /**
     * DownloadFile joins this prefix with the current milliseconds and ".zip", so each fallback
     * run writes a file with its own name.
     */
    private final static String PREFIX_NOMBRE_DESCARGA = "enGuardiaUpdateDB";
    private final static String TAG = "DownloadSemiActivity";

    /**
     * espacioEnSD divides the free bytes by SIZE_MB, which is 1,048,576, and requires more than
     * MAX_MB of free space.
     */
    private final static long SIZE_KB = 1024L;
    private final static long SIZE_MB = SIZE_KB * SIZE_KB;
    private final static long MAX_MB = 200L;

    /**
     * Number of whole seconds with zero bytes received after which the polling thread drops
     * DownloadManager and switches to the buffered fallback.
     */
    private final static Long waitSecondsBeforeAlternativeDownload = 20L;

    private ProgressDialog dialog;
    private AlertDialog alertDialog;
    private DownloadManager mgr = null;
    /**
     * Stays at -1 until enqueue returns an id; the receiver ignores broadcasts carrying any other
     * id.
     */
    private long lastDownload = -1L;
    /**
     * The code reads the keys "uri" and "versiondb" from this map without null checks.
     */
    private HashMap<String, String> appData;
    /**
     * zipName is the last path segment of the URI. dbName starts as the text before its first dot,
     * and UnpackTask then replaces it with the name of each archive entry.
     */
    private String zipName = "";
    private String dbName = "";
    /**
     * Holds only the UnpackTask started through excecuteUnZipTask, so a running one can be
     * cancelled before a new one starts.
     */
    private AsyncTask<Void, String, Boolean> mTask;
    /**
     * The polling thread writes this flag on every pass. The UI thread reads it in the posted
     * runnable and in the receiver, which uses it to choose the fallback path.
     */
    private boolean goToAlternativeDownload;

    private final static int MY_PERMISSIONS_REQUEST_READ_STORAGE = 567;
    private final static int MY_PERMISSIONS_REQUEST_WRITE_STORAGE = 568;

    /**
     *  Metodo onCreate
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_blank);
        mgr = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        // The receiver is registered before startDownload enqueues anything, so the completion
        // broadcast for the new id cannot arrive unheard; onDestroy unregisters it.
        registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), Context.RECEIVER_EXPORTED);
        
        // Unchecked cast; startDownload and both tasks read this map later.
        appData = (HashMap<String, String>) getIntent().getSerializableExtra("appData");

        // Keeps the screen on while this window is showing, so the display does not sleep during a
        // long download and unpack.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Nothing checks savedInstanceState, so each creation of the activity enqueues a new
        // download.
        startDownload();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(onComplete);
    }
    
    /**
     * Inicia la descarga de la base de datos si hay espacio suficiente; si no, avisa al usuario.
     */
    public void startDownload() {

        // Without enough space, the else branch shows a non-cancelable alert whose button only
        // opens the home screen.
        if (espacioEnSD()) {
            dialog = new ProgressDialog(this);
            dialog.setMessage(getResources().getString(R.string.ID_1200_descargando_bd));
            dialog.setIndeterminate(false);
            dialog.setMax(100);
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // Not cancelable, so the user cannot dismiss the progress dialog while the download
            // runs.
            dialog.setCancelable(false);
            dialog.show();
        
            String directorioBD = VersionManager.getInstallationDirectory(this);
            File dir = new File(directorioBD);
            // Removes zips left in the installation directory before a new download starts.
            VersionManager.deleteZips(dir);
            
            // For example, a URI ending in "/files/semi.zip" splits into segments, and the last
            // one, "semi.zip", becomes zipName.
            String[] extractUri = appData.get("uri").split("/");
            zipName = extractUri[extractUri.length - 1];

            // indexOf finds the first dot, so "semi.v2.zip" gives dbName "semi". A name with no
            // dot gives -1, and substring(0, -1) throws.
            int extensionIndex = zipName.indexOf(".");
            dbName = zipName.substring(0, extensionIndex);

            Uri uri = Uri.parse(appData.get("uri"));

            JSONObject jsonVariables = new JSONObject();

            try {
                jsonVariables.put("version_app", "2.4.000");
                jsonVariables.put("version_db_to_download", appData.get("versiondb"));
                jsonVariables.put("version_android", Build.VERSION.SDK_INT);
                jsonVariables.put("download_url", appData.get("uri"));
                jsonVariables.put("tipo_dispositivo", Build.MODEL);
            }catch(JSONException e){
                LogFendalor.e(TAG, "JSONException en onStart()");
            }
            // Records the start event before the request is enqueued.
            analytics.doRestBackTraceOffline(irc, "/Instalacion/Evento/Descarga/Inicio", jsonVariables);
            analytics.sendEventToAnalytics("/Instalacion/Evento/Descarga/Inicio");

            // Allows Wi-Fi or mobile networks but not roaming, and saves under the app's external
            // Downloads folder as zipName. UnpackTask later looks for zipName under
            // VersionManager.getDownloadDirectory.
            lastDownload = mgr.enqueue(new DownloadManager.Request(uri)
                            .setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
                                            | DownloadManager.Request.NETWORK_MOBILE)
                            .setAllowedOverRoaming(false).setTitle(getResources().getString(R.string.ID_0000_app_name))
                            .setDescription(getResources().getString(R.string.ID_1200_descarga_bd))
                            .setDestinationInExternalFilesDir(this,
                                            Environment.DIRECTORY_DOWNLOADS,
                                            zipName
                            )
            );
            // Polling runs off the UI thread and queries DownloadManager again on each pass with
            // no sleep, until success, the fallback switch or a missing row ends it.
            new Thread(new Runnable(){

                @Override
                public void run() {
                   
                    boolean downloading = true;
                    // Seconds are whole epoch seconds, so secs counts the full seconds elapsed
                    // since polling began.
                    Long startTime = System.currentTimeMillis() / 1000;
                    Long lastPrintingTime = Long.valueOf(0);

                    while (downloading) {
                        DownloadManager.Query q = new DownloadManager.Query();
                        q.setFilterById(lastDownload);
                        Cursor cursor = mgr.query(q);

                        // A missing row ends the thread. This happens after
                        // goToAlternativeDownload removes the entry.
                        if (!cursor.moveToFirst()) {
                            cursor.close();
                            return;
                        }

                        int bytes_downloaded = cursor.getInt(cursor
                                .getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                        int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

                        // Only STATUS_SUCCESSFUL ends the loop from this check, and it does so
                        // after the current pass posts its progress.
                        if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                            downloading = false;
                        }

                        // The 100L makes the product a long, so it cannot overflow int. For
                        // example, 5,242,880 of 20,971,520 bytes gives 524,288,000 / 20,971,520 =
                        // 25.
                        final int dl_progress = (int) ((bytes_downloaded * 100L) / bytes_total);

                        Long nowTime = System.currentTimeMillis() / 1000;
                        Long secs = nowTime - startTime;
                        
                        // Logs once for each new whole second rather than on every pass.
                        if(secs != lastPrintingTime){
                            LogFendalor.d(TAG, "Segundos que han pasado: " + secs + " - Bytes: " + bytes_downloaded);
                            lastPrintingTime = secs;
                        }
                        
                        // The Long constant is unboxed for the comparison. At 21 seconds with 0
                        // bytes the fallback is chosen; once any byte has arrived, this branch
                        // never fires.
                        if(secs > waitSecondsBeforeAlternativeDownload && bytes_downloaded == 0){
                            // Te vas a la rama B, con descargas por buffer.
                            goToAlternativeDownload = true;
                            LogFendalor.d(TAG, "NOS VAMOS A LA DESCARGA CON BUFFER!!!!");
                            downloading = false;
                            
                        }
                        else{
                            // Cleared again on every other pass, so the flag reflects only the
                            // current pass.
                            goToAlternativeDownload = false;
                        }

                        // The runnable reads goToAlternativeDownload when it runs on the UI
                        // thread, not when it is posted.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(goToAlternativeDownload){
                                    LogFendalor.d(TAG, "NOS VAMOS A LA DESCARGA CON BUFFER!!!! SIIII");
                                    // Removes the DownloadManager entry. The next query then finds
                                    // no row and the polling thread returns.
                                    goToAlternativeDownload();
                                }
                                dialog.setProgress(dl_progress);
                            }

                        });

                        // Each pass opens a new cursor, so the cursor must be closed here, at the
                        // end of the pass.
                        cursor.close();
                       
                    }
                    
                }

            }).start();
        } else {
            // Built on each call; its only button sends the user to the home screen.
            alertDialog = alertaSinEspacioEnSD(R.string.ID_1200_espacio_sd);
            alertDialog.show();
        }
    }
    
    /**
     * Deletes only plain files directly inside path, and leaves subdirectories and their contents
     * alone. It returns true in every case, including a missing path or a null result from
     * listFiles.
     */
    public static boolean deleteDirectoryContent(File path) {
        if( path.exists() ) {
          File[] files = path.listFiles();
          if (files == null) {
              return true;
          }
          for(int i=0; i<files.length; i++) {
             if(!files[i].isDirectory()) {
                 if(files[i].delete()){
                     LogFendalor.d("PRUEBAS_DW", "BORRADO EL ARCHIVO: " + files[i].getAbsolutePath());
                 }
                 else{
                     LogFendalor.d("PRUEBAS_DW", "NO SE BORRO: " + files[i].getAbsolutePath());
                 }
             }
          } 
        }
        return true;
      }

    /**
     * Runs on the main thread for each download-complete broadcast while the activity is
     * registered.
     */
    BroadcastReceiver onComplete = new BroadcastReceiver() {
        public void onReceive(Context ctxt, Intent intent) {

            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
            // Ignores broadcasts without an id and those for downloads other than this one.
            if (downloadId == -1L || downloadId != lastDownload) {
                return;
            }
            // On the DownloadManager path, continues only when the row shows success or failure.
            // When the fallback flag is set, it goes on whatever the status.
            if (!goToAlternativeDownload && !isDownloadFinished(downloadId)) {
                return;
            }
        
            // Exceptions are swallowed, for example when the dialog is no longer attached to a
            // window.
            try {
                dialog.dismiss();
            } catch (Exception ex) {
            }
        
            if (!goToAlternativeDownload) {
                // A row with STATUS_FAILED also reaches this point. The unzip then fails on the
                // missing or partial file, and the error alert appears.
                new UnpackTask().execute();
            } else {

                String zipUri = appData.get("uri");
                // The fallback fetches the same URI again over a direct connection.
                new DownloadFile().execute(zipUri);

            }
        }
    };
    
    /**
     * Its Boolean result is true on failure and false on success, following unzippingZipFile.
     */
    public class UnpackTask extends AsyncTask<Void, String, Boolean> {
        
        long bytesDescargados = 0L;

        @Override
        protected void onPreExecute() {

            // Replaces the shared dialog field, so onProgressUpdate and onPostExecute act on this
            // install dialog and not on the download one.
            dialog = new ProgressDialog(DownloadSemiActivity.this);
            dialog.setMessage(getResources().getString(R.string.ID_1200_instalando_bd));
            dialog.setIndeterminate(false);
            dialog.setMax(100);
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            LogFendalor.i(TAG, "UnpackTask: inicio doInBackground");
            // The archive is read from the download directory, where DownloadManager or
            // DownloadFile's onPostExecute left it under zipName.
            String zipPath = VersionManager.getDownloadDirectory(DownloadSemiActivity.this)
                    + File.separator + zipName;
            String unzipPath = VersionManager.getInstallationDirectory(DownloadSemiActivity.this);

            // The database file named by VersionManager.getDbName, which is removed after a
            // successful unzip.
            File antigua = new File(unzipPath + File.separator + VersionManager.getDbName());

            // Starts as true, so only a successful unzip clears it. A name containing "bz2" or
            // neither extension leaves it true, and onPostExecute shows the error alert.
            boolean error = true;
            try {
                // Uses contains, not endsWith, so "zip" anywhere in the name selects this branch.
                if (zipName.contains("zip")) {
                    error = unzippingZipFile(zipPath, unzipPath);
                } else if (zipName.contains("bz2")) {
                    // Los ficheros bz2 no se descomprimen.
                }
            } catch (Exception e) {

                // Logs a failed-download analytics event with downloaded_ok set to 0 and the
                // exception message.
                LogFendalor.e(TAG, "Error unzip BD", e);

                JSONObject jsonVariables = new JSONObject();

                try {
                    jsonVariables.put("version_db_to_download", appData.get("versiondb"));
                    jsonVariables.put("download_url", appData.get("uri"));
                    jsonVariables.put("downloaded_ok", 0);
                    jsonVariables.put("exception", e.getMessage());
                    jsonVariables.put("bytes_descargados", bytesDescargados);
                }catch(JSONException ex){
                    LogFendalor.e(TAG, "JSONException en onStart()");
                }
                analytics.doRestBackTraceOffline(irc, "/Instalacion/Evento/Descarga/Fin", jsonVariables);
                analytics.sendEventToAnalytics("/Instalacion/Evento/Descarga/Fin");
            }

            // After a successful unzip, dbName holds the name of the last extracted entry. The old
            // file is deleted only when it is a different file from that one.
            if (!error && antigua.exists() && !antigua.equals(new File(unzipPath + File.separator + dbName))) {
                antigua.delete();
            }

            LogFendalor.i(TAG, "UnpackTask: fin doInBackground");
            return error;
        }

        /**
         * Returns true on any exception and false otherwise. Each file entry is written to
         * unzipPath under its own name, and dbName is left set to the last one.
         */
        private boolean unzippingZipFile(String zipPath, String unzipPath) {
            try {
                FileInputStream inputStream = new FileInputStream(zipPath);
                long zipSize = new File(zipPath).length();
                ZipInputStream zipStream = new ZipInputStream(inputStream);
                ZipEntry zEntry = null;

                try {
                    while ((zEntry = zipStream.getNextEntry()) != null) {
                        if (!zEntry.isDirectory()) {

                            // Creamos el archivo descomprimido dentro del
                            // directorio
                            byte[] buffer = new byte[4096];
                            // Each file entry overwrites dbName, so an archive with several files
                            // leaves the name of the last one.
                            dbName = zEntry.getName();
                            // La entrada no puede salir del directorio de destino.
                            File destino = new File(unzipPath, dbName);
                            // Compares canonical paths with a trailing separator. An entry like
                            // "../x.db", or one resolving to a sibling folder that shares the
                            // prefix, throws; the catch below then returns true.
                            if (!destino.getCanonicalPath().startsWith(new File(unzipPath).getCanonicalPath() + File.separator)) {
                                throw new IOException("Entrada de zip fuera del directorio: " + dbName);
                            }
                            // Any existing file with the same name is overwritten.
                            FileOutputStream fileOutput = new FileOutputStream(unzipPath + File.separator
                                    + dbName);

                            // A new wrapper for each entry reads until ZipInputStream returns -1
                            // at the entry boundary. It is not closed, because closing it would
                            // close zipStream.
                            BufferedInputStream in = new BufferedInputStream(zipStream);
                            BufferedOutputStream out = new BufferedOutputStream(fileOutput, buffer.length);

                            int count = -1;
                            // getSize returns -1 when the entry size is unknown, and then the
                            // zip-position branch is used. For a 8,388,608-byte entry, 2,097,152
                            // bytes read gives 25.
                            int totalsize = (int) zEntry.getSize();
                            long currentBytes = 0;

                            try {
                                while ((count = in.read(buffer)) >= 0) {
                                    out.write(buffer, 0, count);
                                    currentBytes += count;
                                    if (totalsize > 0) {
                                        publishProgress("" + (int) ((currentBytes * 100) / totalsize));
                                    } else if (zipSize > 0) {
                                        // Tamaño de la entrada desconocido: progreso sobre el zip leído
                                        publishProgress("" + (int) ((inputStream.getChannel().position() * 100) / zipSize));
                                    }
                                }

                                // Closing the entry lets getNextEntry move to the next one.
                                zipStream.closeEntry();
                            } finally {
                                // The output is flushed and closed even when a read or write
                                // throws, so the file handle is released.
                                try {
                                    out.flush();
                                    out.close();
                                } catch (IOException e) {
                                    LogFendalor.e(TAG, "IOException", e);
                                }
                            }
                        }

                    }

                } finally {
                    // Closes the zip stream and then the file stream, whether the loop ends
                    // normally or by an exception.
                    zipStream.close();
                    inputStream.close();
                }

            } catch (Exception e) {
                LogFendalor.e(TAG, "Error descomprimiendo Zip", e);
                return true;
            }

            // Retorna que todo fue correcto.
            return false;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // Values come from publishProgress as decimal strings.
            dialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(Boolean error) {
            
            LogFendalor.i(TAG, "UnpackTask: inicio onPostExecute");

            try {
                dialog.dismiss();
            } catch (Exception ex) {
            }

            // On success, the extracted file is renamed to the fixed name "fendaLorSEMI.db" in the
            // installation directory.
            File antigua = new File(VersionManager.getInstallationDirectory(DownloadSemiActivity.this)
                    + File.separator + "fendaLorSEMI.db");
            File nueva = new File(VersionManager.getInstallationDirectory(DownloadSemiActivity.this)
                    + File.separator + dbName);
            if (!error) {
                nueva.renameTo(antigua);
            }

            // Runs on both success and error, removing zips from the download directory.
            VersionManager.deleteZips(new File(VersionManager.getDownloadDirectory(DownloadSemiActivity.this)));
            
            if (error) {

                try {
                    // Showing the alert is wrapped in a try, because it throws when the activity's
                    // window is gone.
                    alertaErrorInstalacion().show();
                } catch (Exception e) {

                }
            } else {

                JSONObject jsonVariables = new JSONObject();

                try {
                    jsonVariables.put("version_db_to_download", appData.get("versiondb"));
                    jsonVariables.put("download_url", appData.get("uri"));
                    jsonVariables.put("downloaded_ok", 1);
                    jsonVariables.put("exception", "");
                    jsonVariables.put("bytes_descargados", bytesDescargados);
                }catch(JSONException e){
                    LogFendalor.e(TAG, "JSONException en onStart()");
                }

                try {
                    // The singletons are rebuilt so that later queries open the replaced file;
                    // exceptions here are ignored.
                    MySQLiteHelper.refreshMySQLiteHelperInstance(DownloadSemiActivity.this);
                    DatabaseManager.refresDatabaseManagerInstance();
                } catch (Exception ex) {
                }

                analytics.doRestBackTraceOffline(irc, "/Instalacion/Evento/Descarga/Fin", jsonVariables);
                analytics.sendEventToAnalytics("/Instalacion/Evento/Descarga/Fin");

                // Preferencias de la versión de la Base de Datos.
                SharedPreferences versionPrefs = DownloadSemiActivity.this.getSharedPreferences("versionPrefs",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = versionPrefs.edit();
                editor.putString("savedVersionDb", appData.get("versiondb"));
                editor.putLong("lastDBUpdate", System.currentTimeMillis());
                editor.putLong("lastRetosUpdate", 0);
                editor.putLong("lastAppsUpdate", 0);
                editor.putBoolean("downloadDB", false);
                editor.putString("versionSDcardDB", appData.get("versiondb"));
                // commit writes synchronously, so the values are stored before navigation and
                // finish.
                editor.commit();

                // Compares against one fixed package name to choose the welcome screen or the home
                // screen.
                if (navigation.getPackage().equals("com.taldedor.android.stwidoctus.idoctussemi")) {
                    navigation.goSemiBienvenida();
                } else {
                    navigation.goHomeActivity();
                }

                finish();
            }

            LogFendalor.d(TAG, "UnpackTask: fin onPostExecute");
        }
    }

    // Para comprobar si hay espacio suficiente para descargar la bd.
    private boolean espacioEnSD() {
        // Measures free space on the volume that holds the installation directory.
        File f = new File(VersionManager.getInstallationDirectory(this));
        StatFs stat = new StatFs(f.getPath());

        // The double casts keep blocks times block size from overflowing int. For example, 100,000
        // × 4,096 = 409,600,000 bytes, which is about 390.6 MB and more than 200, so the result is
        // true.
        double sdAvailSize = (double) stat.getAvailableBlocks()
                * (double) stat.getBlockSize()
                / SIZE_MB;

        if (sdAvailSize > MAX_MB) {
            return true;
        }else {
            return false;
        }
    }

    private void goToAlternativeDownload(){
        // Cancels the download and deletes its row and any partial file.
        mgr.remove(lastDownload);

    }

    /**
     * Returns true for STATUS_SUCCESSFUL or STATUS_FAILED. It returns false for a null cursor, a
     * missing row or any other status.
     */
    private boolean isDownloadFinished(long downloadId) {
        DownloadManager.Query q = new DownloadManager.Query();
        q.setFilterById(downloadId);
        Cursor cursor = mgr.query(q);
        if (cursor == null) {
            return false;
        }
        try {
            if (!cursor.moveToFirst()) {
                return false;
            }
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            return status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED;
        } finally {
            cursor.close();
        }
    }

    /**
     * The button sends the user to the home screen but does not finish this activity.
     */
    private AlertDialog alertaSinEspacioEnSD(int id) {

        AlertDialog dialogoDescarga = new AlertDialog.Builder(
                DownloadSemiActivity.this)
                .setTitle(R.string.ID_0000_aviso)
                .setMessage(id)
                .setPositiveButton(R.string.ID_0000_aceptar,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent startMain = new Intent(Intent.ACTION_MAIN);
                                startMain.addCategory(Intent.CATEGORY_HOME);
                                startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(startMain);
                            }
                        }).setCancelable(false).create();

        return dialogoDescarga;
    }

    /**
     * "Reinstall" starts GetVersionDBActivity with code_app set to "semi". "Exit" logs the user
     * out and returns to the start activity.
     */
    private AlertDialog alertaErrorInstalacion() {
        AlertDialog dialogoDescarga = new AlertDialog.Builder(
                DownloadSemiActivity.this)
                .setTitle(R.string.ID_0000_aviso)
                .setMessage(R.string.ID_1200_instalacion_error)
                .setCancelable(false)
                .setPositiveButton(R.string.ID_1200_reinstalar,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                Intent startMain = new Intent(DownloadSemiActivity.this,
                                        GetVersionDBActivity.class);
                                startMain.putExtra("code_app", "semi");
                                startActivity(startMain);
                                finish();
                            }
                        })
                .setNegativeButton(R.string.ID_1200_salir,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                // The logout request is sent first, while the session data it may
                                // need still exists. Local data is cleared after it, and then the
                                // session is marked expired.
                                restUser.doRestLogoutRequest(fendalorWS
                                        .getUrlWebService("/services/rest/user/logout.json"), null);
                                deleteUserData();

                                irc.isExpired(true);
                                irc.setExpired(true);
                                navigation.goStartActivity();
                                finish();
                            }
                        }).create();

        return dialogoDescarga;
    }

    /**
     * Se borran los datos preferences del usuario, en el logout o expiración.
     */
    private void deleteUserData() {
        // The username is read from loginPrefs before the preferences are cleared, so the account
        // can still be deleted by name.
        LogFendalor.d("LOGOUT", "deleteUserData");
        SharedPreferences preferenciasLogin = this
                .getSharedPreferences("loginPrefs",
                        Context.MODE_PRIVATE);
        String username = preferenciasLogin.getString("username", null);

        // Borramos los datos preferences
        SettingsConstants.deletePreferencesData(this);
        // Borramos la cuenta
        FendalorAccountManager.deleteFendalorAccount(this, username);
    }

    /**
     * A running UnpackTask is cancelled with interruption before a new one starts, so only one is
     * kept in mTask.
     */
    private void excecuteUnZipTask() {

        if (mTask != null && mTask.getStatus() == AsyncTask.Status.RUNNING) {
            mTask.cancel(true);
            mTask = null;
        }

        mTask = new UnpackTask().execute();
    }

    /**
     * Fallback download: streams the URI straight to a file in the installation directory, then
     * hands it to UnpackTask.
     */
    private class DownloadFile extends AsyncTask<String, String, String> {

        private ProgressDialog myProgressDialog;
        private String fileName;
        private String folder;
        private boolean isDownloaded;
        private int lastProgress;
        /**
         * Set when the task is built, so the name, for example the prefix followed by the current
         * milliseconds and ".zip", stays fixed for the whole task.
         */
        final String nombreFicheroDestino = PREFIX_NOMBRE_DESCARGA + System.currentTimeMillis() + ".zip";
        /**
         * Built in onPreExecute and sent with each trace: start, end and error.
         */
        private JSONObject variablesTrazaDescargaAlternativa;

        /**
         * Before starting background thread
         * */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            myProgressDialog = new ProgressDialog(DownloadSemiActivity.this);
            myProgressDialog.setTitle("Proceso alternativo de descarga.");
            myProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            myProgressDialog.setCancelable(false);
            myProgressDialog.show();
            try{
                variablesTrazaDescargaAlternativa = new JSONObject();
                // Variables que guardaremos para cada descarga.
                variablesTrazaDescargaAlternativa.put("version_app", "2.4.000");
                variablesTrazaDescargaAlternativa.put("version_db_to_download", appData.get("versiondb"));
                variablesTrazaDescargaAlternativa.put("version_android", Build.VERSION.SDK_INT);
                variablesTrazaDescargaAlternativa.put("download_url", appData.get("uri"));
                variablesTrazaDescargaAlternativa.put("tipo_dispositivo", Build.MODEL);

            }catch(org.json.JSONException ex){
                LogFendalor.e(TAG, "JSONException en onStart()");
            }catch(Exception e){
                // Control para las trazas.
            }

        }

        /**
         * Downloading file in background thread
         * */
        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {
                // The start trace is sent before any connection is opened.
                sendTrazaScreen("/Descarga/Alternativa/Inicio", variablesTrazaDescargaAlternativa);
                URL url = new URL(f_url[0]);
                fileName = nombreFicheroDestino;
                URLConnection connection = url.openConnection();
                // The length comes from this connection, while the bytes are read through
                // url.openStream, which opens a second connection.
                connection.connect();

                folder = VersionManager.getInstallationDirectory(DownloadSemiActivity.this);
                // create directory if it does not exist
                File directory = new File(folder);
                if (!directory.exists()) {
                    directory.mkdirs();
                }

                // getting file length
                int lenghtOfFile = connection.getContentLength();

                // input stream to read file - with 8k buffer
                InputStream input = new BufferedInputStream(url.openStream(), 8192);
                OutputStream output = null;
                try {
                    // Output stream to write file
                    output = new FileOutputStream(folder + "/" + fileName);

                    byte data[] = new byte[1024];

                    long total = 0;

                    // read returns -1 only at end of stream. Each chunk of up to 1,024 bytes is
                    // counted and then written.
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // publishing the progress….
                        // After this onProgressUpdate will be called
                        publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                        output.write(data, 0, count);
                    }
                    output.flush();
                } finally {
                    // closing streams
                    try {
                        if (output != null) {
                            output.close();
                        }
                    } finally {
                        input.close();
                    }
                }
                // Set only after both streams are closed without an exception, so onPostExecute
                // can rely on the file being complete.
                isDownloaded = true;
                sendTrazaScreen("/Descarga/Alternativa/Fin", variablesTrazaDescargaAlternativa);
                return "Downloaded at: " + folder + fileName;

            } catch (Exception e) {
                sendTrazaScreen("/Descarga/Alternativa/Error", variablesTrazaDescargaAlternativa);
                // Deletes the partial file from the installation directory after any failure.
                new File(VersionManager.getInstallationDirectory(DownloadSemiActivity.this), nombreFicheroDestino).delete();
                LogFendalor.e("Error: ", e.getMessage());
            }
            return "Something went wrong";
        }

        /**
         * Updating progress bar
         * */
        protected void onProgressUpdate(String... progress) {
            // Set progress percentage in progress dialog
            int currenetProgress = Integer.parseInt(progress[0]);
            // Logs only when the percentage changes, though the dialog is updated on every call.
            if(currenetProgress != lastProgress){
                LogFendalor.d(TAG, "Progress: " + currenetProgress);
                lastProgress = currenetProgress;
            }
            myProgressDialog.setProgress(currenetProgress);

        }

        /**
         * After completing the download, moves the file and starts unpacking it
         * **/
        @Override
        protected void onPostExecute(String message) {
            // dismiss the dialog after the file was downloaded
            myProgressDialog.dismiss();

            // A failed fallback shows the reinstall/exit alert instead of unpacking.
            if (!isDownloaded) {
                try {
                    alertaErrorInstalacion().show();
                } catch (Exception e) {
                }
                return;
            }

            // Moves the file from the installation directory to the download directory under
            // zipName, which is the path UnpackTask reads.
            File from = new File(folder + "/" + fileName);
            File to = new File(VersionManager.getDownloadDirectory(DownloadSemiActivity.this)
                    + File.separator + zipName);

            from.renameTo(to);

            // Starts unpacking through excecuteUnZipTask, which cancels any UnpackTask still
            // running.
            excecuteUnZipTask();

        }

    }

}

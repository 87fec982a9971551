/*
 * Applies incremental database updates by downloading SQL files and running them. Each start
 * spawns a thread that walks filesUpdateDB in order, downloads each url into a single
 * "sqlsentences" file in the installation directory and runs it through DataSourceDefault. The
 * first missing file or failed execution ends the walk. Only when every step succeeds is the last
 * version_destino saved as savedVersionDb with an update timestamp, and a notification opening the
 * home screen posted. The thread then stops the service for its own startId.
 */
package com.cymezo.core.fendalor.views.download;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.cymezo.core.fendalor.R;
import com.cymezo.core.fendalor.common.LogFendalor;
import com.cymezo.core.fendalor.common.VersionManager;
import com.cymezo.core.fendalor.common.navigation.NavigationCore;
import com.cymezo.core.fendalor.model.db.versionado.DataSourceDefault;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.util.ByteArrayBuffer;

public class ExecuteSQLsentencesService extends Service {
    protected static final String TAG = "ExecuteSQLsentencesService";

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {

        // Like this for every intent sent, without interrupting one being worked on
        Thread thr = new Thread("MyService(" + startId + ")") {
            @Override
            public void run() {
                // A null intent skips all work, but the thread still calls stopSelf.
                if (intent != null) {

                    @SuppressWarnings("unchecked")
                    ArrayList<HashMap<String,String>> filesUpdateDB = (ArrayList<HashMap<String,String>>) intent.getSerializableExtra("filesUpdateDB");
                    // Holds the target version of the last file that ran successfully; for steps
                    // 240001→240002→240003 it ends as 240003.
                    String versionDestino = "";
                    boolean executeQueries = false;
                    // With an empty list the loop never runs, executeQueries stays false and
                    // nothing is saved or shown.
                    for (int i = 0; i < filesUpdateDB.size(); i++) {
                        HashMap<String, String> hashMap = filesUpdateDB.get(i);
                        String url = hashMap.get("url");
                        String[] fileUrl = url.split("/");
                        String fileName = fileUrl[fileUrl.length - 1];
                        LogFendalor.d("EJECUTAR SQL", fileName);
                        downloadFileSQL(url, fileName);

                        // Every step overwrites the same file, so the steps must run one after
                        // another, as they do here.
                        File sqlFile = new File(VersionManager.getInstallationDirectory(ExecuteSQLsentencesService.this) + "/sqlsentences");
                        // The file is missing when its download failed, because downloadFileSQL
                        // deletes it on IOException; a failure at any step leaves executeQueries
                        // false, so savedVersionDb is not written even if earlier files already
                        // ran.
                        executeQueries = sqlFile.exists() && executeQueries(VersionManager.getInstallationDirectory(ExecuteSQLsentencesService.this) + "/sqlsentences");
                        if(executeQueries){
                            versionDestino = hashMap.get("version_destino");
                        }else{
                            break;
                        }
                    }
                    if(executeQueries){

                        SharedPreferences sharedPrefs = getSharedPreferences("versionPrefs", 0);
                        SharedPreferences.Editor editor = sharedPrefs.edit();
                        editor.putString("savedVersionDb",versionDestino);
                        editor.putLong( "lastDBUpdate",System.currentTimeMillis() );
                        editor.commit();

                        createNotification(versionDestino);
                    }
                }
                // stopSelf(startId) stops the service only if no later start request has arrived
                // since.
                stopSelf(startId);
            }
        };
        thr.start();
        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * Reads the whole response into memory one byte at a time, then writes it to "sqlsentences" in
     * one go. On IOException the file is deleted, so the caller's exists() check reports the
     * failure.
     */
    public void downloadFileSQL(String urlLink, String fileName) {
        try {
            File directorio = new File(VersionManager.getInstallationDirectory(this));
            if (!directorio.exists()) {
                directorio.mkdirs();
            }
            URL url = new URL(urlLink);
            File file = new File(directorio, "sqlsentences");
            URLConnection ucon = url.openConnection();
            InputStream is = ucon.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is);

            // 20000 is only the starting capacity; the buffer grows as bytes are appended.
            ByteArrayBuffer baf = new ByteArrayBuffer(20000);
            int current = 0;
            try {
                while ((current = bis.read()) != -1) {
                    baf.append((byte) current);
                }
            } finally {
                bis.close();
            }

            FileOutputStream fos = new FileOutputStream(file);
            fos.write(baf.toByteArray());
            fos.flush();
            fos.close();

        } catch (IOException e) {
            LogFendalor.d(TAG, "Error downloading " + fileName + ": " + e.getMessage());
            new File(VersionManager.getInstallationDirectory(this), "sqlsentences").delete();
        }
    }

    /**
     * Opens the data source, runs the file and closes it, returning the boolean from
     * executeQueriesFromFile.
     */
    private boolean executeQueries(String files) {
        DataSourceDefault dataSource = new DataSourceDefault(this);
        dataSource.open();
        boolean executeQueriesFromFile = dataSource.executeQueriesFromFile(files);
        dataSource.close();

        return executeQueriesFromFile;
    }

    /**
     *
     * Se crea la notificación
     *
     *
     */
    private void createNotification( String versiondb ) {


        // Same channel as DownloadDBService; it must exist on Android O and later before notify.
        String channelId = "db_updates";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, getResources().getString(R.string.ID_0000_app_name), NotificationManager.IMPORTANCE_DEFAULT);
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_notification)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setContentTitle( getResources().getString(R.string.ID_0000_app_name) )
                .setContentText( getResources().getString(R.string.ID_0000_base_de_datos_actualizada) )
                .setStyle(new NotificationCompat.BigTextStyle().bigText(getResources().getString(R.string.ID_0000_su_base_datos_se_ha_actualizado_a_la_version) + " " + versiondb))
                .setAutoCancel(true);

        // Creates an implicit intent for the home activity of the app
        Intent i_HomeFendalor = new Intent();
        // The home screen is opened through an action built from the package prefix, matching the
        // one DownloadDBService launches.
        i_HomeFendalor.setAction(new NavigationCore(this).getPackage() + ".HOME_FENDALOR");

        // The stack builder object will contain an artificial back stack for the
        // started Activity.
        // This ensures that navigating backward from the Activity leads out of
        // your app to the Home screen.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        // Adds the Intent to the top of the stack
        stackBuilder.addNextIntent(i_HomeFendalor);
        // FLAG_IMMUTABLE is set together with FLAG_UPDATE_CURRENT, so this intent's contents
        // cannot be changed by whoever fires it.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(
                0, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);
        // Notification id 12 differs from DownloadDBService's 18, so the two notifications do not
        // replace each other.
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // mId allows you to update the notification later on.
        mNotificationManager.notify(12, mBuilder.build());
    }
}

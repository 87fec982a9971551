/*
 * Downloads a full database file with the system DownloadManager and announces it. onStartCommand
 * takes appData from the intent, registers onComplete for download-complete broadcasts and deletes
 * old zips from the installation directory. It then queues the file at the server uri into that
 * directory, named by the uri's last path segment. When the broadcast for that download id
 * arrives, a successful download with saved login credentials records the version in
 * "versionPrefs", posts a notification that opens UnPackActivity and launches the home action;
 * either way the receiver unregisters and the service stops.
 */
package com.cymezo.core.fendalor.views.download;

import android.app.ActivityManager;
import android.app.DownloadManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.cymezo.core.fendalor.R;
import com.cymezo.core.fendalor.common.VersionManager;
import com.cymezo.core.fendalor.common.navigation.NavigationCore;
import com.cymezo.core.fendalor.model.db.alertas.BackupDocalerts;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class DownloadDBService extends Service {

	private DownloadManager mgr = null;
	/**
	 * Stays -1 until enqueue returns an id; the receiver compares against it because
	 * ACTION_DOWNLOAD_COMPLETE is broadcast for every download on the device.
	 */
	private long lastDownload = -1L;
    protected static final String TAG = "DownloadDBService";
	/**
	 * Replaced on each start from the intent extra; the receiver reads versiondb from it after the
	 * download finishes.
	 */
	public static HashMap<String, String> appData = new HashMap<String, String>();
	
	 BroadcastReceiver onComplete = new BroadcastReceiver() {
	        @Override
	        public void onReceive(Context ctxt, Intent intent) {
	        	long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
	        	// Broadcasts for other downloads are ignored, and the receiver stays registered
	        	// for the right one.
	        	if (id != lastDownload) {
	        		return;
	        	}
	        	boolean success = false;
	        	Cursor c = mgr.query(new DownloadManager.Query().setFilterById(id));
	        	if (c != null) {
	        		if (c.moveToFirst()) {
	        			// success is true only when a row for the id exists and its status is
	        			// STATUS_SUCCESSFUL; a missing row or a failed download leaves it false.
	        			success = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
	        		}
	        		c.close();
	        	}
	        	
	        	SharedPreferences sharedPrefs = getSharedPreferences("loginPrefs", 0);       
                String loginDB = sharedPrefs.getString("username", null);
                String passwordDB = sharedPrefs.getString("password", null);
                
                // Both username and password must be present in "loginPrefs"; otherwise the
                // downloaded file stays on disk, but no version is recorded and nothing is shown.
                if (success && loginDB != null && passwordDB != null) {
                    SharedPreferences sharedPrefsVersion = getSharedPreferences("versionPrefs", 0);
                    SharedPreferences.Editor editorVersion = sharedPrefsVersion.edit();
                    editorVersion.putBoolean("downloadDB", true);
                    // CheckVersionDBTask compares this value with the server version, so the same
                    // version is not downloaded twice.
                    editorVersion.putString("versionSDcardDB", appData.get(CheckVersionDBTask.PARAM_GET_VERSION_DB));
                    editorVersion.commit();

                    createNotification(appData);
                    NavigationCore navigationCore  = new NavigationCore(DownloadDBService.this);
                    Intent i_HomeFendalor = new Intent();
                    // An implicit intent resolved by the action built from the package prefix;
                    // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service.
                    i_HomeFendalor.setAction(navigationCore.getPackage()+".HOME_FENDALOR");

                    i_HomeFendalor.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i_HomeFendalor);
                }

                // Unregistering after the first matching broadcast means each start handles
                // exactly one download, whether it succeeded or not.
                unregisterReceiver(onComplete);
                stopSelf();

	        }
	    };
	    
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
    	if (intent != null) {
			
    		appData = (HashMap<String, String>)intent.getSerializableExtra("appData");
			mgr = (DownloadManager)getSystemService(DOWNLOAD_SERVICE);
			registerReceiver(onComplete,new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), RECEIVER_EXPORTED);
			// Old zips are removed before queueing, so only the new file remains in the
			// installation directory.
			deleteOldData();
			
			// The file name is the text after the last "/", so a uri ending in "/files/db.zip" is
			// saved as "db.zip".
			String[] fileUrl = appData.get(CheckVersionDBTask.PARAM_GET_URI).split("/");
			String fileName = fileUrl[fileUrl.length - 1];
			
			Uri uri = Uri.parse(appData.get(CheckVersionDBTask.PARAM_GET_URI));
			File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

			folder.mkdirs();

			if(uri != null) {
				// Mobile data and Wi-Fi are both allowed, but not roaming.
				DownloadManager.Request request = new DownloadManager.Request(uri)
												.setAllowedNetworkTypes( DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI)
												.setAllowedOverRoaming(false)
												.setTitle( getResources().getString(R.string.ID_0000_app_name) )
												.setDescription( getResources().getString(R.string.ID_1200_descarga_bd) )
												.setDestinationUri(Uri.fromFile(new File(VersionManager.getInstallationDirectory(this), fileName)));
				// The returned id is what onComplete matches against.
				lastDownload = mgr.enqueue(request);
			} else {
				stopSelf();
			}

		}
    	
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * Comprobar si la aplicacion indicada es la tarea activa en primer plano
	 * @param Package
	 * @return true/false
	 */
	public boolean isForeground(String Package) {
		 
		// Looks only at the single top task; any exception, such as an empty task list, leaves the
		// result false.
		boolean isOnForeground = false;
		 
		try {
		    ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		    List<ActivityManager.RunningTaskInfo> services = activityManager.getRunningTasks(1);
		    isOnForeground = services.get(0).topActivity.getPackageName().equals(Package);
		} catch (Exception e) {
		}
	    
	    return isOnForeground;
	}
	
	/**
	 * The backup must be opened before copying and closed afterwards.
	 */
	private void securityDBCopy() {
		BackupDocalerts backup = new BackupDocalerts(this);

		backup.open();
				
		backup.copyDocalertToLocal();
		
		backup.close();
	}
	
	private void deleteOldData() {
		File directorio = new File(VersionManager.getInstallationDirectory(this));
		directorio.mkdirs();
		VersionManager.deleteZips(directorio);
	}
	
	/**
	 * 
	 * Se crea la notificación
	 * 
	 * 
	 */
	private void createNotification( HashMap<String, String> appData ) {
		
		
		// The "db_updates" channel is shared with ExecuteSQLsentencesService; on Android O and
		// later it must exist before a notification can be posted on it.
		String channelId = "db_updates";
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel(channelId, getResources().getString(R.string.ID_0000_app_name), NotificationManager.IMPORTANCE_DEFAULT);
			((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
		}
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, channelId)
											.setSmallIcon(R.drawable.ic_notification)
											.setLargeIcon( BitmapFactory.decodeResource( getResources(), R.mipmap.ic_launcher) )
											.setContentTitle( getResources().getString(R.string.ID_0000_app_name) )
											.setContentText( getResources().getString(R.string.ID_0000_bbdd_descargada ) )
						                    .setStyle(new NotificationCompat.BigTextStyle().bigText( getResources().getString(R.string.ID_0000_bbdd_descargada_desea_actualizar) ))
						                    .setOngoing(true)
						                    .setAutoCancel(true);
		
		// Creates an explicit intent for an Activity in your app
		Intent unpackIntend = new Intent(this, UnPackActivity.class);
		// UnPackActivity receives the downloaded version and its uri under these extra names.
		unpackIntend.putExtra("wsversionDB", appData.get(CheckVersionDBTask.PARAM_GET_VERSION_DB));
		unpackIntend.putExtra("uridb", appData.get(CheckVersionDBTask.PARAM_GET_URI));
		
		// The stack builder object will contain an artificial back stack for the
		// started Activity.
		// This ensures that navigating backward from the Activity leads out of
		// your app to the Home screen.
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
		// Adds the Intent to the top of the stack
		stackBuilder.addNextIntent(unpackIntend);
		// With request code 0, FLAG_UPDATE_CURRENT replaces the extras of an existing matching
		// PendingIntent, so a tap always uses the latest version.
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(
				0, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(resultPendingIntent);
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// mId allows you to update the notification later on.
		mNotificationManager.notify(18, mBuilder.build());
	}
}

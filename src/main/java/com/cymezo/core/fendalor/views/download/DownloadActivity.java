/*
 * Downloads a database zip with the system DownloadManager, unpacks it on a background task and
 * puts the extracted file in place as the app's database. onCreate registers the onComplete
 * receiver and calls startDownload. startDownload clears old files, checks free space, enqueues
 * the request and starts a thread that polls progress into the UI. When the broadcast id matches
 * lastDownload, UnpackTask extracts the zip while a Timer watchdog restarts it once if progress
 * stalls. onPostExecute either renames the file, saves version preferences and navigates on, or
 * shows an error dialog or logs the user out through deleteUserData.
 */
package com.cymezo.core.fendalor.views.download;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StatFs;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cymezo.core.fendalor.R;
import com.cymezo.core.fendalor.account.FendalorAccountManager;
import com.cymezo.core.fendalor.common.LogFendalor;
import com.cymezo.core.fendalor.common.VersionManager;
import com.cymezo.core.fendalor.common.settings.SettingsConstants;
import com.cymezo.core.fendalor.model.db.DatabaseManager;
import com.cymezo.core.fendalor.model.db.MySQLiteHelper;
import com.cymezo.core.fendalor.model.db.alertas.BackupDocalerts;
import com.cymezo.core.fendalor.model.db.favoritos.FavoritosDataSource;
import com.cymezo.core.fendalor.model.db.notas.NotasDataSource;
import com.cymezo.core.fendalor.tools.FendalorActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ShowToast")
public class DownloadActivity extends FendalorActivity {
	
	protected static final String TAG = "DownloadActivity";
	
	// Progreso de la descarga
	private DownloadManager mgr = null;
	/**
	 * Stays -1 until enqueue returns an id; the receiver ignores completions with any other id,
	 * and the polling thread filters its query by this id.
	 */
	private long lastDownload = -1L;
	private ProgressBar progressBar;
	private TextView txtInfoDw;
	private TextView txtProgressDw;
	private TextView txtInfoTitle;
	private TextView txtInfoContenido;
	private TextView txtTutorial;
	private TextView txtLogout;
	
	/**
	 * The UnpackTask currently running; it is cancelled and replaced when a matching completion
	 * arrives and when the watchdog retries.
	 */
	private AsyncTask<Void, String, Boolean> mTask;
	
	/**
	 * Filled from the "appData" intent extra; the code reads only the "uri" and "versiondb" keys,
	 * and startDownload needs both to be present.
	 */
	private	HashMap<String, String> appData;
	
	//Megas mínimos libres que necesitamos en el equipo
	public static final long MAX_MB = 350L;
	/**
	 * Used in espacioEnSD to turn a byte count into whole megabytes, which are then compared with
	 * MAX_MB.
	 */
	public static final long SIZE_MB = 1024 * 1024;
	public static final long SIZE_KB = 1024L;
	private AlertDialog alertDialog;
	
	// Nombre del zip de la bbdd
	private String zipName = "";
	// Nombre de la bbdd (del zip)
	private String databaseName = "";
	
	//Temporizador de soporte descompresion
	private Timer mTimer;
    /**
     * Both are created anew on each setCheckAvance call and cancelled either by the watchdog
     * itself or in onPostExecute.
     */
    private TimerTask mTimerTask;
    
	/*
	 * Control de trazas de progreso de descarga
	 */
	private boolean sendTrazaInicioDw = false;
	/**
	 * Each flag makes its progress trace go out at most once for the life of this activity
	 * instance; they are never reset, not even on an unpack retry.
	 */
	private boolean sendTrazaMedDw = false;
	private boolean sendTrazaFinDw = false;
	
	// Veces seguidas sin avance en la descompresión
	private int thesameTimes = 0;
	// Si ya se ha reintentado la instalación
	private boolean isReintento = false;
	
	// Al completarse la descarga, comenzamos a desempaquetar
	BroadcastReceiver onComplete=new BroadcastReceiver() {
		// DownloadManager broadcasts completions for every download on the device, so only the id
		// stored in lastDownload starts unpacking; a failure while cancelling the previous task is
		// swallowed so the new task still starts.
		public void onReceive(Context ctxt, Intent intent) {
	        Bundle extras = intent.getExtras();
	        long downloadId = extras.getLong(DownloadManager.EXTRA_DOWNLOAD_ID);
	        if (lastDownload == downloadId) {
	        	// Cancelamos el que hubiese anteriormente
        		try {
        			sendTrazaEvent("/Instalacion/Evento/FinDescargaZip", null);
        			if (mTask != null) {
        				mTask.cancel(true);		
        			}
        		}
        		catch (Exception e) { }
		        // Comenzamos a desempaquetar
        		mTask = new UnpackTask().execute();
        		LogFendalor.d("DownloadProcessService", "Ppal download complete " + downloadId);
	        }
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download);
		
		// Barra superior
		initializeToolbar();
		// Up navigation is disabled, and onBackPressed is empty, so the screen is left only
		// through its own links, dialogs or the navigation calls at the end of unpacking.
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setHomeButtonEnabled(false);
		setTitleToolbar(getResources().getString(R.string.ID_1200_titulo_controller));
		
		progressBar = (ProgressBar)findViewById(R.id.progressbar);
		txtInfoDw = (TextView)findViewById(R.id.txt_info_dw);
		txtProgressDw = (TextView)findViewById(R.id.txt_progress_dw);
		txtInfoTitle = (TextView)findViewById(R.id.txt_info_elemento_title);
		txtInfoContenido = (TextView)findViewById(R.id.txt_info_elemento);
		
		// Texto de tutorial
		txtTutorial = (TextView)findViewById(R.id.txt_tutorial);
		txtTutorial.setPaintFlags(txtTutorial.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		
		txtTutorial.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DownloadActivity.this, WalkthroughActivity.class);
				startActivity(intent);
				
			}
		});
		
		// Texto de logout
		txtLogout = (TextView)findViewById(R.id.logout);
		// Stays hidden until the watchdog gives up after its one retry.
		txtLogout.setPaintFlags(txtTutorial.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		txtLogout.setVisibility(View.GONE);
		txtLogout.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logout sequence: REST logout, wipe local user data, mark the session expired,
				// then go to the start screen; alertaErrorInstalacion and onPostExecute repeat the
				// same steps.
				restUser.doRestLogoutRequest(fendalorWS.getUrlWebService("/services/rest/user/logout.json"), null);
				deleteUserData();
				irc.isExpired(true);
				irc.setExpired(true);
				
				navigation.goStartActivity();
				finish();
				
			}
		});
		
		mgr = (DownloadManager)getSystemService(DOWNLOAD_SERVICE);
		
		// Registered before startDownload enqueues anything, so a completion cannot arrive before
		// the receiver exists; onDestroy unregisters it.
		registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), Context.RECEIVER_EXPORTED);
		
		// Capturamos datos de la actividad anterior
		appData = (HashMap<String, String>) getIntent().getSerializableExtra("appData");

		// Keeps the screen awake during the long download and extraction.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		//Descargamos la BD
		startDownload();
	           
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(onComplete);
	}
	
	/**
	 * Descargamos la nueva DB
	 */
	public void startDownload() {
		
		// Empties the top level of the installation directory and deletes leftover zips before a
		// new download; any failure here is ignored and the download goes ahead.
		try {
			File directory = new File(VersionManager.getInstallationDirectory(this));
			deleteDirectoryContent(directory);
			directory.mkdirs();
			
			//Deberiamos borrar los zips si hay de descargas anteriores no terminadas
			File downloadDir = new File(VersionManager.getDownloadDirectory(this));
			VersionManager.deleteZips(downloadDir);
		}
		catch (Exception e) {
			
		}
		
		
		// Si no hay suficiente espacio en la sd, saltará un AlertDialog
		if (espacioEnSD()) {	
			txtInfoDw.setText(R.string.ID_1200_descargando_bd);
			
			// The last path segment becomes the zip name, and the text before its first dot
			// becomes databaseName; for example ".../base123.zip" gives "base123.zip" and
			// "base123". Extraction later overwrites databaseName with an entry name.
			String[] uri = appData.get("uri").split("/");
			zipName = uri[uri.length -1];
			
			int limit = zipName.indexOf(".");
			databaseName = zipName.substring(0,limit);
			
			Uri resource = Uri.parse(appData.get("uri"));
			
			JSONObject jInfoDescarga = new JSONObject();
			try {
				jInfoDescarga.put("version_app", "2.4.000");
				jInfoDescarga.put("version_db_to_download", appData.get("versiondb"));
				jInfoDescarga.put("version_android", Build.VERSION.SDK_INT);
				jInfoDescarga.put("download_url", appData.get("uri"));
				jInfoDescarga.put("tipo_dispositivo", Build.MODEL);
			}
			catch (JSONException e) {
				LogFendalor.e(TAG, "JSONException en onStart()");
			}
			catch (Exception e) { }
			
			sendTrazaEvent("/Instalacion/Evento/Descarga/Inicio", jInfoDescarga);
			
			// Allows mobile or wifi but not roaming, and writes to zipName inside the installation
			// directory, which is the same path UnpackTask later opens.
			DownloadManager.Request request = new DownloadManager.Request(resource)
				.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI)
				.setAllowedOverRoaming(false)
				.setTitle(getResources().getString(R.string.ID_0000_app_name))
				.setDescription(getResources().getString(R.string.ID_1200_descarga_bd))
		    	.setDestinationUri(Uri.fromFile(new File(VersionManager.getInstallationDirectory(this), zipName)));
			
			lastDownload = mgr.enqueue(request);
			// Polls every 500 ms off the UI thread; the loop ends once status is successful or
			// failed, or when the row disappears. Any exception in one pass is swallowed and the
			// loop keeps polling.
			new Thread(new Runnable() {
			  public void run() {
		    	boolean descargando = true;
				while (descargando) {
					try {
						Thread.sleep(500);
				        DownloadManager.Query q = new DownloadManager.Query();
				        q.setFilterById(lastDownload);
	
				        Cursor cursor = mgr.query(q);
				        // An empty cursor means the download no longer exists, so polling stops.
				        if (!cursor.moveToFirst()) {
				            // La descarga ya no existe (cancelada o eliminada)
				            cursor.close();
				            break;
				        }
				        final int bytes_downloaded = cursor.getInt(cursor.getColumnIndex
				                (DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
				        int total_size = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
				        int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
				        // The current pass still finishes, so the final percentage reaches the UI
				        // before the loop ends.
				        if(status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED){
				            descargando = false;
				        }
				        // Multiplying by 100L keeps the product in long; for example 31,457,280 of
				        // 125,829,120 bytes gives 25.
				        final int dl_progress = (int) ((bytes_downloaded * 100L) / total_size);
	
				        // Text bands are: over 75, over 50, over 25, otherwise. One-shot traces go
				        // out for the first value in 1..25, the first in 51..75 and the first over
				        // 99; values in 26..50 and 76..99 send none. The over-99 branch skips the
				        // text update only the first time.
				        runOnUiThread(new Runnable() {
			                  @Override
			                  public void run() {
			                	try {
					            	progressBar.setProgress(dl_progress);
					            	txtProgressDw.setText(dl_progress + "/" + progressBar.getMax());
					            	txtInfoTitle.setText(R.string.ID_1200_descargando);
					            	
					            	if (dl_progress>99 && !sendTrazaFinDw) {
					            		// Traza de datos recibidos al completar la descarga
					            		sendTrazaFinDw = true;
					            		JSONObject jProgresoDescarga = new JSONObject();
										try {
											jProgresoDescarga.put("porcentaje_descarga", dl_progress);
										} catch (Exception e) { }
					            		sendTrazaEvent("/Instalacion/Evento/Descarga/DatosRecibidos", jProgresoDescarga);
					            	} else {
						            	if (dl_progress > 75) {
						            		txtInfoContenido.setText(R.string.ID_0510_actualizacion_cientifica);
						            	} else {
						            		if (dl_progress > 50) {
						            			txtInfoContenido.setText(R.string.ID_1200_calculadoras);
						            			if (!sendTrazaMedDw) {
						            				sendTrazaMedDw = true;
						            				JSONObject jProgresoDescarga = new JSONObject();
													try {
														jProgresoDescarga.put("porcentaje_descarga", dl_progress);
													} catch (Exception e) { }
						            				sendTrazaEvent("/Instalacion/Evento/Descarga/DatosRecibidos", jProgresoDescarga);
						            			}
						            		} else {
						            			if (dl_progress > 25) {
						            				txtInfoContenido.setText(R.string.ID_0510_interacciones);
						            			} else {
						            				txtInfoContenido.setText(R.string.ID_1200_medicamentos);
						            				if ((dl_progress > 0) && !sendTrazaInicioDw) {
						            					sendTrazaInicioDw = true;
						            					JSONObject jProgresoDescarga = new JSONObject();
														try {
															jProgresoDescarga.put("porcentaje_descarga", dl_progress);
														} catch (Exception e) { }
														sendTrazaEvent("/Instalacion/Evento/Descarga/DatosRecibidos", jProgresoDescarga);
						            				}
						            			}
						            		}
						            	}
					            	}
				            	}
			                	catch (Exception e) { }
			                  }
						});
				        
				    	// Closed on every pass that got a row, so cursors do not pile up across
				    	// the 500 ms loop.
				    	cursor.close();
				
					} catch (Exception e) { }
				}
			  }}).start();
			
			LogFendalor.d("DownloadProcessService", "Ppal id download -> "+lastDownload);
			
			// The walkthrough opens on top while the download and polling continue in the
			// background.
			Intent intent = new Intent(DownloadActivity.this, WalkthroughActivity.class);
			startActivity(intent);
			
		} else {
			// Without enough space nothing is enqueued; the dialog's only button sends the user to
			// the home screen.
			alertDialog = alertaSinEspacioEnSD(R.string.ID_1200_espacio_sd);
			alertDialog.show();
		}
		
	}
	
	
	/**
	 * doInBackground returns true when unpacking failed, and onPostExecute branches on that flag.
	 * zipSize backs up the progress figure when an entry's size is unknown.
	 */
	public class UnpackTask extends AsyncTask<Void, String, Boolean> {
		
	    long zipSize = 0;
	    
	    /**
	     * onProgressUpdate writes progressNow on the UI thread, and the watchdog timer thread
	     * compares it with progressPrev to spot a stall.
	     */
	    private String progressPrev = "";
	    private String progressNow = "";
	    
	  @Override
	    protected void onPreExecute() {
		  // The watchdog sets isReintento before it re-executes the task, so the second run shows
		  // the retry message.
		  if (isReintento)
			  txtInfoDw.setText("Reintentando instalaci\u00f3n");
		  else
			  txtInfoDw.setText(R.string.ID_1200_instalando_bd);
	    progressBar.setProgress(0);
	    txtProgressDw.setText("0/" + progressBar.getMax());
	  }

	  @SuppressWarnings("deprecation")
		@Override
	  protected Boolean doInBackground(Void... params) {
		  LogFendalor.i(TAG, "UnpackTask: inicio doInBackground");
		  
		  // Same path as the download destination that startDownload chose.
		  String zipFilepath = VersionManager.getInstallationDirectory(DownloadActivity.this) + File.separator + zipName;
		  String directory = VersionManager.getInstallationDirectory(DownloadActivity.this);
	    
		  // Deletes both the current database file and any file named "db" before extracting, so
		  // no stale copy is left if extraction fails.
		  File dbOldFile = new File(directory + File.separator + VersionManager.getDbName());
		  File dbNewFile = new File(directory + File.separator + "db");
		  if (dbOldFile.exists()) {
			  dbOldFile.delete();
		  }
		  if (dbNewFile.exists()) {
			  dbNewFile.delete();
		  }
		  
		  try {

			  PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0 );
			  JSONObject jInicioInstalacion = new JSONObject();
			try {
				jInicioInstalacion.put("fuente", zipFilepath);
				jInicioInstalacion.put("destino", directory);
				jInicioInstalacion.put("build", pinfo.versionCode);
			} catch (JSONException e) { }
			  sendTrazaEvent("/Instalacion/Evento/InicioInstalacion", jInicioInstalacion);
		  } catch (Exception e) { }
		  
	    // true means failure, and it stays true unless extraction actually runs; a zipName without
	    // "zip" therefore ends in the error branch of onPostExecute.
	    boolean descomprimir = true;
	    try {
	    	if (zipName.contains("zip")) {
	    		descomprimir = unzippingZipFile(zipFilepath, directory);
	    	}
	    }
	    catch (Exception e) {
	    	LogFendalor.e(TAG, "Error unzip BD",e);
	    	JSONObject jInfoDw = new JSONObject();
	    	try {
	    		jInfoDw.put("version_app", "2.4.000");
	    		jInfoDw.put("version_db_to_download", appData.get("versiondb"));
	    		jInfoDw.put("download_url", appData.get("uri"));
	    		jInfoDw.put("downloaded_ok",0);
	    		jInfoDw.put("exception", e.getMessage());
	    	} catch (JSONException e1) {
	    	}
			sendTrazaEvent("/Instalacion/Evento/Descarga/Fin", jInfoDw);
	    }
	    LogFendalor.i(TAG, "UnpackTask: fin doInBackground");
	    return descomprimir;
	  }
	  
	  /**
	   * First check after 10 s, then every 10 s. A check counts as a stall when progressNow has
	   * not changed since the last check, and thesameTimes over 4 (about 50 s with no change)
	   * triggers the response. On the first stall the task restarts with isReintento set; on the
	   * second the error text and logout link appear and the task is only cancelled.
	   */
	  private void setCheckAvance() {
		  mTimer = new Timer();
		  mTimerTask = new TimerTask() {

	            @Override
	            public void run() {
	            	if (progressPrev.equals(progressNow)) {
	            		thesameTimes++;
	            		if (thesameTimes>4) {
	            			JSONObject jRepetirInstalacion = new JSONObject();
	            			try {
	            				jRepetirInstalacion.put("progreso", progressNow);
	            			} catch (JSONException e) { 
	            				
	            			}
	    	            	sendTrazaEvent("/Instalacion/Evento/RepetirInstalacion", jRepetirInstalacion);
	            			runOnUiThread(new Runnable() {
			                  @Override
			                  public void run() {
			                	  mTimer.cancel();
			                	  mTimerTask.cancel();
			                	  thesameTimes = 0;
			                	  
			                	  progressPrev = "";
							      progressNow = "";
							      
			                	  if (isReintento) {	
			                		  txtInfoDw.setText("Ha ocurrido un error en la instalaci\u00f3n");
			                		  txtLogout.setVisibility(View.VISIBLE);
			                		 
			              			  mTask.cancel(true);
		                		  } else {
		                			  isReintento = true;
	                				  mTask.cancel(true);
	                				  mTask = new UnpackTask().execute();
		                		  }
			                  }
			                });
	            		}
	            	} else {
	            		thesameTimes=0;
	            	}
	            	progressPrev = progressNow;
	            }

	        };
	       
	        // The delay and period are in milliseconds: 10 s before the first check, then 10 s
	        // between checks.
	        mTimer.schedule(mTimerTask, 10000, 10000);//Lanzamos el control de avance descompresión
	  }
	  
	  /**
	     * Unzip zip file
	     * 
	     * @param zipFilePath
	     *            full path of zip file
	     * 
	     * @param destDirectory
	     *            destination folder
	     * 
	     * @return true si hubo un error al descomprimir
	     */
	    private boolean unzippingZipFile(String zipFilePath, String destDirectory) {
	    	try {
		    	// Started before the zip is opened, so the watchdog also covers a stall while
		    	// opening or reading the first entry.
		    	setCheckAvance();
		        FileInputStream iStream = new FileInputStream(zipFilePath);
		        zipSize = new File(zipFilePath).length();
			        
		         ZipInputStream zipIn = new ZipInputStream(iStream);
		 	
		         try {
		            ZipEntry entry = null;
		            
		            // Directory entries are skipped; each file entry is written to destDirectory
		            // under its own entry name.
		            while ((entry = zipIn.getNextEntry()) != null) {
		            	
			            if (!entry.isDirectory()) {
				            
				            int ch;
				            byte[] buffer = new byte[4096];
		
			                // get the name of Zip entry
			                databaseName = entry.getName();
			                
			                File outFile = new File(destDirectory + File.separator + databaseName);
			                // Compares canonical paths so an entry that resolves outside
			                // destDirectory, such as "../x", throws; the outer catch then returns
			                // true.
			                String destCanonical = new File(destDirectory).getCanonicalPath();
			                if (!outFile.getCanonicalPath().startsWith(destCanonical + File.separator)) {
			                	throw new IOException("Entrada de zip fuera del directorio de destino: " + databaseName);
			                }
			                
							FileOutputStream fos = new FileOutputStream(outFile);
				            
							// Reads from zipIn only until the end of the current entry, where read
							// returns -1.
							BufferedInputStream in = new BufferedInputStream(zipIn);
				            BufferedOutputStream out = new BufferedOutputStream(fos, 4096);
			                
				            // getSize is -1 when the entry's size is unknown; with a known size,
				            // 4,096 of 8,192 bytes reports 50.
				            int size = (int) entry.getSize();
				            long dataReadFromFile = 0;
				            
				            try {
				                while ((ch = in.read(buffer)) >= 0) {
				                    out.write(buffer, 0, ch);
	
				                    // Actualizamos el progreso
				                    dataReadFromFile += ch;
				                    if (size > 0) {
				                    	publishProgress("" + (int)(dataReadFromFile*100/size));
				                    } else if (zipSize > 0) {
				                    	// Tamaño de la entrada desconocido: progreso sobre el zip leído
				                    	publishProgress("" + (int)(iStream.getChannel().position()*100/zipSize));
				                    }
				                }
				                zipIn.closeEntry();
				            } finally {
				                // Flushes and closes the output in finally, so a partially written
				                // entry is still closed when a read fails; close errors are only
				                // logged.
				                try {
				                    out.flush();
				                    out.close();
				                } catch (IOException e) {
				                	LogFendalor.e("DW_ZIP", "IOException", e);
				                }
				            }
			            }
		            }
		         } finally {
		            // Closes the zip stream and the underlying file stream whatever happened in
		            // the loop.
		            zipIn.close();
		            iStream.close();
		         }
		         
		         // false signals success to onPostExecute.
		         return false;
	    	} catch (Exception e) {
	    		LogFendalor.e(TAG, "Error descomprimiendo Zip", e);
	    		try {
	    			sendTrazaEvent("/Instalacion/Evento/ErrorDescompresion", null);
	    		} catch (Exception e2) { }
	    		// Any exception, including the path check above, becomes true, which onPostExecute
	    		// treats as failure.
	    		return true;
	    	}
	    }
	    
	    
	    @Override
	    protected void onProgressUpdate(String... values) {
	    	// Called on the UI thread with the percentage string; the bands match those used
	    	// during the download.
	    	progressBar.setProgress(Integer.parseInt(values[0]));
	    	txtProgressDw.setText(Integer.parseInt(values[0]) + "/" + progressBar.getMax());
	    	
	    	txtInfoTitle.setText(R.string.ID_1200_instalando);
	    	
	    	try {
		    	if (Integer.parseInt(values[0]) > 75) {
		    		txtInfoContenido.setText(R.string.ID_0510_actualizacion_cientifica);
		    	} else {
		    		if (Integer.parseInt(values[0]) > 50) {
		    			txtInfoContenido.setText(R.string.ID_1200_calculadoras);
		    		} else {
		    			if (Integer.parseInt(values[0]) > 25) {
		    				txtInfoContenido.setText(R.string.ID_0510_interacciones);
		    			} else {
		    				txtInfoContenido.setText(R.string.ID_1200_medicamentos);
		    			}
		    		}
		    	}
	    		// Updated only after the value parsed, so input that cannot be parsed looks to the
	    		// watchdog like no progress.
	    		progressNow = values[0];
	    		
	    	} catch (Exception e) {
	    		// A value that cannot be parsed is reported as an unzip error instead of crashing
	    		// the UI thread.
	    		JSONObject jErrorUnzip = new JSONObject();
	    		try {
	    			jErrorUnzip.put("porcentaje", values[0]);
	    		} catch (JSONException e1) { }
	    		sendTrazaEvent("/Instalacion/Evento/ErrorDescompresion", jErrorUnzip);
	    	}
	    	
	    }
	    
	    @Override
	    protected void onPostExecute(Boolean result) {
	    	LogFendalor.i(TAG, "UnpackTask: inicio onPostExecute");
	    	try {
	    		// Wrapped because the timer is null if extraction never started, for example when
	    		// zipName lacks "zip".
	    		mTimer.cancel();
            	mTimerTask.cancel();
	    	} catch (Exception e) { }
	    	
	    	if (result) {
	    		// Hubo algún problema descomprimiendo
	    		try {
		    		// If showing the dialog throws, the fallback below either goes to a welcome
		    		// screen for one package name or logs the user out.
		    		AlertDialog dialog = alertaErrorInstalacion();
		    		dialog.show();
	    		}
	    		catch (Exception e) {
	    			LogFendalor.e(TAG, "Error instalacion", e);
	    			if (navigation.getPackage().equals("com.taldedor.android.stwidoctus.idoctussemi")) {
	    				navigation.goSemiBienvenida();
		    			finish();
	    			} else {
		    			try {
							sendTrazaEvent("/Instalacion/Evento/ErrorInstalacion", null);
						} catch (Exception e1) {  }
						restUser.doRestLogoutRequest(fendalorWS.getUrlWebService("/services/rest/user/logout.json"), null);
						deleteUserData();
						irc.isExpired(true);
						irc.setExpired(true);					
						
						navigation.goStartActivity();
						finish();
	    			}
				}
	    	} else {	    		
	    		// Renombramos la bd nueva con el nombre de la antigua (actualizandola)
	    		File dbOldFile	= new File(VersionManager.getInstallationDirectory(DownloadActivity.this) + File.separator + VersionManager.getDbName());
	    		// databaseName is the last extracted entry, or the zip name before its dot if
	    		// nothing was extracted.
	    		File dbNewFile	= new File(VersionManager.getInstallationDirectory(DownloadActivity.this) + File.separator + databaseName);
	    		
	    		// Traza de finalización de instalación
	    		try {
			    	PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0 );
			    	
					JSONObject jFinInstalacion = new JSONObject();
					try {
						jFinInstalacion.put("path_instalacion", dbNewFile.getAbsolutePath());
						jFinInstalacion.put("build", pinfo.versionCode);
					} catch (JSONException e) { }
				  sendTrazaEvent("/Instalacion/Evento/FinInstalacion", jFinInstalacion);
	    		} catch (Exception e) { }

	    		// Puts the new file in place under the expected database name; the boolean result
	    		// of renameTo is not checked.
	    		dbNewFile.renameTo(dbOldFile);
				
				File downloadDir = new File(VersionManager.getDownloadDirectory(DownloadActivity.this));
				// Removes downloaded zips from the download directory once the database is in
				// place.
				VersionManager.deleteZips(downloadDir);
				
				//Traza fin descarga
				JSONObject jInfoDw = new JSONObject();
				try {
					jInfoDw.put("version_app", "2.4.000");
					jInfoDw.put("version_db_to_download", appData.get("versiondb"));
					jInfoDw.put("download_url", appData.get("uri"));
					jInfoDw.put("downloaded_ok",1);
					jInfoDw.put("exception", "");
				}
				catch (JSONException e) {
					LogFendalor.e(TAG, "JSONException en onStart()");
				}
				
				// Actualizamos la instancia de MySQLiteHelper
				try {
					// Rebuilds the helper and manager instances so they open the renamed file;
					// failures are ignored.
					MySQLiteHelper.refreshMySQLiteHelperInstance(DownloadActivity.this);
					DatabaseManager.refresDatabaseManagerInstance();
				} catch (Exception e) { }
				
				sendTrazaEvent("/Instalacion/Evento/Descarga/Fin", jInfoDw);
				
				// Al actualizar bbdd correctamente, guardamos las preferencias de version
				SharedPreferences preferences = getSharedPreferences("versionPrefs", MODE_PRIVATE);
				// Records the installed version and update time, zeroes lastRetosUpdate and
				// lastAppsUpdate so those are fetched again, and clears downloadDB. commit writes
				// synchronously before navigation.
				SharedPreferences.Editor versionEditor = preferences.edit();
				versionEditor.putString("savedVersionDb", appData.get("versiondb"));
				versionEditor.putLong("lastDBUpdate", System.currentTimeMillis());
				// Forzamos descarga de datos
				versionEditor.putLong("lastRetosUpdate", 0);
				versionEditor.putLong("lastAppsUpdate", 0);
				versionEditor.putBoolean("downloadDB", false);
				versionEditor.putString("versionSDcardDB", appData.get("versiondb"));
				versionEditor.commit();
				
				if (navigation.getPackage().equals("com.taldedor.android.stwidoctus.idoctussemi")) {
					navigation.goSemiBienvenida();
					finish();
				} else {
					navigation.goHomeActivityRefresh();
					finish();
				}
				
				
	    	}
	    	LogFendalor.d(TAG, "UnpackTask: fin onPostExecute");
	    }
	    
	}
	
	/**
	 * Deletes only plain files directly inside the directory; subdirectories and their contents
	 * are left. It returns true in every case, including a missing directory or one that cannot be
	 * listed.
	 */
	public static boolean deleteDirectoryContent(File file)
	{
		if(file.exists()){
			File[] files = file.listFiles();
			if(files == null)
				return true;
			for(int i=0; i<files.length; i++)
			{
				if(!files[i].isDirectory())
				{
					boolean b = files[i].delete();
					if(b) 
						LogFendalor.d("PRUEBAS_DW", "BORRADO EL ARCHIVO: "+ files[i].getAbsolutePath());
					else
						LogFendalor.d("PRUEBAS_DW", "NO SE BORRO: "+ files[i].getAbsolutePath());
				}
			}
		}
		return true;
	}
	
	/**
	 * Not cancelable; accepting opens the launcher home screen and leaves this activity in place.
	 */
	private AlertDialog alertaSinEspacioEnSD(int messageId) {
		AlertDialog dialog = new AlertDialog.Builder(this)
		.setTitle(R.string.ID_0000_aviso)
		.setMessage(messageId)
		.setPositiveButton(R.string.ID_0000_aceptar, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME );
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		})
		.setCancelable(false)
		.create();
		return dialog;
	}
	
	/**
	 * "Reinstall" finishes this screen and opens VersionActivity; "exit" sends a trace and runs
	 * the same logout sequence as the logout link.
	 */
	private AlertDialog alertaErrorInstalacion() {
		AlertDialog dialog = new AlertDialog.Builder(this)
		.setTitle(R.string.ID_0000_aviso)
		.setMessage(R.string.ID_1200_instalacion_error)
		.setCancelable(false)
		.setPositiveButton(R.string.ID_1200_reinstalar, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
				Intent intent = new Intent(DownloadActivity.this, VersionActivity.class);
				startActivity(intent);
			}
		})
		.setNegativeButton(R.string.ID_1200_salir, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				try {
					sendTrazaEvent("/Instalacion/Evento/ErrorInstalacion", null);
				}
				catch (Exception e) { }
				restUser.doRestLogoutRequest(fendalorWS.getUrlWebService("/services/rest/user/logout.json"), null);
				deleteUserData();
				irc.isExpired(true);
				irc.setExpired(true);
				
				navigation.goStartActivity();
				finish();
			}
		})
		.create();
		return dialog;
	}
	
	/**
	 * Borra las preferencias, notas, favoritos y la cuenta del usuario activo
	 */
	private void deleteUserData() {
		LogFendalor.d("LOGOUT", "deleteUserData");
		SharedPreferences loginPreferences = getSharedPreferences("loginPrefs", DownloadActivity.MODE_PRIVATE);
		// The username is read before deletePreferencesData runs, because the account deletion
		// below needs it.
		String savedUsername = loginPreferences.getString("username", null);
		SettingsConstants.deletePreferencesData(DownloadActivity.this);
		
		// Notes and favourites are cleared in one try block; an error skips the rest of it, but
		// the account deletion still runs.
		try {
			NotasDataSource dataSource = new NotasDataSource(DownloadActivity.this);
			dataSource.open();
			dataSource.deleteAllNotas();
			dataSource.close();
			FavoritosDataSource favDataSrc = new FavoritosDataSource(DownloadActivity.this);
			favDataSrc.open();
			favDataSrc.deleteAllFavoritos();
			favDataSrc.close();
		}
		catch (Exception e) { }
															
		FendalorAccountManager.deleteFendalorAccount(this, savedUsername);
	}
	
	@Override
	public void onBackPressed() {	}
	
	/**
	 * Copia de seguridad bbdd docalerts
	 */
	private void securityDBCopy() {
		try {
			// Copia de seguridad tabla DOCALERTS
			BackupDocalerts mDbHelper = new BackupDocalerts(DownloadActivity.this);
			mDbHelper.open();
			mDbHelper.copyDocalertToLocal();
			mDbHelper.close();
			
		}
		catch (Exception e) { }
	}
	
	/**
	 * Restaurar bbdd docalerts
	 */
	private void restoreDBCopy() {
		try {
			// Opens the backup helper, restores the copied alerts table and closes it; any error
			// is swallowed.
			BackupDocalerts mDbHelper = new BackupDocalerts(DownloadActivity.this);
			mDbHelper.open();
			mDbHelper.restoreDoclaerts();
			mDbHelper.close();
		}
		catch (Exception e) { }
	}
	
	/*
	 * Encontrar si hay suficiente espacio para descargar la base de datos en la tarjeta SD del dispositivo
	 */
	private boolean espacioEnSD() {
		// Returns false when StatFs or the external files directory fails, which shows the
		// no-space dialog.
		double espacioDisponible;
		
		try {
			StatFs fs = new StatFs(getExternalFilesDir(null).getPath());
			// The long division happens before the value is stored as a double, so the result is
			// whole megabytes; for example 100,000 blocks of 4,096 bytes is 409,600,000 bytes,
			// which gives 390.
			espacioDisponible = (fs.getAvailableBlocksLong() * fs.getBlockSizeLong()) / SIZE_MB;
			LogFendalor.d("MB_BBDD", "disponible "+espacioDisponible);
		}
		catch (Exception e) {
			return false;
		}
		
		try {
			JSONObject jMemoria = new JSONObject();
			try {
				jMemoria.put("espacio_sd", "" + espacioDisponible);
			} catch (JSONException e) {
				LogFendalor.e(TAG, "JSONException en onStart()");
			}
			sendTrazaEvent("/Instalacion/Evento/Memoria", jMemoria);
		}
		catch (Exception e) {}
		
		// Strictly greater than MAX_MB, so 390 passes and exactly 350 fails.
		return (espacioDisponible > MAX_MB);
	}
	
}

/*
 * Runs the install on an AsyncTask. The background step extracts every file entry of the zip into
 * the installation directory, reporting progress, and moves each finished file onto the database
 * file. The UI step then either offers reinstall or exit on failure, or refreshes the database
 * singletons, writes the version preferences and navigates away. onCreate sets zipName and
 * wsVersionDb before starting the task, and only the task reads them. The screen reuses the
 * download layout, with its tutorial and logout views hidden.
 */
package com.cymezo.core.fendalor.views.download;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cymezo.core.fendalor.R;
import com.cymezo.core.fendalor.common.LogFendalor;
import com.cymezo.core.fendalor.common.VersionManager;
import com.cymezo.core.fendalor.model.db.DatabaseManager;
import com.cymezo.core.fendalor.model.db.MySQLiteHelper;
import com.cymezo.core.fendalor.tools.FendalorActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Instala una base de datos ya descargada. La abren la notificación de DownloadDBService y los
 * avisos de actualización de FendalorFragment con los extras wsversionDB y uridb. Como el
 * UnpackTask de DownloadActivity, descomprime el zip (nombre tomado de uridb) del directorio de
 * instalación, deja su contenido como la base de datos de la aplicación, guarda la nueva versión
 * en versionPrefs y vuelve al inicio.
 */
public class UnPackActivity extends FendalorActivity {
	protected static final String TAG = "UnPackActivity";

	private String wsVersionDb;
	private String zipName;
	private ProgressBar progressBar;
	private TextView txtProgressDw;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download);
		initializeToolbar();
		setTitleToolbar(getResources().getString(R.string.ID_1200_titulo_controller));

		((TextView) findViewById(R.id.txt_info_dw)).setText(R.string.ID_1200_instalando_bd);
		((TextView) findViewById(R.id.txt_info_elemento_title)).setText(R.string.ID_1200_instalando);
		findViewById(R.id.txt_tutorial).setVisibility(View.GONE);
		findViewById(R.id.logout).setVisibility(View.GONE);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		txtProgressDw = (TextView) findViewById(R.id.txt_progress_dw);

		wsVersionDb = getIntent().getStringExtra("wsversionDB");
		// The zip name is the last path segment of uridb; for example, a/b/c.zip gives c.zip, and
		// a value with no slash is used whole.
		String[] fileUrl = getIntent().getStringExtra("uridb").split("/");
		zipName = fileUrl[fileUrl.length - 1];

		new UnpackTask().execute();
	}

	// La instalación no se interrumpe con el botón atrás
	@Override
	public void onBackPressed() { }

	private class UnpackTask extends AsyncTask<Void, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			String directory = VersionManager.getInstallationDirectory(UnPackActivity.this);
			File zipFile = new File(directory, zipName);
			File dbFile = new File(directory, VersionManager.getDbName());
			try {
				// This is the canonical form of the target folder, used below to compare entry
				// paths after any '..' and links are resolved.
				String destCanonical = new File(directory).getCanonicalPath();
				// Progress is measured against the zip's size on disk, because it follows how far
				// the file channel has advanced, not how many bytes were extracted.
				long total = zipFile.length();
				long leidos = 0;
				FileInputStream iStream = new FileInputStream(zipFile);
				ZipInputStream zipIn = new ZipInputStream(iStream);
				try {
					ZipEntry entry;
					byte[] buffer = new byte[4096];
					while ((entry = zipIn.getNextEntry()) != null) {
						// Directory entries are skipped and no folders are created. An entry
						// inside a subfolder can only be written if that folder already exists;
						// otherwise FileOutputStream throws and the install fails.
						if (entry.isDirectory()) {
							continue;
						}
						File outFile = new File(directory, entry.getName());
						// An entry whose resolved path lies outside the installation directory
						// aborts the whole install through the IOException path. The trailing
						// separator keeps a sibling folder with the same name prefix from passing.
						if (!outFile.getCanonicalPath().startsWith(destCanonical + File.separator)) {
							throw new IOException("Entrada de zip fuera del directorio de destino: " + entry.getName());
						}
						FileOutputStream out = new FileOutputStream(outFile);
						try {
							int ch;
							while ((ch = zipIn.read(buffer)) >= 0) {
								out.write(buffer, 0, ch);
								// Example: a zip of 40,000,000 bytes with the channel at
								// 10,000,000 gives 25. Math.max avoids dividing by zero for an
								// empty file. The channel also counts bytes the zip stream has
								// buffered ahead, so the value can run ahead of what has been
								// written.
								publishProgress((int) (iStream.getChannel().position() * 100 / Math.max(total, 1)));
							}
						} finally {
							out.close();
						}
						// La base de datos nueva sustituye a la anterior solo cuando está entera
						if (!outFile.equals(dbFile)) {
							// An entry with any other name is renamed onto the database file only
							// after it is fully written, so with several entries the last one
							// wins. An entry that already has the database name stays where it was
							// written.
							dbFile.delete();
							outFile.renameTo(dbFile);
						}
					}
				} finally {
					zipIn.close();
				}
				// Reached only when every entry has been extracted; on failure the zip is left in
				// place.
				zipFile.delete();
				return true;
			} catch (IOException e) {
				LogFendalor.e(TAG, "Error descomprimiendo Zip", e);
				// The failure is sent to analytics before returning false, and onPostExecute then
				// shows the dialog.
				sendTrazaEvent("/Instalacion/Evento/ErrorDescompresion", null);
				return false;
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			progressBar.setProgress(values[0]);
			// Shows the percentage against the bar's maximum, for example "25/" followed by
			// whatever maximum the bar has.
			txtProgressDw.setText(values[0] + "/" + progressBar.getMax());
		}

		@Override
		protected void onPostExecute(Boolean instalada) {
			if (!instalada) {
				// The dialog cannot be cancelled, so the user must choose: reinstall restarts
				// through VersionActivity and exit only closes this screen. Both choices finish
				// this activity.
				new AlertDialog.Builder(UnPackActivity.this)
						.setTitle(R.string.ID_0000_aviso)
						.setMessage(R.string.ID_1200_instalacion_error)
						.setCancelable(false)
						.setPositiveButton(R.string.ID_1200_reinstalar, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								startActivity(new Intent(UnPackActivity.this, VersionActivity.class));
								finish();
							}
						})
						.setNegativeButton(R.string.ID_1200_salir, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						})
						.show();
				// Returns here, so no preferences change and the previously recorded version
				// stays.
				return;
			}

			// Actualizamos la instancia de MySQLiteHelper
			MySQLiteHelper.refreshMySQLiteHelperInstance(UnPackActivity.this);
			// The manager is rebuilt right after the helper, so both singletons are renewed before
			// any preference is written or another screen opens.
			DatabaseManager.refresDatabaseManagerInstance();
			sendTrazaEvent("/Instalacion/Evento/FinInstalacion", null);

			SharedPreferences.Editor versionEditor = getSharedPreferences("versionPrefs", MODE_PRIVATE).edit();
			// savedVersionDb and versionSDcardDB both receive the version from the wsversionDB
			// extra, and lastDBUpdate stores the current time in milliseconds.
			versionEditor.putString("savedVersionDb", wsVersionDb);
			versionEditor.putLong("lastDBUpdate", System.currentTimeMillis());
			// Forzamos descarga de datos
			versionEditor.putLong("lastRetosUpdate", 0);
			versionEditor.putLong("lastAppsUpdate", 0);
			versionEditor.putBoolean("downloadDB", false);
			versionEditor.putString("versionSDcardDB", wsVersionDb);
			// commit writes synchronously, so every value is stored before navigation starts.
			versionEditor.commit();

			// The package name picks the destination: that single package goes to its welcome
			// screen, and every other package goes to a refreshed home.
			if (navigation.getPackage().equals("com.taldedor.android.stwidoctus.idoctussemi")) {
				navigation.goSemiBienvenida();
			} else {
				navigation.goHomeActivityRefresh();
			}
			// Closes this screen, so going back from the next one does not return to the install.
			finish();
		}
	}
}

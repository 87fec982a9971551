/*
 * Installs and opens the app's prepackaged database. open() first makes sure the file is present
 * and current: if no database opens at the path from getDBPath, or the version saved in
 * preferences is lower than Constantes.getVersionPackedDb(), the file is overwritten with the
 * asset named by Constantes.getPackedDatabaseName(). It then opens a readable handle with foreign
 * keys on. The other adapters open that same path with helpers that create nothing, so the file
 * must be in place before they query it.
 */
package com.taldedor.android.stwidoctus.idoctussemi.datamanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.cymezo.core.fendalor.common.VersionManager;
import com.cymezo.core.fendalor.common.settings.SettingsConstants;
import com.taldedor.android.stwidoctus.idoctussemi.Constantes;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DBAdapter {
	public final static String DATABASE_NAME = "fendaLorSEMI.db";
	public final static int DATABASE_VERSION = 1;

	private static final String TAG = "DBAdapter";
	private static final boolean D = false;

	/**
	 * Obtenemos la ruta donde debe estar almacenada la base de datos
	 */
	public static String getDBPath(Context context){
		// The file sits directly inside the directory VersionManager reports, under DATABASE_NAME.
		return VersionManager.getInstallationDirectory(context) + File.separator + DATABASE_NAME;
	}
	
	private DatabaseHelper DBHelper;
	private final Context context;
	private SQLiteDatabase db;

	/**
	 * Constructor del DBAdapter que requiere el contexto
	 * 
	 * @param ctx
	 *            Application Context
	 */
	public DBAdapter(Context ctx) {
		this.context = ctx;
		DBHelper = new DatabaseHelper(ctx);
	}

	/**
	 * Abrimos la BD permitiendo solo lectura, obteniendo el Helper primero
	 * 
	 * Si no existe crea la BD
	 * 
	 */
	public DBAdapter open() throws SQLException {
		try {
			// An IOException from installing is ignored, so open() still goes on to open the
			// database.
			DBHelper.createDataBase();
		} catch (IOException ioe) {
		}
		db = DBHelper.getReadableDatabase();
		//Activamos las claves foraneas
		db.execSQL("PRAGMA foreign_keys = ON");
		return this;
	}

	/**
	 * Cerramos la BD
	 */
	public void close() {
		DBHelper.close();
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {
		final Context dbContext;

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
			this.dbContext = context;
		}

		public void createDataBase() throws IOException {

			// Tries a read-only open rather than just checking for the file, so a file that will
			// not open counts as missing and is replaced.
			boolean dbExist = checkDataBase();

			if (dbExist) {
				// La BBDD ya existe
				String versionString = "";
				try {
					SharedPreferences versionPrefs = dbContext
							.getSharedPreferences("versionPrefs", Context.MODE_PRIVATE);
					// A missing preference reads as "0", so any packed version above 0 causes a
					// copy.
					versionString = versionPrefs.getString(
							"savedVersionDb", "0");
					int currentVersion = Integer.parseInt(versionString);
					String newVersionString = Constantes.getVersionPackedDb();
					int newVersion = Integer.parseInt(newVersionString);
					// For example a saved "3" and a packed "4" copy the file; equal or lower
					// versions keep it. A failed copy becomes an Error, which catch (Exception)
					// below does not catch, so it leaves open(); a version that fails to parse is
					// only logged.
					if (newVersion > currentVersion) {
						// copiar la nueva BBDD desde el paquete
						try {
							copyDataBase();
						} catch (IOException e) {
							throw new Error("Error copying database");
						}
					}
				} catch (Exception e) {
					Log.e(TAG, "Error comprobando BBDD existente vs compilada con la App: " + e);
				}

			} else {
				// Sino existe, copiamos la BBDD desde el paquete
				getReadableDatabase();
				try {
					copyDataBase();
				} catch (IOException e) {
					throw new Error("Error copying database");
				}
			}
		}

		private boolean checkDataBase() {

			SQLiteDatabase checkDB = null;

			try {
				String myPath = getDBPath(dbContext);
				checkDB = SQLiteDatabase.openDatabase(myPath, null,
						SQLiteDatabase.OPEN_READONLY);
			} catch (SQLiteException e) {
				// La BD aun no existe
			}

			if (checkDB != null) {
				// Seguimos y cerramos la BD temporal que se abrio
				checkDB.close();
			}
			// True only when the read-only open worked; that handle is closed straight away.
			return checkDB != null ? true : false;
		}

		private void copyDataBase() throws IOException {
			// Abrimos el fichero de BD como Stream de entrada
			InputStream myInput = dbContext.getAssets().open(Constantes.getPackedDatabaseName());
			try {

			// Path a la BD vacia recien creada
			String outFileName = getDBPath(dbContext);

			// Abrimos la BD vacia como Stream de salida
			OutputStream myOutput = new FileOutputStream(outFileName);
			try {

			// Transferimos bytes del fichero de entrada a la BD de salida
			byte[] buffer = new byte[1024];
			int length;
			// Copies in 1024-byte chunks until read returns 0 or less at the end of the asset.
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}

			myOutput.flush();
			} finally {
			// Cerramos los ficheros
			myOutput.close();
			}
			} finally {
			myInput.close();
			}

			// Actualizamos la versi√≥n de la BD
			SettingsConstants
					.setSavedVersionDB(dbContext, Constantes.getVersionPackedDb());
		}

		@Override
		  public void onCreate(SQLiteDatabase db) {
			//No es necesario
		}
		
		@Override
	    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	    }
		
		/**
		 * An empty override stops SQLiteOpenHelper's default, which throws when the stored version
		 * is higher than DATABASE_VERSION.
		 */
		@Override 
		public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) { 
			//No es necesario, hay que evitarlo						
		}
		
			
	} // Fin-Clase DatabaseHelper
}// Fin-Clase DBAdapter

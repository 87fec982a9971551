/*
 * Stores access records in the "android_accesslog" SQLite table and reads them back. An optional
 * JSON object of name/value pairs is flattened into numbered columns nombreN/valorN, with a
 * "variables" flag of "si" or "no", and is rebuilt from them on read. The constructor sets up the
 * shared helper and DatabaseManagerLocal. open() must run before any delete, query or insert,
 * because database is only assigned there; close() releases through the same manager. Exceptions
 * are logged through LogFendalor and swallowed. Callers then get no exception, only a list holding
 * whatever rows were read before the failure.
 */
package com.cymezo.core.fendalor.analytics.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.cymezo.core.fendalor.analytics.model.AccessLog;
import com.cymezo.core.fendalor.common.LogFendalor;
import com.cymezo.core.fendalor.model.db.DatabaseManagerLocal;
import com.cymezo.core.fendalor.model.db.LocalSQLiteHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccessLogDataSource {
	
	protected static final String TAG = "AccessLogDataSource";
	/**
	 * Stays null until open() is called.
	 */
	private SQLiteDatabase database;
	private LocalSQLiteHelper dbHelper;
	
	/**
	 * Constructor de clase, obtiene la instancia de la base de datos
	 * @param cntx context
	 */
	public AccessLogDataSource(Context cntx) {
		dbHelper = LocalSQLiteHelper.getInstance(cntx);
		DatabaseManagerLocal.initializeInstance(dbHelper);
	}
	
	public void open() throws SQLException {
		this.database = DatabaseManagerLocal.getInstance().openDatabase();
	}
	
	public void close() {
		DatabaseManagerLocal.getInstance().closeDatabase();
	}
		
	/**
	 * Borra todos los accesos almacenados
	 */
	public void deleteAllAccessLog() {
		
		try {		
			// Null where-clause and arguments remove every row of the table.
			database.delete("android_accesslog", null, null);
									
			LogFendalor.d(TAG, "Borradas estadisticas de back");
		}
		catch (Exception e) {
			LogFendalor.e(TAG, "error al borrar estadisticas", e);
		}
	}
		
	/**
	 * Obtiene todos los accesos almacenados
	 * @return lista de accesos
	 */
	public ArrayList<AccessLog> getAllAccessLog() {
		ArrayList<AccessLog> list = new ArrayList<AccessLog>();
		try {
			
			Cursor cursor = database.query("android_accesslog",
										   null, null, null, null, null, null);
		
	
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				AccessLog accessLog = new AccessLog();
				JSONObject variables = new JSONObject();
				String nombre;
				String valor;
				boolean continuar = true;
				int i;
				
				accessLog.setPath(cursor.getString(cursor.getColumnIndex("path")));
				accessLog.setOrigen(cursor.getString(cursor.getColumnIndex("origen")));
				accessLog.setTimestamp(cursor.getLong(cursor.getColumnIndex("timestamp")));
				
				// The flag is the "si"/"no" written by storeAccessLog; any other value gives a
				// record with null variables.
				if (cursor.getString(cursor.getColumnIndex("variables")).equals("si")) {
					i=0;
					// Reads pairs 1 to 8 at most, stopping at a missing column or a null name. For
					// example, a row stored with two variables has nombre3 left NULL, so the loop
					// stops at i=3 with two entries.
					while (continuar && i<8) {
						i++;
						
						String temp = "nombre" + i;
						if (cursor.getColumnIndex(temp) != -1) {
							nombre = cursor.getString(cursor.getColumnIndex(temp));
						}
						else {
							continuar = false;
							nombre = "";
						}
						
						temp = "valor" + i;
						if (cursor.getColumnIndex(temp) != -1) {
							valor = cursor.getString(cursor.getColumnIndex(temp));
						}
						else {
							continuar = false;
							valor = "";
						}
						
						if (continuar) {
							if(nombre == null) {
								continuar = false;
							}
							else {
								try {
									variables.put(nombre, valor);
								} catch (JSONException e) {
				
								}
							}
						}
					}
					
					accessLog.setVariables(variables);
				}
				else {
					accessLog.setVariables(null);
				}
								
				list.add(accessLog);
				cursor.moveToNext();
			}
			// Reached only when every row was read without an exception.
			cursor.close();					
			
		}
		catch (Exception e) {			
			LogFendalor.e(TAG, "error getAllAccessLog", e);
		}
		return list;
	}	
	
	/**
	 * Almacena un nuevo acceso
	 */
	public void storeAccessLog(String path, String origen, long timestamp, JSONObject variables) {
		try {
			//Almacenamos los accesos seleccionados para usarlos mas adelante
			ContentValues values = new ContentValues();
			
			
			values.put("path", path);
			values.put("origen", origen);
			values.put("timestamp", timestamp);
			// An empty JSON object is stored like null, with the flag "no".
			if (variables != null && variables.length() > 0) {
				JSONArray names = variables.names();
				String valor;
				
				// Pairs are numbered from 1 in the order names() returns them. For example,
				// {"a":"1","b":"2"} becomes nombre1=a, valor1=1, nombre2=b, valor2=2, and
				// getString turns non-string values into text.
				for ( int i = 0; i < names.length(); i++) {
					try {
						valor = variables.getString((String) names.get(i));
						
						values.put("nombre" + (i+1), (String) names.get(i));
						values.put("valor" + (i+1), valor);
					} catch (JSONException e) {
		
					}
				}
				
				// The flag lets getAllAccessLog skip the pair columns entirely for rows without
				// variables.
				values.put("variables", "si");
			}
			else {
				values.put("variables", "no");
			}
			
    		database.insert("android_accesslog", null, values);
		}
		catch (Exception e) {			
			LogFendalor.e(TAG, "error storeAccessLog", e);
		}
	}
}

/*
 * Stores alert entries in a local SQLite database, in the docalerts table plus the
 * especialidad_has_docalert join table that links each alert id to specialty ids, all through the
 * database field inherited from FendalorLocalDataSource. The write path is bulkInsertAlertas, which
 * fills docalerts in one transaction and then calls bulkInsertEspecialidadAlertas to write the
 * links in a second one. The read path is getAllDocAlertsQueries, which maps rows with
 * cursorToDocAlert and attaches specialties with getEspecDocalertById. The remaining methods look
 * up single alerts, count unread ones, change the read flag or empty both tables.
 */
package com.cymezo.core.fendalor.model.db.alertas;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteStatement;

import com.cymezo.core.fendalor.common.LogFendalor;
import com.cymezo.core.fendalor.model.db.FendalorLocalDataSource;
import com.cymezo.core.fendalor.model.entities.Especialidad;
import com.cymezo.core.fendalor.model.entities.alertas.Author;
import com.cymezo.core.fendalor.model.entities.alertas.DocAlert;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.LinkedList;

public class DocalertLocalDataSource extends FendalorLocalDataSource{
	private final static String TAG = "DocalertLocalDataSource";

	public DocalertLocalDataSource( Context context) {
		super( context );
	}

	/**
	 * Every alert goes through one precompiled statement inside a single transaction, so an
	 * SQLException skips setTransactionSuccessful and endTransaction rolls back all rows, leaving
	 * only a log entry. The specialty links are written afterwards in their own transaction, which
	 * runs even when this insert was rolled back.
	 */
	public void bulkInsertAlertas(LinkedList<DocAlert> docalerts) {
		SQLiteStatement statement = null;
		try {
			String insert = "INSERT INTO docalerts (id, title, creation_date, source, publishing, content, original_title, original_link, author, open_access, link_app_mobile, texto_boton_app_mobile, read, orden, patrocinado, texto_patrocinado, search_text, etiquetas_libres, user_alerts) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";

			statement = database.compileStatement(insert);
			database.beginTransaction();

			for (DocAlert doc : docalerts) {
				statement.bindLong(1, doc.getId());
				statement.bindString(2, doc.getTitle());
				statement.bindString(3, doc.getFecha());
				statement.bindString(4, doc.getSource());

				statement.bindString(5, doc.getPublishing());
				statement.bindString(6, doc.getContent());
				statement.bindString(7, doc.getOriginalTitle());
				statement.bindString(8, doc.getOriginalLink());

				// Every bound string must be non-null, because bindString rejects null, and that
				// exception is not the SQLException caught below.
				statement.bindString(9, doc.getAuthor().getName());
				statement.bindString(10, doc.getOpenaccess());
				statement.bindString(11, doc.getLinkApp());
				statement.bindString(12, doc.getTextoBoton());

				statement.bindLong(13, doc.isRead());
				statement.bindLong(14, doc.getOrder());
				statement.bindLong(15, doc.getPatrocinado());
				statement.bindString(16, doc.getTextoPatrocinador());

				// Titulo sin acentos y en mayusculas para las busquedas
				statement.bindString(17, Normalizer.normalize(doc.getTitle(), Normalizer.Form.NFD)
                        .replaceAll("[^\\p{ASCII}]", "")
                        .toUpperCase());
				// The search_text bound above turns, for example, "Cardiología" into
				// "CARDIOLOGIA": NFD splits the accent off the base letter, and the ASCII filter
				// drops it.
				statement.bindString(18, doc.getEtiquetasLibres());
				// Every inserted row gets user_alerts = 1, the flag that all three selection
				// queries in getAllDocAlertsQueries filter on.
				statement.bindLong(19, 1);

				statement.execute();
				// Clearing the bindings keeps values from one alert from carrying over into the
				// next row.
				statement.clearBindings();
			}

			database.setTransactionSuccessful();
		}
		catch (SQLException e) {
			LogFendalor.e(TAG, "SQLException en bulkInsertAlertas", e);
		}
		finally {
			database.endTransaction();
			if (statement != null)
				statement.close();
			LogFendalor.d(TAG, "Insertadas alertas");
		}

		bulkInsertEspecialidadAlertas(docalerts);
	}

	public void deleteAllDocAlerts() {
		try{
			// The two deletes do not share a transaction, so a failure on the second leaves
			// docalerts already emptied; errors are only logged.
			database.delete( "docalerts", null, null );
			database.delete( "especialidad_has_docalert", null, null );
			LogFendalor.i(TAG, "Eliminadas de base de datos todas las Docalerts");
		}catch(Exception e){
			LogFendalor.e(TAG, "error al borrar docalerts", e);
		}
	}

	public void bulkInsertEspecialidadAlertas(LinkedList<DocAlert> docalerts) {
		SQLiteStatement statement = null;
		try {
			String insert = "INSERT INTO especialidad_has_docalert (id_docalert, id_especialidad) VALUES (?,?);";

			statement = database.compileStatement(insert);
			database.beginTransaction();

			for (DocAlert doc : docalerts) {
				// Each alert adds one join row per specialty, so an alert with an empty specialty
				// list adds no rows.
				for (int i = 0; i < doc.getEspecialidades().size(); i++) {
					statement.bindLong(1, doc.getId());
					statement.bindLong(2, doc.getEspecialidades().get(i).getId());
					statement.execute();
					statement.clearBindings();
				}
			}
			database.setTransactionSuccessful();
		}
		catch (SQLException e) {
			LogFendalor.e(TAG, "SQLException en bulkInsertEspecialidadAlertas", e);
		}
		finally {
			database.endTransaction();
			if (statement != null)
				statement.close();
		}
	}

	/**
	 * Consulta de alertas en base de datos
	 */
	public LinkedList<DocAlert> getAllDocAlertsQueries() {
		// Builds at most five alerts in three tiers. First come all unread sponsored alerts in
		// random order, then unread alerts with patrocinado below zero chosen by orden, then read
		// alerts; each tier fills only the slots the earlier tiers left.
		LinkedList<DocAlert> docAlerts = new LinkedList<>();

		Cursor cursorAds = database.rawQuery(
				"SELECT * FROM docalerts WHERE patrocinado > 0 AND read = 0 AND user_alerts = 1 ORDER BY random()", null);
		cursorAds.moveToFirst();

		while (!cursorAds.isAfterLast()) {
			DocAlert docalert = cursorToDocAlert(cursorAds);
			docAlerts.add(docalert);
			cursorAds.moveToNext();
		}

		int numAdsAlerts = cursorAds.getCount();

		cursorAds.close();

		int numUnreadAlerts = 0;

		// For example, 2 sponsored rows leave 3 slots, so this query uses LIMIT 0, 3; if it
		// returns 1 row, the read query gets LIMIT 0, 2. The inner subquery chooses the rows by
		// orden, and the outer ORDER BY random() only shuffles them.
		if (numAdsAlerts < 5) {
			String queryUnread = "SELECT * FROM docalerts WHERE id IN ( SELECT id FROM docalerts WHERE read = 0 AND patrocinado < 0 AND user_alerts = 1 ORDER BY orden LIMIT 0, " + (5-numAdsAlerts) + " ) AND user_alerts = 1 ORDER BY random()";
			Cursor cursorUnread = database.rawQuery(queryUnread, null);
			cursorUnread.moveToFirst();

			while (!cursorUnread.isAfterLast()) {
				DocAlert docalert = cursorToDocAlert(cursorUnread);
				docAlerts.add(docalert);
				cursorUnread.moveToNext();
			}

			numUnreadAlerts = cursorUnread.getCount();

			cursorUnread.close();
		} 

		// With five or more sponsored alerts the unread block is skipped, numUnreadAlerts stays 0,
		// and this check is false as well.
		if (numUnreadAlerts + numAdsAlerts < 5) {
			String queryRead = "SELECT * FROM docalerts WHERE id IN ( SELECT id FROM docalerts WHERE read = 1 AND user_alerts = 1 ORDER BY orden LIMIT 0, " + (5 - numAdsAlerts - numUnreadAlerts) + " ) AND user_alerts = 1 ORDER BY random()";
			Cursor cursorRead = database.rawQuery(queryRead, null);
			cursorRead.moveToFirst();

			while (!cursorRead.isAfterLast()) {
				DocAlert docalert = cursorToDocAlert(cursorRead);
				docAlerts.add(docalert);
				cursorRead.moveToNext();
			}

			cursorRead.close();
		}

		// Specialties are loaded with one query per alert before the trim below, so with more than
		// five sponsored alerts some lookups belong to rows that are then dropped.
		for (int i=0 ; i < docAlerts.size() ; i++) {
			ArrayList<Especialidad> especialidades = getEspecDocalertById(docAlerts.get(i).getId());
			docAlerts.get(i).setEspecialidades(especialidades);
		}


		// Removing from the tail keeps the first five entries, which puts sponsored alerts ahead
		// of the other tiers.
		if (docAlerts.size() > 5)
			for (int i = docAlerts.size() - 1; i > 4; i--)
				docAlerts.remove(i);

		return docAlerts;
	}

	/**
	 * Convierte un cursor de SQLite a un DocAlert
	 *
	 */
	private DocAlert cursorToDocAlert(Cursor  cursor) {

		// Maps a row from a SELECT * on docalerts. The author is rebuilt from the stored name
		// only, and showButton is always 1 because no column holds it.
		DocAlert docalert = new DocAlert();
		Author author = new Author();

		docalert.setId(cursor.getInt(cursor.getColumnIndex("id")));
		docalert.setTitle(cursor.getString(cursor.getColumnIndex("title")));
		docalert.setFecha(cursor.getString(cursor.getColumnIndex("creation_date")));
		docalert.setSource(cursor.getString(cursor.getColumnIndex("source")));
		docalert.setPublishing(cursor.getString(cursor.getColumnIndex("publishing")));
		docalert.setContent(cursor.getString(cursor.getColumnIndex("content")));
		docalert.setOriginalTitle(cursor.getString(cursor.getColumnIndex("original_title")));
		docalert.setOriginalLink(cursor.getString(cursor.getColumnIndex("original_link")));
		author.setName(cursor.getString(cursor.getColumnIndex("author")));
		docalert.setAuthor(author);
		docalert.setOrder(cursor.getInt(cursor.getColumnIndex("orden")));
		docalert.setRead(cursor.getInt(cursor.getColumnIndex("read")));
		docalert.setLinkApp(cursor.getString(cursor.getColumnIndex("link_app_mobile")));
		docalert.setTextoBoton(cursor.getString(cursor.getColumnIndex("texto_boton_app_mobile")));
		docalert.setShowButton(1);

		// These three columns are read only when the cursor has them, since getColumnIndex returns
		// -1 for an absent column; otherwise the DocAlert keeps its defaults.
		if (cursor.getColumnIndex("open_access") != -1)
			docalert.setOpenaccess(cursor.getString(cursor.getColumnIndex("open_access")));

		if (cursor.getColumnIndex("patrocinado") != -1)
			docalert.setPatrocinado(cursor.getInt(cursor.getColumnIndex("patrocinado")));

		if (cursor.getColumnIndex("texto_patrocinado") != -1)
			docalert.setTextoPatrocinador(cursor.getString(cursor.getColumnIndex("texto_patrocinado")));

		return docalert;
	}

	// Consulta para conseguir una alerta por ID
	public DocAlert getDocAlertById(int docAlertId) {
		String query = "SELECT * FROM docalerts WHERE id = " + docAlertId;

		DocAlert docAlert = null;
		try {
			Cursor cursor = database.rawQuery(query, null);
			cursor.moveToFirst();


			// If several rows matched, the last one wins; no match, like any exception, leaves the
			// result null.
			while (!cursor.isAfterLast()) {
				docAlert = cursorToDocAlert(cursor);
				cursor.moveToNext();
			}
			cursor.close();
		}
		catch (Exception e) {
			LogFendalor.e(TAG, "getDocAlertById", e);
			docAlert = null;
		}

		return docAlert;
	}

	public void markAsRead( int alertId) {
		try {
			ContentValues contentValues = new ContentValues();
			contentValues.put( "read", 1);
			// Only the row with this id is flagged; updated counts the changed rows and is 0 when
			// the id is not stored.
			int updated = database.update("docalerts", contentValues, "id = " + alertId, null);
			LogFendalor.d(TAG, "Actualizada alerta como leida: " + updated);
		}
		catch (Exception e) {
			LogFendalor.e(TAG, "Error en markAsRead", e);
		}

	}

	// Marca todas las alertas con read = 1
	public void markAllAsNotRead() {
		try {
			ContentValues contentValues = new ContentValues();
			contentValues.put("read", 1);
			// There is no where clause, so every stored alert is affected, including those the
			// unread tiers of getAllDocAlertsQueries would otherwise select.
			int updated = database.update("docalerts", contentValues, null, null);
			LogFendalor.d(TAG, "alertas como no leidas: " + updated);
		}
		catch (Exception e) {
			LogFendalor.e(TAG, "Error en markAllAsNotRead", e);
		}
	}

	public int getCountDocAlertNoRead(LinkedList<DocAlert> docAlerts) {
		// For example, alerts with ids 3 and 7 produce "IN (3, 7)"; count starts at 1, so a
		// separator follows every id except the last.
		String ids = "IN (";
		int count = 1;
		for (DocAlert doc : docAlerts) {
			ids += doc.getId();
			if (count < docAlerts.size())
				ids += ", ";
			count++;
		}
		ids += ")";
		int docNoReadedCount = 0;

		String query = "SELECT * FROM docalerts WHERE id " + ids + " AND read = 0";
		try {
			Cursor cursor = database.rawQuery(query, null);
			cursor.moveToFirst();

			// The row count is how many of the given alerts are still unread; any exception makes
			// the method return 0.
			docNoReadedCount = cursor.getCount();

			cursor.close();
		}
		catch (Exception e) {
			LogFendalor.e(TAG, "getCountDocAlertNoRead", e);
			docNoReadedCount = 0;
		}

		return docNoReadedCount;

	}

	// Consulta para conseguir una lista de especialidades por ID
	public ArrayList<Especialidad> getEspecDocalertById(int docAlertId) {
		// An alert with no links yields an empty list, and on an error the specialties read so far
		// are still returned.
		ArrayList<Especialidad> especialidades = new ArrayList<>();

		String query = "SELECT id_especialidad FROM especialidad_has_docalert WHERE id_docalert = " + docAlertId;

		try {
			Cursor cursor = database.rawQuery(query, null);
			cursor.moveToFirst();


			while (!cursor.isAfterLast()) {
				Especialidad espec = new Especialidad();

				// Each Especialidad gets only its id; no other field is filled here.
				espec.setId(cursor.getInt(cursor.getColumnIndex("id_especialidad")));

				especialidades.add(espec);
				cursor.moveToNext();
			}
			cursor.close();
		}
		catch (Exception e) {
			LogFendalor.e(TAG, "getEspecDocalertById", e);
		}

		return especialidades;
	}
}

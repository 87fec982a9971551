/*
 * Reads the semi_contenido table of the shared database. It maps between its two identifiers,
 * builds Contenido objects and returns cursors for browsing and text search. A caller first calls
 * open(), which creates the helper once and stores the database in mDb; every query method then
 * reads mDb, and close() releases it. The single-row lookups close their own cursor and return a
 * default (-1, an empty string or null) when no row matches. The methods that return a Cursor
 * leave it open, with _id as its key column, and the caller must close it while the database is
 * still open. The search queries join the type, tag and area link tables, whose names come from
 * the sibling adapter classes.
 */
package com.taldedor.android.stwidoctus.idoctussemi.datamanager;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.text.TextUtils;
import android.util.Log;

import com.taldedor.android.stwidoctus.idoctussemi.entidades.Contenido;
import com.taldedor.android.stwidoctus.idoctussemi.enumeraciones.TIPO_CONTENIDO;

import java.text.Normalizer;

/**
 * Adapter BDContenidos.<br>
 * Contiene las constantes de la tabla semi_contenido y asi como métodos para realizar operaciones sobre la misma
 */
public class BDContenidosAdapter {

    /* Valor para logs */
	private static final String TAG = BDContenidosAdapter.class.getSimpleName();
    /**
     * Constant false, so every Log.d call guarded by it is skipped.
     */
    private static final boolean D = false;
    // Constantes para el uso con Cursor
    public static final String KEY_ALIAS_ID = "_id";

    /** Nombre de la tabla */
    public static final String DB_TABLA = "semi_contenido";

    /** Nombres de los campos 'semi_contenido' */
    public static final String KEY_ID_CONTENIDO = "id_contenido";
    public static final String KEY_TITULO = "titulo";
    public static final String KEY_FENDALOR_ID = "fendaLorID";
    /**
     * The text searches match their accent-stripped input against this column, not against titulo,
     * and also sort by it.
     */
    public static final String KEY_TITULO_NORMALIZADO = "titulo_normalizado";

    // Variable contexto, usada internamente
    private final Context mCtx;

    /**
     * Created on the first open() and kept for later reopenings; while it is still null, close()
     * does nothing.
     */
    private DatabaseHelper mDbHelper;
    /**
     * Set by open(); every query method dereferences it, so calling one before open() throws a
     * NullPointerException.
     */
    private SQLiteDatabase mDb;

    /**
     * Construye un adaptador para BDContenidos con el contexto especificado.
     *
     * @param ctx el contexto a usar
     */
    public BDContenidosAdapter(Context ctx) {
        this.mCtx = ctx;
    }

    /**
     * Abre la base de datos de contenidos.
     *
     * @return esta (self reference) para encadenar llamadas.
     * @throws SQLException si la base de datos no puede ser abierta
     */
    public BDContenidosAdapter open() throws SQLException {
        if (mDbHelper == null) {
            mDbHelper = new DatabaseHelper(mCtx);
        }
        // getReadableDatabase runs again on each open(), so an adapter can be reopened after
        // close() with the same helper.
        mDb = mDbHelper.getReadableDatabase();
        // SQLite applies this setting per connection, so it is reissued on every open.
        mDb.execSQL("PRAGMA foreign_keys = ON");
        return this;
    }

    /**
     * Cierra la base de datos.
     */
    public void close() {
        if (mDbHelper != null) {
            mDbHelper.close();
        }
    }

    /**
     * Devuelve el id de nuestra herramienta a partir del fendalor id
     *
     * @param fendaLorId fendalor id
     * @return identificador de la herramienta
     */
    public long findHerramientaIdDesdeFendalor(int fendaLorId) {
        // Sentinel returned when no row matches or when the id_contenido column is NULL.
        long idDevuelto = -1;

        String[] columnas = new String[] { KEY_ID_CONTENIDO };

        String where = KEY_FENDALOR_ID + "=?";
        String[] whereArgs = new String[] { String.valueOf(fendaLorId) };

        // If several rows share the same fendaLorID, only the first row the cursor returns is used.
        Cursor mCursor = mDb.query(DB_TABLA, columnas, where, whereArgs, null, null, null);

        if ((mCursor != null) && (mCursor.getCount() > 0)) {

            mCursor.moveToFirst();

            // Read with getInt, so the value is widened from int to long on return.
            idDevuelto = mCursor.isNull(mCursor.getColumnIndexOrThrow(KEY_ID_CONTENIDO)) ? -1 : mCursor.getInt(mCursor.getColumnIndexOrThrow(KEY_ID_CONTENIDO));

            mCursor.close();
            mCursor = null;
        } else {
        	// Cerramos el cursor por si no tiene nada
            if (mCursor != null) {
                mCursor.close();
                mCursor = null;
            }
        }

        return idDevuelto;
    }

    /**
     * Devuelve el id del fendaLor id desde el de la herramienta
     *
     * @param idToolsContent identificador de la herramienta
     * @return int
     */
    public int findFendaLorId(long idToolsContent) {
        int fendaLorId = -1;

        String[] columnas = new String[] { KEY_FENDALOR_ID, KEY_ID_CONTENIDO };

        String where = KEY_ID_CONTENIDO + " = ?";
        String[] whereArgs = new String[] { String.valueOf(idToolsContent) };

        Cursor mCursor = mDb.query(DB_TABLA, columnas, where, whereArgs, null, null, null);

        if ((mCursor != null) && (mCursor.getCount() > 0)) {

            mCursor.moveToFirst();

            // A NULL fendaLorID also yields -1, so the caller cannot tell it apart from a missing
            // row.
            fendaLorId = mCursor.isNull(mCursor.getColumnIndexOrThrow(KEY_FENDALOR_ID)) ? -1 : mCursor.getInt(mCursor.getColumnIndexOrThrow(KEY_FENDALOR_ID));

            mCursor.close();
            mCursor = null;
        } else {
        	// Cerramos el cursor por si no tiene nada
            if (mCursor != null) {
                mCursor.close();
                mCursor = null;
            }
        }

        return fendaLorId;
    }

    /**
     * Devuelve un contenido a partir de su id y tipo.<br>
     * <br>
     * <b>!!! Es muy importante que el tipo coincida con el proporcionado</b>
     *
     *
     * @param contentId a recuperar
     * @param tipoIntroducido tipo del contenido
     * @return Contenido con ese id, o null si no lo encuentra
     */
    public Contenido fetchContenido(long contentId, int tipoIntroducido) {
        // Stays null when no row has this id.
        Contenido identificadoDevuelto = null;

        String[] columnas = new String[] { KEY_ID_CONTENIDO, KEY_TITULO, KEY_FENDALOR_ID, KEY_TITULO_NORMALIZADO };

        String where = KEY_ID_CONTENIDO + " = ?";
        String[] whereArgs = new String[] { String.valueOf(contentId) };

        Cursor mCursor = mDb.query(DB_TABLA, columnas, where, whereArgs, null, null, null);

        if ((mCursor != null) && (mCursor.getCount() > 0)) {

            mCursor.moveToFirst();

            String nombre = mCursor.getString(mCursor.getColumnIndexOrThrow(KEY_TITULO));
            // Boxed Integer, so a NULL fendaLorID reaches Contenido as null rather than as a
            // number.
            Integer fendalorId = mCursor.isNull(mCursor.getColumnIndexOrThrow(KEY_FENDALOR_ID)) ? null : mCursor.getInt(mCursor.getColumnIndexOrThrow(KEY_FENDALOR_ID));
            // The type is not read from the table: the query matches on id alone, and the caller's
            // tipoIntroducido is converted and attached as given.
            TIPO_CONTENIDO tipo = TIPO_CONTENIDO.newInstance(tipoIntroducido);

            // Creamos la instancia el modelo
            identificadoDevuelto = new Contenido(contentId, nombre, tipo, fendalorId);

            mCursor.close();
            mCursor = null;
        } else {
        	// Cerramos el cursor por si no tiene nada
            if (mCursor != null) {
                mCursor.close();
                mCursor = null;
            }
        }

        return identificadoDevuelto;
    }

    /**
     * Devuelve el título fecho por su id
     *
     * @param mId id del contenido
     * @return el título, o una cadena vacía si no lo encuentra
     */
    public String findTitulo(long mId) {
        // Returned unchanged when no row matches.
        String tituloDevuelto = "";

        String[] columnas = new String[] { KEY_TITULO };

        String where = KEY_ID_CONTENIDO + "=?";
        String[] whereArgs = new String[] { String.valueOf(mId) };

        Cursor mCursor = mDb.query(DB_TABLA, columnas, where, whereArgs, null, null, null);

        if ((mCursor != null) && (mCursor.getCount() > 0)) {

            mCursor.moveToFirst();

            tituloDevuelto = mCursor.getString(mCursor.getColumnIndexOrThrow(KEY_TITULO));

            mCursor.close();
            mCursor = null;
        } else {
        	// Cerramos el cursor por si no tiene nada
        	 if (mCursor != null) {
        		 mCursor.close();
        		 mCursor = null;
        	 }
        }

        return tituloDevuelto;
    }

    /**
     * Devuelve un Cursor sobre los contenidos que sean de {@code tipoBuscado} y pertezcan al área {@code idAreaConocimiento}
     * 
     * @param tipoBuscado
     * @param idAreaConocimiento
     * @return
     */
    public Cursor findContenidosDeAreasDeConocimientoYTipo(TIPO_CONTENIDO tipoBuscado, long idAreaConocimiento) {
    	SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

		// Inner joins mean only contents with both a type row and an area row can appear;
		// setDistinct collapses any duplicate combinations left after the where filter.
		queryBuilder.setTables(
				BDContenidosHasTiposAdapter.DB_TABLA + " INNER JOIN " + DB_TABLA + " ON "
						+ BDContenidosHasTiposAdapter.DB_TABLA + "." + BDContenidosHasTiposAdapter.KEY_ID_CONTENIDO + " = "
						+ DB_TABLA + "." + KEY_ID_CONTENIDO + " INNER JOIN " + "semi_contenido_has_areas_conocimiento" + " ON "
						+ "semi_contenido_has_areas_conocimiento" + "." + "contenido_id_contenido" + " = "
						+ DB_TABLA + "." + KEY_ID_CONTENIDO);
		queryBuilder.setDistinct(true);

		// The type column is the requested type id written as a literal and aliased to
		// tipo_contenido; it equals the joined value because the where clause filters on that id.
		String[] columnas = new String[] {
				DB_TABLA + "." + KEY_ID_CONTENIDO + " AS " + KEY_ALIAS_ID,
				DB_TABLA+"." + KEY_TITULO,
				DB_TABLA+"." + KEY_FENDALOR_ID,
				tipoBuscado.getId()+" AS "+BDContenidosHasTiposAdapter.KEY_ID_TIPO_CONTENIDO};

		String where = BDContenidosHasTiposAdapter.DB_TABLA + "." + BDContenidosHasTiposAdapter.KEY_ID_TIPO_CONTENIDO + " = ? AND " +
				"semi_contenido_has_areas_conocimiento" + "." + "areas_conocimiento_id_area_conocimiento" + " = ?";
		
		// The order matches the two placeholders in where: the type id first, then the area id.
		String[] args = new String[] { String.valueOf(tipoBuscado.getId()), String.valueOf(idAreaConocimiento) };

		String tituloOrden = DB_TABLA+"." + KEY_TITULO + " ASC";

		return queryBuilder.query(mDb, columnas, where, args, null, null, tituloOrden);
    }
    
    /**
     * Devuelve un Cursor posicionado sobre los Contenidos especificados de cada Categoría
     * 
     * @param tipoBuscado
     * @param textoBuscado
     * @return
     */
    public Cursor findContenidosDeTipo(TIPO_CONTENIDO tipoBuscado, String textoBuscado) {
    	
    	/* Limpiamos el texto buscado, quitando las tildes */
    	String textoBuscadoLimpio = Normalizer.normalize(textoBuscado, Normalizer.Form.NFD);
    	// NFD splits an accented letter into its base letter plus a combining mark, and this step
    	// drops every non-ASCII character, so "canción" becomes "cancion". Input made only of
    	// non-Latin letters becomes empty and is then treated as no search text.
    	textoBuscadoLimpio = textoBuscadoLimpio.replaceAll("[^\\p{ASCII}]", "");
        // Texto con comodines para el LIKE
        String textoBuscadoComodines = "%" + textoBuscadoLimpio + "%";
        
        if (D) {
            Log.d(TAG, "findContenidos: textoBuscado=" + textoBuscado + ", textoBuscadoLimpio=" + textoBuscadoLimpio);
        }
        
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        
        // With search text, the tag tables are left-joined so a content can match by a tag even
        // when its title does not; contents without tags still come through the left joins. With
        // empty text, only types and contents are joined.
        if (!TextUtils.isEmpty(textoBuscadoLimpio)) {
        	
        	queryBuilder.setTables(BDContenidosHasTiposAdapter.DB_TABLA + 
        			" INNER JOIN " + DB_TABLA + " ON " + 
        			BDContenidosHasTiposAdapter.DB_TABLA + "." + BDContenidosHasTiposAdapter.KEY_ID_CONTENIDO + " = " + DB_TABLA + "." + KEY_ID_CONTENIDO +
        			" LEFT OUTER JOIN " + BDContenidosHasEtiquetasAdapter.DB_TABLA + 
        			" ON " + DB_TABLA + "." + KEY_ID_CONTENIDO + " = " + BDContenidosHasEtiquetasAdapter.DB_TABLA + "." + BDContenidosHasEtiquetasAdapter.KEY_ID_CONTENIDO +
        			" LEFT OUTER JOIN " + BDEtiquetasAdapter.DB_TABLA + 
        			" ON " + BDEtiquetasAdapter.DB_TABLA + "." + BDEtiquetasAdapter.KEY_ID_ETIQUETAS + " = " + BDContenidosHasEtiquetasAdapter.DB_TABLA + "." + BDContenidosHasEtiquetasAdapter.KEY_ID_ETIQUETAS
        			);
        	
        } else {
        	
        	queryBuilder.setTables(BDContenidosHasTiposAdapter.DB_TABLA + 
        			" INNER JOIN " + DB_TABLA + " ON " + 
        			BDContenidosHasTiposAdapter.DB_TABLA + "." + BDContenidosHasTiposAdapter.KEY_ID_CONTENIDO + " = " + DB_TABLA + "." + KEY_ID_CONTENIDO
        			);
        	
        }
		// The tag join repeats a content once per tag; since no tag column is selected, DISTINCT
		// collapses those copies into one row.
		queryBuilder.setDistinct(true);

        // ORDEN_CATEGORIAS is 1 when the normalized title matches the pattern and 2 otherwise,
        // that is, when the row matched only through a tag. The pattern is inlined as an escaped
        // literal rather than a ?, so the selection args bind only to the where clause's
        // placeholders. With empty text the pattern is "%%", which ranks every non-NULL title as
        // 1.
        final String columnas[] = new String[] {
                DB_TABLA + "." + KEY_ID_CONTENIDO + " AS " + KEY_ALIAS_ID,
                DB_TABLA+"." + KEY_TITULO,
                DB_TABLA+"." + KEY_FENDALOR_ID,
                DB_TABLA+"." + KEY_TITULO_NORMALIZADO,
                tipoBuscado.getId()+" AS "+BDContenidosHasTiposAdapter.KEY_ID_TIPO_CONTENIDO,
                "CASE WHEN " + DB_TABLA + "." + KEY_TITULO_NORMALIZADO + " LIKE " + DatabaseUtils.sqlEscapeString(textoBuscadoComodines)
                        + " THEN 1 ELSE 2 END AS ORDEN_CATEGORIAS"};

        String where = BDContenidosHasTiposAdapter.DB_TABLA + "." + BDContenidosHasTiposAdapter.KEY_ID_TIPO_CONTENIDO + " = ?";
        String[] args;

        // Three placeholders: the type id, then the same pattern for the title and for the tag.
        if (!TextUtils.isEmpty(textoBuscadoLimpio)) {
        	where += " AND ("+DB_TABLA + "." + KEY_TITULO_NORMALIZADO + " LIKE ?" + " OR " + BDEtiquetasAdapter.DB_TABLA + "." + BDEtiquetasAdapter.KEY_ETIQUETA + " LIKE ?)";
        	args = new String[] { String.valueOf(tipoBuscado.getId()), textoBuscadoComodines, textoBuscadoComodines };
            if (D) {
                Log.d(TAG, "findContenidos: args.tipoBuscado=" + tipoBuscado.getId() + ", args.textoBuscado=" + textoBuscadoComodines);
            }
        } else {
        	args = new String[] { String.valueOf(tipoBuscado.getId()) };
        }

        // Title matches come first, then tag-only matches, each sorted alphabetically by
        // normalized title.
        String tituloOrden = "ORDEN_CATEGORIAS" + " ASC, " + DB_TABLA + "." + KEY_TITULO_NORMALIZADO + " ASC";

        return queryBuilder.query(mDb, columnas, where, args, null, null, tituloOrden);
    }

    /**
     * Devuelve un Cursor posicionado sobre los Contenidos del área de Conocimiento pasada por parámetro ordenado por tipo de contenido
     * 
     * @param idAreaConocimiento
     * @return
     */
    public Cursor findContenidosDeAreasDeConocimiento(long idAreaConocimiento) {

        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

		// Contents must have an area row and a type row. The real type column is selected, so a
		// content with two types yields two rows.
		queryBuilder.setTables(
				DB_TABLA + " INNER JOIN " + "semi_contenido_has_areas_conocimiento" + " ON "
						+ "semi_contenido_has_areas_conocimiento" + "." + "contenido_id_contenido" + " = "
						+ DB_TABLA + "." + KEY_ID_CONTENIDO + " INNER JOIN " + BDContenidosHasTiposAdapter.DB_TABLA + " ON "
						+ BDContenidosHasTiposAdapter.DB_TABLA + "." + BDContenidosHasTiposAdapter.KEY_ID_CONTENIDO + " = "
						+ DB_TABLA + "." + KEY_ID_CONTENIDO);
		queryBuilder.setDistinct(true);

		String[] columnas = new String[] {
				DB_TABLA + "." + KEY_ID_CONTENIDO + " AS " + KEY_ALIAS_ID,
				DB_TABLA+"." + KEY_TITULO,
				DB_TABLA+"." + KEY_FENDALOR_ID,
				BDContenidosHasTiposAdapter.DB_TABLA + "."+BDContenidosHasTiposAdapter.KEY_ID_TIPO_CONTENIDO};

		String where = "semi_contenido_has_areas_conocimiento" + "." + "areas_conocimiento_id_area_conocimiento" + " = ?";
		String[] args = new String[] { String.valueOf(idAreaConocimiento) };

		// Ordered only by type id; this query fixes no order among rows that share a type.
		String tituloOrden = BDContenidosHasTiposAdapter.DB_TABLA + "."+BDContenidosHasTiposAdapter.KEY_ID_TIPO_CONTENIDO + " ASC";

		return queryBuilder.query(mDb, columnas, where, args, null, null, tituloOrden);
    }

    /**
     * Devuelve un Cursor posicionado sobre los Contenidos según {@code textoBuscado}, ordenados por su categoría: <br>
     * <b>- Criterio 1:</b> literal en el título<br>
     * <b>- Criterio 2:</b> en sus etiquetas<br>
     * <br>
     * <b>Nota:</b> Usa {@link DatabaseUtils#sqlEscapeString(String)} para blindar la query
     *
     * @param textoBuscado texto a buscar
     * @return Cursor
     */
    public Cursor findContenidos(String textoBuscado) {

        /* Limpiamos el texto buscado, quitando las tildes */
        String textoBuscadoLimpio = Normalizer.normalize(textoBuscado, Normalizer.Form.NFD);
        textoBuscadoLimpio = textoBuscadoLimpio.replaceAll("[^\\p{ASCII}]", "");
        // Texto con comodines para el LIKE
        String textoBuscadoComodines = "%" + textoBuscadoLimpio + "%";

        if (D) {
            Log.d(TAG, "findContenidos: textoBuscado=" + textoBuscado + ", textoBuscadoLimpio=" + textoBuscadoLimpio);
        }

        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

        if (!TextUtils.isEmpty(textoBuscadoLimpio)) {

            // Left joins keep contents that have no type row, but the where clause below drops
            // them again by requiring a non-NULL type.
            queryBuilder.setTables(DB_TABLA + " LEFT OUTER JOIN " + BDContenidosHasTiposAdapter.DB_TABLA + " ON " + DB_TABLA + "." + KEY_ID_CONTENIDO + " = "
                    + BDContenidosHasTiposAdapter.DB_TABLA + "." + BDContenidosHasTiposAdapter.KEY_ID_CONTENIDO + " LEFT OUTER JOIN " + BDContenidosHasEtiquetasAdapter.DB_TABLA + " ON " + DB_TABLA
                    + "." + KEY_ID_CONTENIDO + " = " + BDContenidosHasEtiquetasAdapter.DB_TABLA + "." + BDContenidosHasEtiquetasAdapter.KEY_ID_CONTENIDO + " LEFT OUTER JOIN "
                    + BDEtiquetasAdapter.DB_TABLA + " ON " + BDEtiquetasAdapter.DB_TABLA + "." + BDEtiquetasAdapter.KEY_ID_ETIQUETAS + " = " + BDContenidosHasEtiquetasAdapter.DB_TABLA + "." + BDContenidosHasEtiquetasAdapter.KEY_ID_ETIQUETAS);

        } else {

            queryBuilder.setTables(
                    BDContenidosHasTiposAdapter.DB_TABLA + " INNER JOIN " + DB_TABLA + " ON " + BDContenidosHasTiposAdapter.DB_TABLA + "." + BDContenidosHasTiposAdapter.KEY_ID_CONTENIDO + " = " + DB_TABLA
                            + "." + KEY_ID_CONTENIDO);

        }

        // ORDEN_TIPO ranks type ids 1, 2, 3 and 4 as 1, 2, 4 and 3, so type 4 sorts before type 3.
        // Other ids would get NULL, but the where clause excludes them.
        final String columnas[] = new String[] { DB_TABLA + "." + KEY_ID_CONTENIDO + " AS " + KEY_ALIAS_ID, DB_TABLA + "." + KEY_TITULO, DB_TABLA + "." + KEY_FENDALOR_ID, DB_TABLA + "." + KEY_TITULO_NORMALIZADO, BDContenidosHasTiposAdapter.DB_TABLA + "." + BDContenidosHasTiposAdapter.KEY_ID_TIPO_CONTENIDO,
                "CASE WHEN " + DB_TABLA + "." + KEY_TITULO_NORMALIZADO + " LIKE " + DatabaseUtils.sqlEscapeString(textoBuscadoComodines) + " THEN 1 ELSE 2 END AS ORDEN_CATEGORIAS",
                "CASE WHEN " + BDContenidosHasTiposAdapter.DB_TABLA + "." + BDContenidosHasTiposAdapter.KEY_ID_TIPO_CONTENIDO + " = 1 THEN 1 "
						+ "WHEN " + BDContenidosHasTiposAdapter.DB_TABLA + "." + BDContenidosHasTiposAdapter.KEY_ID_TIPO_CONTENIDO + " = 2 THEN 2 "
						+ "WHEN " + BDContenidosHasTiposAdapter.DB_TABLA + "." + BDContenidosHasTiposAdapter.KEY_ID_TIPO_CONTENIDO + " = 3 THEN 4 "
						+ "WHEN " + BDContenidosHasTiposAdapter.DB_TABLA + "." + BDContenidosHasTiposAdapter.KEY_ID_TIPO_CONTENIDO + " = 4 THEN 3 "
						+ "END AS ORDEN_TIPO" };

        // Keeps only rows whose type id is below 5. With empty text, args stays null because this
        // clause has no placeholders.
        String where = BDContenidosHasTiposAdapter.DB_TABLA + "." + BDContenidosHasTiposAdapter.KEY_ID_TIPO_CONTENIDO + " IS NOT NULL" + " AND " + BDContenidosHasTiposAdapter.DB_TABLA + "." + BDContenidosHasTiposAdapter.KEY_ID_TIPO_CONTENIDO + " < 5" + " ";
        String[] args = null;

        if (!TextUtils.isEmpty(textoBuscadoLimpio)) {
            where += " AND ("+DB_TABLA + "." + KEY_TITULO_NORMALIZADO + " LIKE ?" + " OR " + BDEtiquetasAdapter.DB_TABLA + "." + BDEtiquetasAdapter.KEY_ETIQUETA + " LIKE ?)";

            args = new String[] { textoBuscadoComodines, textoBuscadoComodines };
            if (D) {
                Log.d(TAG, "findContenidos: args.textoBuscado=" + textoBuscadoComodines);
            }
        }

        // Grouping by content and type collapses the copies made by the tag join into one row per
        // content per type.
        String agrupar = DB_TABLA + "." + KEY_ID_CONTENIDO + ", " + BDContenidosHasTiposAdapter.DB_TABLA + "." + BDContenidosHasTiposAdapter.KEY_ID_TIPO_CONTENIDO;

        // Title matches come before tag-only matches, then rows sort by type rank, then by
        // normalized title; for example, a type-4 title match comes before a type-3 title match.
        String tituloOrden = "ORDEN_CATEGORIAS" + " ASC, ORDEN_TIPO ASC, " + DB_TABLA + "." + KEY_TITULO_NORMALIZADO + " ASC";

        return queryBuilder.query(mDb, columnas, where, args, agrupar, null, tituloOrden);
    }

    /* Helper que gestiona la Base de Datos usada por DBAdapter */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            // Opens the file at DBAdapter.getDBPath as version 1. onCreate and onUpgrade do
            // nothing, so the tables queried here must already exist in that file.
            super(context, DBAdapter.getDBPath(context), null, DBAdapter.DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
        	
        	// No hacemos nada
            
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        	
        	// No hacemos nada
            
        }
    }

}

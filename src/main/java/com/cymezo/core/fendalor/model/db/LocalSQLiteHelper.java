/*
 * Declares the name, version and SQL schema of the app's local SQLite file and opens it through
 * the Android SQLiteOpenHelper life cycle. The public table and column constants are the shared
 * vocabulary for other code that reads and writes these tables, and the private create statements
 * are built from those same constants. The class keeps one shared instance in a static field,
 * handed out by getInstance. onCreate builds the tables on a fresh file. onUpgrade drops some
 * tables and then calls onCreate again to rebuild the schema.
 */
package com.cymezo.core.fendalor.model.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLiteOpenHelper does not open the file in the constructor. The first call to
 * getReadableDatabase or getWritableDatabase opens it and runs onCreate when the file is new, or
 * onUpgrade when the stored version is lower than DATABASE_VERSION.
 */
public class LocalSQLiteHelper extends SQLiteOpenHelper {

    /**
     * The framework compares this with the version stored in the file, so raising it is what
     * triggers onUpgrade on existing installs; for example, a file stored at 25 opened by this
     * code gives onUpgrade(db, 25, 26).
     */
    public static final int DATABASE_VERSION = 26;
    //Database name
    private static final String DATABASE_NAME = "local.db";

    //TABLA STATS DE LOS BANNERS
    public static final String TABLE_STATS_BANNERS = "ox_local_stat";
    /**
     * The primary key of the banner stats table, declared integer primary key autoincrement, so
     * SQLite assigns it and never reuses a value after a row is deleted.
     */
    public static final String COLUMN_BANNERS_STAT_ID = "stat_id";
    /**
     * This column, zone_name and banner_id are all declared not null in the stats table, so an
     * insert that leaves any of them out fails.
     */
    public static final String COLUMN_BANNERS_TIMESTAMP = "timestamp";
    public static final String COLUMN_BANNERS_ZONE = "zone_name";
    public static final String COLUMN_BANNERS_ID = "banner_id";

    //TABLA DE LOS BANNERS PARA MOSTRAR
    public static final String TABLE_BANNER = "banner";
    /**
     * Declared not null but not unique in the banner table, which has its own autoincrement rowid
     * key, so the schema allows the same banner_id in several rows.
     */
    public static final String COLUMN_BANNER_ID = "banner_id";
    public static final String COLUMN_BANNER_CONTENT = "banner_content";
    public static final String COLUMN_BANNER_CLICK_URL = "click_url";
    /**
     * Declared integer not null, so every banner insert must give it a value; it is the only other
     * required banner column besides banner_id.
     */
    public static final String COLUMN_BANNER_ALLOW_CLICK = "click";
    public static final String COLUMN_BANNER_TITLE = "title";
    public static final String COLUMN_BANNER_ZONE = "zone";

    // TABLA DOCALERTS COPY
    public static final String TABLE_DOCALERTS_COPY = "docalerts_copy";
    /**
     * In this table the id column is declared integer not null unique, alongside a separate
     * autoincrement rowid, so inserting a second row with an id already present breaks the unique
     * constraint unless the insert asks SQLite to ignore or replace the conflict.
     */
    public static final String TABLE_DOCALERTS = "docalerts";
    public static final String COLUMN_ID_DOCALERT = "id";
    public static final String COLUMN_TITLE_DOCALERT = "title";
    public static final String COLUMN_CREATION_DATE_DOCALERT = "creation_date";
    public static final String COLUMN_SOURCE_DOCALERT = "source";
    public static final String COLUMN_PUBLISHING_DOCALERT = "publishing";
    public static final String COLUMN_CONTENT_DOCALERT = "content";
    public static final String COLUMN_ORIGINAL_TITLE_DOCALERT = "original_title";
    public static final String COLUMN_ORIGINAL_LINK_DOCALERT = "original_link";
    public static final String COLUMN_AUTHOR_DOCALERT = "author";
    public static final String COLUMN_ORDER_DOCALERT = "orden";
    /**
     * Stored as an integer column in the docalerts table, so any flag kept here is a number rather
     * than a text value.
     */
    public static final String COLUMN_READ_DOCALERT = "read";
    /**
     * Unlike the read flag, this one is declared as text in the docalerts create statement, so
     * callers must write and compare it as a string.
     */
    public static final String COLUMN_OPEN_ACCESS_DOCALERT = "open_access";
    public static final String COLUMN_LINK_APP_DOCALERT = "link_app_mobile";
    public static final String COLUMN_BOTON_APP_DOCALERT = "texto_boton_app_mobile";
    /**
     * Declared integer in the docalerts table, while the sponsor text next to it is text.
     */
    public static final String COLUMN_PATROCINADO_DOCALERT = "patrocinado";
    public static final String COLUMN_TEXTO_PATROCINADOR_DOCALERT = "texto_patrocinado";
    public static final String COLUMN_SEARCH_TEXT_DOCALERT = "search_text";
    public static final String COLUMN_ETIQUETAS_LIBRES_DOCALERT = "etiquetas_libres";
    public static final String COLUMN_USER_DOCALERT = "user_alerts"; //para saber si la docalert es de usuario o de titulo

    // COLUMNAS DE DOCALERTS CON NOMBRES EN CASTELLANO
    public static final String COLUMN_DC_AUTOR = "autor";
    public static final String COLUMN_DC_CHANGED = "changed";
    public static final String COLUMN_DC_CONTENIDO = "contenido";
    public static final String COLUMN_DC_CREATED = "created";
    public static final String COLUMN_DC_ENLACE_ORIGINAL = "enlace_original";
    public static final String COLUMN_DC_ETIQUETAS = "etiquetas";
    public static final String COLUMN_DC_FECHA = "fecha";
    public static final String COLUMN_DC_FUENTE = "fuente";
    public static final String COLUMN_DC_ID = "id";
    public static final String COLUMN_DC_IMAGEN_FICHA = "imagen_ficha";
    public static final String COLUMN_DC_IMAGEN_MINIATURA = "imagen_miniatura";
    public static final String COLUMN_DC_IS_MY_DOCALERT = "is_my_docalert";
    public static final String COLUMN_DC_LEIDO = "leido";
    public static final String COLUMN_DC_MOSTRAR_BOTON = "mostrar_boton";
    public static final String COLUMN_DC_OPENACCESS = "openaccess";
    public static final String COLUMN_DC_ORDEN = "orden";
    public static final String COLUMN_DC_PARA_CARRUSEL = "para_carrousel";
    public static final String COLUMN_DC_PUBLICACION = "publicacion";
    public static final String COLUMN_DC_TITULO = "titulo";
    public static final String COLUMN_DC_TITULO_ORIGINAL = "titulo_original";

    // TABLA FAVORITOS
    public static final String TABLE_FAVORITOS = "mis_favoritos";
    /**
     * Holds the same string, id, as COLUMN_IMAGEN_ID, which is the constant the favourites create
     * statement actually uses for its autoincrement primary key, so both names refer to the same
     * column.
     */
    public static final String COLUMN_FAVORITOS_ID = "id";
    /**
     * The section, content id, content type, content title and is_on columns of the favourites
     * table are all declared not null, so every favourite insert must supply all five.
     */
    public static final String COLUMN_FAV_SECTION = "section";
    public static final String COLUMN_FAV_CONTENIDO_ID = "contenido_id";
    public static final String COLUMN_FAV_CONTENIDO_TYPE = "contenido_type";
    public static final String COLUMN_FAV_CONTENIDO_TITLE = "contenido_title";
    /**
     * The timestamp and version columns are plain integers with no not null rule, so they may be
     * left empty on insert.
     */
    public static final String COLUMN_FAV_TIMESTAMP = "timestamp";
    public static final String COLUMN_FAV_IS_ON = "is_on";
    public static final String COLUMN_FAV_VERSION = "version";

    /**
     * The imagenes table uses these three columns; id there is integer not null but not a key,
     * since the table's key is its own autoincrement rowid.
     */
    public static final String COLUMN_IMAGEN_ID = "id";
    public static final String COLUMN_IMAGEN_URL = "url";
    public static final String COLUMN_IMAGEN_FORMATO = "formato";

    /**
     * Starts null and is filled by the first getInstance call; after that every getInstance call
     * returns this same object.
     */
    private static LocalSQLiteHelper mInstance = null;

    public static final String TABLE_NOTAS = "mis_notas";
    /**
     * In the notes table the content id, content type, title and body are all not null, while the
     * timestamp may be empty.
     */
    public static final String COLUMN_NOTAS_CONTENIDO_ID = "contenido_id";
    public static final String COLUMN_NOTAS_CONTENIDO_TYPE = "contenido_type";
    public static final String COLUMN_NOTAS_TITLE = "titulo";
    public static final String COLUMN_NOTAS_CONTENT = "contenido";
    public static final String COLUMN_NOTAS_TIMESTAMP = "timestamp";
    /**
     * The notes table's autoincrement primary key.
     */
    public static final String COLUMN_NOTAS_ID = "id";

    //TABLA DE ACCESOS A LA APP
    public static final String TABLE_ACCESSLOG = "android_accesslog";
    /**
     * The access log's autoincrement primary key.
     */
    public static final String COLUMN_ACCESSLOG_AID = "aid";
    /**
     * The only required column in the access log; every other column may be left null.
     */
    public static final String COLUMN_ACCESSLOG_PATH = "path";
    public static final String COLUMN_ACCESSLOG_UID = "uid";
    public static final String COLUMN_ACCESSLOG_ORIGEN = "origen";
    public static final String COLUMN_ACCESSLOG_TIMESTAMP = "timestamp";
    /**
     * Eight name and value pairs, nombre1 to nombre8 and valor1 to valor8, are each stored as free
     * text columns, plus one more text column for variables, so a log row can carry up to eight
     * named values without any schema change.
     */
    public static final String COLUMN_ACCESSLOG_NOMBRE1 = "nombre1";
    public static final String COLUMN_ACCESSLOG_VALOR1 = "valor1";
    public static final String COLUMN_ACCESSLOG_NOMBRE2 = "nombre2";
    public static final String COLUMN_ACCESSLOG_VALOR2 = "valor2";
    public static final String COLUMN_ACCESSLOG_NOMBRE3 = "nombre3";
    public static final String COLUMN_ACCESSLOG_VALOR3 = "valor3";
    public static final String COLUMN_ACCESSLOG_NOMBRE4 = "nombre4";
    public static final String COLUMN_ACCESSLOG_VALOR4 = "valor4";
    public static final String COLUMN_ACCESSLOG_NOMBRE5 = "nombre5";
    public static final String COLUMN_ACCESSLOG_VALOR5 = "valor5";
    public static final String COLUMN_ACCESSLOG_NOMBRE6 = "nombre6";
    public static final String COLUMN_ACCESSLOG_VALOR6 = "valor6";
    public static final String COLUMN_ACCESSLOG_NOMBRE7 = "nombre7";
    public static final String COLUMN_ACCESSLOG_VALOR7 = "valor7";
    public static final String COLUMN_ACCESSLOG_NOMBRE8 = "nombre8";
    public static final String COLUMN_ACCESSLOG_VALOR8 = "valor8";
    public static final String COLUMN_ACCESSLOG_VARIABLES = "variables";

    //TABLA LOCAL DE BÚSQUEDA EN LOCAL
    public static final String TABLE_LOCAL_SEARCH = "local_search";
    public static final String COLUMN_ID_VINCULANTE_LOCAL_SEARCH = "idvinculante"; // id del contenido vinculado
    public static final String COLUMN_TIPO_VINCULANTE_LOCAL_SEARCH = "tipovinculante"; // tipo del contenido vinculado
    public static final String COLUMN_DISPLAY_TEXT_LOCAL_SEARCH = "display_text"; // texto tal como se muestra
    /**
     * Both flags are integer columns in the local search table, so they hold numbers rather than
     * booleans.
     */
    public static final String COLUMN_TIENE_ALERTA_LOCAL_SEARCH = "tiene_alerta";
    public static final String COLUMN_TIENE_ADVERTENCIA_LOCAL_SEARCH = "tiene_advertencia";
    public static final String COLUMN_URL_APP_LOCAL_SEARCH = "url_app";
    public static final String COLUMN_KEYWORDS_LOCAL_SEARCH = "keywords";
    /**
     * Together with idvinculante and tipovinculante this is one of the three not null columns of
     * the local search table; the display text, keywords and url may be empty.
     */
    public static final String COLUMN_ORDEN_LOCAL_SEARCH = "orden";
	/**
	 * Stored as an integer column that may be null.
	 */
	public static final String COLUMN_SHOW_KEYWORDS_LOCAL_SEARCH = "mostrar_keywords";

    // tabla local de interacciones genérica
    public static final String TABLE_LOCAL_INTERACCIONES = "local_interacciones";
    /**
     * The autoincrement primary key of the interactions table; all of its other columns may be
     * null.
     */
    public static final String COLUMN_ID_LOCAL_INTERACCIONES = "id";
    public static final String COLUMN_ID_VINCULANTE_LOCAL_INTERACCIONES = "id_vinculante";
    public static final String COLUMN_ID_PA_LOCAL_INTERACCIONES = "id_pa";
    public static final String COLUMN_ID_MEDICAMENTO_LOCAL_INTERACCIONES = "id_medicamento";
    public static final String COLUMN_ID_COMBI_LOCAL_INTERACCIONES = "id_combi";
    /**
     * Stored as an integer, like the four id columns before it.
     */
    public static final String COLUMN_IS_MEDICAMENTO_LOCAL_INTERACCIONES = "is_medicamento";
    public static final String COLUMN_TEXTO_LOCAL_INTERACCIONES = "texto";
    public static final String COLUMN_SUBTEXTO_LOCAL_INTERACCIONES = "subtexto";
    public static final String COLUMN_TIENE_ADVERTENCIA_LOCAL_INTERACCIONES = "tiene_advertencia";
    public static final String COLUMN_ADVERTENCIA_LOCAL_INTERACCIONES = "advertencia";

    // tabla local de resultados de interacciones
    public static final String TABLE_LOCAL_INTERACCIONES_RESULTADO = "local_interacciones_resultado";
    /**
     * In the results table this link column may be null, and the table's key is its own
     * autoincrement rowid rather than this value.
     */
    public static final String COLUMN_ID_VINCULANTE_LOCAL_INTERACCIONES_RESULTADO = "id_vinculante";
    /**
     * The only not null column in the interaction results table besides its rowid.
     */
    public static final String COLUMN_INTERACCION_LOCAL_INTERACCIONES_RESULTADO = "interaccion";
    /**
     * Severity is stored as an integer that may be null.
     */
    public static final String COLUMN_SEVERIDAD_LOCAL_INTERACCIONES_RESULTADO = "severidad";
    public static final String COLUMN_TEXTO1_LOCAL_INTERACCIONES_RESULTADO = "texto1";
    public static final String COLUMN_SUBTEXTO1_LOCAL_INTERACCIONES_RESULTADO = "subtexto1";
    public static final String COLUMN_TEXTO2_LOCAL_INTERACCIONES_RESULTADO = "texto2";
    public static final String COLUMN_SUBTEXTO2_LOCAL_INTERACCIONES_RESULTADO = "subtexto2";

    // ENLACES DE LAS ESPECIALIDADES CON LOS ALERTS
    public static final String TABLE_ESPECIALIDAD_HAS_DOCALERT = "especialidad_has_docalert";
    /**
     * The link table has only its autoincrement rowid as a key and no unique rule on the id pair,
     * so the same docalert and specialty pair can be stored more than once, and no foreign key
     * ties either id to another table.
     */
    public static final String COLUMN_EHD_ID_DOCALERT = "id_docalert";
    public static final String COLUMN_EHD_ID_ESPECIALIDAD = "id_especialidad";

    // ENLACES DE LAS ESPECIALIDADES CON LAS IMÁGENES
    public static final String TABLE_ESPECIALIDAD_HAS_IMAGEN = "especialidad_has_imagen";
    /**
     * Like the docalert link table, both ids are not null but the pair is not unique and nothing
     * links them to the images table.
     */
    public static final String COLUMN_EHI_ID_IMAGEN = "id_imagen";
    public static final String COLUMN_EHI_ID_ESPECIALIDAD = "id_especialidad";

    // TABLA IMÁGENES
    public static final String TABLE_IMAGENES = "imagenes";

    /**
     * The notifications create statement gives this table an autoincrement rowid key, a not null
     * id_notif and three text columns that may be null.
     */
    public static final String TABLE_NOTIFICACIONES = "notificaciones";
    public static final String COLUMN_NOTIF_ID = "id_notif";
    public static final String COLUMN_NOTIF_TITULO = "titulo";
    public static final String COLUMN_NOTIF_CONTENIDO = "contenido";
    public static final String COLUMN_NOTIF_TIPO_CONTENIDO = "tipo_contenido";


    //CREACIÓN DE LA TABLA DE LOS ACCESOS
    private static final String DATABASE_CREATE_TABLE_ACCESSLOG = "create table if not exists "
            + TABLE_ACCESSLOG + " (" + COLUMN_ACCESSLOG_AID
    		+ " integer primary key autoincrement, " + COLUMN_ACCESSLOG_PATH + " text not null, "
            + COLUMN_ACCESSLOG_UID + " integer, " + COLUMN_ACCESSLOG_ORIGEN + " text, "
    		+ COLUMN_ACCESSLOG_TIMESTAMP + " integer, " + COLUMN_ACCESSLOG_NOMBRE1 + " text, "
    		+ COLUMN_ACCESSLOG_VALOR1 + " text, " + COLUMN_ACCESSLOG_NOMBRE2 + " text, "
    		+ COLUMN_ACCESSLOG_VALOR2 + " text, " + COLUMN_ACCESSLOG_NOMBRE3 + " text, "
    		+ COLUMN_ACCESSLOG_VALOR3 + " text, " + COLUMN_ACCESSLOG_NOMBRE4 + " text, "
    		+ COLUMN_ACCESSLOG_VALOR4 + " text, " + COLUMN_ACCESSLOG_NOMBRE5 + " text, "
    		+ COLUMN_ACCESSLOG_VALOR5 + " text, " + COLUMN_ACCESSLOG_NOMBRE6 + " text, "
    		+ COLUMN_ACCESSLOG_VALOR6 + " text, " + COLUMN_ACCESSLOG_NOMBRE7 + " text, "
    		+ COLUMN_ACCESSLOG_VALOR7 + " text, " + COLUMN_ACCESSLOG_NOMBRE8 + " text, "
    		+ COLUMN_ACCESSLOG_VALOR8 + " text, " + COLUMN_ACCESSLOG_VARIABLES + " text);";

    // CREACIÓN DE LA TABLA DE BÚSQUEDA EN LOCAL

    private static final String DATABASE_CREATE_TABLE_LOCAL_SEARCH = "create table if not exists " + TABLE_LOCAL_SEARCH
            + " (rowid integer primary key autoincrement, "
            + COLUMN_ID_VINCULANTE_LOCAL_SEARCH + " integer not null, " + COLUMN_TIPO_VINCULANTE_LOCAL_SEARCH + " integer not null, "
            + COLUMN_DISPLAY_TEXT_LOCAL_SEARCH + " text, " + COLUMN_ORDEN_LOCAL_SEARCH + " integer not null, "
            + COLUMN_TIENE_ALERTA_LOCAL_SEARCH + " integer, " + COLUMN_TIENE_ADVERTENCIA_LOCAL_SEARCH + " integer, "
            + COLUMN_URL_APP_LOCAL_SEARCH + " text, " + COLUMN_KEYWORDS_LOCAL_SEARCH + " text, " + COLUMN_SHOW_KEYWORDS_LOCAL_SEARCH + " integer);";


    // creación de tabla local de interacciones
    private static final String DATABASE_CREATE_TABLE_LOCAL_INTERACCIONES = "create table if not exists "
            + TABLE_LOCAL_INTERACCIONES + " (" + COLUMN_ID_LOCAL_INTERACCIONES + " integer primary key autoincrement, "
            + COLUMN_ID_VINCULANTE_LOCAL_INTERACCIONES + " integer, "
            + COLUMN_ID_PA_LOCAL_INTERACCIONES + " integer, "
            + COLUMN_ID_MEDICAMENTO_LOCAL_INTERACCIONES + " integer, "
            + COLUMN_ID_COMBI_LOCAL_INTERACCIONES + " integer, "
            + COLUMN_IS_MEDICAMENTO_LOCAL_INTERACCIONES + " integer, "
            + COLUMN_TEXTO_LOCAL_INTERACCIONES + " text, "
            + COLUMN_SUBTEXTO_LOCAL_INTERACCIONES + " text, "
            + COLUMN_TIENE_ADVERTENCIA_LOCAL_INTERACCIONES + " integer, "
            + COLUMN_ADVERTENCIA_LOCAL_INTERACCIONES + " text);";

    // creación de tabla local de resultado de las interacciones
    private static final String DATABASE_CREATE_TABLE_LOCAL_INTERACCIONES_RESULTADO = "create table if not exists "
            + TABLE_LOCAL_INTERACCIONES_RESULTADO + " (rowid integer primary key autoincrement, "
            + COLUMN_INTERACCION_LOCAL_INTERACCIONES_RESULTADO + " integer not null, "
            + COLUMN_SEVERIDAD_LOCAL_INTERACCIONES_RESULTADO + " integer, "
            + COLUMN_TEXTO1_LOCAL_INTERACCIONES_RESULTADO + " text, "
            + COLUMN_SUBTEXTO1_LOCAL_INTERACCIONES_RESULTADO + " text, "
            + COLUMN_TEXTO2_LOCAL_INTERACCIONES_RESULTADO + " text, "
            + COLUMN_SUBTEXTO2_LOCAL_INTERACCIONES_RESULTADO + " text, "
            + COLUMN_ID_VINCULANTE_LOCAL_INTERACCIONES_RESULTADO + " integer);";

    // TABLA DE LOS BANNERS
    private static final String DATABASE_CREATE_TABLE_BANNER = "create table if not exists " + TABLE_BANNER
            + " (rowid integer primary key autoincrement, "
            + COLUMN_BANNER_ID + " integer not null, "
            + COLUMN_BANNER_CONTENT + " text, "
            + COLUMN_BANNER_CLICK_URL + " text, "
            + COLUMN_BANNER_ALLOW_CLICK + " integer not null, "
            + COLUMN_BANNER_TITLE + " text, "
            + COLUMN_BANNER_ZONE + " text);";


    //PARA LA TABLA DE STATS DE LOS BANNERS
    private static final String DATABASE_CREATE_TABLE_STATS_BANNERS = "create table if not exists " + TABLE_STATS_BANNERS
            + " (" + COLUMN_BANNERS_STAT_ID + " integer primary key autoincrement, "
            + COLUMN_BANNERS_TIMESTAMP + " integer not null, " + COLUMN_BANNERS_ZONE + " text not null, "
            + COLUMN_BANNERS_ID + " integer not null);";

    /**
     * Every docalert column after id is optional, so a row needs only its unique id; the explicit
     * rowid column stands in for SQLite's own row id and is filled automatically.
     */
    private static final String DATABASE_CREATE_TABLE_DOCALERTS = "create table if not exists " + TABLE_DOCALERTS
            + " (rowid integer primary key autoincrement, "
            + COLUMN_ID_DOCALERT + " integer not null unique, "
            + COLUMN_TITLE_DOCALERT + " text, "
            + COLUMN_CREATION_DATE_DOCALERT + " text, "
            + COLUMN_SOURCE_DOCALERT + " text, "
            + COLUMN_PUBLISHING_DOCALERT + " text, "
            + COLUMN_CONTENT_DOCALERT + " text, "
            + COLUMN_ORIGINAL_TITLE_DOCALERT + " text, "
            + COLUMN_ORIGINAL_LINK_DOCALERT + " text, "
            + COLUMN_AUTHOR_DOCALERT + " text, "
            + COLUMN_ORDER_DOCALERT + " integer, "
            + COLUMN_READ_DOCALERT + " integer, "
            + COLUMN_OPEN_ACCESS_DOCALERT + " text, "
            + COLUMN_LINK_APP_DOCALERT + " text, "
            + COLUMN_BOTON_APP_DOCALERT + " text, "
            + COLUMN_PATROCINADO_DOCALERT + " integer, "
            + COLUMN_TEXTO_PATROCINADOR_DOCALERT + " text, "
            + COLUMN_SEARCH_TEXT_DOCALERT + " text, "
            + COLUMN_ETIQUETAS_LIBRES_DOCALERT + " text, "
            + COLUMN_USER_DOCALERT + " integer);";

    // CREACIÓN DE LA TABLA DE FAVORITOS
    private static final String DATABASE_CREATE_TABLE_FAVORITOS = "create table if not exists " + TABLE_FAVORITOS
            + "(" + COLUMN_IMAGEN_ID + " integer primary key autoincrement, "
            + COLUMN_FAV_SECTION + " text not null, "
            + COLUMN_FAV_CONTENIDO_ID + " integer not null, "
            + COLUMN_FAV_CONTENIDO_TYPE + " text not null, "
            + COLUMN_FAV_CONTENIDO_TITLE + " text not null, "
            + COLUMN_FAV_IS_ON + " integer not null, "
            + COLUMN_FAV_TIMESTAMP + " integer, "
            + COLUMN_FAV_VERSION + " integer);";

    // CREACIÓN DE LA TABLA DE NOTAS
    private static final String DATABASE_CREATE_TABLE_NOTAS = "create table if not exists " + TABLE_NOTAS
            + "(" + COLUMN_NOTAS_ID + " integer primary key autoincrement, "
            + COLUMN_NOTAS_CONTENIDO_ID + " integer not null, "
            + COLUMN_NOTAS_CONTENIDO_TYPE + " text not null, "
            + COLUMN_NOTAS_TITLE + " text not null, "
            + COLUMN_NOTAS_CONTENT + " text not null, "
            + COLUMN_NOTAS_TIMESTAMP + " integer);";

    // CREACIÓN DE LA TABLA DE IMÁGENES
    private static final String DATABASE_CREATE_TABLE_IMAGENES = "create table if not exists " + TABLE_IMAGENES
            + " (rowid integer primary key autoincrement, "
            + COLUMN_IMAGEN_ID + " integer not null, "
            + COLUMN_IMAGEN_URL + " text, "
            + COLUMN_IMAGEN_FORMATO + " text);";

    // tabla de notificaciones
    private static final String DATABASE_CREATE_TABLE_NOTIFICACIONES = "create table if not exists "
            + TABLE_NOTIFICACIONES + " (rowid integer primary key autoincrement, "
            + COLUMN_NOTIF_ID + " integer not null, "
            + COLUMN_NOTIF_TITULO + " text, "
            + COLUMN_NOTIF_CONTENIDO + " text, "
            + COLUMN_NOTIF_TIPO_CONTENIDO + " text);";

    // tabla especialidades - docalerts
    private static final String DATABASE_CREATE_TABLE_ESPECIALIDAD_HAS_DOCALERT = "create table if not exists "
            + TABLE_ESPECIALIDAD_HAS_DOCALERT + " (rowid integer primary key autoincrement, "
            + COLUMN_EHD_ID_DOCALERT + " integer not null, "
            + COLUMN_EHD_ID_ESPECIALIDAD + " integer not null);";

    // tabla especialidades - imagen
    private static final String DATABASE_CREATE_TABLE_ESPECIALIDAD_HAS_IMAGEN = "create table if not exists "
            + TABLE_ESPECIALIDAD_HAS_IMAGEN + " (rowid integer primary key autoincrement, "
            + COLUMN_EHI_ID_IMAGEN + " integer not null, "
            + COLUMN_EHI_ID_ESPECIALIDAD + " integer not null);";

    //METODOS/FUNCIÓN PARA EL PATRÓN SINGLETON
    public static synchronized LocalSQLiteHelper getInstance(Context context) {
        // getInstance is synchronized, so two threads calling it at once cannot both see null here
        // and build two helpers.
        if (mInstance == null) {
            // The helper keeps the Context from this first call; Context arguments passed in later
            // calls are never used.
            mInstance = new LocalSQLiteHelper(context);
        }
        // Every caller of getInstance gets this one helper and its single open connection, while
        // code that calls the public constructor directly gets a separate helper.
        return mInstance;
    }

    /**
     * Building the helper only records the name and version; no file is opened or created until a
     * database is first requested.
     */
    public LocalSQLiteHelper(Context context) {
        // A null cursor factory makes SQLite use its default cursors.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // None of these tables declares a foreign key, so the create order does not matter, and
        // each statement uses create table if not exists so that running them on a file that
        // already has some of the tables does not fail.
        database.execSQL(DATABASE_CREATE_TABLE_NOTAS);
        database.execSQL(DATABASE_CREATE_TABLE_DOCALERTS);
        database.execSQL(DATABASE_CREATE_TABLE_FAVORITOS);
        database.execSQL(DATABASE_CREATE_TABLE_STATS_BANNERS);

        // The second group creates the banner, access log, local search and the two interaction
        // tables.
        database.execSQL(DATABASE_CREATE_TABLE_BANNER);
        database.execSQL(DATABASE_CREATE_TABLE_ACCESSLOG);
        database.execSQL(DATABASE_CREATE_TABLE_LOCAL_SEARCH);
        database.execSQL(DATABASE_CREATE_TABLE_LOCAL_INTERACCIONES);
        database.execSQL(DATABASE_CREATE_TABLE_LOCAL_INTERACCIONES_RESULTADO);

        // Creates the notifications and images tables and the two specialty link tables last.
        database.execSQL(DATABASE_CREATE_TABLE_NOTIFICACIONES);
        database.execSQL(DATABASE_CREATE_TABLE_IMAGENES);
        database.execSQL(DATABASE_CREATE_TABLE_ESPECIALIDAD_HAS_IMAGEN);
        database.execSQL(DATABASE_CREATE_TABLE_ESPECIALIDAD_HAS_DOCALERT);
    }

    /**
     * Runs when the stored version is lower than DATABASE_VERSION, whatever the gap between the
     * two numbers; nothing here depends on oldVersion.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {

        // FALTA POR BORRAR LAS NUEVAS TABLAS TAMBIÉN AQUÍ
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTAS);
        // Dropping these tables deletes every row they hold, so notes, docalerts with their read
        // flags, the access log, the local search entries and both interaction tables all start
        // empty after an upgrade.
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_DOCALERTS);
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_ACCESSLOG);
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_LOCAL_SEARCH);
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_LOCAL_INTERACCIONES);
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_LOCAL_INTERACCIONES_RESULTADO);

        // Records newVersion in the file before onCreate runs.
        database.setVersion(newVersion);
        // Runs the create statements again: the dropped tables come back empty with the current
        // schema, while each table that was not dropped is left as it was, because every statement
        // uses create table if not exists.
        onCreate(database);
    }
}

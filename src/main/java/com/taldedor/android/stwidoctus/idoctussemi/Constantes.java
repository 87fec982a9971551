/*
 * Holds fixed app-wide settings: the asset root for the calculators, the packed database file
 * name, the main app package, deep-link prefixes and a regex for embedded media links. All are
 * read through static getters, so callers never create an instance.
 */
package com.taldedor.android.stwidoctus.idoctussemi;

public class Constantes {

    /** Tag de log **/
    private static final String TAG = "Constantes";

    /**
     * Both flags are compile-time false constants, so code guarded by them is treated as
     * unreachable and can be left out of the build.
     */
    public static final boolean DEBUG = false;

    public static final boolean TRAZAS_ONLY_DEBUG = false;

    // TRAZAS
    private static final boolean D = false;
    /** Contiene la ruta absoluta hasta la carpeta principal de las calculadoras **/
    private static final String RUTA_CALCULADORAS_ROOT = "file:///android_asset/fendaLorHTML/";
    private static final String PACKED_DATABASE_NAME = "fendaLorSEMI.db";
    private static final String VERSION_PACKED_DB = "";

    /** Paquete de la aplicación principal **/
    private static final String FENDALOR_PACKAGE = "com.cymezo.android.apps.fendalor";
    /** Raiz para enlaces que llevan a distintos formatos multimedia **/
    private static final String DEEPLINK_SEMI_PROTOCOL = "fendaLorSEMI://";
    /** Raiz para enlaces a la app principal **/
    private static final String DEEPLINK_FENDALOR = "fendaLor://";

    private static final String DEEPLINK_SEMI_PROXIMAMENTE = "fendaLorSEMI://proximo";

    private static final String PATRON_MEDIA_EMBEDDED = "^.*(fendaLorSEMI:\\/\\/media\\/(\\d+)).*$";

    public static String getVersionPackedDb() {
        return VERSION_PACKED_DB;
    }

    public static String getDeeplinkFendalor() {
        return DEEPLINK_FENDALOR;
    }

    public static String getFendalorPackage() {
        return FENDALOR_PACKAGE;
    }

    public static String getDeeplinkSemiProtocol() {
        return DEEPLINK_SEMI_PROTOCOL;
    }

    public static String getDeeplinkSemiProximamente() {
        return DEEPLINK_SEMI_PROXIMAMENTE;
    }

    public static String getPatronMediaEmbedded() {
        return PATRON_MEDIA_EMBEDDED;
    }

    public static String getRutaCalculadorasRoot() {
        return RUTA_CALCULADORAS_ROOT;
    }

    public static String getPackedDatabaseName() {
        return PACKED_DATABASE_NAME;
    }
}

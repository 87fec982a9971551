/*
 * Holds the hosts, relative REST paths and form-field names used to build requests. The paths are
 * joined with a host by callers, and the ads path and field names feed the Retrofit interface.
 * Each value except URL_BASE_OPENX is a compile-time constant, which lets the Retrofit annotations
 * use them. URL_BASE_OPENX is computed when the class loads, so it can only be used at runtime, as
 * FendalorApiAdapter does.
 */
package com.cymezo.core.fendalor.io;

public class ApiConstants {

    // URL's
    public static final String URL_BASE_DVLP = "http://dvlp.vendor.example";
    public static final String URL_BASE = "http://ws.vendor.example";
    /**
     * Reads the "fendalor.backend" system property once, when the class is initialised, and falls
     * back to the literal if it is unset. Setting the property after this class has loaded does
     * not change the value.
     */
    public static final String URL_BASE_OPENX = System.getProperty("fendalor.backend", "http://ads.vendor.example");
    public static final String URL_BASE_BRASIL = "http://br.vendor.example";

    public static final String PATH = "/";

    /**
     * Some paths carry a fixed version query inline while others carry none, so appending another
     * query string to one of them must use "&" rather than "?".
     */
    public static final String URL_LOGIN = "/services/rest/user/login.json?version=166";
    public static final String URL_REGISTER_USER = "/services/rest/perfilusuario/register?version=166";
    public static final String URL_LOGOUT = "/services/rest/user/logout.json?version=166";
    public static final String URL_PAISES_REGISTER = "/services/rest/perfilusuario/getPaises?version=166";
    public static final String URL_GET_INTERESES = "/services/rest/intereses/getIntereses";
    public static final String URL_ESPECIALIDADES = "/services/rest/perfilusuario/getEspecialidades?version=166";
    public static final String URL_REGENERATE_SESSION = "/services/rest/session/regenerateSession?version=166";
    public static final String URL_GET_PERFIL = "/services/rest/perfilusuario/getPerfil";
    public static final String URL_UPDATE_INTERES = "/services/rest/perfilusuario/updateIntereses";
    public static final String URL_UPLOAD_AVATAR = "/services/rest/perfilusuario/uploadAvatar.json";
    public static final String URL_PROVINCIAS_REGISTER = "/services/rest/perfilusuario/getProvincias?version=166";
    public static final String URL_VERSION_DB = "/services/rest/version/getVersionPlus?version=166";
    public static final String URL_TRAZAS = "/services/rest/accesslog/tracking_android?version=166";
    public static final String URL_FAV = "/services/rest/favoritos/bookmark";
    public static final String URL_IS_FAV = "/services/rest/favoritos/isbookmark";
    public static final String URL_UN_FAV = "/services/rest/favoritos/unbookmark";
    public static final String URL_GET_FAV = "/services/rest/favoritos/getfavoritos";
    public static final String URL_UPDATE_ESPECIALIDAD = "/services/rest/perfilusuario/updateEspecialidades";
    public static final String URL_UPDATE_PASS = "/services/rest/perfilusuario/updatePassword";
    public static final String URL_REMEMBER_PASSWORD = "/services/rest/user/restorepassword.json?version=166";
    public static final String URL_REGISTER_PUSH_GCM = "/services/rest/push_notifications.json";
    public static final String URL_GET_APPS = "/services/rest/general_data/getApps.json";
    public static final String URL_SET_NOTE = "/services/rest/notas/setNota";
    public static final String URL_DEL_NOTE = "/services/rest/notas/delNota";
    public static final String URL_GET_NOTE = "/services/rest/notas/getNota";
    public static final String URL_GET_NOTES = "/services/rest/notas/getNotas";
    public static final String URL_DOCALERTS = "/services/rest/docalerts/retrieve.json";
    public static final String URL_DOCALERT_READ = "/services/rest/docalerts/markAsRead.json";
    public static final String URL_GET_DOCALERT = "/services/rest/docalerts/getDocalert.json";
    public static final String URL_GET_ACCESOS = "/services/rest/codigospromocionales/getAccesos?version=166";
    public static final String URL_ADD_PROMO_CODE = "/services/rest/perfilusuario/addCodigoPromocional";

    /**
     * Resolved by Retrofit against URL_BASE_OPENX, the base URL given to the builder in
     * FendalorApiAdapter.
     */
    public static final String URL_ADS_PRO = "/www/delivery/ws/get_banner.php";

    public static final String URL_CHALLENGES = "/services/rest/retosemana/getRetos.json";
    public static final String URL_GET_CHALLENGE = "/services/rest/retosemana/getReto.json";
    public static final String URL_ANSWER_CHALLENGE = "/services/rest/retosemana/answerReto.json";

    // Ads Extras

    public static final String PARAM_ADS_ZONE ="zone_name";
    public static final String PARAM_ADS_AFFILIATE ="affiliate_name";
    public static final String PARAM_ADS_UID="uid";
    public static final String PARAM_ADS_OS="os";
    public static final String PARAM_ADS_WIDTH="w";


    // Parametros

    public static final String PARAM_VERSION = "version";

    /**
     * Form-field names for the login credentials.
     */
    public static final String PARAM_LOGIN_USER = "username";
    public static final String PARAM_LOGIN_PASS = "password";

}

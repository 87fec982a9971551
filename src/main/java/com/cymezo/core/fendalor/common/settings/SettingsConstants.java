/*
 * Wraps Android SharedPreferences for the app: it declares the key names and the names of the
 * separate preference files, and offers static getters and setters that each open one private file
 * by name, then either read one key with a fixed default or write one or more keys and commit.
 * Data is split across files for login and profile, app settings and zone access, resource update
 * timestamps, push registration and cookies, so a key is only found in the file its accessor
 * opens. Getters never fail on a missing key; they fall back to defaults such as "", 0, -1, true
 * or "0". deletePreferencesData is the logout path that rewrites many of these keys in four
 * committed batches. initSentryUser turns the stored login JSON into the crash-reporting user.
 */
package com.cymezo.core.fendalor.common.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.cymezo.core.fendalor.model.entities.user.ItemLogin;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.sentry.Sentry;
import io.sentry.protocol.User;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance state; every member is static and each call reopens its preferences file by
 * name through the given Context, so any Context of the app reaches the same stored values.
 */
public class SettingsConstants {
    // Constantes de versiones
    public static final String PREF_VERSION_LAST_DOCALERT_UPDATE = "lastUpdate";
    /**
     * Keys from here through the acne header timestamp live in VERSION_PREFERENCES; the update
     * timestamps are written as long milliseconds, and a key must always be read with the same
     * type it was written with, since SharedPreferences throws ClassCastException on a mismatched
     * getter.
     */
    public static final String PREF_VERSION_SAVED_DB = "savedVersionDb"; // Versión guardada ej: 0.9.3
    public static final String PREF_VERSION_REQUIRED_DB = "wsRequireUpdateDB"; //1 para actualizar. 0 no actualizar
    public static final String PREF_VERSION_URI_DB = "uriDB";
    public static final String PREF_VERSION_WS_DB = "wsVersionDB";
    public static final String PREF_VERSION_DB_SDCARD = "versionSDcardDB";
    public static final String PREF_VERSION_IS_DOWNLOAD = "downloadDB"; // 1 para descargar. 0 para no descargar.
    public static final String PREF_VERSION_LAST_SPONSOR_UPDATE = "lastSponsorUpdate"; // Última comprobación de patrocinadores
    public static final String PREF_VERSION_LAST_RETOS_UPDATE = "lastRetosUpdate"; // Última comprobación de retos
    public static final String PREF_VERSION_LAST_CHECK_DB = "lastCheckDDBB"; // Última comprobación de las ddbb
    public static final String PREF_VERSION_LAST_FAVORITOS_UPDATE = "lastFavoritesUpdate";
    public static final String PREF_VERSION_LAST_NOTAS_UPDATE = "lastNotasUpdate";
    public static final String PREF_VERSION_LAST_APPS_UPDATE = "lastAppsUpdate";
    public static final String PREF_VERSION_LAST_IMAGES_UPDATE = "lastImagesUpdate";
    public static final String PREF_VERSION_LAST_CHECK_SESSION = "lastCheckSession";
    public static final String PREF_VERSION_LAST_MY_DOCLAERTS_UPDATE = "lastMyDocalertsUpdate";
    public static final String PREF_VERSION_LAST_DOCALERTS_UPDATE = "lastDocalertsUpdate";

    /**
     * These module and header timestamps have no accessor in this class but are zeroed together
     * with the other update timestamps in deletePreferencesData.
     */
    public static final String PREF_VERSION_LAST_DOCALERTS_MODULO_UPDATE = "lastDocalertsModuloUpdate";
    public static final String PREF_VERSION_LAST_VACUNAS_MODULO_UPDATE = "lastVacunasModuloUpdate";
    public static final String PREF_VERSION_LAST_VACUNAS_CABECERA_UPDATE = "lastVacunasCabeceraUpdate";
    public static final String PREF_VERSION_LAST_ACNE_MODULO_UPDATE = "lastAcneModuloUpdate";
    public static final String PREF_VERSION_LAST_ACNE_CABECERA_UPDATE = "lastAcneCabeceraUpdate";

    //Constantes de Configuración
    public static final String PREF_APP_ALERT_SPONSOR = "alertSponsor"; // Alert sponsor
    /**
     * PREF_APP_ keys belong to APP_PREFERENCES; logout resets the sponsor alert, sponsor message,
     * push flag and last sponsor position, but leaves the trial period keys, excipient alert,
     * sponsor title and 3G flag as stored.
     */
    public static final String PREF_APP_PERIODO_PRUEBA = "periodo_prueba"; // Periodo de prueba
    public static final String PREF_APP_PERIODO_PRUEBA_USADO= "periodo_prueba_usado"; // Periodo de prueba usado
    public static final String PREF_APP_ALERT_EXCIP = "alertExcipientes"; // Alert de excipientes
    public static final String PREF_APP_MSG_SPONSOR = "msgSponsor"; // Mensaje de Alerta de sponsor
    public static final String PREF_APP_TITLE_SPONSOR = "titleSponsor"; // Título de Alerta de sponsor
    public static final String PREF_APP_NOTIF_PUSH = "pushNotif"; // Alert de notificaciones push
    public static final String PREF_APP_PARAM_3G = "connect3G"; // Conexión por 3G
    public static final String PREF_APP_LAST_POSITION_SPONSOR = "lastPositionSponsor"; // Última posición de sponsor
    public static final String PREF_APP_LAST_TRAZAS_BACK_UPDATE = "backUpdate"; // Última actualización de las trazas para back
    public static final String PREF_APP_PATH_PHOTO_CAMERA = "path_photo"; // Path actual de la foto de cámara
    public static final String PREF_APP_REFRESH_DOCALERTS = "refresh"; // Indica si hay que refrescar los docalerts

    /**
     * Stored and read as an int, whereas PREF_APP_LAST_AVISO_CADUCIDAD is written with putLong;
     * keep each key on its own type when adding accessors.
     */
    public static final String PREF_APP_CADUCIDAD_CODIGO_TIMESTAMP = "caducidad_codigo_timestamp"; // Timestamp de caducidad del código
    public static final String PREF_APP_CODIGO_APP = "codigo_app"; // Código introducido por el usuario para dar acceso a zonas privadas
    public static final String PREF_APP_SESSION_TIMESTAMP = "session_timestamp"; // Indica tiempo sesión actual

    /**
     * The zone access keys have no fixed getters; callers pass one of them as the zona argument of
     * getAccesoZonaCodigo, getAccesoZonaDefault or setAccesoZona, and the value under it is an int
     * level.
     */
    public static final String PREF_APP_ACCESO_AAOS = "aaos"; // Indica si está activado el acceso restringido a AAOS
    public static final String PREF_APP_ACCESO_IDP = "fendalor_ped"; // Indica si está activado el acceso restringido a fendalor pediátra (0:bloqueado, 1:desbloqueado, 2:desbloqueado código acceso usado)
    public static final String PREF_APP_ACCESO_SEMI = "semi"; // Indica si está activado el acceso restringido a SEMI
    public static final String PREF_APP_ACCESO_MORFICOS = "morficos"; // Indica si está activado el acceso restringido a morficos
    public static final String PREF_APP_ACCESO_ANTICOAGULANTES = "anticoagulantes"; // Indica si está activado el acceso restringido a anticoagulantes
    public static final String PREF_APP_ACCESO_CORTICOIDES = "corticoides"; // Indica si está activado el acceso restringido a corticoides
    public static final String PREF_APP_ACCESO_DOSIS_PED = "dosis"; // Indica si está activado el acceso restringido a dósis pediátricas
    public static final String PREF_APP_ACCESO_HERRAMIENTAS= "herramientas"; // Indica si está activado el acceso restringido a herramientas
    public static final String PREF_APP_ACCESO_VACUNAS= "vacunas"; // Indica si está activado el acceso restringido a vacunas
    public static final String PREF_APP_ACCESO_ACNE = "acne"; // Indica si está activado el acceso restringido a acne
    public static final String PREF_APP_ACCESO_VIH = "kcvih"; // Indica si está activado el acceso restringido a kc vih
    public static final String PREF_APP_ACCESO_MOD_VACUNAS = "modulo_vacunas"; // Indica si está activado el acceso restringido al módulo de vacunas
    public static final String PREF_APP_ACCESO_PATOLOGIA_VIH = "manejo_vih"; // Indica si está activado el acceso restringido a patología VIH

    public static final String PREF_APP_CARRUSEL_BATCH = "carrusel_batch"; // Batch de imágenes mostradas último slider
    public static final String PREF_APP_LAST_CARRUSEL_IMGS = "last_carrusel_imgs"; // Imágenes del último slider
    public static final String PREF_APP_FIRST_LOGIN = "first_login"; // Indica si es la primera vez que usamos la app
    public static final String PREF_APP_LAST_AVISO_CADUCIDAD = "last_aviso_caducidad"; // Timestamp del último aviso de caducidad

	//Constantes de Login
	public static final String PREF_LOGIN_COUNTRY_USER = "country_user";
	public static final String PREF_LOGIN_COUNTRY_NAME = "country_name";
	/**
	 * PREF_LOGIN_ keys live in LOGIN_PREFERENCES; on logout username and password are removed by
	 * writing null, while most other login keys are overwritten with empty or zero values.
	 */
	public static final String PREF_LOGIN_USERNAME = "username";
	public static final String PREF_LOGIN_PASSWORD = "password";
    public static final String PREF_LOGIN_PASSWORD_CYPHER = "password_cypher"; // Password obtenida desde el servidor (contraseña cifrada en la web). Se usa para solicitar algunos ws
    public static final String PREF_LOGIN_STATE = "login_state"; // Indica si el usuario está logado o no. (0: no, 1 sí, 2 sí con acceso)
	public static final String PREF_LOGIN_RESPONSE = "login_response"; // Almacena la respuesta JSON del Login
	public static final String PREF_LOGIN_UID = "uid";
	/**
	 * The PREF_GCM_ keys are stored in GCM_PREFERENCES, not in the login file, despite their place
	 * in this group.
	 */
	public static final String PREF_GCM_REG_ID = "registration_id";
	public static final String PREF_GCM_APP_VERSION = "appVersion";
	public static final String PREF_LOGIN_PATROCINADORES = "patrocinadores";
    public static final String PREF_LOGIN_PROM_CODE = "prom_code";
    public static final String PREF_LOGIN_ESPECIALIDAD = "especialidad";
    public static final String PREF_LOGIN_ESPECIALIDAD_ID = "especialidad_id";
    public static final String PREF_LOGIN_ESPECIALIDAD_PARENT_ID = "especialidad_parent_id";
    public static final String PREF_LOGIN_COHORTE = "cohorte";
    public static final String PREF_LOGIN_PHOTO_USER = "userphoto";
    public static final String PREF_LOGIN_VAR1 = "variable1";
    public static final String PREF_LOGIN_VAR2 = "variable2";
    public static final String PREF_LOGIN_RAN = "ran";

    // Nombres de los SharedPreferences
	public static final String APP_PREFERENCES = "appPreferences";
    /**
     * Names of the separate preference files; each accessor opens exactly one of them, and the
     * same key name in two files would be two independent values.
     */
    public static final String ACNE_PREFERENCES = "acnePreferences";
    public static final String VACUNAS_PREFERENCES = "vacunasPreferences";
	public static final String LOGIN_PREFERENCES = "loginPrefs"; // Preferences del login
	public static final String VERSION_PREFERENCES = "versionPrefs"; // Preferences de las versiones de los recursos.
	public static final String GCM_PREFERENCES = "gcmPrefs";
	public static final String COOKIES_PREFERENCES = "cookiesPrefs";
	/**
	 * A key inside COOKIES_PREFERENCES holding a string set, not the name of a file.
	 */
	public static final String PREF_COOKIES = "cookies";

    //Constantes para los estados
    public static final int USER_STATE_LOGOUT = 0;
    /**
     * Login states kept under PREF_LOGIN_STATE; getStateUser defaults to 0, so a fresh install
     * reads as USER_STATE_LOGOUT, and deletePreferencesData writes the same 0.
     */
    public static final int USER_STATE_LOGIN_NO_ACCESO = 1;
    public static final int USER_STATE_LOGIN_ACCESO = 2;

	/**
	 * Reads the stored cookie strings from the cookies file; the empty set created here is only
	 * the default, so on a first run the caller gets an empty set rather than null.
	 */
	public static HashSet<String> getCookies(Context context) {
        HashSet<String> cookies = new HashSet<>();
        SharedPreferences prefs = context.getSharedPreferences(COOKIES_PREFERENCES, Context.MODE_PRIVATE);
        Set<String> cookies_set = prefs.getStringSet(PREF_COOKIES, cookies);
        return (HashSet<String>) cookies_set;
    }

    /**
     *
     * @param context
     * @param cookies: valor
     */
    public static void setCookies(Context context, HashSet<String> cookies) {
    	SharedPreferences prefs = context.getSharedPreferences(COOKIES_PREFERENCES, Context.MODE_PRIVATE);
    	Editor editor = prefs.edit();

        // The whole set is stored under one key, replacing any previous cookies rather than
        // merging with them.
        editor.putStringSet(PREF_COOKIES, cookies);
    	// commit writes to storage before returning, so a read straight after this call already
    	// sees the new set.
    	editor.commit();
    }

    /**
     * Stores the database version text as given, with no parsing; getSavedVersionDB hands it back
     * unchanged, or "" when none has been saved.
     */
    public static void setSavedVersionDB(Context context, String version){
        SharedPreferences prefs = context.getSharedPreferences(VERSION_PREFERENCES, Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putString(PREF_VERSION_SAVED_DB, version);
        editor.commit();
    }

    public static String getSavedVersionDB(Context context){
        SharedPreferences prefs = context.getSharedPreferences(VERSION_PREFERENCES, Context.MODE_PRIVATE);
        return prefs.getString(PREF_VERSION_SAVED_DB, "");
    }
	/**
	 * A never-logged-in install and a logged-out one both read "0", since this default and the
	 * value deletePreferencesData writes are the same.
	 */
	public static String getUserID(Context context){
        SharedPreferences prefs = context.getSharedPreferences(LOGIN_PREFERENCES, Context.MODE_PRIVATE);
        return prefs.getString(PREF_LOGIN_UID, "0"); // Cogemos el valor del login, y ponemos por defecto el 0
	}
	
	/**
	 * Country code kept under its own key; logout clears PREF_LOGIN_COUNTRY_NAME but leaves this
	 * one in place, and it reads "" only when never set.
	 */
	public static String getCountryUser(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(LOGIN_PREFERENCES, Context.MODE_PRIVATE);
        String strPrefValue = prefs.getString(PREF_LOGIN_COUNTRY_USER, "");
        return strPrefValue;
    }
	
	public static void setCountryUser(Context context, String countryUser) {
    	SharedPreferences prefs = context.getSharedPreferences(LOGIN_PREFERENCES, Context.MODE_PRIVATE);
    	Editor editor = prefs.edit();
    	editor.putString(PREF_LOGIN_COUNTRY_USER, countryUser);
    	editor.commit();
    }

    /**
     * Returns whatever text setPhotoUser stored; "" both when never set and after logout.
     */
    public static String getPhotoUser(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(LOGIN_PREFERENCES, Context.MODE_PRIVATE);
        return prefs.getString(PREF_LOGIN_PHOTO_USER, "");
    }

    public static void setPhotoUser(Context context, String userPhoto) {
        SharedPreferences prefs = context.getSharedPreferences(LOGIN_PREFERENCES, Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putString(PREF_LOGIN_PHOTO_USER, userPhoto);
        editor.commit();
    }

    /**
     * Returns "" when unset and after logout, which writes "" to this key.
     */
    public static String getPromotionalCode(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(LOGIN_PREFERENCES, Context.MODE_PRIVATE);
        String strPrefValue = prefs.getString(PREF_LOGIN_PROM_CODE, "");
        return strPrefValue;
    }

    public static void setPromotionalCode(Context context, String code) {
        SharedPreferences prefs = context.getSharedPreferences(LOGIN_PREFERENCES, Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putString(PREF_LOGIN_PROM_CODE, code);
        editor.commit();
    }

    /**
     * The value is meant to be one of the USER_STATE_ constants (0, 1 or 2); the range is not
     * checked, so any int given is stored.
     */
    public static void setStateUser(Context context, int value) {
        SharedPreferences prefs = context.getSharedPreferences(LOGIN_PREFERENCES, Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putInt(PREF_LOGIN_STATE, value);
        editor.commit();
    }

    public static int getStateUser(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(LOGIN_PREFERENCES, Context.MODE_PRIVATE);
        int value = prefs.getInt(PREF_LOGIN_STATE, 0);
        return value;
    }

    /**
     * Returns the specialty name saved by setPerfilData, or "" if none; getTopic derives the push
     * topic from this same value.
     */
    public static String getEspecialidad(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(LOGIN_PREFERENCES, Context.MODE_PRIVATE);
        return prefs.getString(PREF_LOGIN_ESPECIALIDAD, "");
    }

    /**
     *
     * @param context
     * @return el tópic al cual se tiene suscrita la app, es decir, la especialidad del usuario sanitizada
     */
    public static String getTopic(Context context){
        // Example: a stored specialty "Medicina Familiar" becomes "Medicina_Familiar"; an empty
        // specialty gives an empty topic.
        return sanitizeTopic(getEspecialidad(context));
    }

    /**
     * Turns a specialty into a topic-safe string in three steps whose order matters: accents are
     * split off and dropped first, then spaces become underscores, then everything outside the
     * allowed character class is deleted. Swapping the last two steps would delete spaces instead
     * of turning them into underscores.
     */
    private static String sanitizeTopic(String unsanitizedTopic){
        // Limpiamos de acentos
        String sanitizedTopic = Normalizer.normalize(unsanitizedTopic, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");

        // Cambiamos los espacios por "_"
        sanitizedTopic = sanitizedTopic.replaceAll(" ", "_");

        // Quitamos cualquier carácter especial no permitido
        String regex = "[^a-zA-Z0-9-_.~%]";
        // Trace for "Pediatría / Neonatos": NFD splits í into i plus a combining mark, which the
        // non-ASCII filter drops, giving "Pediatria / Neonatos"; spaces then give
        // "Pediatria_/_Neonatos"; this step removes "/" and leaves "Pediatria__Neonatos". A ñ
        // likewise ends up as n.
        sanitizedTopic = Pattern.compile(regex).matcher(sanitizedTopic).replaceAll("");

        return sanitizedTopic;
    }
	
    /**
     * Both specialty ids default to 0 when setPerfilData has not run, the same value logout
     * writes, so callers see 0 on either path.
     */
    public static int getEspecialidadID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(LOGIN_PREFERENCES, Context.MODE_PRIVATE);
        return prefs.getInt(PREF_LOGIN_ESPECIALIDAD_ID, 0);
    }
    
    public static int getEspecialidadIDparent(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(LOGIN_PREFERENCES, Context.MODE_PRIVATE);
        return prefs.getInt(PREF_LOGIN_ESPECIALIDAD_PARENT_ID, 0);
    }
    
    /**
     * Reads the literal key "pais", which has no constant; it must match the literal written in
     * setPerfilData, and deletePreferencesData does not reset it.
     */
    public static String getPaisUser(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(LOGIN_PREFERENCES, Context.MODE_PRIVATE);
        return prefs.getString("pais", "");
    }
    
    /**
     * Same pattern as getPaisUser: a bare literal key that must match setPerfilData and that
     * logout leaves as stored.
     */
    public static String getIdCalendario(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(LOGIN_PREFERENCES, Context.MODE_PRIVATE);
        return prefs.getString("idCalendario", "");
    }
	
    /**
     * Cohort text from setPerfilData; "" when unset or after logout.
     */
    public static String getCohorte(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(LOGIN_PREFERENCES, Context.MODE_PRIVATE);
        return prefs.getString(PREF_LOGIN_COHORTE, "");
    }

    /**
     * Free profile value from setPerfilData; "" when unset or after logout, as for getVariable2.
     */
    public static String getVariable1(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(LOGIN_PREFERENCES, Context.MODE_PRIVATE);
        return prefs.getString(PREF_LOGIN_VAR1, "");
    }
    
    public static String getVariable2(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(LOGIN_PREFERENCES, Context.MODE_PRIVATE);
        return prefs.getString(PREF_LOGIN_VAR2, "");
    }
    
    /**
     * Saves the whole profile through one editor and a single commit, so the eight values are
     * written together and a reader never sees a mix of old and new profile fields; a null string
     * passed here removes its key.
     */
    public static void setPerfilData(Context context, String especialidad,
    		int especialidadID, int especialidadIdPadre, String cohorte,
    		String variable1, String variable2, String paisUser, String idCalendario) {
    	
    	SharedPreferences prefs = context.getSharedPreferences(LOGIN_PREFERENCES, Context.MODE_PRIVATE);
    	Editor editor = prefs.edit();
    	
    	editor.putString(PREF_LOGIN_ESPECIALIDAD, especialidad);
        editor.putInt(PREF_LOGIN_ESPECIALIDAD_ID, especialidadID);
        editor.putInt(PREF_LOGIN_ESPECIALIDAD_PARENT_ID, especialidadIdPadre);
        editor.putString(PREF_LOGIN_COHORTE, cohorte);
        editor.putString(PREF_LOGIN_VAR1, variable1);
        editor.putString(PREF_LOGIN_VAR2, variable2);
        // These two keys use string literals and are read back by getPaisUser and getIdCalendario.
        editor.putString("pais", paisUser);
        editor.putString("idCalendario", idCalendario);
    	editor.commit();
        
    }
    
    /**
     * Gets the SharedPreferences that store the GCM registration data.
     * 
     * @param context : contexto para leer los preferences
     * @return the GCM SharedPreferences.
     */
    public static SharedPreferences getGCMPreferences(Context context) {
    	// Returns the preferences object itself so callers can read PREF_GCM_REG_ID and
    	// PREF_GCM_APP_VERSION directly; it is the same file storeRegistrationId writes and logout
    	// clears.
        return context.getSharedPreferences(GCM_PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Stores the registration ID.
     * 
     * @param context : contexto de la app
     * @param appVersion: versión actual de la app
     * @param regId: Registration ID.
     */
    public static void storeRegistrationId(Context context, int appVersion, String regId) {
    	// The registration id and app version are written in one commit, so the pair always
    	// changes together; logout later sets them to "" and 0.
    	SharedPreferences prefs = context.getSharedPreferences(GCM_PREFERENCES, Context.MODE_PRIVATE);
    	Editor editor = prefs.edit();
    	editor.putString(PREF_GCM_REG_ID, regId);
    	editor.putInt(PREF_GCM_APP_VERSION, appVersion);
    	editor.commit();
    }
    
    
    /**
     * Millisecond time of the last sponsor check, or 0 if none was recorded, after
     * resetLastSponsorUpdate, or after logout.
     */
    public static long getLastSponsorUpdate(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                VERSION_PREFERENCES, Context.MODE_PRIVATE);
        long longPrefValue = prefs.getLong(
                PREF_VERSION_LAST_SPONSOR_UPDATE, 0);
        return longPrefValue;
    }
    
    public static void setLastSponsorUpdate(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(VERSION_PREFERENCES, Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        // Stamps the current wall-clock time in epoch milliseconds; the caller supplies no value.
        editor.putLong(PREF_VERSION_LAST_SPONSOR_UPDATE, System.currentTimeMillis());
        editor.commit();
    }

    public static void resetLastSponsorUpdate(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(VERSION_PREFERENCES, Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        // Writing 0 makes the stored value equal to the getter's default, so afterwards the
        // sponsor check reads exactly as if it had never run.
        editor.putLong(PREF_VERSION_LAST_SPONSOR_UPDATE, 0);
        editor.commit();
    }
    
    /**
     * Defaults to -1 rather than 0, so 0 stays a real position; logout also writes -1.
     */
    public static int getLastPositionSponsor(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                APP_PREFERENCES, Context.MODE_PRIVATE);
        return prefs.getInt(PREF_APP_LAST_POSITION_SPONSOR, -1);
    }
    
    public static void setLastPositionSponsor(Context context, int position) {
        SharedPreferences prefs = context.getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putInt(PREF_APP_LAST_POSITION_SPONSOR, position);
        editor.commit();
    }

    /**
     * Expiry timestamp kept as an int; 0 is both the default and what logout writes.
     */
    public static int getCaducidadCodigoTimestamp(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                APP_PREFERENCES, Context.MODE_PRIVATE);
        int intPrefValue = prefs.getInt(PREF_APP_CADUCIDAD_CODIGO_TIMESTAMP, 0);
        return intPrefValue;
    }

    public static void setCaducidadCodigoTimestamp(Context context, int timestamp) {
        SharedPreferences prefs = context.getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putInt(PREF_APP_CADUCIDAD_CODIGO_TIMESTAMP, timestamp);
        editor.commit();
    }

    /**
     * Access code text; "" when unset or after logout.
     */
    public static String getCodigoApp(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                APP_PREFERENCES, Context.MODE_PRIVATE);
        String intPrefValue = prefs.getString(PREF_APP_CODIGO_APP, "");
        return intPrefValue;
    }
    
    public static void setCodigoApp(Context context, String codigo) {
        SharedPreferences prefs = context.getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putString(PREF_APP_CODIGO_APP, codigo);
        editor.commit();
    }

    /**
     * Reads the int level stored under the given zone key, treating a missing key as 0, which the
     * zone key comments call blocked; compare getAccesoZonaDefault.
     */
    public static int getAccesoZonaCodigo(Context context, String zona) {
        SharedPreferences prefs = context.getSharedPreferences(
                APP_PREFERENCES, Context.MODE_PRIVATE);
        int intPrefValue = prefs.getInt(zona, 0);
        return intPrefValue;
    }

    /**
     * Same lookup as getAccesoZonaCodigo, but a missing key reads as 1. Example: after logout the
     * AAOS key holds 0 and both methods return 0, while a zone key never written, such as
     * corticoides on a fresh install, gives 0 there and 1 here.
     */
    public static int getAccesoZonaDefault(Context context, String zona) {
        SharedPreferences prefs = context.getSharedPreferences(
                APP_PREFERENCES, Context.MODE_PRIVATE);
        int intPrefValue = prefs.getInt(zona, 1);
        return intPrefValue;
    }

    /**
     * Writes any int under the zone key given; the key is not checked against the PREF_APP_ACCESO_
     * constants, so a different spelling creates a separate key.
     */
    public static void setAccesoZona(Context context, String zona, int value) {
        SharedPreferences prefs = context.getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putInt(zona, value);
        editor.commit();
    }

    /**
     * Batch index of the last carousel; 0 when never stored.
     */
    public static int getCarruselBatch(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                APP_PREFERENCES, Context.MODE_PRIVATE);
        return prefs.getInt(PREF_APP_CARRUSEL_BATCH, 0);
    }
    
    public static void setCarruselBatch(Context context, int batch) {
        SharedPreferences prefs = context.getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putInt(PREF_APP_CARRUSEL_BATCH, batch);
        editor.commit();
    }
    
    /**
     * Decodes the stored JSON array of image ids with Gson; when Gson yields null, as it does for
     * the empty default, an empty list is returned, so callers never get null. Example: a stored
     * "[4,9,15]" returns the list 4, 9, 15.
     */
    public static ArrayList<Integer> getLastCarruselImgs(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                APP_PREFERENCES, Context.MODE_PRIVATE);
        String jsonPreferences = prefs.getString(PREF_APP_LAST_CARRUSEL_IMGS, "");
        Gson gson = new Gson();
        ArrayList<Integer> carruselImgs = gson.fromJson(jsonPreferences, new TypeToken< ArrayList<Integer> >(){}.getType());
        if (null == carruselImgs) {
            carruselImgs = new ArrayList<Integer>();
        }
        return carruselImgs;
    }
    
    public static void setLastCarruselImgs(Context context, ArrayList<Integer> carruselImgs) {
        SharedPreferences prefs = context.getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        Editor editor = prefs.edit();
        // Serialises with Gson, so the list 4, 9, 15 is saved as "[4,9,15]"; a null list is
        // written as the text "null", which getLastCarruselImgs decodes to null and replaces with
        // an empty list.
        editor.putString(PREF_APP_LAST_CARRUSEL_IMGS, gson.toJson(carruselImgs));
        editor.commit();
    }
    
    /**
     * Defaults to true, so a fresh install reads as first login; deletePreferencesData does not
     * touch this flag, so once stored as false it stays false after a later logout.
     */
    public static boolean getFirstLogin(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                APP_PREFERENCES, Context.MODE_PRIVATE);
        return prefs.getBoolean(PREF_APP_FIRST_LOGIN, true);
    }
    
    public static void setFirstLogin(Context context, boolean firstLogin) {
        SharedPreferences prefs = context.getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putBoolean(PREF_APP_FIRST_LOGIN, firstLogin);
        editor.commit();
    }
    
    /**
     * Defaults to true when the flag has never been written; logout does not reset it.
     */
    public static boolean getRefreshDocalerts(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        return prefs.getBoolean(PREF_APP_REFRESH_DOCALERTS, true);
    }
    
    public static void setRefreshDocalerts(Context context, boolean refresh) {
        SharedPreferences prefs = context.getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putBoolean(PREF_APP_REFRESH_DOCALERTS, refresh);
        editor.commit();
    }

    /**
     * Last database check in milliseconds; 0 when never set or after logout, until
     * setLastCheckDDBB stores the current time.
     */
    public static long getLastCheckDDBB(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                VERSION_PREFERENCES, Context.MODE_PRIVATE);
        long longPrefValue = prefs.getLong(
                PREF_VERSION_LAST_CHECK_DB, 0);
        return longPrefValue;
    }
    
    public static void setLastCheckDDBB(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(VERSION_PREFERENCES, Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putLong(PREF_VERSION_LAST_CHECK_DB, System.currentTimeMillis());
        editor.commit();
    }

    /**
     * Session start in milliseconds from setSessionTimestamp, 0 if never set; logout leaves this
     * key untouched.
     */
    public static long getSessionTimestamp(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                APP_PREFERENCES, Context.MODE_PRIVATE);
        long longPrefValue = prefs.getLong(
                PREF_APP_SESSION_TIMESTAMP, 0);
        return longPrefValue;
    }

    public static void setSessionTimestamp(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putLong(PREF_APP_SESSION_TIMESTAMP, System.currentTimeMillis());
        editor.commit();
    }

    /**
     * Camera photo path; "" when none has been stored.
     */
    public static String getCurrentPathPhoto(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                APP_PREFERENCES, Context.MODE_PRIVATE);
        return prefs.getString(PREF_APP_PATH_PHOTO_CAMERA, "");
    }

    public static void setCurrentPathPhoto(Context context, String currentPath) {
        SharedPreferences prefs = context.getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putString(PREF_APP_PATH_PHOTO_CAMERA, currentPath);
        editor.commit();
    }

    /**
     * Parses the stored login JSON into an ItemLogin and registers that user with Sentry: the id
     * from getUserID, the trimmed name field in the email slot, the trimmed full name as name, and
     * the country in the extra data map.
     */
    public static void initSentryUser(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(LOGIN_PREFERENCES, Context.MODE_PRIVATE);
        String jsonLoggedUser = prefs.getString(PREF_LOGIN_RESPONSE, "");
        String userName = "";
        String completeName = "";

        try {
            // When the stored text is not a JSON object, as with the value logout writes, the
            // constructor throws JSONException; the empty catch then leaves the Sentry user as it
            // was.
            JSONObject json = new JSONObject(jsonLoggedUser);
            ItemLogin login = new ItemLogin(json);
            completeName = login.getUser().getNombreApellidos().trim();
            userName = login.getUser().getName().trim();

            Map<String, Object> userUnknown = new HashMap<>();
            userUnknown.put("country", login.getUser().getCountry());

            User sentryUser = new User();
            // The id comes from the separate uid key rather than from the parsed JSON, so it reads
            // "0" if that key is unset.
            sentryUser.setId(SettingsConstants.getUserID(context));
            sentryUser.setEmail(userName);
            sentryUser.setName(completeName);
            sentryUser.setUnknown(userUnknown);

            Sentry.setUser(sentryUser);
        } catch (JSONException e) { }
    }

    /**
     * Local logout: resets keys in four preference files, each batch with its own commit, in the
     * order login, app, version, then GCM.
     */
    public static void deletePreferencesData (Context context) {
    	// Cerrar sesión localmente
    	SharedPreferences prefs = context.getSharedPreferences(SettingsConstants.LOGIN_PREFERENCES, Context.MODE_PRIVATE);
    	Editor editor = prefs.edit();

    	// putString with null removes the key, so username and password become absent rather than
    	// empty; the state written below is 0, matching USER_STATE_LOGOUT.
    	editor.putString(SettingsConstants.PREF_LOGIN_USERNAME, null);
        editor.putString(SettingsConstants.PREF_LOGIN_PASSWORD, null);
        editor.putString(SettingsConstants.PREF_LOGIN_PASSWORD_CYPHER, "");

        editor.putInt(SettingsConstants.PREF_LOGIN_STATE, 0); // Ponemos que el usuario ya no está logueado
        editor.putString(SettingsConstants.PREF_LOGIN_COUNTRY_NAME, ""); // Borramos el nombre del país
        editor.putString(SettingsConstants.PREF_LOGIN_RESPONSE, ""); // Borramos la respuesta JSON
        editor.putString(SettingsConstants.PREF_LOGIN_PATROCINADORES, ""); // Almacena la respuesta JSON del modal del Sponsor
        editor.putString(SettingsConstants.PREF_LOGIN_UID, "0"); // Almacena el 0 por defecto
        editor.putString(SettingsConstants.PREF_LOGIN_PROM_CODE, "");
        editor.putString(SettingsConstants.PREF_LOGIN_ESPECIALIDAD, "");
        editor.putInt(SettingsConstants.PREF_LOGIN_ESPECIALIDAD_ID, 0);
        editor.putInt(SettingsConstants.PREF_LOGIN_ESPECIALIDAD_PARENT_ID, 0);
        editor.putString(SettingsConstants.PREF_LOGIN_COHORTE, "");
        editor.putString(SettingsConstants.PREF_LOGIN_VAR1, "");
        editor.putString(SettingsConstants.PREF_LOGIN_VAR2, "");
        editor.putString(SettingsConstants.PREF_LOGIN_PHOTO_USER, "");
        editor.commit();
        // Ponemos valores por defecto del SharedPrefs de App
        prefs = context.getSharedPreferences(SettingsConstants.APP_PREFERENCES, Context.MODE_PRIVATE);
        editor = prefs.edit();
        // App file reset: sponsor alert off, message cleared, push notifications back on and the
        // sponsor position back to its -1 default; other app keys such as first login, refresh
        // flag and session timestamp keep their values.
        editor.putBoolean(PREF_APP_ALERT_SPONSOR, false);
        editor.putString(PREF_APP_MSG_SPONSOR, "");
        editor.putBoolean(PREF_APP_NOTIF_PUSH, true);
        editor.putInt(PREF_APP_LAST_POSITION_SPONSOR, -1);

        // Reiniciamos los accesos a las zonas
        editor.putInt(PREF_APP_ACCESO_AAOS, 0); // Indica si está activado el acceso restringido a AAOS (0:bloqueado, 1:desbloqueado)
        // Together with AAOS above, only these three zones are set back to 0 here; the other
        // PREF_APP_ACCESO_ keys keep whatever level they held.
        editor.putInt(PREF_APP_ACCESO_VIH, 0); // Indica si está activado el acceso restringido a KC VIH (0:bloqueado, 1:desbloqueado)
        editor.putInt(PREF_APP_ACCESO_PATOLOGIA_VIH, 0); // Indica si está activado el acceso restringido a patología VIH (0:bloqueado, 1:desbloqueado)

        // Dejamos la fecha de aviso de caducidad a 0
        editor.putInt(PREF_APP_CADUCIDAD_CODIGO_TIMESTAMP, 0);
        // The expiry stamp is an int key and the last notice a long key, so each is zeroed with
        // its matching put method.
        editor.putLong(PREF_APP_LAST_AVISO_CADUCIDAD, 0);

        //Dejamos vacío el código de la app
        editor.putString(PREF_APP_CODIGO_APP, "");

        editor.commit();

        // Ponemos valores por defecto al SharedPrefs de Version
        prefs = context.getSharedPreferences(SettingsConstants.VERSION_PREFERENCES, Context.MODE_PRIVATE);
        editor = prefs.edit();
        // Every update timestamp goes back to 0, the getters' default, so the next check reads as
        // on a fresh install; PREF_VERSION_SAVED_DB and the other database version keys are not
        // touched.
        editor.putLong(PREF_VERSION_LAST_DOCALERT_UPDATE, 0);
        editor.putLong(PREF_VERSION_LAST_SPONSOR_UPDATE, 0);
        editor.putLong(PREF_VERSION_LAST_RETOS_UPDATE, 0);
        editor.putLong(PREF_VERSION_LAST_CHECK_DB, 0);
        editor.putLong(PREF_VERSION_LAST_FAVORITOS_UPDATE, 0);
        editor.putLong(PREF_VERSION_LAST_NOTAS_UPDATE, 0);
        editor.putLong(PREF_VERSION_LAST_APPS_UPDATE, 0);
        editor.putLong(PREF_VERSION_LAST_IMAGES_UPDATE, 0);
        editor.putLong(PREF_VERSION_LAST_CHECK_SESSION, 0);
        editor.putLong(PREF_VERSION_LAST_MY_DOCLAERTS_UPDATE, 0);
        editor.putLong(PREF_VERSION_LAST_DOCALERTS_UPDATE, 0);
        editor.putLong(PREF_VERSION_LAST_DOCALERTS_MODULO_UPDATE, 0);
        editor.putLong(PREF_VERSION_LAST_VACUNAS_MODULO_UPDATE, 0);
        editor.putLong(PREF_VERSION_LAST_VACUNAS_CABECERA_UPDATE, 0);
        editor.putLong(PREF_VERSION_LAST_ACNE_MODULO_UPDATE, 0);
        editor.putLong(PREF_VERSION_LAST_ACNE_CABECERA_UPDATE, 0);
        editor.commit();

        // Reiniciamos los datos de SharedPrefs de GCM
        prefs = context.getSharedPreferences(GCM_PREFERENCES, Context.MODE_PRIVATE);
        editor = prefs.edit();
        // Clears the push registration pair, so readers of getGCMPreferences see an empty id and
        // version 0.
        editor.putString(PREF_GCM_REG_ID, "");
        editor.putInt(PREF_GCM_APP_VERSION, 0);
        editor.commit();
	}
}

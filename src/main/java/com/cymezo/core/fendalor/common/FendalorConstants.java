/*
 * Holds app-wide constants: storage folder names, module keys, numeric identifiers, backend hosts
 * per country and build type, country codes, REST endpoint paths, user type keys, legal page
 * addresses and version thresholds. FendalorWS picks a host from the *_URL_PRO or *_URL_DVLP group
 * by country code. It then appends one of the path constants and a version query. getUrlTrazas
 * joins BASE_URL_PRO with TRACKING_ANDROID. Every field is final except SENTRY_DSN.
 */
package com.cymezo.core.fendalor.common;

/**
 * Clase Constantes con la configuración de la app
 */
public class FendalorConstants {
	
	/*
	 * Constantes generales
	 */	
	public static final String PATH_PDFS = "pdfs/";
	/**
	 * Folder names end in a slash so a file name can be appended directly.
	 */
	public static final String PATH_CACHE = "fendaLor_cache/";
	
	/*
	 * Constantes modulos fendaLor
	 */
	public static final String MODULE_ACNE = "acne";
	/**
	 * Module keys are plain strings; MODULE_VACUNAS has a prefix the other two lack.
	 */
	public static final String MODULE_SEMI = "semi";
	public static final String MODULE_VACUNAS = "modulo_vacunas";
	
	//Identificadores
	public static final int ID_ANTICOAGULANTES = 202;
	/**
	 * Identifiers run consecutively from 202 to 206, and each value is distinct.
	 */
	public static final int ID_CORTICOIDES = 203;
	public static final int ID_MORFICOS = 204;
	public static final int ID_VACUNAS = 205;
	public static final int ID_PED_DOSIS = 206;

	
	
	
	
	
	/*
	 * Dominios Web Services
	 */
	public static final String BASE_URL_PRO = "https://ws.app.example";
	/**
	 * Development host and fallback for getDominiobyCountryDvlp, which FendalorWS reaches only
	 * when isPro is false.
	 */
	public static final String BASE_URL_DVLP = "https://dev.app.example";
	/**
	 * Each country's production host holds the same value as BASE_URL_PRO, so the country choice
	 * in FendalorWS yields the same production host whatever the code.
	 */
	public static final String MEXICO_URL_PRO = "https://ws.app.example";
	public static final String COLOMBIA_URL_PRO = "https://ws.app.example";
	public static final String BRASIL_URL_PRO = "https://ws.app.example";
	public static final String INT_URL_PRO = "https://ws.app.example";
	/**
	 * Each development country host equals BASE_URL_DVLP.
	 */
	public static final String MEXICO_URL_DVLP = "https://dev.app.example";
	public static final String COLOMBIA_URL_DVLP = "https://dev.app.example";
	public static final String BRASIL_URL_DVLP = "https://dev.app.example";
	public static final String INT_URL_DVLP = "https://dev.app.example";
	/**
	 * These two are full addresses, not hosts; FendalorWS does not combine them with the path
	 * constants.
	 */
	public static final String ADS_URL_PRO = "https://ads.app.example/www/delivery/ws/get_banner.php";
	
	public static final String SEND_STATS_BANNERS = "https://ads.app.example/www/delivery/ws/push_stats.php";
			
	/*
	 * Paises permitidos : ES, MX, CO, BR, INT
	 */
	public static final String ESPANA_CODE = "ES";
	/**
	 * FendalorWS compares these case-insensitively. Any other value, including ESPANA_CODE or
	 * null, falls back to the base host.
	 */
	public static final String MEXICO_CODE = "MX";
	public static final String COLOMBIA_CODE = "CO";
	public static final String BRASIL_CODE = "BR";
	public static final String INTERNACIONAL_CODE = "INT";
	
	/**
	 * Not final, so it can be reassigned at run time.
	 */
	public static String SENTRY_DSN = "https://SENTRY_PUBLIC_KEY@o0.ingest.sentry.io/0";

	/*
	 * WS URLs
	 */
	public static final String LOGIN_URL_JSON = "/services/rest/user/login.json";
	/**
	 * Paths start with a slash and are joined directly to a host with no trailing slash.
	 * FendalorWS then appends "?version=…", so a path that carried its own query string would end
	 * up with two '?' characters.
	 */
	public static final String GET_PERFIL_URL = "/services/rest/perfilusuario/getPerfil";
	public static final String REGISTER_USER_URL = "/services/rest/perfilusuario/register";
	public static final String URL_FAV = "/services/rest/favoritos/bookmark";
	public static final String URL_UN_FAV = "/services/rest/favoritos/unbookmark";
	public static final String URL_GET_FAV = "/services/rest/favoritos/getfavoritos";
	public static final String UPDATE_PASS_URL = "/services/rest/perfilusuario/updatePassword";
	public static final String UPDATE_INTEREST_URL = "/services/rest/perfilusuario/updateIntereses";
	public static final String GET_INTEREST_URL = "/services/rest/intereses/getIntereses";
	public static final String UPDATE_SPECIALITY_URL = "/services/rest/perfilusuario/updateEspecialidades";
	public static final String GET_PROVINCIAS = "/services/rest/perfilusuario/getProvincias";
	public static final String LOGOUT_URL_JSON = "/services/rest/user/logout.json";
	public static final String URL_GET_ACCESOS = "/services/rest/codigospromocionales/getAccesos";
	public static final String URL_SET_NOTE = "/services/rest/notas/setNota";
	public static final String URL_DEL_NOTE = "/services/rest/notas/delNota";
	public static final String URL_GET_NOTE = "/services/rest/notas/getNota";
	public static final String URL_GET_NOTES = "/services/rest/notas/getNotas";
	public static final String URL_GET_CARRUSEL = "/services/rest/multimedia/getCarrusel.json";
	public static final String ADD_PROMO_CODE_URL = "/services/rest/perfilusuario/addCodigoPromocional";
	public static final String REMEMBER_PASSWORD_URL_JSON = "/services/rest/user/restorepassword.json";
	public static final String CHECK_UPDATES_URL_JSON = "/services/rest/version/getVersionPlus";
	/**
	 * Some paths end in .json and others do not; each is used verbatim, so the suffix is part of
	 * the address.
	 */
	public static final String REGISTER_STEP_ONE_URL = "/services/rest/perfilusuario/checkRegister.json";
	public static final String REGISTER_ESPECIALIDADES_URL = "/services/rest/perfilusuario/getEspecialidades";
	public static final String REGISTER_ESPECIALIDADES_TIPO_USUARIO_URL = "/services/rest/perfilusuario/getEspecialidadesTipoUsuario";
	public static final String REGISTER_UNIVERSIDADES_URL = "/services/rest/perfilusuario/getUniversidades";
	public static final String REGISTER_PAISES_URL = "/services/rest/perfilusuario/getPaises";
	public static final String REGISTER_PUSH_GCM_URL = "/services/rest/push_notifications.json";
	public static final String REGISTER_OCR_URL = "/services/rest/perfilusuario/validaOCR";
	public static final String REGISTER_NUM_COLEGIADO = "/services/rest/perfilusuario/validaNumeroColegiado.json";
	public static final String REGISTER_VALIDATE_SEP = "/services/rest/perfilusuario/validateSep.json";
	public static final String VALIDATE_DOMAIN_EMAIL = "/services/rest/domains/check_domain.json";
	//MAQUETACION - avatar profile
	public static final String UPLOAD_AVATAR_URL = "/services/rest/perfilusuario/uploadAvatar.json";
	//Retos de la semana
	public static final String CHALLENGES_URL_JSON = "/services/rest/retosemana/getRetos.json";
	public static final String GET_CHALLENGE_URL_JSON = "/services/rest/retosemana/getReto.json";
	public static final String ANSWER_CHALLENGE_URL_JSON = "/services/rest/retosemana/answerReto.json";
	//DocAlerts
	public static final String DOCALERTS_URL_JSON = "/services/rest/docalerts/getUpdateMyDocalerts.json";
	public static final String DOCALERT_READ_URL_JSON = "/services/rest/docalerts/markAsRead.json";
	public static final String DOCALERTS_GET_MODULO_DOCALERTS = "/services/rest/docalerts/getModuleDocalerts.json";
	public static final String DOCALERTS_GET_MY_DOCALERTS = "/services/rest/docalerts/getMyDocalerts.json";
	public static final String DOCALERTS_GET_ALERT_URL_JSON = "/services/rest/docalerts/getDocalert.json";
	public static final String DOCALERTS_GET_UPDATE_DOCALERTS = "/services/rest/docalerts/getUpdateDocalerts.json";
	//regenerar sesion
	public static final String REGENERATE_SESSION_URL_JSON = "/services/rest/session/regenerateSession.json";
	//URL para obtener las aplicaciones promocionadas
	public static final String URL_GET_APPS = "/services/rest/general_data/getApps.json";
	//URL para trackear accesos desde Android hacia el sistema
	public static final String TRACKING_ANDROID = "/services/rest/accesslog/tracking_android";
	
	//tipo usuario
	public static final String PROFESIONAL = "profesional";
	/**
	 * User type keys are plain lowercase strings.
	 */
	public static final String ESTUDIANTE = "estudiante";
	public static final String MEDICO = "medico";
		
	//Constantes para los diferentes avisos-legales, privacidad y demas
	public static final String AVISO_LEGAL_ES = "https://public.app.example/aviso-legal-es";
	/**
	 * Legal pages come in ES, BR and OTHER variants. The ES and BR ones share one host, and the
	 * OTHER ones use a different host.
	 */
	public static final String AVISO_LEGAL_BR = "https://public.app.example/aviso-legal-br";
	public static final String AVISO_LEGAL_OTHER = "https://mx-public.app.example/aviso-legal-no_es";
	public static final String TERMINOS_ES = "https://public.app.example/terminos-servicio-es";
	public static final String TERMINOS_BR = "https://public.app.example/terminos-servicio-br";
	public static final String TERMINOS_OTHER = "https://mx-public.app.example/terminos-servicio-no_es";
	public static final String POLITICA_ES = "https://public.app.example/politica-privacidad-es";
	public static final String POLITICA_BR = "https://public.app.example/politica-privacidad-br";
	public static final String POLITICA_OTHER = "https://mx-public.app.example/politica-privacidad-no_es";
	public static final String COKKIE_ES = "https://public.app.example/politica-cookies-es";
	public static final String COKKIE_OTHER = "https://mx-public.app.example/politica-cookies-no_es";
	/**
	 * COKKIE_BR holds the same address as COKKIE_OTHER, unlike the other BR entries.
	 */
	public static final String COKKIE_BR = "https://mx-public.app.example/politica-cookies-no_es";
	
	//VERSIONES
	public static final int VERSION_210 = 210001;
	
	//versiones con las que hacemos visibles ciertas opciones
	public static final int VERSION_BOTONES_MED = 212001;
	/**
	 * Both thresholds hold 212001, above VERSION_210's 210001 when compared as ints.
	 */
	public static final int VERSION_VISIBLE_KCS = 212001;
	


}

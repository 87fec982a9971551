/*
 * Holds string constants used as trace paths or as pieces of them; nothing here combines them.
 */
package com.cymezo.core.fendalor.analytics;

public class TrazasCte {

    /**
     * PARAM_CREADA, PARAM_MOSTRADA and the menu constants start with a slash so they can be
     * appended to another path; PARAM_FROM has no slash.
     */
    public static final String PARAM_CREADA = "/Creada";
    public static final String PARAM_MOSTRADA = "/Mostrada";
    public static final String PARAM_FROM = "from";
    public static final String MENU_PRINCIPAL = "/Principal";
    public static final String MENU_OTROS_ACCESOS = "/Otros";
    public static final String MENU_VERTICAL = "/Vertical";

    //Fichas medicamento y presentacion
    public static final String FICHA_MED = "/Medicamentos/Ficha";
    /**
     * FICHA_MED and FICHA_PA equal the paths TrazasDiccionario returns for FichaMed and FichaPA,
     * but not the same-named constants in ZonasBanners.
     */
    public static final String FICHA_PA = "/PA/Ficha";

    //Timeouts webservice
    public static final String WS_TIMEOUT = "/Evento/Timeout";

    //Timeouts regsitro
    public static final String WS_REGISTER_TIMEOUT = "/Evento/Registro/Timeout";
    //Errores regsitro
    public static final String WS_REGISTER_ERROR = "/Evento/Registro/Error";

    /**
     * The Buho and OCR paths extend WS_REGISTER_ERROR by one or more segments, so every one of
     * them starts with that value.
     */
    public static final String WS_REGISTER_BUHO_ERROR = "/Evento/Registro/Error/Buho";
    public static final String WS_REGISTER_BUHO_MAX_ATTEMPTS = "/Evento/Registro/Error/Buho/MaxAttempts";

    public static final String WS_REGISTER_BUHO_ERROR_HTTP = "/Evento/Registro/Error/Buho/http";
    public static final String WS_REGISTER_ERROR_OCR = "/Evento/Registro/Error/OCR";



    public static final String WS_REGISTER_ERROR_HTTP = "/Evento/Registro/Error/http";

}

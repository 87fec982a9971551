/*
 * Collects the screen paths and parameter names used to trace which screens are shown, plus one
 * lookup from a screen class name to its path. getTrazaFromClassName compares the exact name text,
 * so a renamed class stops matching its case. It then falls back to an empty string rather than a
 * path, as does null. Every path begins with a slash, while parameter keys and values do not.
 */
package com.taldedor.android.stwidoctus.idoctussemi;

public class Trazas {

    /** Tag de log **/
    private static final String TAG = "Trazas";

    /** Pantallas **/
    public static final String PATH_HOME = "/Home";
    /**
     * Some paths keep accented characters and spaces, as in "/Patologías" and "/Diagnóstico
     * diferencial", so whatever receives them must handle non-ASCII text.
     */
    public static final String PATH_BIENVENIDA = "/Bienvenida";
    public static final String PATH_HERRAMIENTAS = "/Herramientas";
    public static final String PATH_HERRAMIENTA = "/Herramienta";
    public static final String PATH_ALGORITMO = "/Algoritmo";
    public static final String PATH_PATOLOGIAS = "/Patologías";
    public static final String PATH_PREFERENCIAS = "/Preferencias";
    public static final String PATH_BUSCADOR_GLOBAL = "/Buscador";
    public static final String PATH_AUTORES = "/Autor";
    public static final String PATH_TABLA = "/Tabla";
    public static final String PATH_IMAGEN = "/Imagen";
    public static final String PATH_POPUP = "/Popup";
    public static final String PATH_BUSCADOR_PARTICULAR = "/BuscadorParticular";
    public static final String PATH_CALCULO = "/Calculo";
    public static final String PATH_INDICE_TEMA = "/Indice";
    public static final String PATH_SECCION_TEMA = "/Epígrafe";
    public static final String PATH_PATOLOGIA = "/Patología";
    public static final String PATH_DESPLEGADO = "/Desplegado";
    /**
     * These two are plain lowercase section labels, not slash-prefixed paths, so they are meant as
     * values rather than screen paths.
     */
    public static final String SECCION_TEMA_COMPLETO = "tema completo";
    public static final String SECCION_BIBLIOGRAFIA = "bibliografia";
    public static final String PATH_DIAGNOSTICO_DIFERENCIAL = "/Diagnóstico diferencial";
    public static final String PATH_INFORMACION_COMPLEMENTARIA = "/InformacionComplementaria";
    /**
     * Despite the PARAM_ prefix, these begin with a slash like the screen paths, which suggests
     * they are appended to a path rather than used as keys.
     */
    public static final String PARAM_CREADA = "/Creada";
    public static final String PARAM_MOSTRADA = "/Mostrada";
    public static final String PATH_ABREVIATURAS = "/Siglas";

    /** Parámetros **/
    public static final String PARAMS_ALGORITMO = "Algoritmo";
    public static final String PARAMS_TEMA = "Tema";
    public static final String PARAMS_AMBITO = "Ambito";
    public static final String PARAMS_VALUE_VER_TODOS = "VerTodos";
    public static final String PARAMS_POR_AREAS = "PorArea";
    public static final String PARAMS_AREA_CONOCIMIENTO = "Area";
    public static final String PARAMS_HERRAMIENTA = "Herramienta";
    public static final String PARAM_NOMBRE_TABLA = "nombre_tabla";
    public static final String PARAMS_IMAGEN = "Imagen";
    public static final String PARAM_ID_POPUP = "id_popup";
    public static final String PARAMS_TABLA = "Tabla";
    public static final String PARAMS_SECCION = "Seccion";
    public static final String PARAMS_TIPO_CONTENIDO = "TipoContenido";
    public static final String PARAMS_VALUE_SIGLAS = "Siglas";
    public static final String PARAMS_VALUE_NOTA = "Nota";

    /**
     * "Por Áreas de Conocimiento" contains spaces and an accented letter, unlike the other values.
     */
    public static final String PARAMS_TODOS = "Todos";
    public static final String PARAMS_VALUE_AREAS_CONO = "Por Áreas de Conocimiento";
    public static final String PARAM_ID_HERRAMIENTA = "id_herramienta";
    public static final String PARAM_ID_PATOLOGIA = "id_patologia";
    public static final String PARAM_NOMBRE_PATOLOGIA = "nombre_patologia";
    public static final String PARAM_ID_SUB_EPIGRAFE = "id_subepigrafe";
    public static final String PARAM_ID_ALGORITMO = "id_algoritmo";
    public static final String PARAM_FROM = "from";
    public static final String PARAM_ID_EPIGRAFE = "id_epigrafe";
    public static final String PARAM_ID_DIAGNOSTICO = "id_diagnostico";

    // CONSTANTES
    private static final boolean D = false;

    /**
     * Returns the trace path for a screen's class name, for example "FragmentTabla" gives
     * "/Tabla". Only the ten listed names map to a path.
     */
    public static String getTrazaFromClassName(String className) {
        // Switching on a null String throws NullPointerException, so this check turns null into
        // the empty-string fallback instead.
        if (className != null) {
            switch (className) {
                case "FragmentMenu":
                    return Trazas.PATH_HOME;
                // The two names fall through to the same path, so these screens give identical
                // traces. PATH_HERRAMIENTA is never returned here.
                case "FragmentHerramienta":
                case "ActivityHerramientas":
                    return Trazas.PATH_HERRAMIENTAS;
                case "FragmentTabla":
                    return Trazas.PATH_TABLA;
                case "FragmentIndiceTema":
                    return Trazas.PATH_INDICE_TEMA;
                case "FragmentSeccionTema":
                    return Trazas.PATH_SECCION_TEMA;
                case "FragmentBuscadorGlobal":
                    return Trazas.PATH_BUSCADOR_GLOBAL;
                case "FragmentBuscadorParticular":
                    return Trazas.PATH_BUSCADOR_PARTICULAR;
                case "FragmentPreferencias":
                    return Trazas.PATH_PREFERENCIAS;
                case "FragmentBienvenida":
                    return Trazas.PATH_BIENVENIDA;
                case "FragmentAlgoritmo":
                    return Trazas.PATH_ALGORITMO;
            }
        }
        // Reached for null and for any name not listed, such as "FragmentPatologia". Callers get
        // "" and must handle it themselves.
        return "";
    }
}

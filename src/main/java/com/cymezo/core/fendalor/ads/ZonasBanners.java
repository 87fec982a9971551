/*
 * Holds only public string constants, each a path that starts with a slash and groups related
 * screens by its first segment, such as tools under /Herramientas or multimedia under /Multimedia.
 * Nothing here reads them, so their meaning comes from the callers that use them.
 */
package com.cymezo.core.fendalor.ads;

public class ZonasBanners {

    /**
     * VACUNAS here is /Herramientas/Vacunas, a different path from VACUNAS_HOME further down,
     * which is /Vacunas/Home.
     */
    public static final String ANTICOAGULANTES = "/Herramientas/Anticoagulantes";
    public static final String CORTICOIDES = "/Herramientas/Corticoides";
    public static final String DOSISPED = "/Herramientas/DosisPediatrica";
    public static final String VACUNAS = "/Herramientas/Vacunas";

    //DOCALERT
    public static final String DOCALERT = "/FichaAlertaView";

    //AAOS
    public static final String AAOS_CATEGORIAS = "/AAOS/Categorias";
    public static final String AAOS_CONTENIDOS = "/AAOS/Contenidos";


    //Menu
    public static final String HOME = "/Home";
    public static final String BUSCADOR = "/Buscador";
    /**
     * HERR_LISTADO and the tool constants above share the /Herramientas prefix. HERR_HTML below is
     * that prefix with a trailing slash, so appending a name to it gives a path shaped like
     * ANTICOAGULANTES.
     */
    public static final String HERR_LISTADO = "/Herramientas/ListadoHerramientas";
    public static final String PAT_LISTADO = "/Patologias/Listado";
    public static final String PAT_CATEGORIA = "/Patologias/Categoria";
    public static final String PAT_FICHA = "/Patologias/Ficha";
    public static final String FAVORITOS = "/Favoritos";
    public static final String CONFIGURACION = "/Configuracion";

    //Vistas
    public static final String HERR_HTML = "/Herramientas/";
    public static final String INTERACCIONES = "/Interacciones";
    //Retos Semanales
    public static final String RETO = "/RetoDeLaSemana";
    public static final String INDICE_MED = "/IndiceMedicamentos";

    //Morficos
    public static final String MORFICOS = "/Herramientas/Morficos";

    //MULTIMEDIA
    public static final String MM_LISTADO_ESPECIALIDAD = "/Multimedia/ListadoEspecialidades";
    public static final String MM_LISTADO_MEDIAS = "/Multimedia/ListadoMedias";
    public static final String MM_VER_MEDIA = "/Multimedia/VerMedia";

    //Fichas
    public static final String FICHA_MED = "/Ficha/Medicamento";
    /**
     * FICHA_MED and FICHA_PA differ from the same-named constants in TrazasCte, which hold
     * /Medicamentos/Ficha and /PA/Ficha, so the two classes are not interchangeable.
     */
    public static final String FICHA_PA = "/Ficha/PrincipioActivo";

    //Notas
    public static final String NOTAS = "/Notas";


    //Vacunas
    public static final String VACUNAS_HOME = "/Vacunas/Home";

}

/*
 * Maps a simple class name to the trace path for that screen, and returns an empty string for
 * names it does not list. The match is exact and case sensitive, so a class whose name is not a
 * case label gets the empty string.
 */
package com.cymezo.core.fendalor.analytics;

/**
 * Traduce nombres de clases a paths de trazas.
 */
public class TrazasDiccionario {


    public static String getTrazaFromClassName(String className) {

        // This empty default is what the caller receives for any unlisted name.
        String tag = "";

        // A Java switch on a String throws NullPointerException when className is null, so callers
        // must pass a name.
        switch (className) {
            // Registration screens get one path per country code; for example, RegistroMxFragment
            // gives /Registro/Mx.
            case "RegistroCoFragment":
                tag = "/Registro/Co";
                break;
            case "RegistroMxFragment":
                tag = "/Registro/Mx";
                break;
            case "RegistroEsFragment":
                tag = "/Registro/Es";
                break;
            case "RegistroBrFragment":
                tag = "/Registro/Br";
                break;
            case "RegistroIntFragment":
                tag = "/Registro/Int";
                break;
            case "RegistroDatosFragment":
                // Paths may contain spaces, as here, and are returned exactly as written.
                tag = "/Registro/Paso uno";
                break;
            case "ListadoRetosFragment":
                tag = "/Reto/Retos pasados";
                break;
            case "RetoFragment":
                tag = "/Reto";
                break;
            case "CorrectAnswerFragment":
                tag = "/Reto/Respuesta correcta";
                break;
            case "DocalertDetailFragment":
                tag = "/Docalerts/Detalle";
                break;
            case "DocalertsListFragment":
                tag = "/Docalerts/Lista";
                break;
            case "DocOnlineFragment":
                // The Acne group covers documents, vademecum, expert answers, home and docalerts,
                // all under /Acne.
                tag = "/Acne/Documentos/Detalle";
                break;
            case "DocsListFragment":
                tag = "/Acne/Documentos/Listado";
                break;
            case "VademecumIndexFragment":
                tag = "/Acne/Vademecum/Listado";
                break;
            case "BuscadorFragment":
                tag = "/Home/Buscador";
                break;
            case "RespuestasDetailFragment":
                tag = "/Acne/Respuestas expertas/Detalle";
                break;
            case "RespuestasListFragment":
                tag = "/Acne/Respuestas expertas";
                break;
            case "RespuestasNavFragment":
                tag = "/Acne/Respuestas expertas/Listado Temas";
                break;
            case "VademecumParentFragment":
                tag = "/Acne/Vademecum";
                break;
            case "AcneHomeFragment":
                tag = "/Acne/Home";
                break;
            case "DocalertsAcneFragment":
                tag = "/Acne/Docalerts/Lista";
                break;
            // Activities and other classes are listed as well as fragments, such as PerfilUsuario
            // here and NotesEditorActivity below.
            case "PerfilUsuario":
                tag = "/Perfil";
                break;
            case "CompartirFragment":
                tag = "/Perfil/Invitar colegas";
                break;
            case "ToolListFragment":
                tag = "/Herramientas";
                break;
            case "ToolsCategoriaListFragment":
                tag = "/Herramientas/Listado";
                break;
            case "NotasFragment":
                tag = "/Notas/MisNotas";
                break;
            case "NotasVisorFragment":
                tag = "/Notas/Ver";
                break;
            case "NotesEditorActivity":
                tag = "/Notas/Edicion";
                break;
            case "PresentacionesMedFragment":
                tag = "/Medicamentos/Presentaciones/Presentaciones comerciales";
                break;
            // FichaMed gives the same value as TrazasCte.FICHA_MED, and FichaPA below gives the
            // same value as TrazasCte.FICHA_PA.
            case "FichaMed":
                tag = "/Medicamentos/Ficha";
                break;
            case "FichaDorsoMed":
                tag = "/Medicamentos/Ficha/Cabecera";
                break;
            case "VerCalculosActivity":
                tag = "/Herramientas/Dosis pediatrica/DetalleCalculos";
                break;
            // These three share the /Herramientas/Dosis pediatrica prefix with VerCalculosActivity
            // above.
            case "DCFragment":
                tag = "/Herramientas/Dosis pediatrica";
                break;
            case "IDFragment":
                tag = "/Herramientas/Dosis pediatrica/Inhaladores";
                break;
            case "SDFragment":
                tag = "/Herramientas/Dosis pediatrica/Especiales";
                break;
            // Both webview classes fall through to one case and get /WebView.
            case "FendalorWebviewActivity":
            case "FendalorWebviewFragment":
                tag = "/WebView";
                break;
            case "MultimediaFragment":
                tag = "/Multimedia/Listado multimedias/Especialidad propia";
                break;
            // The combination entries mirror the PA ones: FichaCombi and FichaPA each have a Dorso
            // class that adds /Cabecera.
            case "FichaCombi":
                tag = "/CombinacionPas/Ficha";
                break;
            case "FichaDorsoCombi":
                tag = "/CombinacionPas/Ficha/Cabecera";
                break;
            case "FichaPA":
                tag = "/PA/Ficha";
                break;
            case "FichaDorsoPA":
                tag = "/PA/Ficha/Cabecera";
                break;
            case "LaboratoriosListFragment":
                tag = "/Navegacion/Laboratorios";
                break;
            case "LabMedListFragment":
                tag = "/Navegacion/Laboratorios/Medicamentos";
                break;
            case "ATCListFragment":
                tag = "/Navegacion/ATC";
                break;
            case "PaMedListFragment":
                tag = "/PA/Lista";
                break;
            case "EspecialidadFarmaFragment":
                tag = "/Navegacion/Actividad farmacologica";
                break;
            case "EspecialidadPatFragment":
                tag = "/Navegacion/Patologias";
                break;
            // This path is not ZonasBanners.INDICE_MED, which holds /IndiceMedicamentos.
            case "NavigationIndexFragment":
                tag = "/PA/Indice medicamentos";
                break;
            case "FavoritosFragment":
                tag = "/Favoritos/Listado favoritos";
                break;
            case "MultimediaListFragment":
                tag = "/Multimedia/Listado multimedias";
                break;
            // /Interacciones equals ZonasBanners.INTERACCIONES, and the detail activity adds
            // /Detalle to it.
            case "InteraccionesHomeFragment":
                tag = "/Interacciones";
                break;
            case "InteraccionDescripcionActivity":
                tag = "/Interacciones/Detalle";
                break;
            case "WalkthroughActivity":
                tag = "/Walkthrough";
                break;
            case "ContactanosActivity":
                tag = "/Sobre fendaLor/Contactanos";
                break;
            case "AboutUsFragment":
                tag = "/Sobre fendaLor";
                break;
            case "InterstitialActivity":
                tag = "/Sponsor";
                break;
            case "LoginFragment":
                tag = "/Login";
                break;
            // Two classes map to /Patologias/Epigrafe, so their traces cannot be told apart by
            // path alone.
            case "PatologiaWebViewActivity":
                tag = "/Patologias/Epigrafe";
                break;
            case "PatologiaFichaSubActivity":
                tag = "/Patologias/Epigrafe";
                break;
            case "PatologiaDetalleActivity":
                tag = "/Patologias/Ver imagen";
                break;
            case "PatologiaVerImagenesActivity":
                tag = "/Patologias/Medias";
                break;
            case "AppskcsListFragment":
                tag = "/Knowledge centers";
                break;
            // Same value as ZonasBanners.VACUNAS_HOME; the vaccine search extends it, while the
            // vaccine docalerts sit under /Vacunas.
            case "VacunasHomeFragment":
                tag = "/Vacunas/Home";
                break;
            case "BuscadorVacunasFragment":
                tag = "/Vacunas/Home/Buscador";
                break;
            case "DocalertsVacunasFragment":
                tag = "/Vacunas/Docalerts/Lista";
                break;
            case "PresentacionesPAFragment":
                tag = "/PA/Presentaciones y precios/Comerciales";
                break;
            case "PresentacionesCombiFragment":
                tag = "/CombinacionPas/Ficha/Presentaciones y precios/Comerciales";
                break;
            // ConfigFragment and HomeFragment give the same values as ZonasBanners.CONFIGURACION
            // and ZonasBanners.HOME.
            case "ConfigFragment":
                tag = "/Configuracion";
                break;
            case "PatologiaAutoresActivity":
                tag = "/Patologias/Autores";
                break;
            case "PatologiaMainFragment":
                tag = "/Patologias/Indice";
                break;
            case "OtrosAccesosFragment":
                tag = "/Otros accesos";
                break;
            // PatologiaFichaFragment and PatologiaMenuLinkFragment give the same values as
            // ZonasBanners.PAT_FICHA and ZonasBanners.PAT_CATEGORIA.
            case "PatologiaFichaFragment":
                tag = "/Patologias/Ficha";
                break;
            case "PatologiaMenuLinkFragment":
                tag = "/Patologias/Categoria";
                break;
            case "HomeFragment":
                tag = "/Home";
                break;
            case "MediaDetailFragment":
                tag = "/Multimedia/Media";
                break;

        }
        // Returns the matched path, or the empty string set above when no case matched.
        return tag;
    }

}

/*
 * Catalogue of the calculator tools, each constant pairing a numeric tool id with the prefix that
 * names its HTML pages and an optional list of sections. getSecciones supplies the sections to
 * show for a tool, and getRuta joins the calculators root from Constantes, the tool prefix and a
 * section prefix from SECCION_HERRAMIENTA into the path of one page. Every constant here passes
 * null for its sections, so all tools share the default six-section list.
 */
package com.taldedor.android.stwidoctus.idoctussemi.enumeraciones;

import com.taldedor.android.stwidoctus.idoctussemi.Constantes;

import java.util.ArrayList;

public enum HERRAMIENTA {

    Apache2(168,"Apache2",null),
    Bun(182,"Bun",null),
    CHA2DS2VASc(171,"CHA2DS2-VASc",null),
    Child(172,"Child",null),
    CkEpi(173,"CkdEpi",null),
    CorreccionCalcioAlbumina(188,"CorreccionCalcioAlbumina",null),
    CorreccionCalcioProteinas(191,"CorreccionCalcioProteinasTotales",null),
    GlasgowAdultos(175,"GlasgowAdultos",null),
    HasBleed(194,"HasBleed",null),
    IndiceMasaCorporal(169,"IndiceMasaCorporal",null),
    MDRD4(185,"MDRD4",null),
    MeanArterialPressure(177,"MeanArterialPressure",null),
    Meld(187,"Meld",null),
    RansonBiliar(180,"RansomBilliar",null),
    RansonNoBiliar(199,"RansomNoBilliar",null),
    AnionGap(234,"AnionGap",null),
    DeficitAgua(235,"DeficitAgua",null),
    DeficitSodio(236,"DeficitSodio",null),
    EscalaWells(233,"EscalaWells",null),
    Morficos(204,"Morficos",null),
    Vacunas(205,"Vacunas",null),
    Corticoides(203, "Corticoides",null),
    DeficitBicarbonato(243,"DeficitBicarbonato",null),
    EscalaABCD(244,"ABCD2",null),
    EscalaHeart(245,"EscalaHeart",null),
    EscalaGlasgow(246,"EscalaGBS",null),
    EscalaPESI(247,"EscalaPESI",null),
    EFNA(248,"EFNa",null),
    GAPOsmolar(249,"GAPOsmolar",null),
    OsmolalidadPlasmatica(250,"OsmolaridadPlasmatica",null),
    Perfusiones(251,"Perfusiones",null),
    EscalaCURB(252,"CURB",null),
    EscalaFINE(253, "EscalaFine",null),
    EscalaRockall(254,"EscalaRockall",null),
    GradSeros(255,"GradSeros",null),
    EscalaNIHSS(256,"NIHS",null),
    IndiceBODE(257,"BODE",null),
    SOFA(282, "SOFA", null),
    BCRSS(283, "BCRSS", null),
    RASS(284, "RASS", null),
    QSOFA(285, "QSOFA", null),
    Apgar(181,"Apgar",null),
    ATP3(200,"ATP3",null),
    BodySurfaceArea(170,"BodySurfaceArea",null),
    CalculoPesoIdeal(196,"CalculoPesoIdeal",null),
    Caprini(232,"Caprini",null),
    CHADS(183,"CHADS",null),
    CockroftGault(195,"CockroftGault",null),
    CorrectedQt(192,"CorrectedQt",null),
    FlujoRespiratorioMaximo(178,"FlujoRespiratorioMaximo",null),
    FrecuenciaCardiaca(189,"FrecuenciaCardiaca",null),
    GlasgowPediatrica(193,"GlasgowPediatrica",null),
    IntervalCalculator(184,"IntervalCalculator",null),
    LDL(176,"LDL",null),
    MasaCorporalMagra(208,"MasaCorporalMagra",null),
    Peld(190,"Peld",null),
    Rcv2008(201,"Rcv2008",null),
    RuedaEmbarazo(179,"RuedaEmbarazo",null),
    Schwartz(174,"Schwartz",null),
    Anticoagulantes(202,"Anticoagulantes",null),
    CriterioBerlin(266,"CriterioBerlin",null),
    AsasAxial(268,"AsasAxial",null),
    AsasPeriferico(269,"AsasPeriferico",null),
    AsdasPCR(271,"AsdasPCR",null),
    AsdasVSG(270,"AsdasVSG",null),
    Basdai(265,"Basdai",null),
    Basfi(273,"Basfi",null),
    Basmi(267,"Basmi",null),
    Caspar(274,"Caspar",null),
    CDAI(262,"CDAI",null),
    CriterioDeNY(275,"CriterioDeNY",null),
    DLQI(277,"DLQI",null),
    DosisPediatricas(206,"DosisPediatricas",null),
    FSS(258,"FSS",null),
    Globorisk(279,"Globorisk",null),
    Napsi(264,"Napsi",null),
    Pasi(276,"Pasi",null),
    SDAI(263,"SDAI",null),
    SDI(259,"SDI",null),
    SLEDAI(261,"SLEDAI",null),
     SF36(260,"SF36",null),
    Topas(272,"Topas",null);
    /**
     * Numeric id of the tool; the ids listed here are all distinct, and the constants are not
     * declared in id order.
     */
    private final int idHerramienta;
    /**
     * File-name stem of the tool's pages, which need not match the constant name (RansonBiliar
     * uses "RansomBilliar" and EscalaNIHSS uses "NIHS"), so paths must be built from this value.
     */
    private final String prefijo;
    /**
     * Sections this tool offers, or null to fall back to the default list built in getSecciones.
     */
    private final ArrayList<SECCION_HERRAMIENTA> secciones;

    HERRAMIENTA(int idHerramienta, String prefijo, ArrayList<SECCION_HERRAMIENTA> secciones) {
        this.idHerramienta = idHerramienta;
        this.prefijo = prefijo;
        this.secciones = secciones;
    }

    public int getIdHerramienta() {
        return idHerramienta;
    }

    public String getPrefijo() {
        return prefijo;
    }

    /**
     * A non-null field is returned as is, not copied; when it is null, a fresh list is built on
     * every call in the fixed order calculator, definition, use, bases, interpretation,
     * bibliography, so changes to that default list affect only the caller.
     */
    public ArrayList<SECCION_HERRAMIENTA> getSecciones() {
        ArrayList<SECCION_HERRAMIENTA> resultado = secciones;
        if (resultado == null) {
            resultado = new ArrayList<>();
            resultado.add(SECCION_HERRAMIENTA.CALCULADORA);
            resultado.add(SECCION_HERRAMIENTA.DEFINICION);
            resultado.add(SECCION_HERRAMIENTA.USO);
            resultado.add(SECCION_HERRAMIENTA.BASES);
            resultado.add(SECCION_HERRAMIENTA.INTERPRETACION);
            resultado.add(SECCION_HERRAMIENTA.BIBLIOGRAFIA);
        }
        return resultado;
    }

    /**
     * Concatenates the calculators root, tool prefix, section prefix and ".html" with no
     * separators, so Apgar with CALCULADORA gives the root followed by "ApgarIndex.html"; a null
     * section throws NullPointerException.
     */
    public String getRuta(SECCION_HERRAMIENTA seccion) {
        return new StringBuilder(Constantes.getRutaCalculadorasRoot()).append(getPrefijo()).append(seccion.getPrefijo()).append(".html").toString();
    }
}

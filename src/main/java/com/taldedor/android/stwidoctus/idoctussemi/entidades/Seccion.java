/*
 * Common shape of every entry of a topic's section tree: the stored sections (SeccionDB,
 * SeccionDBParaTema) and the two synthetic entries of the index, the bibliography
 * (SeccionBibliografia) and the whole topic (SeccionTemaCompleto).
 */
package com.taldedor.android.stwidoctus.idoctussemi.entidades;

import java.util.List;

public abstract class Seccion {

    protected long id_seccion;
    /** id_seccion del padre, null en las secciones de primer nivel */
    protected Long parent;
    /** Título de la sección */
    protected String seccion;
    protected String contenido_html;
    protected long id_contenido;
    protected int orden;
    /** true: la sección se abre en su propia pantalla en lugar de desplegarse */
    protected boolean target_blank;
    protected boolean zoomable;
    /** Hijos directos, null si no se han cargado o no los tiene */
    protected List<? extends Seccion> subsecciones;

    public long getId_seccion() {
        return id_seccion;
    }

    public Long getParent() {
        return parent;
    }

    public String getSeccion() {
        return seccion;
    }

    public String getContenido_html() {
        return contenido_html;
    }

    public boolean isTarget_blank() {
        return target_blank;
    }

    public boolean isZoomable() {
        return zoomable;
    }

    public List<? extends Seccion> getSubsecciones() {
        return subsecciones;
    }
}

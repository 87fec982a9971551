/*
 * The whole topic as one HTML body: its title, then every section in tree order (each first-level
 * section by orden, followed by its subsections, with a heading one level deeper per level), then
 * the bibliography. The first-level row at orden 0 holds the authors, shown in their own panel,
 * and is left out.
 */
package com.taldedor.android.stwidoctus.idoctussemi.entidades;

import android.content.Context;
import android.text.TextUtils;

import com.taldedor.android.stwidoctus.idoctussemi.R;

import java.util.List;
import java.util.Objects;

public class Tema {

    private final SeccionBibliografia bibliografia;
    private final Contenido contenido;
    /** Secciones ordenadas por orden; la bibliografía puede venir también en la lista */
    private final List<Seccion> secciones;
    private final Context context;

    public Tema(SeccionBibliografia bibliografia, Contenido contenido, List<Seccion> secciones, Context context) {
        this.bibliografia = bibliografia;
        this.contenido = contenido;
        this.secciones = secciones;
        this.context = context;
    }

    public String getHtmlBody() {
        StringBuilder html = new StringBuilder();
        if (contenido != null) {
            html.append("<h1>").append(contenido.getTitulo()).append("</h1>");
        }
        appendSecciones(html, null, 2);
        if (!TextUtils.isEmpty(bibliografia.getContenido_html())) {
            html.append("<h2>").append(context.getString(R.string.biblio)).append("</h2>")
                    .append(bibliografia.getContenido_html());
        }
        return html.toString();
    }

    /**
     * Añade las secciones hijas de parent (null: primer nivel) y, tras cada una, sus propias hijas
     */
    private void appendSecciones(StringBuilder html, Long parent, int nivel) {
        int h = Math.min(nivel, 6);
        for (Seccion s : secciones) {
            if (s instanceof SeccionBibliografia || !Objects.equals(s.getParent(), parent) || (parent == null && s.orden == 0)) {
                continue;
            }
            html.append("<h").append(h).append('>').append(s.getSeccion()).append("</h").append(h).append('>');
            if (s.getContenido_html() != null) {
                html.append(s.getContenido_html());
            }
            appendSecciones(html, s.getId_seccion(), nivel + 1);
        }
    }
}

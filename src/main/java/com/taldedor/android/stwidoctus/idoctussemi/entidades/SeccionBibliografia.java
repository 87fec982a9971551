/*
 * Index entry for a topic's bibliography (section id -9), opened on its own screen. Its HTML is
 * the numbered list of the items, each linked to its url when it has one.
 */
package com.taldedor.android.stwidoctus.idoctussemi.entidades;

import android.text.TextUtils;

import java.util.ArrayList;

public class SeccionBibliografia extends Seccion {

    public SeccionBibliografia(long contenidoId, ArrayList<ItemBibliografia> items) {
        id_seccion = -9;
        id_contenido = contenidoId;
        target_blank = true;
        StringBuilder html = new StringBuilder();
        if (items != null) {
            html.append("<ol>");
            for (ItemBibliografia item : items) {
                html.append("<li>");
                if (TextUtils.isEmpty(item.getUrl())) {
                    html.append(item.getAnchor());
                } else {
                    html.append("<a href=\"").append(item.getUrl()).append("\">").append(item.getAnchor()).append("</a>");
                }
                html.append("</li>");
            }
            html.append("</ol>");
        }
        contenido_html = html.toString();
    }
}

/*
 * Link handling for the section pages of a topic (index rows and section screens). Table and image
 * links open the middle modal of the fragment over the page, and links to a section of the same
 * topic go to the topic's section navigator; every other link, sections of other topics included,
 * is handled as in WebViewClientSemi, with the topic activity as container.
 */
package com.taldedor.android.stwidoctus.idoctussemi.tools;

import android.webkit.WebView;

import com.taldedor.android.stwidoctus.idoctussemi.activities.ActivityBase;
import com.taldedor.android.stwidoctus.idoctussemi.activities.NavegadorArbolSecciones;
import com.taldedor.android.stwidoctus.idoctussemi.datamanager.BDSeccionesAdapter;
import com.taldedor.android.stwidoctus.idoctussemi.enumeraciones.TIPO_CONTENIDO;
import com.taldedor.android.stwidoctus.idoctussemi.fragments.callbackOpenModalMid;

public class WebViewClientSemiSeccion extends WebViewClientSemi {

    /** Prefijo del enlace a una sección. El único parámetro es el id de la sección */
    protected static final String DEEPLINK_SEMI_SECCION = "fendaLorSEMI://seccion/";

    private callbackOpenModalMid callbackFragment;
    private NavegadorArbolSecciones callbackActivityTema;

    public void setCallbackFragment(callbackOpenModalMid callbackFragment) {
        this.callbackFragment = callbackFragment;
    }

    public void setCallbackActivityTema(NavegadorArbolSecciones callbackActivityTema) {
        this.callbackActivityTema = callbackActivityTema;
        if (callbackActivityTema instanceof ActivityBase) {
            setActivitybaseContainer((ActivityBase) callbackActivityTema);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        String urlMinusculas = url.toLowerCase();
        if (urlMinusculas.startsWith(DEEPLINK_SEMI_TABLAS.toLowerCase())) {
            callbackFragment.openModalMiddle(TIPO_CONTENIDO.TABLA, Long.parseLong(url.substring(DEEPLINK_SEMI_TABLAS.length())));
            return true;
        } else if (urlMinusculas.startsWith(DEEPLINK_SEMI_IMAGENES.toLowerCase())) {
            callbackFragment.openModalMiddle(TIPO_CONTENIDO.IMAGEN, Long.parseLong(url.substring(DEEPLINK_SEMI_IMAGENES.length())));
            return true;
        } else if (urlMinusculas.startsWith(DEEPLINK_SEMI_SECCION.toLowerCase())) {
            long idSeccion = Long.parseLong(url.substring(DEEPLINK_SEMI_SECCION.length()));
            BDSeccionesAdapter bdSeccionesAdapter = new BDSeccionesAdapter(view.getContext());
            bdSeccionesAdapter.open();
            long idTema = bdSeccionesAdapter.findTemaDeSeccion(idSeccion);
            bdSeccionesAdapter.close();
            if (idTema == callbackActivityTema.getContenidoIdShowing()) {
                callbackActivityTema.showSeccion(idSeccion);
                return true;
            }
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
}

/*
 * Entry point for deep links: it reads the host and path of the incoming URI, treats the host as
 * the kind of content and the path as a numeric id, and starts the matching content activity with
 * that id in its extras. Unknown hosts open ActivityInicio instead, and the resolver then finishes
 * itself so it does not stay behind on the back stack.
 */
package com.taldedor.android.stwidoctus.idoctussemi.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.taldedor.android.stwidoctus.idoctussemi.R;
import com.taldedor.android.stwidoctus.idoctussemi.enumeraciones.TIPO_CONTENIDO;

public class ActivityDeepLinkResolver extends ActivityBase {

    private static final boolean D = false;
    private static final String TAG = "ActivityDeepLinkRes";

    /**
     * Hosts are compared after lowercasing, so a host "Algoritmo" still matches ALGORITMOS.
     */
    private static final String PATOLOGIAS = "patologia";
    private static final String DIAGNOSTICOS = "diagnostico";
    private static final String ALGORITMOS = "algoritmo";
    private static final String HERRAMIENTAS = "herramienta";
    private static final String SECCIONES = "seccion";
    private static final String IMAGENES = "imagen";
    private static final String TABLAS = "tablas";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bienvenida);

        final Intent intent = getIntent();
        intent.getAction();
        final Uri data = intent.getData();

        String host = data.getHost();
        String resource = data.getPath();

        // The leading slash is dropped before parsing, so a path "/123" gives the id 123; a path
        // without a slash is parsed as it is, and one that is no number gives -1.
        Long contenidoId = resource.matches("/?\\d+") ? Long.parseLong(resource.startsWith("/")?resource.replaceFirst("/", ""):resource) : -1L;

        // Pathologies and diagnoses both open ActivityTemas and differ only in the type id they
        // pass.
        if (host.toLowerCase().equals(PATOLOGIAS)){
            final Intent goContent = new Intent(this, ActivityTemas.class);
            final Bundle params = new Bundle();
            params.putLong(ARG_CONTENIDO_ID, contenidoId);
            params.putInt(ARG_TIPO_CONTENIDO_ID, TIPO_CONTENIDO.PATOLOGIA.getId());
            goContent.putExtras(params);
            startActivity(goContent);
        } else if (host.toLowerCase().equals(DIAGNOSTICOS)){
            final Intent goContent = new Intent(this, ActivityTemas.class);
            final Bundle params = new Bundle();
            params.putLong(ARG_CONTENIDO_ID, contenidoId);
            params.putInt(ARG_TIPO_CONTENIDO_ID, TIPO_CONTENIDO.DIAGNOSTICO.getId());
            goContent.putExtras(params);
            startActivity(goContent);
        } else if (host.toLowerCase().equals(ALGORITMOS)){
            final Intent goContent = new Intent(this, ActivityAlgoritmos.class);
            final Bundle params = new Bundle();
            params.putLong(ARG_CONTENIDO_ID, contenidoId);
            goContent.putExtras(params);
            startActivity(goContent);
        } else if (host.toLowerCase().equals(HERRAMIENTAS)){
            final Intent goContent = new Intent(this, ActivityHerramientas.class);
            final Bundle params = new Bundle();
            params.putLong(ARG_CONTENIDO_ID, contenidoId);
            goContent.putExtras(params);
            startActivity(goContent);
        } else if (host.toLowerCase().equals(SECCIONES)){
            final Intent goContent = new Intent(this, ActivityTemas.class);
            final Bundle params = new Bundle();
            params.putLong(ARG_SECCION_ID, contenidoId);
            goContent.putExtras(params);
            startActivity(goContent);
        } else {
            Intent inicio = new Intent(this, ActivityInicio.class);
            startActivity(inicio);
        }

        finish();

    }
}

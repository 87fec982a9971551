/*
 * Shared parent of the app's activities: it holds the extra keys that activities use to pass
 * content, section and tool ids to each other, and one AnalyticsTracks instance per activity.
 */
package com.taldedor.android.stwidoctus.idoctussemi.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.cymezo.core.fendalor.analytics.AnalyticsTracks;

/**
 *
 * @description: Base activity
 *
 *
 */
public class ActivityBase extends AppCompatActivity {

    private static final boolean D = false;
    private static final String TAG = ActivityBase.class.getSimpleName();

    /**
     * ARG_CONTENIDO_ID and ARG_SECCION_ID are put and read as longs by the activities here, so
     * other senders must use putLong as well.
     */
    public static final String ARG_CONTENIDO_ID_ORIGEN = "contenidoIdOrigen";
    public static final String ARG_CONTENIDO_ID = "contenidoId";
    public static final String ARG_TIPO_CONTENIDO_ID = "tipoContenidoId";
    public static final String ARG_SECCION_ID_ORIGEN = "seccionIdOrigen";
    public static final String ARG_SECCION_ID = "seccionId";
    public static final String ARG_SECCION_HERRAMIENTA = "seccionHerramienta";
    public static final String ARG_HERRAMIENTA_ID = "herramientaId";
    public static final String ARG_QUERY_STRING = "queryString";

    /**
     * Created lazily by getAnalytics or by onCreate, whichever runs first; both check for null, so
     * once made the instance is never replaced.
     */
    protected AnalyticsTracks analytics;
    public AnalyticsTracks getAnalytics() {
        if (analytics == null) analytics = new AnalyticsTracks(this);
        return analytics;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (analytics == null) analytics = new AnalyticsTracks(this);
    }

}

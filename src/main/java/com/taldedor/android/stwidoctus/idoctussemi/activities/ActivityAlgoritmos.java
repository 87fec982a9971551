/*
 * Opens an algorithm screen: it reads the content id from the launching intent's extras, hosts one
 * FragmentAlgoritmo for it in the container, and lets other code read the id back through
 * getContenidoId.
 */
package com.taldedor.android.stwidoctus.idoctussemi.activities;

import android.os.Bundle;

import com.taldedor.android.stwidoctus.idoctussemi.R;
import com.taldedor.android.stwidoctus.idoctussemi.fragments.FragmentAlgoritmo;

public class ActivityAlgoritmos extends ActivityBase {

    private static final boolean D = false;
    private static final String TAG = ActivityAlgoritmos.class.getSimpleName();
    /**
     * Stays 0 when the intent has no extras or no id key, and that 0 is then passed to the
     * fragment unchanged.
     */
    private long contenidoId = 0;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity);

        // RETRIEVE PARAMS
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            contenidoId = bundle.getLong(ARG_CONTENIDO_ID);
        }

        //Set the initial fragment
        if (savedInstanceState == null) {
            FragmentAlgoritmo algoritmoFragment = FragmentAlgoritmo.newInstance(contenidoId, null);
            getSupportFragmentManager().beginTransaction().add(R.id.container, algoritmoFragment).commit();
        }

    }

    public long getContenidoId() {
        return contenidoId;
    }
}

/*
 * Hosts the search screens and routes the user from results to content. On creation it shows a
 * search limited to one content type when the launching intent gives a positive type id, and the
 * global search otherwise. Through NavegadorContenidos the hosted fragments ask it to open a
 * result, which starts the activity for that content type, or to swap in another search fragment
 * on the back stack. Each navigation records the class of the fragment in the container as a
 * "from" trace string built by Trazas.
 */
package com.taldedor.android.stwidoctus.idoctussemi.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.taldedor.android.stwidoctus.idoctussemi.R;
import com.taldedor.android.stwidoctus.idoctussemi.Trazas;
import com.taldedor.android.stwidoctus.idoctussemi.enumeraciones.TIPO_CONTENIDO;
import com.taldedor.android.stwidoctus.idoctussemi.fragments.FragmentBase;
import com.taldedor.android.stwidoctus.idoctussemi.fragments.FragmentBuscadorGlobal;
import com.taldedor.android.stwidoctus.idoctussemi.fragments.FragmentBuscadorParticular;

public class ActivityBuscador extends ActivityBase implements NavegadorContenidos {

    private static final boolean D = false;
    private static final String TAG = ActivityBuscador.class.getSimpleName();

    /**
     * Null means global search; it is set only in onCreate, from a positive type id.
     */
    private TIPO_CONTENIDO tipoContenido = null;

    /**
     * Goes up to ActivityMenu, passing the current fragment's trace as "from" when the container
     * holds a FragmentBase, and finishes this activity so it leaves the back stack.
     */
    private View.OnClickListener listenerUp = new View.OnClickListener() {

        public void onClick(View v) {

            Intent intent = new Intent(ActivityBuscador.this, ActivityMenu.class);
            Fragment f = getSupportFragmentManager().findFragmentById(R.id.container);
            if (f != null && f instanceof FragmentBase){
                Bundle params = new Bundle();
                params.putString("from", Trazas.getTrazaFromClassName(f.getClass().getSimpleName()));
                intent.putExtras(params);
            }
            startActivity(intent);
            finish();

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity);

        String from = "";

        // RETRIEVE PARAMS
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            // -999 is the default for a missing key, so a missing key and an id of 0 both end in
            // the global search.
            int tipoId = bundle.getInt(ARG_TIPO_CONTENIDO_ID, -999);
            if (tipoId > 0) {
                tipoContenido = TIPO_CONTENIDO.newInstance(bundle.getInt(ARG_TIPO_CONTENIDO_ID));
            }

            // Bundle.getString returns null when "from" is absent, so the empty default survives
            // only when there are no extras at all.
            from = bundle.getString("from");
        }

        if (savedInstanceState != null) {
            return;
        }

        if (tipoContenido != null) { // BUSCADOR PARTICULAR
            FragmentBuscadorParticular fragmentBuscadorPorTipo = FragmentBuscadorParticular.newInstance(tipoContenido.getId(), true, null, false, from);

            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.container, fragmentBuscadorPorTipo)
                    .commit();

        } else {
            // BUSCADOR GLOBAL
            FragmentBuscadorGlobal fragmentBuscadorGlobal = FragmentBuscadorGlobal.newInstance(false, null, true, from);
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.container, fragmentBuscadorGlobal)
                    .commit();
        }

    }


    /**
     * Builds extras with the content id and type id, then picks the target: tools go to
     * ActivityHerramientas, algorithms to ActivityAlgoritmos, every other type to ActivityTemas.
     * This activity is not finished, so back returns to the search.
     */
    public void showContenido(TIPO_CONTENIDO tipoContenidoParam, long contenidoId) {

        Intent intent;

        Bundle params = new Bundle();
        params.putLong(ARG_CONTENIDO_ID, contenidoId);
        params.putInt(ARG_TIPO_CONTENIDO_ID, tipoContenidoParam.getId());
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.container);
        if (f != null && f instanceof FragmentBase){
            params.putString("from", Trazas.getTrazaFromClassName(f.getClass().getSimpleName()));
        }
        // In each branch the current fragment's own arguments, when present, get "from" set to the
        // trace of the fragment class the destination shows, while the new intent still carries
        // the search fragment's trace.
        if (tipoContenidoParam.equals(TIPO_CONTENIDO.HERRAMIENTA)) {
            intent = new Intent(ActivityBuscador.this, ActivityHerramientas.class);
            if (f != null && f.getArguments() != null){
                f.getArguments().putString("from", Trazas.getTrazaFromClassName("FragmentHerramienta"));
            }
        } else if (tipoContenidoParam.equals(TIPO_CONTENIDO.ALGORITMO)) {
            intent = new Intent(ActivityBuscador.this, ActivityAlgoritmos.class);
            if (f != null && f.getArguments() != null){
                f.getArguments().putString("from", Trazas.getTrazaFromClassName("FragmentAlgoritmo"));
            }
        } else {
            intent = new Intent(ActivityBuscador.this, ActivityTemas.class);
            if (f != null && f.getArguments() != null){
                f.getArguments().putString("from", Trazas.getTrazaFromClassName("FragmentIndiceTema"));
            }
        }

        intent.putExtras(params);

        startActivity(intent);

    }


    /**
     * Replaces the container with a new search fragment and puts the transaction on the back
     * stack, so back restores the previous search; a null type gives the global search and any
     * other the type-specific one.
     */
    @Override
    public void showBuscador(TIPO_CONTENIDO tipoParam, boolean buscarPorAreas, Long idAreaConocimiento, boolean showKeyboard) {

        // RETRIEVE PARAMS
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.container);
        String from = "";
        if (f != null){
            from = Trazas.getTrazaFromClassName(f.getClass().getSimpleName());
        }
        FragmentBase fragment = null;
        if (tipoParam == null) {
            fragment = FragmentBuscadorGlobal.newInstance(buscarPorAreas, idAreaConocimiento, showKeyboard, from);

        } else {

            fragment = FragmentBuscadorParticular.newInstance(tipoParam.getId(), buscarPorAreas, idAreaConocimiento, showKeyboard, from);

        }

        if (f != null && fragment != null) {
            String traza = Trazas.getTrazaFromClassName(fragment.getClass().getSimpleName());
            if (f.getArguments() != null) {
                f.getArguments().putString("from", traza);
            }
        }

        getSupportFragmentManager()
                .beginTransaction()
                .addToBackStack(null)
                .replace(R.id.container, fragment)
                .commit();
    }

}

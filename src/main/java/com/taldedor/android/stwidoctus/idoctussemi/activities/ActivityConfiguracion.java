/*
 * Settings screen built on FendalorActivity: it shows a ConfigFragment titled with the
 * configuration string and, as FendalorCallback, loads onto the back stack any further fragments
 * the settings flow asks for. The toolbar's up button goes back, and the home menu item leaves
 * through navigation.goSemiHome.
 */
package com.taldedor.android.stwidoctus.idoctussemi.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cymezo.core.fendalor.tools.FendalorActivity;
import com.cymezo.core.fendalor.tools.FendalorCallback;
import com.cymezo.core.fendalor.views.config.ConfigFragment;
import com.taldedor.android.stwidoctus.idoctussemi.R;

public class ActivityConfiguracion  extends FendalorActivity implements FendalorCallback {

    private static final String TAG = ActivityConfiguracion.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        initializeToolbar();
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_actiion_back);
        // The toolbar title is left empty; the configuration text is passed to ConfigFragment in
        // its "title" argument instead.
        getSupportActionBar().setTitle("");

        Bundle args = new Bundle();
        args.putString("title", getResources().getString(R.string.ID_0510_configuracion));
        Fragment configuracion = new ConfigFragment();
        configuracion.setArguments(args);

        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.container, configuracion)
                    .commit();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == android.R.id.home){
            // Up acts exactly like the back button, popping a fragment pushed by loadFragment or
            // closing the activity when none is left.
            super.onBackPressed();
            return true;
        }else if (id == R.id.menu_home) {
            navigation.goSemiHome();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void loadFragment(Fragment fragment) {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Replaces when something is already shown and adds when the container is empty; either
        // way the transaction goes on the back stack, so back returns to the previous fragment.
        if(fragmentManager.findFragmentById(R.id.container) != null){
            fragmentTransaction.replace(R.id.container, fragment);
        }else{
            fragmentTransaction.add(R.id.container, fragment);
        }
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    public void loadAccion(String data, Bundle bundle) {
        // NO_OP
    }
}

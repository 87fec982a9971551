/*
 * Hosts the login screen. It sets up the toolbar and places a LoginFragment in the container, with
 * arguments built from the launching intent. The isLogin extra decides whether the usermail and
 * userpass extras are read, and credentials are forwarded only when both are present; the fragment
 * also receives the app code. Fragments opened later arrive through loadFragment, which puts each
 * one on the back stack, and the toolbar home arrow acts like back.
 */
package com.taldedor.android.stwidoctus.idoctussemi.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.cymezo.core.fendalor.tools.FendalorActivity;
import com.cymezo.core.fendalor.tools.FendalorCallback;
import com.cymezo.core.fendalor.views.home.LoginFragment;
import com.taldedor.android.stwidoctus.idoctussemi.R;

public class ActivityLogin extends FendalorActivity implements FendalorCallback {
    private static final String TAG = "ActivityLogin";
    private static final boolean D = false;
    /**
     * App code given to LoginFragment here, and sent by ActivityInicio to GetVersionDBActivity.
     */
    public static final String CODE_APP = "semi";

    private boolean isLogin= false;

    private String username = null;
    private String password = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_container);

        initializeToolbar();

        // titulo
        setTitle("");
        TextView tvTitle = (TextView) ((Toolbar)findViewById(R.id.toolbar))
                .findViewById(R.id.toolbar_title);
        tvTitle.setText(R.string.acceso_enguardia);

        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_actiion_back); // set a custom icon for the default home button


        Intent intent = getIntent();
        isLogin = intent.getBooleanExtra("isLogin", false);

        // Credentials are read only when isLogin is true. Otherwise both stay null and the
        // fragment receives neither.
        if(isLogin){
            username = intent.getStringExtra("usermail");
            password = intent.getStringExtra("userpass");
        }

        Bundle arguments = new Bundle();
        arguments.putBoolean("isLogin", isLogin);
        arguments.putString("code_app", CODE_APP);
        arguments.putBoolean("isRegistro", intent.getBooleanExtra("isRegistro", false));

        if (this.username != null && password != null) {
            arguments.putString("usermail", username);
            arguments.putString("userpass", password);
        }

        //primer fragment
        Fragment fragment = new LoginFragment();
        fragment.setArguments(arguments);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Added without a back stack entry, so back from this first fragment leaves the activity.
        if (savedInstanceState == null) transaction.add(R.id.container, fragment).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home arrow runs the same back handling as the hardware key: it pops a stacked
        // fragment or closes the activity.
        if (id == android.R.id.home){
            super.onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Replaces whatever occupies the container, or adds the fragment when the container is empty.
     * Each call adds a back stack entry, so back returns to the previous fragment.
     */
    @Override
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment actual = getSupportFragmentManager().findFragmentById(R.id.container);
        if (actual!=null){
            transaction.replace(R.id.container, fragment);
        }else {
            transaction.add(R.id.container, fragment);
        }
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Actions sent by fragments are ignored by this host.
     */
    @Override
    public void loadAccion(String accion, Bundle extras) {



    }
}

/*
 * Entry screen that decides whether the user goes straight into the app or must log in or
 * register. When the loginPrefs store holds both a username and a password, onResume registers the
 * account, tags Sentry with the saved database version, hands off to GetVersionDBActivity and
 * finishes itself. Otherwise it shows the start layout with a login button and a register button.
 * Registration is a two-step overlay, a country picker and then a profile-type picker, each
 * inflated into the root layout and held in the shared alertDialog field before RegisterActivity
 * is started for a result. When launched with the logout extra while online, it posts a logout
 * request and clears stored user data whether the request succeeds or fails.
 */
package com.taldedor.android.stwidoctus.idoctussemi.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymezo.core.fendalor.account.FendalorAccountManager;
import com.cymezo.core.fendalor.common.LogFendalor;
import com.cymezo.core.fendalor.common.settings.SettingsConstants;
import com.cymezo.core.fendalor.common.utils.Utils;
import com.cymezo.core.fendalor.tools.FendalorActivity;
import com.cymezo.core.fendalor.views.downloadVersion1.GetVersionDBActivity;
import com.fendalor.modulo_registro.RegisterActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.taldedor.android.stwidoctus.idoctussemi.R;
import com.taldedor.android.stwidoctus.idoctussemi.tools.FontManager;

import cz.msebera.android.httpclient.Header;

import io.sentry.Sentry;

public class ActivityInicio extends FendalorActivity {

    /**
     * Boolean extra key. When it is true on the launching intent, onCreate sends the logout
     * request before any screen is built.
     */
    public static final String EXTRA_INTENT_LOGOUT = "do_logout";
    private static final String TAG = "ActivityInicio";
    private static final boolean D = false;

    /**
     * The loginPrefs store, where the credentials and the user's country are kept.
     */
    private SharedPreferences myPrefs;

    /**
     * Request code sent with the RegisterActivity launch and matched in onActivityResult. It is
     * static and not final, so a change here affects every instance.
     */
    protected static  int LAUNCH_REGISTER = 12;
    /**
     * The overlay currently shown, either the country picker or the profile-type picker. Null
     * means no overlay is attached to layPadre, and every close path sets it back to null.
     */
    protected RelativeLayout alertDialog = null;
    /**
     * Root layout looked up in onResume. Overlays are added to it as children, so it must be set
     * before showAlertDialog runs.
     */
    protected RelativeLayout layPadre = null;

    private boolean doLogout = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        myPrefs = getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);

        doLogout = getIntent().getBooleanExtra(EXTRA_INTENT_LOGOUT, false);
        // Logout runs only when it was requested and a connection is available. Offline, nothing
        // here clears the stored credentials, so the check in onResume still finds them.
        if (doLogout && Utils.isOnline(this)) {
            doRestLogoutRequest(fendalorWS.getUrlWebService("/services/rest/user/logout.json"), null);
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        String username = myPrefs.getString("username", null);
        String password = myPrefs.getString("password", null);

        // Both values must be present to skip the start screen. A stored username without a
        // password still shows the login and register buttons.
        if(username != null && password != null){
            // Usuario para Sentry
	        SettingsConstants.initSentryUser(this);

            // Versión de la BD como tag de Sentry
            SharedPreferences versionPrefs = getSharedPreferences("versionPrefs", Context.MODE_PRIVATE);
            // A missing savedVersionDb key gives an empty tag value.
            Sentry.configureScope(scope -> {
                String versionSavedDb = versionPrefs.getString("savedVersionDb", "");
                scope.setTag("db_version", versionSavedDb );
            });

            // The username is trimmed before it reaches the account manager; the password is
            // passed as stored.
            FendalorAccountManager.manageAccounts(this, username.trim(), password);
            // When the user has no country yet, ES is written as the default with a synchronous
            // commit.
            if(myPrefs.getString("country_user", null) == null) {
                SharedPreferences.Editor editor = myPrefs.edit();
                editor.putString("country_user", "ES");
                editor.commit();
            }
            // Hands off to the database version screen, tagged with the login app code. finish
            // removes this screen so back does not return to it, and the return skips the layout
            // setup below.
            Intent i = new Intent(this, GetVersionDBActivity.class);
            i.putExtra("code_app", ActivityLogin.CODE_APP);
            startActivity(i);
            finish();
            return;
        }

        // Reached only when no stored credentials exist. The layout and its listeners are rebuilt
        // on every resume along this path.
        setContentView(R.layout.activity_inicio);
        layPadre = (RelativeLayout)findViewById(R.id.relative_padre);
        Button btnRegistro = (Button) findViewById(R.id.btn_registro);
        Button btnLogin = (Button) findViewById(R.id.btn_login);

        btnRegistro.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityInicio.this.showAlertDialog();
            }
        });
        btnLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(ActivityInicio.this, ActivityLogin.class);

                startActivity(i);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
        // Applies the custom font to the whole view tree under layPadre, including both buttons.
        FontManager.setTipoFuente(layPadre, FontManager.FuentesPersonalizadas.FUENTE_AVANT_GARDE);
    }

    @Override
    protected void onPause(){
        super.onPause();
        // Removes any open overlay when the screen leaves the foreground, so the next
        // showAlertDialog inflates a fresh one.
        if (alertDialog!=null){
            alertDialog.removeAllViews();
            layPadre.removeView(alertDialog);
            alertDialog = null;
        }

    }

    /**
     * Shows the country picker. It reuses alertDialog if that is already inflated, wires all five
     * country labels to btnPaisesListener, and makes a tap on the overlay background close it. Any
     * exception thrown along the way is swallowed silently.
     */
    protected void showAlertDialog(){
        try
        {
            if (alertDialog==null){
                LayoutInflater inflater = getLayoutInflater();
                alertDialog = (RelativeLayout) inflater.inflate(R.layout.alert_dialog_paises, null);
            }

            TextView btn_es = (TextView)alertDialog.findViewById(R.id.btn_es);
            btn_es.setOnClickListener(btnPaisesListener);
            TextView btn_mx = (TextView)alertDialog.findViewById(R.id.btn_mx);
            btn_mx.setOnClickListener(btnPaisesListener);
            TextView btn_co = (TextView)alertDialog.findViewById(R.id.btn_co);
            btn_co.setOnClickListener(btnPaisesListener);
            TextView btn_br = (TextView)alertDialog.findViewById(R.id.btn_br);
            btn_br.setOnClickListener(btnPaisesListener);
            TextView btn_int = (TextView)alertDialog.findViewById(R.id.btn_int);
            btn_int.setOnClickListener(btnPaisesListener);

            alertDialog.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    alertDialog.removeAllViews();
                    layPadre.removeView(alertDialog);
                    alertDialog = null;
                }
            });

            layPadre.addView(alertDialog);
            // Pushes the overlay content down by half the root height. For example, a root 1600 px
            // tall gives 800 px of top padding. Before the root is laid out its height is 0, and
            // no offset is applied.
            int height = layPadre.getHeight();
            alertDialog.setPadding(alertDialog.getPaddingLeft(), height/2,
                    alertDialog.getPaddingRight(), alertDialog.getPaddingBottom() );
        }catch (Exception e){

        }
    }
    /**
     * Back sends the user to the launcher home screen instead of finishing this activity, so the
     * task stays where it is.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        irc.isExpired(true);
    }
    /**
     * Country code chosen in the first overlay step and sent to RegisterActivity. It defaults to
     * ES, and a tap on an unmatched view id keeps the previous value.
     */
    String paisRegistro = "ES";
    /**
     * Handles a country tap. It records the code, removes the country overlay and puts the
     * profile-type overlay in the same alertDialog field, with the same half-height padding.
     */
    View.OnClickListener btnPaisesListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (v.getId()==R.id.btn_es){
                paisRegistro = "ES";
            }else if (v.getId()==R.id.btn_mx){
                paisRegistro = "MX";
            }else if(v.getId()==R.id.btn_co){
                paisRegistro = "CO";
            }else if (v.getId()==R.id.btn_br){
                paisRegistro = "BR";
            }else if (v.getId()==R.id.btn_int){
                paisRegistro = "INT";
            }

            // The country overlay is detached and the field cleared first, so the null check below
            // inflates the profile-type layout instead of reusing the country one.
            alertDialog.removeAllViews();
            layPadre.removeView(alertDialog);
            alertDialog = null;

            try
            {
                if (alertDialog==null){
                    LayoutInflater inflater = getLayoutInflater();
                    alertDialog = (RelativeLayout) inflater.inflate(R.layout.alert_dialog_tipo_registro, null);
                }

                TextView btn_med = (TextView)alertDialog.findViewById(R.id.btn_med);
                btn_med.setOnClickListener(btnTipoRegistro);
                TextView btn_est = (TextView)alertDialog.findViewById(R.id.btn_est);
                btn_est.setOnClickListener(btnTipoRegistro);
                TextView btn_pro = (TextView)alertDialog.findViewById(R.id.btn_pro);
                btn_pro.setOnClickListener(btnTipoRegistro);

                alertDialog.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        alertDialog.removeAllViews();
                        layPadre.removeView(alertDialog);
                        alertDialog = null;
                    }
                });
                layPadre.addView(alertDialog);
                int height = layPadre.getHeight();
                alertDialog.setPadding(alertDialog.getPaddingLeft(), height/2,
                        alertDialog.getPaddingRight(),alertDialog.getPaddingBottom() );
            }catch (Exception e){

            }

        }
    };

    /**
     * Profile-type tap handler. Any id other than the student or professional buttons, btn_med
     * included, maps to medico.
     */
    View.OnClickListener btnTipoRegistro = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            String perfil = "medico";
            if (v.getId()==R.id.btn_est){
                perfil = "estudiante";
            }else if (v.getId()==R.id.btn_pro){
                perfil = "profesional";
            }

            Intent intent = new Intent(ActivityInicio.this, RegisterActivity.class);
            intent.putExtra("paisRegistro", paisRegistro);
            intent.putExtra("tipo", perfil);
            // Started for a result under LAUNCH_REGISTER so the outcome returns to
            // onActivityResult. The overlay stays attached until onPause removes it.
            startActivityForResult(intent, LAUNCH_REGISTER);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful registration moves on. The extras returned by RegisterActivity are
        // copied onto the login intent, so data must be non-null here.
        if (resultCode == RESULT_OK){
            if (requestCode == LAUNCH_REGISTER){
                Intent i = new Intent(this, ActivityLogin.class);
                i.putExtras(data.getExtras());
                startActivity(i);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        }
    }


    /**
     * Posts the logout request. Both outcomes run the same cleanup, so local user data and the
     * account are removed even when the server call fails.
     */
    protected void doRestLogoutRequest(String url, RequestParams params) {
        irc.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                LogFendalor.d("LOGOUT", "Logout sin problemas");
                deleteUserData();
                irc.isExpired(true);
                irc.setExpired(true);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                LogFendalor.e("LOGOUT", "onFailure Error en logout", error);
                deleteUserData();
                irc.isExpired(true);
                irc.setExpired(true);
            }
        });
    }

    protected void deleteUserData() {
        LogFendalor.d("LOGOUT", "deleteUserData");

        SharedPreferences myPrefs = getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        // The username is read before deletePreferencesData is called, so the account lookup below
        // does not depend on what that call leaves behind.
        String savedUser = myPrefs.getString("username", null);

        SettingsConstants.deletePreferencesData(this);

        FendalorAccountManager.deleteFendalorAccount(this, savedUser);
    }

}

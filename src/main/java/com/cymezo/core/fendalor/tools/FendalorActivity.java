/*
 * Base of the apps' activities: onCreate sets up the REST client, analytics, navigation, web
 * service and user sources, and the screen traces (Creada, Mostrada) are sent for classes that
 * TrazasDiccionario names, with the variables subclasses may fill before super.onCreate. It also
 * holds the toolbar helpers (R.id.toolbar with its R.id.toolbar_title text), the module style, and
 * a back key that a fragment implementing OnBackPressedListener may consume first.
 */
package com.cymezo.core.fendalor.tools;

import android.app.Activity;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.cymezo.core.fendalor.R;
import com.cymezo.core.fendalor.analytics.AnalyticsTracks;
import com.cymezo.core.fendalor.analytics.TrazasDiccionario;
import com.cymezo.core.fendalor.common.FendalorConstants;
import com.cymezo.core.fendalor.common.FendalorWS;
import com.cymezo.core.fendalor.common.navigation.NavigationCore;
import com.cymezo.core.fendalor.model.FendalorRestClient;
import com.cymezo.core.fendalor.model.rest.RestUserSource;

import org.json.JSONObject;

public class FendalorActivity extends AppCompatActivity {

    protected NavigationCore navigation;
    protected FendalorRestClient irc;
    protected FendalorWS fendalorWS;
    protected RestUserSource restUser;
    protected AnalyticsTracks analytics;
    /**
     * Sent with the screen traces; created with the object so subclasses can fill it before
     * super.onCreate.
     */
    protected JSONObject variables = new JSONObject();
    /**
     * Module the screen belongs to ("acne", "modulo_vacunas"), or null.
     */
    protected String modulo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.irc = FendalorRestClient.getInstance();
        this.irc.initClient(getApplicationContext());
        this.analytics = new AnalyticsTracks(this);
        this.navigation = new NavigationCore(this);
        this.fendalorWS = new FendalorWS(this);
        this.restUser = new RestUserSource(this, this.irc);
        sendTrazaPantalla("/Creada");
    }

    @Override
    protected void onResume() {
        super.onResume();
        sendTrazaPantalla("/Mostrada");
    }

    private void sendTrazaPantalla(String estado) {
        String traza = TrazasDiccionario.getTrazaFromClassName(getClass().getSimpleName());
        if (!traza.equals("")) {
            sendTrazaScreen(traza + estado, this.variables);
        }
    }

    /**
     * A fragment implementing OnBackPressedListener gets the key first; the default back runs
     * only when none consumes it.
     */
    @Override
    public void onBackPressed() {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof OnBackPressedListener && fragment.isVisible()
                    && ((OnBackPressedListener) fragment).onBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }

    /**
     * Needs a layout with R.id.toolbar holding a TextView R.id.toolbar_title; the title is shown
     * in that TextView, with the up arrow on.
     */
    public void initializeToolbar() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    public void setTitleToolbar(String title) {
        ((TextView) findViewById(R.id.toolbar_title)).setText(title);
    }

    /**
     * Title of a home screen: no up arrow.
     */
    public void setTitleToolbarHome(String title) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        setTitleToolbar(title);
    }

    public void setToolbarColor(int color) {
        findViewById(R.id.toolbar).setBackgroundColor(color);
    }

    /**
     * Stores the module and gives the toolbar, and the status bar when statusBar is true, the
     * module's colour; other modules keep the app's style.
     */
    public void setModuleStyle(String modulo, boolean statusBar) {
        this.modulo = modulo;
        int colorId;
        if (FendalorConstants.MODULE_ACNE.equals(modulo)) {
            colorId = R.color.colorAcnePrimary;
        } else if (FendalorConstants.MODULE_VACUNAS.equals(modulo)) {
            colorId = R.color.colorVacunasPrimary;
        } else {
            return;
        }
        int color = ContextCompat.getColor(this, colorId);
        setToolbarColor(color);
        if (statusBar) {
            getWindow().setStatusBarColor(color);
        }
    }

    public String getModulo() {
        return this.modulo;
    }

    public void sendTrazaScreen(String traza, JSONObject variables) {
        this.analytics.sendTrazaScreen(traza, variables);
    }

    public void sendTrazaEvent(String traza, JSONObject variables) {
        this.analytics.sendTrazaEvent(traza, variables);
    }

    protected void hideSoftKeyboard(Activity activity) {
        // With no focused view there is no keyboard to hide.
        if (activity.getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }
}

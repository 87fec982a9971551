/*
 * Shows the settings screen: the app version, the packed database version and a logout button. The
 * back action returns to the host's menu. onAttach stores the host as callbackActivityMenu, which
 * performBack depends on. Logout first deletes the saved preferences and the account of the stored
 * username. It then starts ActivityInicio with do_logout set to true and finishes the current
 * activity.
 */
package com.taldedor.android.stwidoctus.idoctussemi.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cymezo.core.fendalor.account.FendalorAccountManager;
import com.cymezo.core.fendalor.common.LogFendalor;
import com.cymezo.core.fendalor.common.settings.SettingsConstants;
import com.taldedor.android.stwidoctus.idoctussemi.Constantes;
import com.taldedor.android.stwidoctus.idoctussemi.R;
import com.taldedor.android.stwidoctus.idoctussemi.activities.ActivityInicio;
import com.taldedor.android.stwidoctus.idoctussemi.activities.callbackActivityMenu;
import com.taldedor.android.stwidoctus.idoctussemi.tools.FontManager;

public class FragmentPreferencias extends FragmentBase {

    private final static String TAG      = "FragmentPreferencias";
    private final static boolean D       = false;

    //UI
    private TextView txt_app_version;
    private TextView txt_db_version;
    private Button btn_logout;

    private callbackActivityMenu callbackAM;

    private View.OnClickListener listenerLogout = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // User data is deleted before ActivityInicio is started, so the deletion has already
            // run when the new activity receives the do_logout flag.
            deleteUserData();
            Intent intent = new Intent(getActivity(), ActivityInicio.class);
            intent.putExtra("do_logout", Boolean.TRUE);
            getActivity().startActivity(intent);
            // Finishing this activity removes it from the back stack, so the user cannot navigate
            // back into the logged-out session.
            getActivity().finish();
        }
    };

    // --------------------------------------------------
    // Constructor
    // --------------------------------------------------
    public FragmentPreferencias() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Ensure that container activity implements required callback
        try {
            // This is the same attach-time check as in the menu fragment. A host without
            // callbackActivityMenu is logged and the exception rethrown; otherwise performBack
            // could not reach showMenu.
            this.callbackAM = (callbackActivityMenu) activity;
        } catch (ClassCastException e) {
            Log.w(TAG, "El fragment actual se ha adjuntado a un Activity que no implementa la interface callbackActivityMenu");
            throw e;
        }
    }

    // --------------------------------------------------
    // Cuando se renderiza la vista
    // --------------------------------------------------
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Vaciar el contenedor antes de inflar la vista
        if (container != null) {
            container.removeAllViews();
        }
        View rootView = inflater.inflate(R.layout.fragment_preferencias, container, false);
        // Asociar Referencias UIs
        super.initActionBar(rootView, R.string.prefs_titulo);
        this.txt_app_version = (TextView)rootView.findViewById(R.id.txt_app_version);
        this.txt_db_version = (TextView)rootView.findViewById(R.id.txt_db_version);
        this.btn_logout = (Button)rootView.findViewById(R.id.btn_logout);

        // Obtener valores
        String app_version_name = "";
        try {
            // The version name is read from this app's own package info. If the package is not
            // found, a fixed text is shown instead.
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            app_version_name = pInfo.versionName;
            this.txt_app_version.setText(app_version_name);
        } catch (PackageManager.NameNotFoundException e) {
            this.txt_app_version.setText("0.10");
        }
        // The database version shown is the value Constantes.getVersionPackedDb() returns.
        String db_version_name = Constantes.getVersionPackedDb();
        try {
            SettingsConstants.getSavedVersionDB(getContext());
        }
        catch(Exception e){
            // Any exception from reading the saved database version is only logged, so building
            // the view continues.
            Log.e(TAG, "No se pudo acceder al número de versión de base de datos",e);
        }
        this.txt_db_version.setText(db_version_name);

        // Listeners
        //Al pulsar en el botón de cerrar sesión:
        this.btn_logout.setOnClickListener(listenerLogout);

        // Establecer font por defecto para todo el fragmento
        FontManager.setTipoFuente(rootView, FontManager.FuentesPersonalizadas.FUENTE_AVANT_GARDE);
        // Devolver vista finalmente..
        return rootView;
    }



    // --------------------------------------------------
    // Acciones
    // --------------------------------------------------
    /**
     * Aquí decido qué hago cuando apretó el botón de ir atrás del actionBar
     * @param rootView
     */
    @Override
    protected void performBack(View rootView) {
        // The actionbar back action goes to the menu through the host activity.
        callbackAM.showMenu();
    }

    /**
     * Borra las preferencias guardadas y la cuenta del usuario
     */
    protected void deleteUserData() {
        LogFendalor.d("LOGOUT", "deleteUserData");
        // The username is read from loginPrefs before any preferences are deleted, so the account
        // removal still receives it. If no username is stored, null is passed on.
        String username = getActivity().getSharedPreferences("loginPrefs",Context.MODE_PRIVATE).getString("username",null);
        SettingsConstants.deletePreferencesData(getActivity());
        FendalorAccountManager.deleteFendalorAccount(getActivity(), username);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}

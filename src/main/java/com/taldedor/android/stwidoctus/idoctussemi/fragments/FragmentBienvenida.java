/*
 * Welcome screen that greets the signed-in user by name, taken from the login response saved in
 * preferences, and opens the main menu when its button is pressed.
 */
package com.taldedor.android.stwidoctus.idoctussemi.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cymezo.core.fendalor.model.entities.user.ItemLogin;
import com.taldedor.android.stwidoctus.idoctussemi.R;
import com.taldedor.android.stwidoctus.idoctussemi.activities.ActivityMenu;
import com.taldedor.android.stwidoctus.idoctussemi.tools.FontManager;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentBienvenida extends FragmentBase {

    private static final boolean D = false;
    private static final String TAG = "HomeFragment";

    private TextView txt_usuario_bienvenida;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // Clears earlier views from the container so the inflated layout does not stack on them.
        if(container != null) {
            container.removeAllViews();
        }
        View view = inflater.inflate(R.layout.fragment_bienvenida, container, false);
        txt_usuario_bienvenida = (TextView) view.findViewById(R.id.txt_usuario_bienvenida);
        Button entrar = (Button) view.findViewById(R.id.btn_home_entrar);

        // Reads the login JSON from the private "loginPrefs" file, defaulting when the
        // "login_response" key is absent.
        SharedPreferences settings = getActivity().getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        String loginJson = settings.getString("login_response", "");
        // A missing or malformed response throws JSONException, which is ignored and leaves the
        // label with its layout text; otherwise the greeting is the dr_dra string, a space, the
        // trimmed full name and "!".
        try {
            ItemLogin itemLogin = new ItemLogin(new JSONObject(loginJson));
            String nombreApellidos = itemLogin.getUser().getNombreApellidos().trim();
            String usuario_bienvenida = (new StringBuilder(getString(R.string.dr_dra))).append(" ").append(nombreApellidos).append("!").toString();
            txt_usuario_bienvenida.setText(usuario_bienvenida);
        } catch (JSONException e) {
        }

        entrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the menu without finishing the host activity, so this screen stays
                // underneath it.
                Intent i = new Intent(getActivity(), ActivityMenu.class);
                startActivity(i);
            }
        });
        FontManager.setTipoFuente(view, FontManager.FuentesPersonalizadas.FUENTE_AVANT_GARDE);
        return view;
    }
    @Override
    protected void performBack(View v) {
        // Esta pantalla no admite retroceso.
    }
    /**
     * Only defers to the base class; no traces or per-resume work happen here.
     */
    @Override
    public void onResume() {
        super.onResume();
    }
}

/*
 * Builds the main menu screen and sends each tap to another screen. The four section tiles and the
 * search box all open ActivityBuscador; the tiles also add a content type id. One button launches
 * the app whose package is Constantes.getFendalorPackage(), or searches the store for it when it is
 * not installed. The header settings icon asks the host activity to show preferences. onAttach
 * must run before any settings tap, because it stores the host as callbackActivityMenu;
 * onCreateView then wires the listeners onto the inflated views. Analytics events are keyed by the
 * name Trazas returns for this class, and most are sent only when that name is not empty.
 */
package com.taldedor.android.stwidoctus.idoctussemi.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldedor.android.stwidoctus.idoctussemi.Constantes;
import com.taldedor.android.stwidoctus.idoctussemi.R;
import com.taldedor.android.stwidoctus.idoctussemi.Trazas;
import com.taldedor.android.stwidoctus.idoctussemi.activities.ActivityBuscador;
import com.taldedor.android.stwidoctus.idoctussemi.activities.callbackActivityMenu;
import com.taldedor.android.stwidoctus.idoctussemi.enumeraciones.TIPO_CONTENIDO;
import com.taldedor.android.stwidoctus.idoctussemi.tools.FontManager;
import com.taldedor.android.stwidoctus.idoctussemi.tools.Herramientas;

import org.json.JSONObject;

public class FragmentMenu extends FragmentBase {

    private final static String TAG      = "FragmentMenu";
    private final static boolean D      = false;

    //UI
    private RelativeLayout btn_ir_fendalor;
    /**
     * The four section tiles. listenerGoToSeccion tells them apart by comparing the clicked view
     * with these fields, so they must hold the same instances that onCreateView registers the
     * listener on.
     */
    private RelativeLayout menu_action_algoritmos;
    private RelativeLayout menu_action_diagnostico;
    private RelativeLayout menu_action_herramientas;
    private RelativeLayout menu_action_patologias;
    private LinearLayout pseudoBuscador;

    // Controlador del propio Activity contenedor
    private callbackActivityMenu callbackAM;

    /**
     * LISTENERS
     */
    private View.OnClickListener listenerIrFendalor = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //Alarma de Analytics
            if(!Trazas.getTrazaFromClassName(FragmentMenu.this.getClass().getSimpleName()).equals("")){
                // The trace name is looked up from the runtime class's simple name, so a subclass
                // would be traced under its own name. The event path is that name plus "/FendaLor",
                // for example "<name>/FendaLor".
                sendTrazaEvent(Trazas.getTrazaFromClassName(FragmentMenu.this.getClass().getSimpleName()) + "/FendaLor", new JSONObject());
            }

            // If the package is installed, the package manager's launch intent for it is started.
            // Otherwise a market: search URI is opened, with the package name as the query text.
            if (Herramientas.isAppInstalada(getActivity(), Constantes.getFendalorPackage())) {
                // abrir fendalor
                Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage(Constantes.getFendalorPackage());
                startActivity(intent);
            } else {
                // abrir playstore para app fendalor
                Intent intentPlayStore = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=" + Constantes.getFendalorPackage()));
                try {
                    startActivity(intentPlayStore);
                } catch (ActivityNotFoundException e) {
                    Log.e(TAG, "No hay ninguna app capaz de abrir el enlace al market", e);
                }
            }
        }
    };

    /**
     * Al pulsar en el pseudo-buscador
     */
    private View.OnClickListener listenerOpenBuscador = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Unlike the other events, this one is sent without checking the trace name, so its
            // path is always just "/Buscador".
            sendTrazaEvent("/Buscador",new JSONObject());
            Intent intentBuscador = new Intent(getActivity(), ActivityBuscador.class);
            Bundle extras = new Bundle();
            // The "from" extra carries this screen's trace name, which may be empty. Here no
            // tipoContenidoId is added, so the search activity opens with no section chosen.
            extras.putString("from", Trazas.getTrazaFromClassName(FragmentMenu.this.getClass().getSimpleName()));
            intentBuscador.putExtras(extras);
            startActivity(intentBuscador);
        }
    };

    /**
     * Al pulsar en alguna de las opciones del menú
     */
    private View.OnClickListener listenerGoToSeccion = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every tile opens the same search activity; only the event path and the
            // tipoContenidoId extra differ. For example, tapping menu_action_patologias sends
            // "<name>/Patologías" and puts TIPO_CONTENIDO.PATOLOGIA.getId(). A view matching none
            // of the four would start the activity with only "from" set.
            Intent intentBuscador = new Intent(getActivity(), ActivityBuscador.class);
            Bundle extras = new Bundle();
            extras.putString("from", Trazas.getTrazaFromClassName(FragmentMenu.this.getClass().getSimpleName()));
            if (v.equals(menu_action_algoritmos)) {
                if(!Trazas.getTrazaFromClassName(FragmentMenu.this.getClass().getSimpleName()).equals("")){
                    sendTrazaEvent(Trazas.getTrazaFromClassName(FragmentMenu.this.getClass().getSimpleName()) + "/Algoritmo", new JSONObject());
                }
                extras.putInt("tipoContenidoId", TIPO_CONTENIDO.ALGORITMO.getId());
            } else if (v.equals(menu_action_diagnostico)) {
                if(!Trazas.getTrazaFromClassName(FragmentMenu.this.getClass().getSimpleName()).equals("")){
                    sendTrazaEvent(Trazas.getTrazaFromClassName(FragmentMenu.this.getClass().getSimpleName()) + "/Diagnóstico diferencial", new JSONObject());
                }
                extras.putInt("tipoContenidoId", TIPO_CONTENIDO.DIAGNOSTICO.getId());
            } else if (v.equals(menu_action_patologias)) {
                if(!Trazas.getTrazaFromClassName(FragmentMenu.this.getClass().getSimpleName()).equals("")){
                    sendTrazaEvent(Trazas.getTrazaFromClassName(FragmentMenu.this.getClass().getSimpleName()) + "/Patologías", new JSONObject());
                }
                extras.putInt("tipoContenidoId", TIPO_CONTENIDO.PATOLOGIA.getId());
            } else if (v.equals(menu_action_herramientas)) {
                if(!Trazas.getTrazaFromClassName(FragmentMenu.this.getClass().getSimpleName()).equals("")){
                    sendTrazaEvent(Trazas.getTrazaFromClassName(FragmentMenu.this.getClass().getSimpleName()) + "/Herramientas", new JSONObject());
                }
                extras.putInt("tipoContenidoId", TIPO_CONTENIDO.HERRAMIENTA.getId());
            }
            intentBuscador.putExtras(extras);
            startActivity(intentBuscador);
        }
    };

    /**
     * Al pulsar el botón de configuración de la cabecera del menú
     */
    private View.OnClickListener listenerOpenPreferencias = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // This delegates to the host activity, which onAttach has already checked implements
            // callbackActivityMenu.
            callbackAM.showPreferencias();
        }
    };

    // --------------------------------------------------
    // Constructor
    // --------------------------------------------------
    public FragmentMenu() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Ensure that container activity implements required callback
        try {
            // Casting here makes a host without callbackActivityMenu fail at attach time rather
            // than on the first settings tap. The ClassCastException is logged and then rethrown,
            // so attaching still fails.
            this.callbackAM = (callbackActivityMenu) context;
        } catch (ClassCastException e) {
            Log.w(TAG, "El fragment actual se ha adjuntado a un Activity que no implementa la interface callbackActivityMenu");
            throw e;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A screen trace "<name>/Mostrada" is sent on every resume, not only the first display.
        // Its parameters come from findTrazasParams.
        if(!Trazas.getTrazaFromClassName(getClass().getSimpleName()).equals("")){
            sendTrazaScreen(Trazas.getTrazaFromClassName(getClass().getSimpleName()) + "/Mostrada",findTrazasParams());
        }
    }

    // --------------------------------------------------
    // Cuando se renderiza la vista
    // --------------------------------------------------
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Vaciar el contenedor antes de inflar la vista
        if (container != null) {
            // The container is emptied before inflating. inflate is then called with attachToRoot
            // false, so the view is returned rather than added to the container here.
            container.removeAllViews();
        }
        View rootView = inflater.inflate(R.layout.fragment_menu, container, false);
        // Asociar Referencias UIs
        this.btn_ir_fendalor = (RelativeLayout)rootView.findViewById(R.id.btn_ir_fendalor);
        this.menu_action_diagnostico = (RelativeLayout)rootView.findViewById(R.id.menu_action_diagnostico);
        this.menu_action_patologias = (RelativeLayout)rootView.findViewById(R.id.menu_action_patologias);
        this.menu_action_algoritmos = (RelativeLayout)rootView.findViewById(R.id.menu_action_algoritmos);
        this.menu_action_herramientas = (RelativeLayout)rootView.findViewById(R.id.menu_action_herramientas);

        // Listeners
        this.btn_ir_fendalor.setOnClickListener(listenerIrFendalor);

        this.menu_action_diagnostico.setOnClickListener(listenerGoToSeccion);
        this.menu_action_patologias.setOnClickListener(listenerGoToSeccion);
        this.menu_action_algoritmos.setOnClickListener(listenerGoToSeccion);
        this.menu_action_herramientas.setOnClickListener(listenerGoToSeccion);
        // The search box is a LinearLayout, not an input field; a tap on it opens ActivityBuscador
        // through listenerOpenBuscador.
        this.pseudoBuscador = (LinearLayout)rootView.findViewById(R.id.buscador);

        this.pseudoBuscador.setOnClickListener(listenerOpenBuscador);

        //Al pulsar en el icono de configuración de la cabecera:
        ImageButton btn_settings_cabecera_menu = (ImageButton) rootView.findViewById(R.id.btn_settings_cabecera_menu);
        btn_settings_cabecera_menu.setOnClickListener(listenerOpenPreferencias);

        // Establecer fuene por defecto para todo el fragmento
        FontManager.setTipoFuente(rootView, FontManager.FuentesPersonalizadas.FUENTE_AVANT_GARDE);

        TextView idoctusbrand = (TextView)rootView.findViewById(R.id.textoidoctusbrand);
        // The brand text is given its own font after the tree-wide call, so this font is the last
        // one applied to it.
        FontManager.setTipoFuente(idoctusbrand, FontManager.FuentesPersonalizadas.FUENTE_PROXIMA_NOVA);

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
    }
}

/*
 * Shows a list of active ingredients or medicines for one index entry, loaded through
 * IndiceNavegacionDataSource, and lets the user turn on four filters that regroup the list into
 * headed groups. The entry comes either from a "navid" argument, looked up in the navigation
 * index, or from explicit "tipo", "nivel", "parent" and "id" arguments, and these fields decide
 * which query runs. searchPAs and searchMedicamentos replace paMedList, normalize its filter
 * values in modificarFiltro and rebuild the adapter through setListaFiltros; the toggle button
 * switches between the two. The filter flags are static fields on PaMedAdapter, so they are shared
 * with the adapter and cleared each time the view is built. Analytics events and the banner
 * request carry the entry's id and tipo.
 */
package com.cymezo.core.fendalor.views.indice;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymezo.core.fendalor.R;
import com.cymezo.core.fendalor.common.LogFendalor;
import com.cymezo.core.fendalor.common.settings.SettingsConstants;
import com.cymezo.core.fendalor.model.db.indice.IndiceNavegacionDataSource;
import com.cymezo.core.fendalor.model.entities.indice.NavigationIndex;
import com.cymezo.core.fendalor.model.entities.indice.PaMed;
import com.cymezo.core.fendalor.tools.FendalorFragment;
import com.cymezo.core.fendalor.views.indice.adapter.PaMedAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends FendalorFragment, which supplies navigation, getVariables, sendTrazaEvent, getBanners and
 * setTitleToolbar used below.
 */
public class PaMedListFragment extends  FendalorFragment {

    /**
     * These identify the index entry. They are filled in onCreate and again in onCreateView, from
     * the navigation record or from the arguments, and tipo selects the query branch in both
     * searches.
     */
    String tipo = "";
    String nivel = "";
    String parentId = "";
    String id = "";
    String title = "";
    /**
     * Only set from arguments. The value "md" makes onActivityCreated open the medicines list
     * first, and it stays empty when the fragment is opened by navid.
     */
    String tipo_lista = "";
    /**
     * Passed to every medicines query. It stays null unless the "filtro_lab" argument is given.
     */
    String filtro_lab = null;

    private PaMedAdapter paMedAdapter;
    private ListView lista;
    /**
     * Holds the full list from the last query. listResult is what the adapter shows and what
     * clicks index into: either this same list or a regrouped copy from ordenarLista.
     */
    private ArrayList<PaMed> paMedList = new ArrayList<PaMed>();
    private ArrayList<PaMed> listResult;
    /**
     * True while paMedList holds active ingredients. The toggle button reads it to decide which
     * search to run next.
     */
    private boolean isShownPAs = true;

    private LinearLayout llNoResults;
    private TextView txtNoResults;
    private ImageView imgNoResults;
    private ImageView banner;

    private Button buttonShow;

    /**
     * Compared with PaMed.getTipo on click. Any value other than these two opens the combination
     * record.
     */
    private static final int TIPO_PA = 0;
    private static final int TIPO_MED = 1;
    private static final int TIPO_COMBI = 8;

    /**
     * Prefix for filter toggle events; sendEventoFiltros appends the filter segment.
     */
    private static final String trazaEventoFiltro = "/PA/Filtros/Evento";

    protected static final String TAG = "PaMedListActivity";


    /**
     * Shared by the four filter buttons. It flips the matching static flag on PaMedAdapter, swaps
     * the button background to the on or off selector, logs the new state (1 on, 0 off) and then
     * regroups the list.
     */
    private View.OnClickListener actionChangeFiltro = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if (view.getId() == R.id.boton_embarazo){
                if(PaMedAdapter.FILTRO_EMBARAZO){
                    PaMedAdapter.FILTRO_EMBARAZO = false;
                    desactivarBoton(R.id.boton_embarazo,R.drawable.filtro_embarazo_off_selector);
                    sendEventoFiltros(0, "embarazo");
                }else{
                    PaMedAdapter.FILTRO_EMBARAZO = true;
                    activarBoton(R.id.boton_embarazo,R.drawable.filtro_embarazo_on_selector);
                    sendEventoFiltros(1, "embarazo");
                }

            }else if(view.getId() == R.id.boton_lactancia){

                if(PaMedAdapter.FILTRO_LACTANCIA){
                    PaMedAdapter.FILTRO_LACTANCIA = false;
                    desactivarBoton(R.id.boton_lactancia, R.drawable.filtro_lactancia_off_selector);
                    sendEventoFiltros(0, "lactancia");

                }else{
                    PaMedAdapter.FILTRO_LACTANCIA = true;
                    activarBoton(R.id.boton_lactancia,R.drawable.filtro_lactancia_on_selector);
                    sendEventoFiltros(1, "lactancia");
                }
            }else if(view.getId() == R.id.boton_ins_renal){

                if(PaMedAdapter.FILTRO_RENAL){
                    PaMedAdapter.FILTRO_RENAL = false;
                    desactivarBoton(R.id.boton_ins_renal,R.drawable.filtro_renal_off_selector);
                    sendEventoFiltros(0, "IR");

                }else{
                    PaMedAdapter.FILTRO_RENAL = true;
                    activarBoton(R.id.boton_ins_renal,R.drawable.filtro_renal_on_selector);
                    sendEventoFiltros(1, "IR");

                }
            }else if(view.getId() == R.id.boton_ins_hepatica){

                if(PaMedAdapter.FILTRO_HEPATICA){
                    PaMedAdapter.FILTRO_HEPATICA = false;
                    desactivarBoton(R.id.boton_ins_hepatica,R.drawable.filtro_hepatica_off_selector);
                    sendEventoFiltros(0, "IH");

                }else{
                    PaMedAdapter.FILTRO_HEPATICA = true;
                    activarBoton(R.id.boton_ins_hepatica,R.drawable.filtro_hepatica_on_selector);
                    sendEventoFiltros(1, "IH");
                }
            }

            // Runs for every click, so the list is rebuilt from paMedList with the current
            // combination of flags.
            setListaFiltros();

        }
    };


    /**
     * position indexes listResult. This matches the adapter's rows because setListaFiltros always
     * builds the adapter from listResult.
     */
    private AdapterView.OnItemClickListener clickLista = new AdapterView.OnItemClickListener(){
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            PaMed item = listResult.get(position);
            int tipo = item.getTipo();
            if (tipo == TIPO_PA) {
                navigation.goFichaPA(getCallbackNavigation(), item.getId());
            } else if (tipo == TIPO_MED) {
                navigation.goFichaMed(getCallbackNavigation(), item.getId());
            } else {
                navigation.goFichaCombiPA(getCallbackNavigation(), item.getId());
            }
        }
    };

    ////////////////////////////////////////////////////
    //////////// LIFE CYCLE ////////////////////////////

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set datos
        int navId = getArguments().getInt("navid", 0);
        // A nonzero navid wins: the entry is read from the navigation index and the explicit
        // arguments, including tipo_lista and filtro_lab, are ignored.
        if(navId != 0){
            IndiceNavegacionDataSource dataSource = new IndiceNavegacionDataSource(getActivity());
            dataSource.open();
            NavigationIndex nav = dataSource.getNavigationIndexById(String.valueOf(navId));
            tipo = nav.getTipo();
            nivel = nav.getNivel();
            parentId = nav.getParent_id();
            id = nav.getId();
            title = nav.getName();
            dataSource.close();
        } else {
            tipo = getArguments().getString("tipo");
            nivel = getArguments().getString("nivel");
            parentId = getArguments().getString("parent");
            id = getArguments().getString("id");
            title = getArguments().getString("title");
            tipo_lista = getArguments().getString("tipo_lista", "");
            filtro_lab = getArguments().getString("filtro_lab");
        }

        // Stores the entry values before super.onCreate runs.
        setVariables();

        super.onCreate(savedInstanceState);
    }


    /**
     * Records the entry in the fragment's control variables, with is_especialidad always 0 here. A
     * JSONException is only logged, and any keys put before it remain.
     */
    private void setVariables(){
        // Seteamos variables para control
        try {
            getVariables().put("id_especialidad", tipo);
            getVariables().put("id_af", id);
            getVariables().put("titulo", title);
            getVariables().put("is_especialidad", 0);

        }catch (JSONException e){
            LogFendalor.e(TAG, "JSONException en onStart()");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Registers this fragment's menu, which onCreateOptionsMenu replaces with menu_home.
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.pa_med_list, container, false);

        // Set datos
        int navId = getArguments().getInt("navid", 0);
        // Reads the same fields from the arguments as onCreate does, so the queries below use the
        // entry's values.
        if(navId != 0){
            IndiceNavegacionDataSource dataSource = new IndiceNavegacionDataSource(getActivity());
            dataSource.open();
            NavigationIndex nav = dataSource.getNavigationIndexById(String.valueOf(navId));
            tipo = nav.getTipo();
            nivel = nav.getNivel();
            parentId = nav.getParent_id();
            id = nav.getId();
            title = nav.getName();
            dataSource.close();
        } else {
            tipo = getArguments().getString("tipo");
            nivel = getArguments().getString("nivel");
            parentId = getArguments().getString("parent");
            id = getArguments().getString("id");
            title = getArguments().getString("title");
            tipo_lista = getArguments().getString("tipo_lista", "");
            filtro_lab = getArguments().getString("filtro_lab");
        }

        setTitleToolbar(getResources().getString(R.string.ID_1600_medicamentos));

        TextView headerTitle = view.findViewById(R.id.txt_header);
        headerTitle.setText(title);

        llNoResults = view.findViewById(R.id.no_results);
        imgNoResults = view.findViewById(R.id.img_no_results);
        txtNoResults = view.findViewById(R.id.txt_no_results);
        banner = view.findViewById(R.id.banner);

        buttonShow = view.findViewById(R.id.button_show);
        // Toggles the list. While ingredients are shown it loads medicines, otherwise ingredients;
        // each search updates the button text and isShownPAs.
        buttonShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShownPAs) {
                    searchMedicamentos();
                } else {
                    searchPAs();
                }
            }
        });


        // Handle botones filtros
        final ImageButton botonEmbarazo = view.findViewById(R.id.boton_embarazo);
        // All four buttons share one listener, which tells them apart by view id.
        botonEmbarazo.setOnClickListener(actionChangeFiltro);

        final ImageButton botonLactancia = view.findViewById(R.id.boton_lactancia);
        botonLactancia.setOnClickListener(actionChangeFiltro);

        final ImageButton botonInsHepatica = view.findViewById(R.id.boton_ins_hepatica);
        botonInsHepatica.setOnClickListener(actionChangeFiltro);

        final ImageButton botonInsRenal = view.findViewById(R.id.boton_ins_renal);
        botonInsRenal.setOnClickListener(actionChangeFiltro);

        lista = view.findViewById(R.id.lista);
        lista.setOnItemClickListener(clickLista);

        // Reiniciamos todos los filtros
        PaMedAdapter.FILTRO_EMBARAZO = false;
        // The flags are static, so they keep values from any earlier list screen until cleared
        // here, before the first list is built.
        PaMedAdapter.FILTRO_LACTANCIA = false;
        PaMedAdapter.FILTRO_RENAL = false;
        PaMedAdapter.FILTRO_HEPATICA = false;

        // Get pas db
        IndiceNavegacionDataSource dataSource = new IndiceNavegacionDataSource(getActivity());
        // The first load is always the ingredient query. "esp-af-ficha" uses getPafromEspAf with
        // the id alone, and every other tipo uses the full index position.
        dataSource.open();
        if (tipo.equals("esp-af-ficha")) {
            paMedList = dataSource.getPafromEspAf(id);
        } else {
            paMedList = dataSource.getPaFromIndex(tipo, nivel, parentId, id);
        }
        dataSource.close();

        // Set lista
        listResult = paMedList;
        // The adapter and listResult share the same list object here, so the positions seen by
        // clickLista match.
        paMedAdapter = new PaMedAdapter(getActivity(), R.layout.row, paMedList);
        lista.setAdapter(paMedAdapter);

        // With results the empty panel is hidden; otherwise what happens depends on tipo.
        if (listResult.size() > 0) {
            llNoResults.setVisibility(View.GONE);
        } else {
            // For "esp-pat", an empty ingredient list falls through to the medicines search
            // instead of showing the empty message.
            if (tipo.equals("esp-pat")) {
                searchMedicamentos();
            } else {
                llNoResults.setVisibility(View.VISIBLE);
                imgNoResults.setImageResource(R.drawable.icon_principio_activo);
                txtNoResults.setText(R.string.ID_1500_listado_pa_sin_resultados);
            }
        }


        // Modificamos el filtro en caso de que exista algun PA que no tenga info.
        modificarFiltro();

        // Opens the filter legend dialog and logs the legend event with the entry's id and tipo.
        RelativeLayout txtFiltrar = view.findViewById(R.id.txt_filtrar);
        txtFiltrar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                helpDialog();
                JSONObject data = new JSONObject();
                try {
                    data.put("id_categoria", id);
                    data.put("id_especialidad", tipo);
                } catch (JSONException e) {
                    LogFendalor.e(TAG, "JSONException en onStart()");
                }
                sendTrazaEvent("/PA/Evento/Leyenda filtros", data);

            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Abrimos en busqueda de medicamentos.
        if (tipo_lista.equals("md")) {
            // Runs after onCreateView, so buttonShow, the list and the empty panel used by the
            // search already exist.
            searchMedicamentos();
        }

        // Show banner
        HashMap<String, String> variables = new HashMap<>();
        // Banner targeting variables. The four level ids are added only when getIdsNivelesById
        // returns more than three. Any failure of the lookup is ignored, so the banner is still
        // requested with tipo alone.
        variables.put("tipo", tipo);

        try {
            IndiceNavegacionDataSource dataSource = new IndiceNavegacionDataSource(getActivity());
            dataSource.open();
            ArrayList<String> ids = dataSource.getIdsNivelesById(tipo, id, parentId);
            dataSource.close();
            if (ids.size() > 3) {
                variables.put("id_n1", ids.get(0));
                variables.put("id_n2", ids.get(1));
                variables.put("id_n3", ids.get(2));
                variables.put("id_n4", ids.get(3));
            }
        } catch (Exception error) {}

        getBanners(banner, "/IndiceMedicamentos", variables);
    }


    // Leyenda filtros
    private void helpDialog() {

        // An untitled dialog showing the legend layout. Only its exit button closes it, and the
        // dismiss is guarded by isShowing.
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.tooltip_help_filtros);
        // Close the dialog with the exit button
        Button closeButton = dialog.findViewById(R.id.btn_exit);
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramView) {
                try {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (Exception ex) {

                }
            }
        });
        // show it
        dialog.show();
    }


    /**
     * Reloads ingredients with the same queries as onCreateView, then normalizes and regroups them
     * with whichever filters are on. When nothing comes back it shows the empty message with the
     * ingredient icon.
     */
    private void searchPAs() {
        buttonShow.setText(R.string.ID_1600_ver_medicamentos);

        IndiceNavegacionDataSource dataSource = new IndiceNavegacionDataSource(getActivity());
        dataSource.open();
        if (tipo.equals("esp-af-ficha")) {
            paMedList = dataSource.getPafromEspAf(id);
        } else {
            paMedList = dataSource.getPaFromIndex(tipo, nivel, parentId, id);
        }
        dataSource.close();

        isShownPAs = true;
        listResult = paMedList;
        modificarFiltro();
        setListaFiltros();

        if (listResult.size() > 0) {
            llNoResults.setVisibility(View.GONE);
        } else {
            llNoResults.setVisibility(View.VISIBLE);
            imgNoResults.setImageResource(R.drawable.icon_principio_activo);
            txtNoResults.setText(R.string.ID_1500_listado_pa_sin_resultados);
        }

        sendEventoVerPasMeds("/PA/Evento/Ver principios activos");

    }

    /**
     * Loads medicines for the entry and refreshes the list the same way searchPAs does, with the
     * medicines icon and text for an empty result. filtro_lab is passed to every query.
     */
    private void searchMedicamentos() {
        buttonShow.setText(R.string.ID_1600_ver_pas);

        String countryUser = SettingsConstants.getCountryUser(getActivity());

        IndiceNavegacionDataSource dataSource = new IndiceNavegacionDataSource(getActivity());
        dataSource.open();
        // The query depends on tipo. "esp-af-ficha" uses getMedFromPaEspAf, and "esp-pat" uses the
        // level-1 query only when nivel is "1". "atc" uses getMedFromIndexATC only when the user's
        // country is "ES", ignoring case. Every other case uses getMedFromPaIndex with the full
        // index position.
        if (tipo.equals("esp-af-ficha")) {
            paMedList = dataSource.getMedFromPaEspAf(id, filtro_lab);
        } else if (tipo.equals("esp-pat")) {
            if (nivel.equals("1")) {
                paMedList = dataSource.getMedFromIndexPatoloNivel1(id, filtro_lab);
            } else {
                paMedList = dataSource.getMedFromIndexPatolo(id, filtro_lab);
            }
        } else if (tipo.equals("atc")){
            if (countryUser.equalsIgnoreCase("ES")) {
                // Modificamos la Query ATC.
                paMedList = dataSource.getMedFromIndexATC(id, filtro_lab);
            } else {
                paMedList = dataSource.getMedFromPaIndex(tipo, nivel, parentId, id, filtro_lab);
            }
        } else {
            paMedList = dataSource.getMedFromPaIndex(tipo, nivel, parentId, id, filtro_lab);
        }
        dataSource.close();

        // Set before setListaFiltros so the toggle button's next click loads ingredients.
        isShownPAs = false;
        listResult = paMedList;
        modificarFiltro();
        setListaFiltros();

        if (listResult.size() > 0) {
            llNoResults.setVisibility(View.GONE);
        } else {
            llNoResults.setVisibility(View.VISIBLE);
            imgNoResults.setImageResource(R.drawable.icon_medicamentos);
            txtNoResults.setText(R.string.ID_1500_listado_md_sin_resultados);
        }

        sendEventoVerPasMeds("/PA/Evento/Ver medicamentos");

    }

    //////////// ANALYTICS ///////////////////////////////////////////////////////
    private void sendEventoVerPasMeds(String evento){

        // The payload sends the entry's id as id_categoria and tipo as id_especialidad. A
        // JSONException is only logged and the event is still sent.
        JSONObject data = new JSONObject();
        try {
            data.put("id_categoria", id);
            data.put("id_especialidad", tipo);
        } catch (JSONException e) {
            LogFendalor.e(TAG, "JSONException en onStart()");
        }
        sendTrazaEvent(evento, data);

    }


    // Control para filtrar datos en caso de existencia
    private void modificarFiltro(){
        // Replaces -1 in each of the four filter values with 3, so ordenarLista puts items without
        // data into listGris whenever that filter is on. It changes paMedList in place, so it must
        // follow every reload.
        for ( PaMed p : paMedList ) {
            if(p.getFiltroEmbarazo() == -1) {
                p.setFiltroEmbarazo(3);
            }
            if(p.getFiltroInsuficienciaHepatica() == -1 ) {
                p.setFiltroInsuficienciaHepatica(3);
            }
            if(p.getFiltroInsuficienciaRenal() == -1 ){
                p.setFiltroInsuficienciaRenal(3);
            }
            if(p.getFiltroLactancia() == -1 ){
                p.setFiltroLactancia(3);
            }
        }
    }


    /**
     * Looks the button up through the activity, so the fragment must be attached and its view in
     * the activity's hierarchy. desactivarBoton does the same; only the drawable passed differs.
     */
    private void activarBoton(int idBoton, int drawable){
        ImageButton boton = getActivity().findViewById(idBoton);
        boton.setBackgroundResource(drawable);
    }

    private void desactivarBoton(int idBoton, int drawable){
        ImageButton  boton = getActivity().findViewById(idBoton);
        boton.setBackgroundResource(drawable);
    }

    private void setListaFiltros(){

        // With no filter on, every item loses its group header and the list is shown in query
        // order.
        if(!PaMedAdapter.FILTRO_EMBARAZO && !PaMedAdapter.FILTRO_LACTANCIA && !PaMedAdapter.FILTRO_RENAL
                && !PaMedAdapter.FILTRO_HEPATICA){

            for ( PaMed p : paMedList ) {
                p.setIdCabeceraFiltro(PaMedAdapter.CABECERA_NO);
            }
            listResult = paMedList;

        }else{
            // With any filter on, ordenarLista regroups the list.
            listResult = ordenarLista();
        }

        // A new adapter is built each time, so the ListView always shows the current listResult.
        paMedAdapter = new PaMedAdapter(getActivity(), R.layout.row, listResult);
        lista.setAdapter(paMedAdapter);
    }



    /**
     * onOff is 1 when the filter was turned on and 0 when turned off. Only the keys "embarazo",
     * "lactancia", "IH" and "IR" map to a path segment.
     */
    private void sendEventoFiltros(int onOff, String filtro){
        String paramFiltro = "";
        if(filtro.equals("embarazo")){
            paramFiltro = "/Filtro embarazo";
        }else if(filtro.equals("lactancia")){
            paramFiltro = "/Filtro lactancia";
        }else if(filtro.equals("IH")){
            paramFiltro = "/Filtro IH";
        }else if(filtro.equals("IR")){
            paramFiltro = "/Filtro IR";
        }
        // Unknown filters send an empty event path
        String evento = paramFiltro.isEmpty() ? "" : trazaEventoFiltro+paramFiltro;

        JSONObject data = new JSONObject();
        try {
            data.put("id_categoria", id);
            data.put("id_especialidad", tipo);
            data.put("on_off", onOff);
        } catch (JSONException e) {
            LogFendalor.e(TAG, "JSONException en onStart()");
        }
        sendTrazaEvent(evento, data);

    }


    ////////////////////////////////////////////////////////////////
    // Ordenación de lista

    private ArrayList<PaMed> ordenarLista(){

        // Also assigns the field, so listResult already holds the regrouped list before
        // setListaFiltros stores the return value.
        listResult = new ArrayList<PaMed>();

        ArrayList<PaMed> listGris = new ArrayList<PaMed>();
        ArrayList<PaMed> listVerde = new ArrayList<PaMed>();
        ArrayList<PaMed> listNaranja = new ArrayList<PaMed>();
        ArrayList<PaMed> listRoja = new ArrayList<PaMed>();

        for ( PaMed p : paMedList ) {

            // Takes the highest value among the active filters only. It starts at 0, so values at
            // or below 0 leave the item in listVerde. Example: with embarazo and renal on, an item
            // with embarazo 1 and renal 2 gets numFlag 2 and goes to listRoja. With only lactancia
            // on, lactancia 3 puts it in listGris.
            int numFlag = 0;
            // Clears any header left from an earlier grouping, since the same item objects are
            // reused across calls.
            p.setIdCabeceraFiltro(PaMedAdapter.CABECERA_NO);

            if(PaMedAdapter.FILTRO_EMBARAZO && p.getFiltroEmbarazo()>numFlag){
                numFlag = p.getFiltroEmbarazo();
            }
            if(PaMedAdapter.FILTRO_LACTANCIA && p.getFiltroLactancia()>numFlag){
                numFlag = p.getFiltroLactancia();
            }
            if(PaMedAdapter.FILTRO_RENAL && p.getFiltroInsuficienciaRenal()>numFlag){
                numFlag = p.getFiltroInsuficienciaRenal();
            }
            if(PaMedAdapter.FILTRO_HEPATICA && p.getFiltroInsuficienciaHepatica()>numFlag){
                numFlag = p.getFiltroInsuficienciaHepatica();
            }

            // A value above 3 matches no bucket, and that item is left out of the result.
            if(numFlag == 0){
                listVerde.add(p);

            }else if(numFlag == 1){
                listNaranja.add(p);

            }else if(numFlag == 2){
                listRoja.add(p);

            }else if(numFlag == 3){
                listGris.add(p);
            }

        }

        // Groups are appended in the order listVerde, listNaranja, listRoja, listGris. Only the
        // first item of each non-empty group carries its header id; the rest keep CABECERA_NO, and
        // an empty group adds no header.
        if(listVerde.size() > 0) {
            listVerde.get(0).setIdCabeceraFiltro(PaMedAdapter.CABECERA_VERDE);
            listResult.addAll(listVerde);
        }

        if(listNaranja.size() > 0) {
            listNaranja.get(0).setIdCabeceraFiltro(PaMedAdapter.CABECERA_NARANJA);
            listResult.addAll(listNaranja);
        }

        if(listRoja.size() > 0) {
            listRoja.get(0).setIdCabeceraFiltro(PaMedAdapter.CABECERA_ROJA);
            listResult.addAll(listRoja);
        }

        if(listGris.size() > 0) {
            listGris.get(0).setIdCabeceraFiltro(PaMedAdapter.CABECERA_GRIS);
            listResult.addAll(listGris);
        }

        return listResult;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears items left by other fragments before inflating menu_home.
        menu.clear();
        inflater.inflate(R.menu.menu_home, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }
}

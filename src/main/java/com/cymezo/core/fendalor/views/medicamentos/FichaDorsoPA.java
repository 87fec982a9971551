/*
 * Shows a detail sheet for one active ingredient, chosen by the integer "id" fragment argument.
 * onCreateView loads the ingredient into pa. On the first onResume, four builders query local data
 * sources and fill listGeneral, a flat list of header and item rows: ATC classification,
 * pharmacological activity categories, commercial drugs, and generic availability. Tapping a row
 * routes by its tipo to PaMedListFragment or to a drug sheet, then sends a screen trace. The
 * options menu toggles favourite status in the local favourites table, in analytics and through a
 * REST bookmark or unbookmark call. Every step after onCreateView dereferences pa, so onCreateView
 * must run first.
 */
package com.cymezo.core.fendalor.views.medicamentos;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.cymezo.core.fendalor.R;
import com.cymezo.core.fendalor.common.LogFendalor;
import com.cymezo.core.fendalor.common.settings.SettingsConstants;
import com.cymezo.core.fendalor.model.db.favoritos.FavoritosDataSource;
import com.cymezo.core.fendalor.model.db.indice.IndiceNavegacionDataSource;
import com.cymezo.core.fendalor.model.db.medicamentos.MedicamentDataSource;
import com.cymezo.core.fendalor.model.db.medicamentos.PrincipioActivoDataSource;
import com.cymezo.core.fendalor.model.entities.favoritos.Favorito;
import com.cymezo.core.fendalor.model.entities.indice.NavigationIndex;
import com.cymezo.core.fendalor.model.entities.medicamentos.MedicamentDetail;
import com.cymezo.core.fendalor.model.entities.medicamentos.Medicamento;
import com.cymezo.core.fendalor.model.entities.medicamentos.PrincipioActivo;
import com.cymezo.core.fendalor.tools.FendalorFragment;
import com.cymezo.core.fendalor.views.indice.PaMedListFragment;
import com.cymezo.core.fendalor.views.medicamentos.adapter.FichaDorsoAdapter;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FichaDorsoPA extends FendalorFragment{

    /**
     * Active-ingredient id, read from the "id" argument in both onCreate and onCreateView; a
     * missing key gives 0. It is used for the lookup in getPA and as id_pa in traces.
     */
    private int id = 0;
    /**
     * Set only in getPA, called from onCreateView. The list builders, the click handler and both
     * menu methods all call pa.getId(), so they rely on onCreateView having run.
     */
    private PrincipioActivo pa;
    /**
     * Rows shown by the list, with headers and items interleaved in display order. Click positions
     * index straight into this list, so the adapter must be built on this same instance. It is
     * filled once and kept, so a return to this fragment does not query again.
     */
    private ArrayList<MedicamentDetail> listGeneral = new ArrayList<MedicamentDetail>();
    private ListView lista;
    /**
     * Mirrors whether the ingredient is currently a favourite. It is refreshed each time the menu
     * is built and flipped on every tap, and it decides between the bookmark and unbookmark paths.
     */
    private boolean isFav = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        id = getArguments().getInt("id");

        setVariables();

        super.onCreate(savedInstanceState);
    }

    private void setVariables(){

        try {

            // Puts id_pa into the base fragment's JSON variables before super.onCreate runs; a
            // JSONException is swallowed and leaves the key unset.
            getVariables().put("id_pa", id);

        } catch (JSONException e) {}
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Needed so onCreateOptionsMenu is called and the favourite toggle appears.
        setHasOptionsMenu(true);

        id = getArguments().getInt("id");

        View view = inflater.inflate(R.layout.ficha_dorso, container, false);

        // Must run before setTitleToolbar, which reads the name from pa.
        getPA();

        setTitleToolbar(pa.getNombre());

        lista = (ListView) view.findViewById(R.id.lista);
        // The listener reads listGeneral by position, which matches the adapter because both use
        // the same list.
        lista.setOnItemClickListener(clickLista);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The first call always adds at least the ATC header and row, so this guard builds the
        // list once and stops later resumes from appending duplicate sections.
        if(listGeneral.size() == 0)
            getDataPA();

        // A fresh adapter is attached on every resume, but it always wraps the same listGeneral.
        FichaDorsoAdapter adapter = new FichaDorsoAdapter(getActivity(), R.layout.row_epigrafe, listGeneral);
        lista.setAdapter(adapter);
    }

    private void getPA(){
        PrincipioActivoDataSource datasourcePA = new PrincipioActivoDataSource(getActivity());
        datasourcePA.open();
        pa = datasourcePA.getPrincipioActivoById(id);
        datasourcePA.close();
    }

    /**
     * Fixes the section order: ATC, activity categories, commercial names, generics. The first two
     * sections always add a header and at least one row. The last two return an empty list when
     * there is nothing to show, so their sections are simply omitted.
     */
    private void getDataPA(){

        ArrayList<MedicamentDetail> clasificacionATC = getClasificacionATC();
        ArrayList<MedicamentDetail> clasificacionEspAF = getClasificacionEspAF();
        ArrayList<MedicamentDetail> nombresComerciales = getNombresComerciales();
        ArrayList<MedicamentDetail> generico = getGenerico();

        if(clasificacionATC != null && clasificacionATC.size() > 0){
            listGeneral.addAll(clasificacionATC);
        }

        if(clasificacionEspAF != null && clasificacionEspAF.size() > 0){
            listGeneral.addAll(clasificacionEspAF);
        }

        if(nombresComerciales != null && nombresComerciales.size() > 0){
            listGeneral.addAll(nombresComerciales);
        }

        if(generico != null && generico.size() > 0){
            listGeneral.addAll(generico);
        }
    }

    /**
     * Always returns exactly two rows: a header and either the ATC index entry or a placeholder. A
     * real entry shows "name (id)", so an index named "Analgesics" with id "N02" displays
     * "Analgesics (N02)". It also carries idParent and idATC. The placeholder gets idParent "" and
     * no idATC, so the click handler's idATC check skips it.
     */
    private ArrayList<MedicamentDetail> getClasificacionATC(){
        ArrayList<MedicamentDetail> list = new ArrayList<MedicamentDetail>();
        IndiceNavegacionDataSource dataSourceIndice = new IndiceNavegacionDataSource(getActivity());
        dataSourceIndice.open();
        NavigationIndex index = dataSourceIndice.getATCIndexbyPaId(pa.getId(), 0);
        dataSourceIndice.close();

        if(index != null){
            MedicamentDetail cabecera = new MedicamentDetail();
            cabecera.setIsCabecera(true);
            cabecera.setCabecera(getResources().getString(R.string.ID_2200_clasificacion_atc));
            list.add(cabecera);

            MedicamentDetail atc = new MedicamentDetail();
            atc.setTexto(index.getName()+" ("+index.getId()+")");
            atc.setTipo("atc");
            atc.setIdParent(index.getParent_id());
            atc.setIdATC(index.getId());
            atc.setIsCabecera(false);
            list.add(atc);

        } else {
            MedicamentDetail cabecera = new MedicamentDetail();
            cabecera.setIsCabecera(true);
            cabecera.setCabecera(getResources().getString(R.string.ID_2200_clasificacion_atc));
            list.add(cabecera);

            MedicamentDetail atc = new MedicamentDetail();
            atc.setTexto(getResources().getString(R.string.ID_2200_sin_clasificacion_atc));
            atc.setTipo("atc");
            atc.setIdParent("");
            atc.setIsCabecera(false);
            list.add(atc);
        }

        return list;
    }

    /**
     * Wraps pa in a one-element list because the data source takes a list of ingredients.
     */
    private ArrayList<MedicamentDetail> getClasificacionEspAF(){
        ArrayList<MedicamentDetail> list = new ArrayList<MedicamentDetail>();

        List<PrincipioActivo> pas = new ArrayList<PrincipioActivo>();
        pas.add(pa);

        IndiceNavegacionDataSource dataSourceIndice = new IndiceNavegacionDataSource(getActivity());
        dataSourceIndice.open();
        List<NavigationIndex> listIndice = dataSourceIndice.getActividadFarmabyPas(pas);
        dataSourceIndice.close();

        // Real rows get idParent "xx" and the placeholder gets "". The click handler only
        // navigates for a category whose idParent is non-empty, so only real rows are clickable.
        if(listIndice.size()>0){
            int i = 0;
            for(NavigationIndex index : listIndice){
                MedicamentDetail menu = new MedicamentDetail();
                // A header is inserted only before the first index, so three indices produce four
                // rows: one header and three "categoria" rows.
                if(i == 0){
                    MedicamentDetail cabecera = new MedicamentDetail();
                    cabecera.setIsCabecera(true);
                    cabecera.setCabecera(getResources().getString(R.string.ID_2200_clasificaciones_actividad_farmacologica));
                    list.add(cabecera);
                }

                menu.setTexto(index.getName());
                menu.setTipo("categoria");
                menu.setIdParent("xx");
                menu.setIdATC(index.getId());
                menu.setIsCabecera(false);
                i++;
                list.add(menu);
            }
        } else {
            MedicamentDetail cabecera = new MedicamentDetail();
            cabecera.setIsCabecera(true);
            cabecera.setCabecera(getResources().getString(R.string.ID_2200_clasificaciones_actividad_farmacologica));
            list.add(cabecera);

            MedicamentDetail menu = new MedicamentDetail();
            menu.setTexto(getResources().getString(R.string.ID_2200_sin_actividad_farmacologica));
            menu.setTipo("categoria");
            menu.setIdParent("");
            menu.setIsCabecera(false);
            list.add(menu);
        }

        return list;
    }

    /**
     * Each drug becomes a "medicamento" row carrying the drug id for navigation. The header is
     * added only with the first drug, so an ingredient with no commercial drugs contributes
     * nothing.
     */
    private ArrayList<MedicamentDetail> getNombresComerciales(){
        ArrayList<MedicamentDetail> list = new ArrayList<MedicamentDetail>();

        MedicamentDataSource datasourceMedicamentos = new MedicamentDataSource(getActivity());
        datasourceMedicamentos.open();

        List<Medicamento> medicamentos = datasourceMedicamentos.getCommercialMedicamentsByPaId(pa.getId());
        datasourceMedicamentos.close();

        int i = 0;
        for(Medicamento med : medicamentos){

            MedicamentDetail menu = new MedicamentDetail();
            if(i == 0){
                MedicamentDetail cabecera = new MedicamentDetail();
                cabecera.setIsCabecera(true);
                cabecera.setCabecera(getResources().getString(R.string.ID_2200_nombres_comerciales));
                list.add(cabecera);
            }

            menu.setTexto(med.getName());
            menu.setTipo("medicamento");
            menu.setId(med.getId());
            menu.setIsCabecera(false);
            i++;
            list.add(menu);
        }

        return list;
    }

    /**
     * Adds a header and a fixed "Si" row only when the user country setting equals "ES", ignoring
     * case, and the data source reports generics for this ingredient; otherwise it returns an
     * empty list.
     */
    private ArrayList<MedicamentDetail> getGenerico(){
        ArrayList<MedicamentDetail> list = new ArrayList<MedicamentDetail>();
        String countryUser = SettingsConstants.getCountryUser(getActivity());

        if(countryUser.equalsIgnoreCase("ES")){

            PrincipioActivoDataSource datasourcePA = new PrincipioActivoDataSource(getActivity());
            datasourcePA.open();
            boolean hasGenerico = datasourcePA.paHasGenericos(pa.getId());
            datasourcePA.close();

            if(hasGenerico){

                MedicamentDetail cabecera = new MedicamentDetail();
                cabecera.setIsCabecera(true);
                cabecera.setCabecera(getResources().getString(R.string.ID_2200_disponibilidad_genericos));
                list.add(cabecera);

                MedicamentDetail atc = new MedicamentDetail();
                atc.setTipo("generico");
                atc.setId(pa.getId());
                atc.setTexto("Si");
                atc.setIsCabecera(false);
                list.add(atc);
            }
        }

        return list;
    }

    /**
     * Header rows are ignored. Other rows are dispatched on tipo, and each navigating branch opens
     * a screen first and then sends a trace with the row's identifiers.
     */
    private AdapterView.OnItemClickListener clickLista = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            if (!listGeneral.get(position).isCabecera()) {

                String tipo = listGeneral.get(position).getTipo();

                // An activity category opens PaMedListFragment at level "2" with tipo
                // "esp-af-ficha". The placeholder row is excluded by its empty idParent.
                if ((tipo.equals("categoria")) && (!(listGeneral.get(position).getIdParent().equals("")))){

                    Bundle args = new Bundle();
                    args.putString("tipo", "esp-af-ficha");
                    args.putString("nivel", "2");
                    args.putString("parent", listGeneral.get(position).getIdParent());
                    args.putString("id", listGeneral.get(position).getIdATC());
                    args.putString("title", listGeneral.get(position).getTexto());

                    Fragment fragment = new PaMedListFragment();
                    fragment.setArguments(args);

                    getCallbackNavigation().loadFragment(fragment);

                    JSONObject variables = new JSONObject();
                    try {
                        variables.put("id", listGeneral.get(position).getIdATC());
                        variables.put("nombre", listGeneral.get(position).getTexto());
                    } catch (JSONException e) {}

                    sendTrazaScreen("/PA/Ficha/Cabecera/Actividad farmacologica", variables);
                }
                else if(tipo.equals("medicamento")){

                    // A commercial drug opens its own sheet by the drug id; its trace records both
                    // the ingredient id and the drug id.
                    navigation.goFichaMed(getCallbackNavigation(), listGeneral.get(position).getId());

                    JSONObject variables = new JSONObject();
                    try {
                        variables.put("id_pa", FichaDorsoPA.this.id);
                        variables.put("id_medicamento", listGeneral.get(position).getId());
                    } catch (JSONException e) {}

                    sendTrazaScreen("/PA/Ficha/Cabecera/Nombres comerciales", variables);
                }

                else if(tipo.equals("generico")){

                }

                else if((tipo.equals("atc")) && (listGeneral.get(position).getIdATC() != null)){

                    // Only the real ATC entry reaches this branch, since the placeholder has no
                    // idATC. It opens PaMedListFragment at level "4" with the entry's parent and
                    // ATC id.
                    Bundle args = new Bundle();
                    args.putString("tipo", "atc");
                    args.putString("nivel", "4");
                    args.putString("parent", listGeneral.get(position).getIdParent());
                    args.putString("id", listGeneral.get(position).getIdATC());
                    args.putString("title", listGeneral.get(position).getTexto());

                    Fragment fragment = new PaMedListFragment();
                    fragment.setArguments(args);

                    getCallbackNavigation().loadFragment(fragment);

                    JSONObject variables = new JSONObject();
                    try {
                        variables.put("id", listGeneral.get(position).getIdATC());
                        variables.put("nombre", listGeneral.get(position).getTexto());
                    } catch (JSONException e) {}

                    sendTrazaScreen("/PA/Ficha/Cabecera/ATC", variables);
                }
            }
        }
    };

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        // Clears any existing items first so that rebuilding the menu does not duplicate the
        // favourites entry.
        menu.clear();
        inflater.inflate(R.menu.menu_home_favoritos, menu);

        // Rereads the database each time the menu is built, so isFav and the icon stay in step
        // with the stored state.
        isFav = thisIsFavorito();

        if (isFav)
            menu.findItem(R.id.menu_favoritos).setIcon(R.drawable.ic_menu_favorito_activo);

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Looks up a favourite mark of type "principio activo" for this ingredient. Any exception,
     * including one from opening the database, is caught and reported as not favourite.
     */
    private boolean thisIsFavorito(){
        boolean favorito = false;

        try {

            FavoritosDataSource datasourceFavoritos = new FavoritosDataSource(getActivity());
            datasourceFavoritos.open();

            Favorito fav = datasourceFavoritos.getFavoritoMarkByTipoId("principio activo", pa.getId());

            datasourceFavoritos.close();

            if(fav != null)
                favorito = true;

        }catch (Exception e){

        }
        return favorito;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the favourites item is handled here; a tap flips isFav and updates the local table,
        // the icon, analytics and the server.
        if(item.getItemId() == R.id.menu_favoritos){

            FavoritosDataSource datasourceFavoritos = new FavoritosDataSource(getActivity());
            datasourceFavoritos.open();

            RequestParams params = null;

            // Unfavouriting keeps the local record but sets its flag to 0. The server then
            // receives nid and type on the unbookmark endpoint.
            if(isFav)
            {
                isFav = false;
                datasourceFavoritos.updateFavorito("principio activo", pa.getId(), 0);

                item.setIcon(R.drawable.ic_menu_favorito);

                //Traza de favoritos
                analytics.sendTrazaFavAnalytics(String.valueOf(pa.getId()), "PA", 0);

                params = new RequestParams();
                params.put("nid", String.valueOf(pa.getId()));
                params.put("type", "principio activo");

                favoritosSource.doRestBookmarkFavoritos(fendalorWS.getUrlWebService("/services/rest/favoritos/unbookmark"), params);
            }
            else
            {
                isFav = true;

                // Any existing record for this type and id is reused by setting its flag to 1, so
                // repeated toggling never creates duplicates. A new record is created only when
                // none exists.
                Favorito fav = datasourceFavoritos.getFavoritoByTipoId("principio activo", pa.getId());

                if(fav == null) {

                    Favorito favorito = new Favorito();
                    favorito.setId_contenido(pa.getId());
                    favorito.setIsOn(1);
                    favorito.setSeccion("principio activo");
                    favorito.setTimestamp(System.currentTimeMillis());
                    favorito.setTipoContenido("principio activo");
                    favorito.setTitulo(pa.getNombre());

                    try {
                        // The record stores the app's versionCode; if the package lookup fails,
                        // the error is logged and a fixed fallback version is stored instead.
                        favorito.setVersion(getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionCode);
                    } catch (PackageManager.NameNotFoundException e) {
                        LogFendalor.e("FendalorFragment", "error");
                        favorito.setVersion(89);
                    }

                    datasourceFavoritos.createFavorito(favorito);
                }
                else
                    datasourceFavoritos.updateFavorito("principio activo", pa.getId(), 1);

                item.setIcon(R.drawable.ic_menu_favorito_activo);

                //Traza de favoritos
                analytics.sendTrazaFavAnalytics(String.valueOf(pa.getId()), "PA", 1);

                params = new RequestParams();
                params.put("nid", String.valueOf(pa.getId()));
                params.put("type", "principio activo");

                favoritosSource.doRestBookmarkFavoritos(fendalorWS.getUrlWebService("/services/rest/favoritos/bookmark"), params);
            }

            // Closed after either branch, once the local update, analytics and REST call have been
            // issued.
            datasourceFavoritos.close();

            return true;
        }

        // Any other menu item is passed to the base class.
        return super.onOptionsItemSelected(item);
    }
}

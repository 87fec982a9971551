/*
 * Shows the back of a drug record. It loads one Medicamento by the "id" argument from the local
 * database, turns its related data into a flat list of header and detail rows, and lets the user
 * tap rows to open related lists or toggle a favourite mark from the menu. onCreateView loads med
 * first, because onResume (which fills listGeneral), the menu and the favourite toggle all read
 * it. listGeneral is shared by the adapter and the click listener, so a tapped position maps
 * straight to a row. A favourite toggle writes the local favourites table, then sends a bookmark
 * or unbookmark request built from the medicine id.
 */
package com.cymezo.core.fendalor.views.medicamentos;

import android.content.pm.PackageInfo;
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
import com.cymezo.core.fendalor.model.entities.favoritos.Favorito;
import com.cymezo.core.fendalor.model.entities.indice.NavigationIndex;
import com.cymezo.core.fendalor.model.entities.medicamentos.Laboratorio;
import com.cymezo.core.fendalor.model.entities.medicamentos.MedicamentDetail;
import com.cymezo.core.fendalor.model.entities.medicamentos.Medicamento;
import com.cymezo.core.fendalor.model.entities.medicamentos.PrincipioActivo;
import com.cymezo.core.fendalor.tools.FendalorFragment;
import com.cymezo.core.fendalor.views.indice.LabMedListFragment;
import com.cymezo.core.fendalor.views.indice.PaMedListFragment;
import com.cymezo.core.fendalor.views.medicamentos.adapter.FichaDorsoAdapter;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FichaDorsoMed extends FendalorFragment {

    /**
     * List view bound to listGeneral in onResume; taps go to clickLista.
     */
    private ListView lista;

    /**
     * Medicine id taken from the "id" argument; Bundle.getInt yields 0 when the key is missing.
     */
    private int id = 0;

    /**
     * Record loaded in onCreateView; null until then, and every later step dereferences it.
     */
    private Medicamento med = null;

    /**
     * Rows shown in the list, in display order: active ingredients, ATC, pharmacological activity,
     * laboratory. Header rows are mixed in with detail rows.
     */
    private ArrayList<MedicamentDetail> listGeneral = new ArrayList<MedicamentDetail>();

    /**
     * Active ingredients of med, loaded first in getDataMedicamento because the ATC, activity and
     * ingredient sections are all derived from them.
     */
    private ArrayList<PrincipioActivo> lPAs = new ArrayList<PrincipioActivo>();

    /**
     * Current favourite state, refreshed whenever the menu is built and flipped by the menu
     * handler.
     */
    private boolean isFav = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read here as well as in onCreateView so the id is already in the shared variables when
        // they are filled.
        id = getArguments().getInt("id");
        setVariables();
        super.onCreate(savedInstanceState);
    }

    private void setVariables() {
        try {
            // A JSONException here is swallowed, leaving the variables without the medicine id.
            getVariables().put("id_medicamento", id);
        } catch (JSONException e) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);

        // Read again because onCreateView can run more than once on the same instance, for example
        // when it returns from the back stack.
        id = getArguments().getInt("id");

        View v = inflater.inflate(R.layout.ficha_dorso, container, false);

        // Must come before setTitleToolbar, which reads med's name.
        getMedicamento();

        setTitleToolbar(med.getName());

        lista = (ListView) v.findViewById(R.id.lista);
        lista.setOnItemClickListener(clickLista);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only built when empty, so resuming again does not append every section a second time.
        // The adapter is still recreated on each resume over the same list.
        if (listGeneral.size() == 0) {
            getDataMedicamento();
        }

        FichaDorsoAdapter adapter = new FichaDorsoAdapter(getActivity(), R.layout.row_epigrafe, listGeneral);
        lista.setAdapter(adapter);
    }

    /**
     * Opens a data source for this single lookup and closes it straight away. med is null-checked
     * nowhere after this.
     */
    private void getMedicamento() {
        MedicamentDataSource dataSource = new MedicamentDataSource(getActivity());
        dataSource.open();

        med = dataSource.getMedicamentById(id);

        dataSource.close();
    }

    /**
     * Keeps one data source open for the ingredient and laboratory queries, passes it into
     * getLaboratorio, and closes it at the end. The sections are built in one order but appended
     * in another, so ingredients always come first.
     */
    private void getDataMedicamento() {
        MedicamentDataSource medicamentDataSource = new MedicamentDataSource(getActivity());
        medicamentDataSource.open();

        // Must run before the section builders below, since they iterate or query by lPAs.
        lPAs = medicamentDataSource.getPrincipiosActivosMedicamento(med.getId());

        ArrayList<MedicamentDetail> atc = null;
        // With user country "ES" the ATC code is looked up directly by medicine id. Otherwise it
        // is derived from the active ingredients.
        if (SettingsConstants.getCountryUser(getActivity()).equals("ES"))
            atc = getClasificacionATCes();
        else
            atc = getClasificacionATC();
        ArrayList<MedicamentDetail> actividadFar = getClasificacionEspAF();
        ArrayList<MedicamentDetail> pas = getPrincipiosActivos();
        ArrayList<MedicamentDetail> laboratorios = getLaboratorio(medicamentDataSource);
        if ((pas != null) && (pas.size() > 0)) listGeneral.addAll(pas);

        if ((atc != null) && (atc.size() > 0)) listGeneral.addAll(atc);

        if ((actividadFar != null) && (actividadFar.size() > 0)) listGeneral.addAll(actividadFar);

        if ((laboratorios != null) && (laboratorios.size() > 0)) listGeneral.addAll(laboratorios);

        medicamentDataSource.close();
    }

    /**
     * Queries the ATC entries for all of lPAs through the navigation index; the second argument is
     * passed as 0. With entries, the result is one header followed by one row per entry, so two
     * entries give three rows. With none, it is the header plus a "no ATC" placeholder row.
     */
    private ArrayList<MedicamentDetail> getClasificacionATC() {
        ArrayList<MedicamentDetail> medicamentDetailsList = new ArrayList<MedicamentDetail>();

        IndiceNavegacionDataSource indiceNavegacionDataSource = new IndiceNavegacionDataSource(getActivity());
        indiceNavegacionDataSource.open();

        List<NavigationIndex> listaATC = indiceNavegacionDataSource.getATCIndexbyPas(lPAs, 0);

        indiceNavegacionDataSource.close();

        if (listaATC.size() > 0) {
            MedicamentDetail md;
            int i = 0;
            for (NavigationIndex n : listaATC) {
                md = new MedicamentDetail();

                // The header is added only before the first entry, so it appears once per section.
                if (i == 0) {
                    MedicamentDetail mdTitulo = new MedicamentDetail();
                    mdTitulo.setIsCabecera(true);
                    mdTitulo.setCabecera(getResources().getString(R.string.ID_2200_clasificacion_atc));
                    medicamentDetailsList.add(mdTitulo);
                }

                // Shown as "name (code)"; the code is also kept in idATC for navigation.
                md.setTexto(n.getName() + " (" + n.getId() + ")");
                md.setTipo("atc");
                md.setNivel(n.getNivel());
                md.setIdParent(n.getParent_id());
                md.setIdATC(n.getId());
                md.setIsCabecera(false);
                i++;
                medicamentDetailsList.add(md);
            }
        } else {
            MedicamentDetail mdSinATC = new MedicamentDetail();
            mdSinATC.setIsCabecera(true);
            mdSinATC.setCabecera(getResources().getString(R.string.ID_2200_clasificacion_atc));
            medicamentDetailsList.add(mdSinATC);
            MedicamentDetail md;
            md = new MedicamentDetail();
            md.setTexto(getResources().getString(R.string.ID_2200_sin_clasificacion_atc));
            md.setTipo("atc");
            // The placeholder sets no idATC, and the click handler needs one before it navigates.
            md.setIdParent("");
            md.setIsCabecera(false);
            medicamentDetailsList.add(md);
        }

        return medicamentDetailsList;
    }

    /**
     * Variant with at most one ATC entry, found by medicine id. It always returns exactly two
     * rows: the header and either the entry or the placeholder.
     */
    private ArrayList<MedicamentDetail> getClasificacionATCes() {
        ArrayList<MedicamentDetail> medicamentDetailsList = new ArrayList<MedicamentDetail>();

        IndiceNavegacionDataSource indiceNavegacionDataSource = new IndiceNavegacionDataSource(getActivity());
        indiceNavegacionDataSource.open();

        NavigationIndex n = indiceNavegacionDataSource.getATCIndexbyMedId(med.getId());

        indiceNavegacionDataSource.close();

        if (n != null) {
            MedicamentDetail md;
            MedicamentDetail mdTitulo = new MedicamentDetail();
            mdTitulo.setIsCabecera(true);
            mdTitulo.setCabecera(getResources().getString(R.string.ID_2200_clasificacion_atc));
            medicamentDetailsList.add(mdTitulo);
            md = new MedicamentDetail();
            md.setIsCabecera(false);
            md.setTexto(n.getName() + " (" + n.getId() + ")");
            md.setTipo("atc");
            md.setNivel(n.getNivel());
            md.setIdParent(n.getParent_id());
            md.setIdATC(n.getId());
            medicamentDetailsList.add(md);
        } else {
            MedicamentDetail mdSinATC = new MedicamentDetail();
            mdSinATC.setIsCabecera(true);
            mdSinATC.setCabecera(getResources().getString(R.string.ID_2200_clasificacion_atc));
            medicamentDetailsList.add(mdSinATC);
            MedicamentDetail md;
            md = new MedicamentDetail();
            md.setIsCabecera(false);
            md.setTexto(getResources().getString(R.string.ID_2200_sin_clasificacion_atc));
            md.setTipo("atc");
            md.setIdParent("");
            medicamentDetailsList.add(md);
        }

        return medicamentDetailsList;
    }

    /**
     * Builds the pharmacological-activity section from the categories linked to lPAs. Each
     * category becomes a "categoria" row, and a placeholder row stands in when there are none.
     */
    private ArrayList<MedicamentDetail> getClasificacionEspAF() {
        ArrayList<MedicamentDetail> medicamentDetailsList = new ArrayList<MedicamentDetail>();

        IndiceNavegacionDataSource indiceNavegacionDataSource = new IndiceNavegacionDataSource(getActivity());

        indiceNavegacionDataSource.open();

        List<NavigationIndex> listaAF = indiceNavegacionDataSource.getActividadFarmabyPas(lPAs);

        indiceNavegacionDataSource.close();

        if (listaAF.size() > 0) {
            MedicamentDetail md;
            int i = 0;
            for (NavigationIndex n : listaAF) {
                md = new MedicamentDetail();
                if (i == 0) {
                    MedicamentDetail mdTitulo = new MedicamentDetail();
                    mdTitulo.setIsCabecera(true);
                    mdTitulo.setCabecera(getResources().getString(R.string.ID_2200_clasificaciones_actividad_farmacologica));
                    medicamentDetailsList.add(mdTitulo);
                }
                md.setTexto(n.getName());
                md.setTipo("categoria");
                // Any non-empty value works: the click handler navigates on "categoria" rows only
                // when idParent is non-empty.
                md.setIdParent("xx");           //aqui hacemos un apaño para ir a una lista
                md.setIdATC(n.getId());
                md.setIsCabecera(false);
                i++;
                medicamentDetailsList.add(md);
            }
        } else {
            MedicamentDetail mdSinAFarm = new MedicamentDetail();
            mdSinAFarm.setIsCabecera(true);
            mdSinAFarm.setCabecera(getResources().getString(R.string.ID_2200_clasificaciones_actividad_farmacologica));
            medicamentDetailsList.add(mdSinAFarm);
            MedicamentDetail md;
            md = new MedicamentDetail();
            md.setTexto(getResources().getString(R.string.ID_2200_sin_actividad_farmacologica));
            md.setTipo("categoria");
            // An empty idParent makes taps on this placeholder do nothing.
            md.setIdParent("");
            md.setIsCabecera(false);
            medicamentDetailsList.add(md);
        }

        return medicamentDetailsList;
    }

    /**
     * No placeholder here. With an empty lPAs the list stays empty, so the whole ingredients
     * section, header included, is left out.
     */
    private ArrayList<MedicamentDetail> getPrincipiosActivos() {
        ArrayList<MedicamentDetail> medicamentDetailsList = new ArrayList<MedicamentDetail>();

        MedicamentDetail md;

        int i = 0;
        for (PrincipioActivo pa : lPAs) {
            md = new MedicamentDetail();
            if (i == 0) {
                MedicamentDetail mdTitulo = new MedicamentDetail();
                mdTitulo.setIsCabecera(true);
                mdTitulo.setCabecera(getResources().getString(R.string.ID_2200_principios_activos));
                medicamentDetailsList.add(mdTitulo);
            }
            md.setTexto(pa.getNombre());
            md.setTipo("pa");
            // The ingredient id travels in id, not idATC; the "pa" click branch reads it from
            // there.
            md.setId(pa.getId());
            md.setIsCabecera(false);
            i++;
            medicamentDetailsList.add(md);
        }

        return medicamentDetailsList;
    }

    /**
     * Uses the caller's already open data source. When no laboratory matches med's laboratory id,
     * the list comes back empty and the section is omitted.
     */
    private ArrayList<MedicamentDetail> getLaboratorio(MedicamentDataSource medicamentDataSource) {
        ArrayList<MedicamentDetail> medicamentDetailsList = new ArrayList<MedicamentDetail>();

        MedicamentDetail md;

        Laboratorio e = medicamentDataSource.getLaboratorioById(med.getIdLaboratory());

        if (e != null) {
            MedicamentDetail mdTitulo = new MedicamentDetail();
            mdTitulo.setIsCabecera(true);
            mdTitulo.setCabecera(getResources().getString(R.string.ID_2200_laboratorio));
            medicamentDetailsList.add(mdTitulo);
            md = new MedicamentDetail();
            md.setTipo("laboratorio");
            md.setId(e.getId());
            md.setTexto(e.getNombre());
            md.setIsCabecera(false);
            medicamentDetailsList.add(md);
        }

        return medicamentDetailsList;
    }

    /**
     * Looks rows up in listGeneral by position, which only works while the adapter is built over
     * this same list in the same order. Taps on header rows are ignored.
     */
    private AdapterView.OnItemClickListener clickLista = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v,
                                int position, long id) {

            Bundle ar;

            if (!(listGeneral.get(position).isCabecera())) {
                String tipo = listGeneral.get(position).getTipo();
                // Real activity rows pass this test through their "xx" idParent; the placeholder
                // fails it with "".
                if ((tipo.equals("categoria")) && (!listGeneral.get(position).getIdParent().equals(""))) {
                    ar = new Bundle();
                    ar.putString("tipo", "esp-af-ficha");
                    // Activity lists always open at level "2"; ATC rows pass their own level
                    // instead.
                    ar.putString("nivel", "2");
                    ar.putString("parent", listGeneral.get(position).getIdParent());
                    ar.putString("id", listGeneral.get(position).getIdATC());
                    ar.putString("title", listGeneral.get(position).getTexto());

                    Fragment frm = new PaMedListFragment();
                    frm.setArguments(ar);
                    getCallbackNavigation().loadFragment(frm);

                    // The screen trace is sent after navigation. A JSONException only drops the
                    // missing fields, and the trace is still sent.
                    JSONObject variables = new JSONObject();
                    try {
                        variables.put("id", listGeneral.get(position).getIdATC());
                        variables.put("nombre", listGeneral.get(position).getTexto());
                    } catch (JSONException e) {
                    }
                    sendTrazaScreen("/Medicamentos/Ficha/Cabecera/Actividad farmacologica",
                            variables);
                } else if (tipo.equals("pa")) {
                    // Ingredient rows open that ingredient's record through the shared navigation
                    // helper.
                    navigation.goFichaPA(getCallbackNavigation(), listGeneral.get(position).getId());
                } else if (tipo.equals("atc")) {
                    // Stops the "no ATC" placeholder, which never sets idATC, from opening a list.
                    if (listGeneral.get(position).getIdATC() != null) {
                        ar = new Bundle();
                        ar.putString("tipo", "atc");
                        ar.putString("nivel", listGeneral.get(position).getNivel());
                        ar.putString("parent", listGeneral.get(position).getIdParent());
                        ar.putString("id", listGeneral.get(position).getIdATC());
                        ar.putString("title", listGeneral.get(position).getTexto());

                        Fragment frm = new PaMedListFragment();
                        frm.setArguments(ar);
                        getCallbackNavigation().loadFragment(frm);

                        JSONObject variables = new JSONObject();
                        try {
                            variables.put("id", listGeneral.get(position).getIdATC());
                            variables.put("nombre", listGeneral.get(position).getTexto());
                        } catch (JSONException e) {
                        }
                        sendTrazaScreen("/Medicamentos/Ficha/Cabecera/Clasificacion ATC",
                                variables);
                    }
                } else if (tipo.equals("laboratorio")) {
                    // Laboratory rows send the int id and the name under "nombrelab"; the trace
                    // sends the id as a string.
                    Bundle args = new Bundle();
                    args.putInt("id", listGeneral.get(position).getId());
                    args.putString("nombrelab", listGeneral.get(position).getTexto());

                    Fragment frmLab = new LabMedListFragment();
                    frmLab.setArguments(args);
                    getCallbackNavigation().loadFragment(frmLab);

                    JSONObject variables = new JSONObject();
                    try {
                        variables.put("id", String.valueOf(listGeneral.get(position).getId()));
                        variables.put("nombre", listGeneral.get(position).getTexto());
                    } catch (JSONException e) {
                    }
                    sendTrazaScreen("/Medicamentos/Ficha/Cabecera/Laboratorio",
                            variables);
                }
            }
        }
    };

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Clears existing items first so inflating here does not duplicate entries already in the
        // menu.
        menu.clear();

        inflater.inflate(R.menu.menu_home_favoritos, menu);

        // Recomputed from the database each time the menu is built, so the icon and isFav match
        // the stored state before any toggle.
        isFav = thisIsFavorito();
        if (isFav) menu.findItem(R.id.menu_favoritos).setIcon(R.drawable.ic_menu_favorito_activo);

        super.onCreateOptionsMenu(menu, inflater);

    }

    /**
     * True when the favourites table has a mark for type "medicamento" and med's id.
     */
    private boolean thisIsFavorito() {
        FavoritosDataSource favoritosDataSource = new FavoritosDataSource(getActivity());
        favoritosDataSource.open();
        Favorito f = favoritosDataSource.getFavoritoMarkByTipoId("medicamento", med.getId());
        favoritosDataSource.close();

        if (f != null) return true;
        else return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_favoritos) {

            FavoritosDataSource dataSource = new FavoritosDataSource(getActivity());
            dataSource.open();
            RequestParams params = null;
            // Unmarking keeps the stored record and only sets its flag to 0, so a later re-mark
            // finds it again.
            if (isFav) {
                //descmarcamos favorito
                isFav = false;
                dataSource.updateFavorito("medicamento", med.getId(), 0);
                item.setIcon(R.drawable.ic_menu_favorito);
                analytics.sendTrazaFavAnalytics(String.valueOf(med.getId()), "MedCom", 0);
                // Creamos el objeto de parámetros
                params = new RequestParams();
                params.put("nid", String.valueOf(med.getId()));
                params.put("type", "medicamento");
                // Llamada a la URL para enviar a WS el favorito
                favoritosSource.doRestBookmarkFavoritos(fendalorWS.getUrlWebService("/services/rest/favoritos/unbookmark"), params);
            } else {
                //marcamos favorito
                isFav = true;
                // Looks for an existing record in any state, so marking again reuses that row
                // rather than creating a second one.
                Favorito f = dataSource.getFavoritoByTipoId("medicamento", med.getId());
                if (f == null) {
                    //creamos favorito
                    f = new Favorito();
                    f.setId_contenido(med.getId());
                    f.setIsOn(1);
                    f.setSeccion("medicamento");
                    f.setTimestamp(System.currentTimeMillis());
                    f.setTipoContenido("medicamento");
                    f.setTitulo(med.getName());
                    try {
                        // Stores the installed app's versionCode with the favourite. If the
                        // package lookup fails, a fixed fallback number is stored instead.
                        PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
                        f.setVersion(pInfo.versionCode);
                    } catch (PackageManager.NameNotFoundException e) {
                        LogFendalor.e("FendalorFragment", "error");
                        f.setVersion(89);
                    }
                    dataSource.createFavorito(f);
                } else {
                    //update
                    dataSource.updateFavorito("medicamento", med.getId(), 1);
                }
                // The local write happens before the icon, analytics and remote request are
                // updated; the remote call gets the same nid and type as the unbookmark branch.
                item.setIcon(R.drawable.ic_menu_favorito_activo);
                analytics.sendTrazaFavAnalytics(String.valueOf(med.getId()), "MedCom", 1);
                // Creamos el objeto de parámetros
                params = new RequestParams();
                params.put("nid", String.valueOf(med.getId()));
                params.put("type", "medicamento");
                // Llamada a la URL para enviar a WS el favorito
                favoritosSource.doRestBookmarkFavoritos(fendalorWS.getUrlWebService("/services/rest/favoritos/bookmark"), params);
            }
            // Closed after either branch. Returning true consumes the event, so the superclass
            // never sees the favourites item.
            dataSource.close();
            return true;
        }

        // Every other menu item goes to the base class.
        return super.onOptionsItemSelected(item);
    }


}

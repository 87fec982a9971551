/*
 * Lists the top entries of the "esp-af" index from the local database, and opens an
 * EspecialidadFarmaNextLevelFragment for the tapped entry, passing that entry's own type along.
 * onCreateView wires the list and banner views. onActivityCreated then loads the rows and requests
 * a banner with default restrictions, so it depends on those views already being set. The list
 * field is shared by the adapter and the click listener.
 */
package com.cymezo.core.fendalor.views.indice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.cymezo.core.fendalor.R;
import com.cymezo.core.fendalor.model.db.indice.IndiceNavegacionDataSource;
import com.cymezo.core.fendalor.model.entities.indice.NavigationIndex;
import com.cymezo.core.fendalor.tools.FendalorFragment;
import com.cymezo.core.fendalor.views.indice.adapter.NavigonAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * EspecialidadFarmaFragment for Especialidad Farmaceutica search.
 *
 * This class is used to create view for filter by Especialidad Farmaceutica
 */
public class EspecialidadFarmaFragment extends FendalorFragment {

    protected static final String TAG = "EspecialidadFarmaFragment";/**<-- Constant TAG used on this class */

    /**
     * Filled only while empty, so a reused instance keeps its rows instead of querying again.
     */
    private List<NavigationIndex> indexList=new ArrayList<>();/** List of elements for Especialidad Farmaceutica list.*/
    private ListView lista;/** Listview with Especialidad Farmaceutica list*/
    private NavigonAdapter navIndexAdapter;/** Adapter for Especialidad Farmaceutica list.*/
    /**
     * Passed to getEspecialidadesIndex to choose which index is loaded. The banner restrictions
     * below repeat the same value as a literal, so both must change together.
     */
    private String tipo="esp-af";/** Value for Especialidad Farmaceutica*/
    private ImageView banner;/** ImageView for banner*/

    /** Listener for click in each Especialidad farma element. */
    private AdapterView.OnItemClickListener clickLista = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View item,
                                int position, long id) {
            Bundle datos=new Bundle();
            // tipo comes from the entry rather than the field, so the next screen queries with the
            // type stored on that row.
            datos.putString("tipo", indexList.get(position).getTipo());
            // Top entries send nivel "2", the level of their children. pre_parent is the entry's
            // own parent id, which the next screen uses for its banner lookup and its button.
            datos.putString("nivel",String.valueOf(2));
            datos.putString("parent", indexList.get(position).getId());
            datos.putString("pre_parent", indexList.get(position).getParent_id());
            datos.putString("title", indexList.get(position).getName());
            Fragment fragment = new EspecialidadFarmaNextLevelFragment();
            fragment.setArguments(datos);
            // position indexes indexList directly. This is valid because the adapter shows this
            // same list in the same order.
            getCallbackNavigation().loadFragment(fragment);
        }
    };

    /** @see FendalorFragment#onCreateView(LayoutInflater, ViewGroup, Bundle)*/
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {
        // Without this, onCreateOptionsMenu below would not be called.
        this.setHasOptionsMenu(true);
        View index= inflater.inflate(R.layout.index_list_sin_buscador,
                container, false);

        setTitleToolbar(getResources().getString(R.string.ID_1700_titulo_controller));
        lista=(ListView)index.findViewById(R.id.lista);
        lista.setOnItemClickListener(clickLista);
        banner=(ImageView)index.findViewById(R.id.banner);
        return index;
    }

    /** @see FendalorFragment#onActivityCreated(Bundle)*/
    @Override public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // If no rows are returned, the database is asked again on the next call.
        if(indexList.size()==0){
            IndiceNavegacionDataSource datasource=new IndiceNavegacionDataSource(getActivity());
            // The query only runs between open and close.
            datasource.open();
            indexList  = datasource.getEspecialidadesIndex(tipo);
            datasource.close();
        }

        // A new adapter is built because each onCreateView creates a new ListView.
        navIndexAdapter = new NavigonAdapter(getActivity(), R.layout.row,indexList);
        lista.setAdapter(navIndexAdapter);

        HashMap<String,String> restrictions = new HashMap<>();
        restrictions.put("tipo","esp-af");
        // All level keys are "-1" on this top screen. The next level fills them with ids read from
        // the database.
        restrictions.put("id_n1","-1");
        restrictions.put("id_n2","-1");
        restrictions.put("id_n3","-1");
        restrictions.put("id_n4","-1");
        getBanners(banner,"/IndiceMedicamentos",restrictions);
    }

    /**
     * Auxiliar callback from onCreateOptionsMenu
     * @see FendalorFragment#onCreateOptionsMenu(Menu, MenuInflater)
     */
    @Override public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater){
        // Clears earlier items so that menu_home is not added on top of them.
        menu.clear();
        inflater.inflate(R.menu.menu_home, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }
}

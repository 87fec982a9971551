/*
 * Top level of the medicines index: loads the main entries from the local database and routes each
 * tap to the matching sub-index fragment by the entry's id. Unlike the deeper screens, it uses the
 * layout with a search bar, and a tap on that bar opens the search activity with a fixed path and
 * the value 1. Entries are loaded in onActivityCreated only while the list is empty.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cymezo.core.fendalor.R;
import com.cymezo.core.fendalor.model.db.indice.IndiceNavegacionDataSource;
import com.cymezo.core.fendalor.model.entities.indice.NavIndex;
import com.cymezo.core.fendalor.tools.FendalorFragment;
import com.cymezo.core.fendalor.views.indice.adapter.NavIndexAdapter;

import java.util.ArrayList;
import java.util.List;

public class NavigationIndexFragment extends FendalorFragment {

    protected static final String TAG = "NavigationIndexActivity";

    /**
     * Home entries whose ids drive the routing in clickLista; the field outlives view recreation.
     */
    private List<NavIndex> indexList = new ArrayList<>();

    //Vistas
    private ListView lista ;
    private NavIndexAdapter navIndexAdapter;
    private ImageView banner;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        // index_list is used rather than index_list_sin_buscador because the search bar views
        // looked up below must exist in the layout.
        View view = inflater.inflate(R.layout.index_list, container, false);

        //Titulo header
        this.setTitleToolbar(getResources().getString(R.string.ID_1400_titulo_controller));

        //Buscador
        TextView hintBuscador = (TextView) view.findViewById(R.id.hint_buscador);
        hintBuscador.setText(R.string.ID_3400_buscar_medicamentos);

        LinearLayout llBuscador = (LinearLayout)view.findViewById(R.id.ll_buscador);
        // The whole search container is the click target, and it opens the search activity rather
        // than filtering this list.
        llBuscador.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigation.goFendalorBuscadorActivity("/PA/\u00cdndiceMedicamentos", 1);
            }
        });

        //Vistas
        lista = (ListView)view.findViewById(R.id.lista);
        lista.setOnItemClickListener(clickLista);

        banner = (ImageView) view.findViewById(R.id.banner);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Only the first view creation queries the database; later recreations reuse the loaded
        // entries.
        if(this.indexList.size() == 0){
            //Recogemos indices
            setNavigationIndexLevel0();
        }

        //Adaptador y Asignamos al list View
        this.navIndexAdapter = new NavIndexAdapter(getActivity(), R.layout.row, this.indexList);
        this.lista.setAdapter(this.navIndexAdapter);

        //Cargamos banners
        this.getBanners(banner,"/IndiceMedicamentos", null);
    }

    /**
     * Indices principales (nivel 0 : Home)
     */
    private void setNavigationIndexLevel0(){
        IndiceNavegacionDataSource datasource = new IndiceNavegacionDataSource(getActivity());
        datasource.open();

        this.indexList = datasource.getIndexPrincipal();

        datasource.close();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.menu_home, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Click en la lista
     */
    private AdapterView.OnItemClickListener clickLista = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View item, int position, long id) {

            // Routing compares the id with fixed strings, case-sensitively; an id other than the
            // four below does nothing.
            String idIndex = indexList.get(position).getId();

            // None of these target fragments gets a Bundle, unlike the deeper levels, which pass
            // tipo, nivel and parent.
            if(idIndex.equals("atc")){
                //Navegamos hasta el fragment de ATCs
                getCallbackNavigation().loadFragment(new ATCListFragment());
            } else if(idIndex.equals("esp-af")){
                //Navegamos hasta el fragment de Especialidad Farmaceutica
                getCallbackNavigation().loadFragment(new EspecialidadFarmaFragment());
            } else if(idIndex.equals("esp-pat")){
                //Navegamos hasta el fragment de Especialidad Patologica
                getCallbackNavigation().loadFragment(new EspecialidadPatFragment());
            } else if(idIndex.equals("lab")){
                //Navegamos hasta el fragment de Laboratorios
                getCallbackNavigation().loadFragment(new LaboratoriosListFragment());
            }
        }
    };
}

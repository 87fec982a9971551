/*
 * Shows one intermediate level of a hierarchical index read from the local database, filtered by
 * the tipo, nivel and parent arguments it receives. Tapping a row does one of two things: it
 * pushes another instance of this same fragment one level deeper, or, when the row is final, it
 * opens PaMedListFragment for that row. The header button opens PaMedListFragment for the current
 * node instead. The arguments are read in onCreateView and must be set before onActivityCreated
 * runs the query. The banner is targeted with ancestor ids looked up for this node.
 */
package com.cymezo.core.fendalor.views.indice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.cymezo.core.fendalor.R;
import com.cymezo.core.fendalor.model.db.indice.IndiceNavegacionDataSource;
import com.cymezo.core.fendalor.model.entities.indice.NavigationIndex;
import com.cymezo.core.fendalor.tools.FendalorFragment;
import com.cymezo.core.fendalor.views.indice.adapter.NavigonAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EspecialidadPatNextLevelFragment extends FendalorFragment {
    protected static final String TAG = "EspecialidadPatNextLevelFragment";

    /**
     * Rows shown in the list; the field outlives view recreation, so the query runs only while it
     * is still empty.
     */
    private List<NavigationIndex> indexList = new ArrayList<>();

    //parametros
    String tipo = "";
    String nivel = "";
    String parentId = "";
    String preParentId = "";
    String title = "";

    /**
     * Numeric form of nivel, used to work out the nivel sent to the next screen: plus one for a
     * deeper level, minus one for the header button, unchanged for a final row.
     */
    int level = 0;

    //vista
    private ListView lista ;
    private NavigonAdapter navIndexAdapter;
    private ImageView banner;

    @Nullable
    @Override
    public View onCreateView(@NonNull  LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.index_list_sin_buscador, container, false);

        //Recoger parametros
        this.tipo = getArguments().getString("tipo");
        this.nivel = getArguments().getString("nivel");
        this.parentId = getArguments().getString("parent");
        this.preParentId = getArguments().getString("pre_parent");
        this.title = getArguments().getString("title");
        // nivel arrives as a string and is parsed here, e.g. "2" gives level 2.
        this.level = Integer.valueOf(nivel);

        //titulo
        TextView txtCabecera = view.findViewById(R.id.txt_cabecera);
        txtCabecera.setVisibility(View.VISIBLE);

        txtCabecera.setText(title);
        view.findViewById(R.id.separador).setVisibility(View.VISIBLE);

        Button btnVerPas = view.findViewById(R.id.btn_ver_pas);
        btnVerPas.setVisibility(View.VISIBLE);

        btnVerPas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Ver principios activos o medicamentos del elemento actual
                int nivelAnterior = level - 1;

                Bundle bundle = new Bundle();
                //Parametros
                bundle.putString("tipo", tipo);
                bundle.putString("nivel", String.valueOf(nivelAnterior));
                bundle.putString("parent", preParentId);
                bundle.putString("id", parentId);
                bundle.putString("title", title);

                Fragment fragment = new PaMedListFragment();
                fragment.setArguments(bundle);
                getCallbackNavigation().loadFragment(fragment);
            }
        });

        //Titulo
        setTitleToolbar(getResources().getString(R.string.ID_1800_titulo_controller));

        //Vistas
        lista = (ListView)view.findViewById(R.id.lista);
        lista.setOnItemClickListener(clickLista);

        banner = (ImageView) view.findViewById(R.id.banner);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //Recogemos indices si no existen llamamos a BBDD
        if(this.indexList.size() == 0){
            IndiceNavegacionDataSource datasource = new IndiceNavegacionDataSource(getActivity());
            datasource.open();

            //cargamos los indices por fragment
            this.indexList = datasource.getEspecialidadesIndexbyLevelId(tipo, nivel, parentId);

            datasource.close();
            //FIN BBDD
        }

        //Cargamos adaptador y Asignamos al list View
        this.navIndexAdapter = new NavigonAdapter(getActivity(), R.layout.row, this.indexList);
        this.lista.setAdapter(this.navIndexAdapter);

        //Cargamos banners
        this.callBanner();
    }

    /**
     * Builds the ad targeting map from this node's ancestor ids. Targeting is added only when at
     * least four ids come back, and then only the first four are used, e.g. five ids leave the
     * fifth out. If the lookup throws, the banner is still requested with an empty map.
     */
    private void callBanner(){
        //Banners
        HashMap<String, String> dfpTargetings = new HashMap<>();
        try {
            IndiceNavegacionDataSource datasourceBanner = new IndiceNavegacionDataSource(getActivity());
            datasourceBanner.open();
            ArrayList<String> ids = datasourceBanner.getIdsNivelesById(tipo, parentId, preParentId);
            datasourceBanner.close();

            if(ids.size() > 3) {
                dfpTargetings.put("tipo", tipo);
                dfpTargetings.put("id_n1", ids.get(0));
                dfpTargetings.put("id_n2", ids.get(1));
                dfpTargetings.put("id_n3", ids.get(2));
                dfpTargetings.put("id_n4", ids.get(3));
            }
        } catch (Exception ex){}

        this.getBanners(banner, "/IndiceMedicamentos", dfpTargetings);
    } //Fin callBanner

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears any items already in the menu before inflating the home menu, so only those
        // entries show.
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
            //Comprobar si el item tiene nuevo nivel o es final para buscar PA/MED
            if(indexList.get(position).isFinal() == 0){
                int nivelSeleccionado = level+1;

                Bundle bundle = new Bundle();
                //Parametros
                bundle.putString("tipo", indexList.get(position).getTipo());
                bundle.putString("nivel", String.valueOf(nivelSeleccionado));
                bundle.putString("parent", indexList.get(position).getId());
                bundle.putString("pre_parent", indexList.get(position).getParent_id());
                bundle.putString("title", indexList.get(position).getName());

                //Nuevo Fragment
                Fragment fragment = new EspecialidadPatNextLevelFragment();
                fragment.setArguments(bundle);
                getCallbackNavigation().loadFragment(fragment);
            } else {
                //Buscar Principios Activos o Medicamentos por Parent
                Bundle bundle = new Bundle();
                //Parametros
                bundle.putString("tipo", indexList.get(position).getTipo());
                // A final row keeps the current level and passes its own id and parent id, under
                // the same keys the header button uses.
                bundle.putString("nivel", String.valueOf(level));
                bundle.putString("parent", indexList.get(position).getParent_id());
                bundle.putString("id", indexList.get(position).getId());
                bundle.putString("title", indexList.get(position).getName());

                //Nuevo Fragment
                Fragment fragment = new PaMedListFragment();
                fragment.setArguments(bundle);
                getCallbackNavigation().loadFragment(fragment);
            }
        }
    };
}
